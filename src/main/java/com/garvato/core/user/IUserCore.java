package com.garvato.core.user;

import com.garvato.core.IBaseCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息模块
 * 包含用户信息以及用户关系相关请求的封装以及缓存等操作
 */
public interface IUserCore extends IBaseCore {

    /**
     * 检查用户的上传头像任务
     */
    boolean isUploadPortrait();

    /**
     * 上传用户头像
     * @param data
     */
    void reqUploadPortrait(byte []data,UserInfo info);

    /**
     * 上传用户头像
     * @param fileName
     */
    void reqUploadPortrait(String fileName,UserInfo info);

    void requestEditUser(final UserInfo userInfo);

    /**
     * 基础用户信息请求
     * @param uids 需要请求基础用户信息的用户id列表
     * @param associate 是否把基础用户信息和详细用户信息关联起来
     */
    String requestBasicUserInfo(List<Long> uids, boolean associate);

    /**
     * 详细用户信息请求
     * @param uid 需要请求详细用户信息的用户id，一次只请求一个用户
     * @param updateLoginUserCache 是否更新登录用户信息缓存
     */
    void requestDetailUserInfo(final long uid, boolean updateLoginUserCache);

    /**
     * 从缓存中获取多个用户信息
     * @param uids
     * */
    ArrayList<UserInfo> getCacheUserInfo(List<Long> uids, boolean queryDetailSync);

    UserInfo getCacheUserInfoByUid(long uid);

    UserInfo getCacheLoginUserInfo();

    UserInfo getEmptyUserInfo();

    /**
     * 按用户id搜索用户
     * @param searchKey
     */
    void searchUserById(long searchKey);
    /**
     * 关注一个用户
     * @param userId
     */
    void requestFollow(long userId);

    /**
     * 取消关注一个用户
     * @param userId
     */
    void requestUnFollow(long userId);

    /**
     * 查询我关注的人
     * @param start
     * @param getDetailFlag 是否需要获取关注人的详细信息
     */
    void requestFollowings(long start, boolean getDetailFlag);

    /**
     * 查询关注我的人
     * @param start
     * @param getDetailFlag 是否需要获取粉丝的详细信息
     */
    void requestFollowers(long start, boolean getDetailFlag);

    /**
     * 检查登录用户和当前页面的人的关系
     * @param userId
     */
    void requestIsFollowingUser(long userId);


}

package com.garvato.core.gamevoice;

import com.garvato.core.IBaseCore;

/**
 * 游戏角色相关的Core
 *
 */
public interface IGameRoleCore extends IBaseCore {
	/**
	 * 保存用户在游戏里的角色
	 * 
	 * @param gid    游戏ID
	 * @param inGameName    在游戏里的角色名字
	 * @param photoUrl  用户设置的游戏头像地址
	 */
	public void saveGameRole(long gid, String inGameName, String photoUrl);

	/**
	 * 更新保存用户在游戏里的角色
	 * 
	 * @param gid    游戏ID
	 * @param photoUrl  用户设置的游戏头像地址
	 */
	public void updateGameRole(long gid, String oldRoleName,String newRoleName, String photoUrl);
	
	/**
	 * 获取用户在游戏中的角色列表
	 * @param gid    游戏ID
	 */
	public void queryGameRole(long gid, boolean isGetMainGameRole);
	
	/**
	 * 删除用户的游戏角色
	 * @param gid 游戏ID
	 * @param inRoleName    原来的角色名字
	 */
	public void delGameRole(long gid, String inRoleName);
	
	/**
	 * 判断该游戏里的角色是否已存在
	 */
	public void queryIsExitsGameRole(String inRoleName);

	/**
	 * 保存反馈
	 * @param infoIcon 图片URL
	 * @param infoDesc 问题反馈内容
	 * @param gameId 游戏ID
	 */
	public void saveFeedBack(String infoIcon, String infoDesc, long gameId);
	
	/**
	 * 查询屏蔽词
	 */
	public void queryUncommonChar();
	
}

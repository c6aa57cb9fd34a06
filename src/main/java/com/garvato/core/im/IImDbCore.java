/*
 * Contract of the database core for instant messaging: it stores and queries friends, groups and
 * folders, sociaties, one-to-one and group messages with their read and send states, and system
 * and private messages. Query methods return nothing, so results reach callers by some route other
 * than the return value; many writes and queries take an Object tag from the caller. Some group
 * and one-to-one save and delete methods declare SQLException, so callers must handle it, while
 * the rest declare none.
 */
package com.garvato.core.im;

import com.garvato.core.IBaseCore;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 数据库存取core
 */
public interface IImDbCore extends IBaseCore {

    void setMyUserId(long myUserId);
    /**
     * 添加好友
     *
     * @param friendInfo
     */
    void addFriend(ImFriendInfo friendInfo, Object tag);

    /**
     *
     * @param uid
     * @param tag
     */
    void delFriend(long uid, Object tag);

    void delFriendList(List<Long> uidList, Object tag);

    /**
     * 添加分组 /多人会话
     *
     * @param groupInfo
     */
    void addGroupOrFolder(ImGroupInfo groupInfo, Object tag);

    /**
     * A group or folder is addressed by the pair gid and fid here, while the list form below takes
     * single Long ids.
     */
    void delGroupOrFolder(long gid, long fid, Object tag);

    void delGroupOrFolderList(List<Long> idList, Object tag);

    void delSociatyById(long topSid);

    /**
     * 从数据库删除游戏组中，之前缓存过的，但是现在已经无效的游戏组
     *
     * @param validSociatyIds 当前还存在的游戏组Id
     */
    void delSociatyListExcept(Collection<Integer> validSociatyIds, boolean isMale);

    /**
     * Sociaties are looked up by topSid here and in delSociatyById, while delSociatyListExcept
     * takes the ids to keep as Integers.
     */
    void querySociaty(long topSid, Object tag);

    void updateSociatyInfo(ImGroupInfo info);

    /**
     * 查询好友信息
     *
     * @param uid 用户id
     */
    void queryFriendInfo(int uid, Object tag);

    /**
     * 从数据库读取好友列表
     */
    void queryFriendList(Object tag);

    void queryGameVoiceGroupList(Object tag);

    void queryGroupList(Object tag);


    /**
     * 查询组或者多人会话群的信息
     *
     * @param gid
     */
    void queryGroupInfo(int gid, int fid, Object tag);

    /**
     * queryMaxSeq and queryFriendInfo take an int uid, so the long uids used elsewhere must be
     * narrowed to call them.
     */
    void queryMaxSeq(int uid);

    void save1v1MsgMaxSeq(MaxSeqInfo maxSeqInfo);

    /**
     * 保存好友列表
     *
     * @param friendList
     */
    void saveFriendList(List<ImFriendInfo> friendList, Object tag);

    /**
     * 保存组信息
     *
     * @param list
     */
    void saveGroupList(List<ImGroupInfo> list, Object tag);

    /**
     * 更新一个好友信息
     *
     * @param friend
     */
    void updateFriendInfo(ImFriendInfo friend, Object tag);

    /**
     * 更新一个组信息
     *
     * @param group
     */
    void updateGroupInfo(ImGroupInfo group, Object tag);

    /**
     * 更新本地数据库中指定folder的信息
     * @param propUpdaters 各个字段及对应的值
     */
    void updateFolderListByPropUpdater(List<ImGroupInfo.ImGroupPropUpdater> propUpdaters, Object tag);


    /**
     * 更新多个好友信息
     *
     * @param friendList
     */
    void updateFriendInfoList(List<ImFriendInfo> friendList, Object tag);

    /**
     * 更新多个组
     *
     * @param group
     */
    void updateGroupInfoList(List<ImGroupInfo> group, Object tag);

    /**
     * Both saveGroupMsg overloads declare SQLException, unlike saveGroupImMessages below, which
     * takes ImMessage lists.
     */
    void saveGroupMsg(long gid, long fid, List<ImGroupMsgInfo> msgList) throws SQLException;

    void saveGroupMsg(long gid, long fid, ImGroupMsgInfo msg) throws SQLException;

    void saveGroupImMessages(long gid, List<ImMessage> messages);

    void saveUserImMessages(long uid, List<ImMessage> messages);

    void updateGroupMsgReadedState(long gid, long fid) throws SQLException;

    /**
     * Sets group messages read or unread by timestamp, per the readed flag, unlike
     * updateGroupMsgReadedState, which takes only gid and fid.
     */
    void updateGroupMsgReadStateByTs(long gid, long fid, long timestamp, boolean readed);

    void updateGroupMsgSendState(long gid, long fid, long sendUid, int state);

    void updateGroupMsgInfo(long gid, long fid, Map<String, ?> whereMap, Map<String, ?> updateMap);

    void query1v1ImageMsg(long sendToUid, long startSeq, long endSeq);

    // 数据库存储 增删改查1v1消息
    void save1v1Msg(long sendToUid, List<Im1v1MsgInfo> msgInfoList) throws SQLException;

    void save1v1Msg(long sendToUid, Im1v1MsgInfo msgInfo) throws SQLException;

    void updateImageInfo(long sendToUid, Im1v1MsgInfo msgInfo);

    void update1v1MsgReaded(long sendToUid, long startSeq, long endSeq);

    void clear1V1MsgUnreadState(long sendToUid);

    /**
     * Pages one-to-one messages by an index range plus pageSize; the group history queries use
     * message sequence ranges with a pageSize instead.
     */
    void query1v1MsgByIndex(long sendToUid, long startIndex, long endIndex, long pageSize);

    void queryGroupMsgReadInfo(long gid,long fid);
    void saveGroupMsgReadInfo(ImGroupMsgReadInfo groupMsgReadInfo);
    void queryAllGroupMsgReadInfo();
    void batchSaveGroupMsgReadInfo(List<ImGroupMsgReadInfo> msgReadInfoList);
    void queryHistoryGroupMsg(long groupId, long foldrId, long startMsgSeq, long endMsgSeq, long pageSize);
    void query1v1FirstUnreadMsg(long sendToUid);

    void queryHistoryImageGroupMsg(long gid, long fid, long startMsgSeq, long endMsgSeq, long pageSize);

    void queryFirstUnreadGroupMsg(long gid, long fid);

    void queryBuddyLatestNotDeleteMsgAndNotify(long sendToUid);

    void query1v1UnreadMsg(long uid);

    /**
     * currentMsgSeq is an int here, while the other sequence parameters are long.
     */
    void queryCountOf1v1UnreadMsg(long sendToUid, int currentMsgSeq);

    /**
     * Sets the send state of one sent message found by msgServerIndex; updateSendedMsg below takes
     * seqId, serId and upTime instead.
     */
    void updateSendedMsgSendedState(long sendToUid, long msgServerIndex, int sendedState);

    void updateSendedMsg(long uid, long seqId, long serId, long upTime);

    void queryBuddyLastedReadedMsgSeq(long sendToUid);

    void queryCountOfGroupUnreadMsg(long gid, long fid, long startSeq);

    void queryGroupMsgByReadStatus(long gid, long fid, int readStatus);

    void updateAllMsgReaded(long uid);

    /**
     * imLevel is an int here, while IImGroupMsgCore.uploadReadInfo takes a long imLevel.
     */
    void queryLatestSociatyMsg(long gid, Object tag, int imLevel);

    void delete1v1Msg(long uid, Im1v1MsgInfo msgInfo);

    void clearSociatyMsgReadState(long uid);

    void delete1v1AllMsg(long sendToUid);

    void deleteGroupAllMsg(long gid, long fid) throws SQLException;


    /**
     * Stores a group's receive mode as an ImGroupInfo.GroupMsgRcvMode value.
     */
    void updateGroupMsgRevMode(long gid, long fid, ImGroupInfo.GroupMsgRcvMode ntfMode, Object tag);

    //删除群消息
    void deleteGroupMsg(ImGroupMsgInfo msgInfo) throws SQLException;
    //给服务器发送消息回应时，更新数据库
    void updateGroupMsgOnSendRes(ImGroupMsgInfo result) throws SQLException;
    // 删除自己发送的大群消息
    @Deprecated
    void deleteSendGroupMsg(long gid, long fid, long seqId, long sendId) throws SQLException;

//------------------以下部分是系统私信--------------------------

    /**
     * 查询所有的系统消息和未读系统消息的数量
     */
    void queryAllSysMessageList();

    /**
     * 查询所有的普通消息和未读普通消息的数量
     */
    void queryAllMineMessageList();


    void queryAllMineMessageUnReadCount();
    /**
     * 保存系统消息
     * @param message
     */
    void createOrUpdateSysMessage(SysMessageInfo message);

    /**
     * 批量保存系统消息
     * @param message
     */
    void batchInsertOrUpdateSysMessage(List<SysMessageInfo> message);

    /**
     * update Sys MessageInfo
     * @param messageInfo
     */
    void updateSysMessagePassed(SysMessageInfo messageInfo);


    /**
     * The only parameter is an Object named unreader.
     */
    void queryLatestSysMsg(Object unreader);

    void deleteSysMessageById(long id);
    /**
     * 创建普通消息表
     */
    void createMineMessageListTableIfNeeded();
    /**
     * 创建系统消息表
     */
    void createSysMessageListTableIfNeeded();

    /**
     * The nick and logo updates of system messages both address a row by id together with uid and
     * gid.
     */
    void updateSysMsgNick(long id,long uid,long gid,String nick);

    void updateSysMsgLogo(long id,long uid,long gid,String logo);

    void requestDeletePrivateMsgMessage();

    void deleteAllSysMsg();

    /**
     * 更新系统消息审核状态
     * @param id
     * @param status
     */
    void updateSysMessageStatus(long id,SysMessageInfo.SysMsgStatus status);

    void clearSysMsgReadState();
    /**
     * 保存私信信息
     */
    void insertOrUpdatePrivateMessage(final MineMessageInfo msg);

    /**
     * Bulk form of insertOrUpdatePrivateMessage for MineMessageInfo lists.
     */
    void batchInsertOrUpdateMineMessage(List<MineMessageInfo> list);
    //清除未读数
    void clearMineMessageUnReadCountById(long senderUid);

    /**
     * Private message rows are addressed by senderUid, while system message rows use an id.
     */
    void deleteMineMessageById(long senderUid);

    void query1v1AllMsg(long buddyUid);

    void queryUnreadFriendMsgSenderUidList();
    
    void queryUnreadUsers();

    /**
     * Unlike the group variant below, this one-to-one query declares no SQLException.
     */
    void queryLastestNotDelete1v1Msg(long buddyUid);
//---------------------以下是群组的大群消息-----------------
    void queryLastedNotDeleteGroupMsg(long groupId, long folderId) throws SQLException;
}

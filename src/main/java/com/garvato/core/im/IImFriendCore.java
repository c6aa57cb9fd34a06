package com.garvato.core.im;

import com.garvato.core.IBaseCore;

import java.util.List;
import java.util.Map;

public interface IImFriendCore extends IBaseCore {

	void requestRemarkList();

	/**
	 * Friend folders are keyed by an Integer id, with a String value.
	 */
	Map<Integer, String> getFriendFolders();

    boolean isMyFriend(long uid);

	List<Long> getBlackList();

	/**
	 * 
	 * @param uid
	 */
	ImFriendInfo getFriendInfo(long uid);

	List<ImFriendInfo> getFriendList();

	/**
	 * The two flags independently control the status request and the notification.
	 */
	void requestFriendList(boolean needRequestFriendStatus, boolean needNotify);

	List<ImFriendInfo> getFriendListPinyinSort();

	/**
	 * 
	 * @param uid
	 */
	void deleteFriend(long uid);

	/**
	 * 
	 * @param uid
	 */
	void requestFriendOnlineStatus(List<Long> uid);

	/**
	 * 查询用户详细信息
	 * 
	 * @param uid
	 */
	void requestDetailUserInfo(long uid);

	/**
	 * 
	 * @param uidList
	 */
	void requestChannel(List<Long> uidList);

	/**
	 * 
	 * @param uidList
	 */
	void requestBaseUserInfo(List<Long> uidList, Map<Long, String> param);

	void requestPeerHandleMyAddFriendReq();

	/**
	 * 获取有新增好友结果的消息列表
	 */
	void requestFriendsAddMeResultList();

	/**
	 * 请求加好友（回答问题）
	 * 
	 * @param yycode
	 * @param yycodeType
	 * @param answer
	 */
	void requestAddBuddyByQuestion(int yycode, int yycodeType, String answer);

	/**
	 * 请求加好友（需验证）
	 * 
	 * @param yycode
	 * @param yycodeType
	 * @param question
	 * @param answer
	 * @param reqMsg
	 */
	void requestAddBuddyVerify(int yycode, int yycodeType, String question, String answer, String reqMsg);

	/**
	 * 请求加好友（每日一问）
	 * 
	 * @param yyCode
	 * @param score
	 * @param reqMsg
	 */
	void requestAddBuddyByScoreVerify(int yyCode, String score, String reqMsg);

	/**
	 * 增加每日一问最低分数
	 * 
	 * @param scoreLimit
	 */
	void setAddBuddyScoreLimit(int scoreLimit);

	/**
	 * 查询好友请求加我为好友的结果列表
	 */
	void requestAddMeReqList();

	/**
	 * 操作他人的&向别人发起的&等待处理@动作
	 * @param reqUid
	 * @param otherType
	 * @param nick
	 * @param logoUrl
	 * @param remark
	 * @param operator
	 */
	void handleAddMeReq(long reqUid, int otherType, String nick, String logoUrl, String remark, AddMeReqOperator operator);

	/**
	 * 对他人向我发起的&处理过的@动作进行操作
	 */
	enum AddMeReqOperator {
		/**
		 * getInt returns the ordinal, giving Accept 0, NotAccept 1 and Cancel 2. Reordering or
		 * inserting constants changes the values passed on.
		 */
		Accept, NotAccept, Cancel;

		public int getInt() {
			return ordinal();
		}
	}

	/**
	 * 获取我的加好友策略
	 */
	void getMyAddBuddyTactics();

	/**
	 * 增加加好友策略
	 * 
	 * @param tactics
	 */
	void setTactics(int tactics);

	/**
	 * 获取加好友策略
	 */
	int getTactics();

	/**
	 * 增加每日一问题目
	 * 
	 * @param question
	 */
	void setQuestion(String question);

	/**
	 * 获取每日一问题目
	 */
	String getQuestion();

	/**
	 * 增加每日一问答案
	 * 
	 * @param answer
	 */
	void setAnswer(String answer);

	/**
	 * 获取每日一问答案
	 */
	String getAnswer();

	/**
	 * 设置最低积分数
	 * 
	 * @param score
	 */
	void setScore(int score);

	/**
	 * 获取最低积分数
	 */
	int getScore();

	/**
	 * 二次添加好友验证信息
	 * 
	 * @param question
	 * @param answer
	 */
	void setTwoAddFriendVerify(String question, String answer);

	/**
	 * 上传我的频道信息
	 * 
	 * @param video
	 * @param audio
	 */
	void updateMyChannelInfo(int video, String audio,String un,String ur);

	/**
	 * 上传备注信息
	 * 
	 * @param uid
	 * @param remark
	 */
	void updateMyRemark(int uid, String remark);

	/**
	 * 请求单个好友备注
	 * 
	 * @param friendUid
	 */
	void requestSingleRemark(long friendUid);

	/**
	 * 设置需要我审核
	 */
	void setAddBuddyNeedVerify();

	/**
	 * 设置不需要我审核
	 */
	void setAddBuddyRejectVerify();

	/**
	 * This sets the question limit's text and answer together.
	 */
	void setAddBuddyQuestionLimit(String question,String answer);
	void setNeedReverify(boolean isNeedReverify);

	boolean getIsNeedReverify();

	void requestAddFriendStrategy(final long uid);

	/**
	 * Like the add-buddy requests, this takes an int yyCode.
	 */
	void requestSearchBuddyByYYCode(int yyCode,String face,String reserve);

	void getBuddyOnlineStatus(List<Long> uidList);

    /**
     * Section key "#", a single character.
     */
    static final String OTHER_SECTION_STR = "#";
}

/*
 * Builds notification data for channel invites, team invites and ordinary group messages, in two
 * forms. The create...PushPayload methods fill a GroupMsgNotifyInfo, put the logged-in user's
 * cached nickname into the body and serialise the result to JSON with JsonParser. The
 * parse...2Notify methods return the object itself and take names from the message record or from
 * the parsed GVP method parameters. gmType marks each result as "channel", "team" or "common". All
 * methods are static and keep no state between calls; the group variants also read group names
 * from SociatyCacheCore.
 */
package com.garvato.core.sociaty.team;

import android.content.Context;

import com.yy.mobile.richtext.media.MediaTextUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.gvpprotocol.base.GvpProtocolFactory;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.method.InviteJoinChannelMethod;
import com.garvato.core.im.gvpprotocol.method.InviteJoinTeamMethod;
import com.garvato.core.message.SociatyCacheCore;
import com.garvato.core.sociaty.ImMessageUtils;
import com.garvato.core.sociaty.SociatyInfo;
import com.garvato.core.sociaty.SociatyMsgInfo;
import com.garvato.core.sociaty.vo.GroupMsgNotifyInfo;
import com.garvato.core.user.UserInfo;
import com.yymobilecore.R;

/**
 * push消息的处理
 */
public class PushMsgHelper {

	private static final String TAG = PushMsgHelper.class.getSimpleName();

	/**
	 * Channel invite payload for a one-to-one message: the body names the current user, uid and
	 * nick come from the message's sender fields, and no groupId or groupName is set.
	 */
	public static final String createPersonalChannelPushPayload(Context context, Im1v1MsgInfo imMsgInfo
			, long topSid, long subSid) {
		UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
		// If no login user is cached the name becomes "", so String.format fills the placeholder
		// with nothing rather than the text "null".
		String selfName = (userInfo == null) ? "" : userInfo.nickName;	
		
		GroupMsgNotifyInfo notify = new GroupMsgNotifyInfo();
		notify.gmType = "channel";
		notify.setBody(String.format(context.getString(R.string.user_invite_join_channel_push_payload), selfName));
		notify.sid = topSid;
		notify.ssid = subSid;
		notify.uid = imMsgInfo.sendUid;
		notify.nick = imMsgInfo.nickName;
		// Only the fields assigned above are set by this method; the notify object is created
		// fresh on each call and then serialised.
		return JsonParser.toJson(notify);
	}
	/**
	 * Same as the one-to-one channel payload, plus groupId and, when the group is found in the
	 * sociaty cache, its name.
	 */
	public static final String createGroupChannelPushPayload(Context context, ImGroupMsgInfo imMsgInfo
			, long topSid, long subSid) {
		UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
		String selfName = (userInfo == null) ? "" : userInfo.nickName;
		
		GroupMsgNotifyInfo notify = new GroupMsgNotifyInfo();
		notify.gmType = "channel";
		notify.setBody(String.format(context.getString(R.string.user_invite_join_channel_push_payload), selfName));
		notify.groupId = imMsgInfo.groupId;
		SociatyInfo sociatyInfo = CoreManager.getCore(SociatyCacheCore.class).getSociatyById(imMsgInfo.groupId);
		// On a cache miss groupName is simply left unset instead of failing the payload.
		if (sociatyInfo != null) {
			notify.groupName = sociatyInfo.getGroupName();
		}
		notify.sid = topSid;
		notify.ssid = subSid;
		notify.uid = imMsgInfo.sendUid;
		notify.nick = imMsgInfo.nickName;
		return JsonParser.toJson(notify);		
	}	

	/**
	 * Team invite counterpart: gmType is "team", the body uses the team-invite string, and
	 * countersign replaces the sid/ssid pair.
	 */
	public static final String createPersonalTeamPushPayload(Context context, Im1v1MsgInfo imMsgInfo
			, long countersign) {
		UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
		String selfName = (userInfo == null) ? "" : userInfo.nickName;	
		
		GroupMsgNotifyInfo notify = new GroupMsgNotifyInfo();
		notify.gmType = "team";
		notify.setBody(String.format(context.getString(R.string.user_invite_join_team_push_payload), selfName));
		notify.counterSign = countersign;
		notify.uid = imMsgInfo.sendUid;
		notify.nick = imMsgInfo.nickName;
		return JsonParser.toJson(notify);
	}

	/**
	 * Group team invite: combines the team fields with the groupId and cached groupName lookup
	 * used by the group channel payload.
	 */
	public static final String createGroupTeamPushPayload(Context context, ImGroupMsgInfo imMsgInfo
			, long countersign) {
		UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
		String selfName = (userInfo == null) ? "" : userInfo.nickName;
		
		GroupMsgNotifyInfo notify = new GroupMsgNotifyInfo();
		notify.gmType = "team";
		notify.setBody(String.format(context.getString(R.string.user_invite_join_team_push_payload), selfName));
		notify.groupId = imMsgInfo.groupId;
		SociatyInfo sociatyInfo = CoreManager.getCore(SociatyCacheCore.class).getSociatyById(imMsgInfo.groupId);
		if (sociatyInfo != null) {
			notify.groupName = sociatyInfo.getGroupName();
		}
		notify.counterSign = countersign;
		notify.uid = imMsgInfo.sendUid;
		notify.nick = imMsgInfo.nickName;
		return JsonParser.toJson(notify);		
	}	
	
	/**
	 * Plain group message payload: the body's second format argument is the message text after
	 * ImMessageUtils.replaceProtocolMsg, placed after the current user's name.
	 */
	public static final String createGroupMsgPushPayload(Context context, ImGroupMsgInfo imMsgInfo) {
		UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
		String selfName = (userInfo == null) ? "" : userInfo.nickName;
		
		GroupMsgNotifyInfo notify = new GroupMsgNotifyInfo();
		notify.gmType = "common";
		String msgText = ImMessageUtils.replaceProtocolMsg(context, imMsgInfo.msgText);
		notify.setBody(String.format(context.getString(R.string.group_msg_push_payload), selfName, msgText));
		notify.groupId = imMsgInfo.groupId;
		SociatyInfo sociatyInfo = CoreManager.getCore(SociatyCacheCore.class).getSociatyById(imMsgInfo.groupId);
		if (sociatyInfo != null) {
			notify.groupName = sociatyInfo.getGroupName();
		}
		notify.uid = imMsgInfo.sendUid;
		notify.nick = imMsgInfo.nickName;
		return JsonParser.toJson(notify);
	}		
	
	
	/**
	 * Returns null unless msgText is a GVP message whose parsed method is inviteJoinTeam or
	 * inviteJoinChannel with non-null params. A null parse result, any other method name or null
	 * params all give null, so callers must check the result.
	 */
	public static final GroupMsgNotifyInfo parsePersonalMethodMsg2Notify(Context context, Im1v1MsgInfo imMsgInfo) {
		GroupMsgNotifyInfo notify = null;
		if (MediaTextUtils.isGvpMessage(imMsgInfo.msgText)) {
			Logger2.e(TAG, "tryParseInviteJoinTeamMsg 1v1 isGvpMessage %s", imMsgInfo.msgText);
			Method method = GvpProtocolFactory.parseMethod(imMsgInfo.msgText);
			if (method != null) {
				// The cast below relies on parseMethod returning an InviteJoinTeamMethod for this
				// name.
				if("inviteJoinTeam".equals(method.getName())){
					InviteJoinTeamMethod inviteJoinTeamMethod = (InviteJoinTeamMethod) method;
					if (inviteJoinTeamMethod.getParams() != null) {
						notify = new GroupMsgNotifyInfo();
						notify.gmType = "team";
						// Unlike the create methods, the body names the inviter taken from the
						// params' nick, not the current user.
						notify.setBody(String.format(context.getString(R.string.user_invite_join_team_push_payload), 
								((InviteJoinTeamMethod.InviteJoinTeamMethodParams)inviteJoinTeamMethod.getParams()).nick));
						// A one-to-one invite has no group, so groupName is filled with the app
						// name resource.
						notify.groupName = context.getString(R.string.app_name);
						notify.uid = imMsgInfo.sendUid;
						notify.nick = ((InviteJoinTeamMethod.InviteJoinTeamMethodParams)inviteJoinTeamMethod.getParams()).nick;
						// Only countersign is copied for team invites; sid and ssid stay unset.
						notify.counterSign = ((InviteJoinTeamMethod.InviteJoinTeamMethodParams)inviteJoinTeamMethod.getParams()).countersign;
					}
				} else if("inviteJoinChannel".equals(method.getName())){
					InviteJoinChannelMethod inviteJoinChannelMethod = (InviteJoinChannelMethod) method;
					if(inviteJoinChannelMethod.getParams() != null){
						notify = new GroupMsgNotifyInfo();
						notify.gmType = "channel";
						notify.setBody(String.format(context.getString(R.string.user_invite_join_channel_push_payload), 
								((InviteJoinChannelMethod.InviteJoinChannelMethodParams)inviteJoinChannelMethod.getParams()).nick));
						notify.groupName = context.getString(R.string.app_name);
						notify.uid = imMsgInfo.sendUid;
						notify.nick = ((InviteJoinChannelMethod.InviteJoinChannelMethodParams)inviteJoinChannelMethod.getParams()).nick;
						// Channel invites carry sid and ssid from the params instead of a
						// countersign.
						notify.sid = ((InviteJoinChannelMethod.InviteJoinChannelMethodParams)inviteJoinChannelMethod.getParams()).sid;
						notify.ssid = ((InviteJoinChannelMethod.InviteJoinChannelMethodParams)inviteJoinChannelMethod.getParams()).ssid;
					}
				}
			}
		}
		return notify;
	}

	/**
	 * Group counterpart with the same null rules, reading the text from msg. Inviter name, uid,
	 * groupId and groupName come from the SociatyMsgInfo record, and only countersign or sid/ssid
	 * are taken from the method params.
	 */
	public static final GroupMsgNotifyInfo parseGroupMethodMsg2Notify(Context context, SociatyMsgInfo imMsgInfo) {
		GroupMsgNotifyInfo notify = null;
		if (MediaTextUtils.isGvpMessage(imMsgInfo.msg)) {
			Logger2.e(TAG, "tryParseInviteJoinTeamMsg isGvpMessage %s", imMsgInfo.msg);
			Method method = GvpProtocolFactory.parseMethod(imMsgInfo.msg);
			if (method != null) {
				if("inviteJoinTeam".equals(method.getName())){
					InviteJoinTeamMethod inviteJoinTeamMethod = (InviteJoinTeamMethod) method;
					if (inviteJoinTeamMethod.getParams() != null) {
						notify = new GroupMsgNotifyInfo();
						notify.gmType = "team";
						// The body is formatted with msgUserName from the record, whereas the
						// one-to-one parser uses the params' nick.
						notify.setBody(String.format(context.getString(R.string.user_invite_join_team_push_payload), imMsgInfo.msgUserName));
						notify.groupId = imMsgInfo.entityId;
						notify.groupName = imMsgInfo.entityName;
						notify.uid = imMsgInfo.msgUserId;
						notify.nick = imMsgInfo.msgUserName;
						notify.counterSign = ((InviteJoinTeamMethod.InviteJoinTeamMethodParams)inviteJoinTeamMethod.getParams()).countersign;
					}
				} else if ("inviteJoinChannel".equals(method.getName())) {
					InviteJoinChannelMethod inviteJoinChannelMethod = (InviteJoinChannelMethod) method;
					if (inviteJoinChannelMethod.getParams() != null) {
						notify = new GroupMsgNotifyInfo();
						notify.gmType = "channel";
						notify.setBody(String.format(context.getString(R.string.user_invite_join_channel_push_payload), imMsgInfo.msgUserName));
						notify.groupId = imMsgInfo.entityId;
						notify.groupName = imMsgInfo.entityName;
						notify.uid = imMsgInfo.msgUserId;
						notify.nick = imMsgInfo.msgUserName;
						notify.sid = ((InviteJoinChannelMethod.InviteJoinChannelMethodParams)inviteJoinChannelMethod.getParams()).sid;
						notify.ssid = ((InviteJoinChannelMethod.InviteJoinChannelMethodParams)inviteJoinChannelMethod.getParams()).ssid;
					}
				}
			}
		}
		return notify;
	}	
	
	
	/**
	 * Never returns null: any message becomes a "common" notification. Unlike
	 * createGroupMsgPushPayload, it names the message's author rather than the current user and
	 * returns the object without serialising it.
	 */
	public static final GroupMsgNotifyInfo parseGroupMsg2Notify(Context context, SociatyMsgInfo imMsgInfo) {
		GroupMsgNotifyInfo notify = new GroupMsgNotifyInfo();
		notify.gmType = "common";
		// The text goes through replaceProtocolMsg before formatting, as in the payload builder.
		String msgText = ImMessageUtils.replaceProtocolMsg(context, imMsgInfo.msg);	
		notify.setBody(String.format(context.getString(R.string.group_msg_push_payload), imMsgInfo.msgUserName, msgText));
		notify.groupId = imMsgInfo.entityId;
		notify.groupName = imMsgInfo.entityName;
		notify.uid = imMsgInfo.msgUserId;
		notify.nick = imMsgInfo.msgUserName;
		return notify;
	}
}

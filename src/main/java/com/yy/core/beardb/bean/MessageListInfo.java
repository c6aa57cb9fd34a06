/*
 * Persisted row of the message list (table msg_list_info), one per conversation, whose entityId
 * identifies a group, a user or the system assistant. Rows are built from group info, from a group
 * or one-to-one message, or copied from another row. The updateBy overloads then merge newer data
 * into an existing row. A pinned row (onTopTime > 0) has its pin time pushed forward whenever
 * sendTime advances past it. compareTo ranks rows against a timestamp so that newer sendTime sorts
 * first.
 */
package com.yy.core.beardb.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yy.common.mLog.Logger;
import com.yy.common.util.FileUtils;

import java.io.Serializable;

@DatabaseTable(tableName = "msg_list_info")
public class MessageListInfo implements Serializable, Comparable<Long> {
	private static final long serialVersionUID = -1805832830069506818L;
	public static final String FIELD_ENTITY_ID = "entityId";
	public static final String FIELD_ON_TOP_TIME = "onTopTime";
	public static final String FIELD_SEND_TIME = "sendTime";
	public static final String FIELD_UNREAD_COUNT = "unreadCount";
	public static final String FIELD_MSG_TYPE = "msgType";
	public static enum Status {
		UNREAD,
		READED,
		SENDED,
		UNSEND;
	}
	public static enum MsgType {
		SOCIATY, //社团
		PERSONAL, //个人
		GROUP_CHAT,//多人聊天，无社团个人关系
		SYSTEM;//系统消息
	}
	public static final long SYS_MSG_ID = 100000L;
	public static final String SYS_MSG_NAME = "消息助手";
	/**
	 * 产生ID（自增长）
	 */
	@DatabaseField(generatedId = true)
	public long id;
	
	@DatabaseField(columnName = FIELD_ENTITY_ID)
	public long entityId;
	
	@DatabaseField
	public long parentId;//社团
	
	@DatabaseField
	public String entityName;
	
	@DatabaseField
	public String entityIconUrl;
	
	@DatabaseField
	public int entityIconIndex;
	
	@DatabaseField(columnName = FIELD_UNREAD_COUNT)
	public int unreadCount;
	
	@DatabaseField
	public long msgUserId;
	
	@DatabaseField
	public String msgUserName;
	
	@DatabaseField
	public String msg;
	
	/**
	 * Stored as the enum name and may not be null, so the no-arg constructor used when loading
	 * rows defaults it to SOCIATY.
	 */
	@DatabaseField(columnName = FIELD_MSG_TYPE, canBeNull = false, dataType = DataType.ENUM_STRING)
	public MsgType msgType;
	
	@DatabaseField(columnName = FIELD_SEND_TIME)
	public long sendTime;
	
	@DatabaseField(columnName = FIELD_ON_TOP_TIME)
	public long onTopTime;
	
	@DatabaseField(dataType = DataType.ENUM_STRING)
	public Status status;
	
	public MessageListInfo() {
		msgType = MsgType.SOCIATY;
	}
	
	/**
	 * With null info this only logs, leaving every field at its Java default, msgType included.
	 */
	public MessageListInfo(ImGroupInfo info) {
		if (info != null) {
			this.entityId = info.getEntityId();
			this.parentId = info.groupId;
			this.entityName = info.getTitle();
			this.entityIconIndex = info.logoIndex;
			this.entityIconUrl = info.logoUrl;
			this.msgType = MsgType.SOCIATY;
		} else {
			Logger.e(this, "ImGroupInfo is null");
		}
	}
	
	/**
	 * entityId and parentId both take the group id; sendType 32 or 34 gives UNSEND, 33 gives
	 * SENDED, and any other value leaves status null.
	 */
	public MessageListInfo(ImGroupMsgInfo info) {
		if (info != null) {
			this.entityId = info.groupId;
			this.parentId = info.groupId;
			this.msgUserId = info.sendUid;
			this.msgUserName = info.nickName;
			this.msg = info.msgText;
			this.msgType = MsgType.SOCIATY;
			this.sendTime = info.getTimeStamp();
			updateOnTopTime(sendTime);
			switch (info.sendType) {
			case 32:
			case 34:
				this.status = Status.UNSEND;
				break;
			case 33:
				this.status = Status.SENDED;
				break;
			}
		}
	}
	
	/**
	 * entityId is the uid argument and is set even when info is null; parentId holds the sender
	 * uid, and status follows the same sendType mapping as the group-message constructor.
	 */
	public MessageListInfo(Im1v1MsgInfo info, long uid) {
		this.entityId = uid;
		if (info != null) {
			this.parentId = info.sendUid;
			this.entityIconUrl = info.senderIcon;
			this.msg = info.msgText;
			this.msgType = MsgType.PERSONAL;
			this.sendTime = info.getTimeStamp();
			updateOnTopTime(sendTime);
			switch (info.sendType) {
			case 32:
			case 34:
				this.status = Status.UNSEND;
				break;
			case 33:
				this.status = Status.SENDED;
				break;
			}
		}
	}
	
	/**
	 * Copies every persisted field, onTopTime included, so a pinned entry stays pinned.
	 */
	public MessageListInfo(MessageListInfo info) {
		if (info != null) {
			this.id = info.id;
			this.entityId = info.entityId;
			this.parentId = info.parentId;
			this.entityName = info.entityName;
			this.entityIconUrl = info.entityIconUrl;
			this.entityIconIndex = info.entityIconIndex;
			this.unreadCount = info.unreadCount;
			this.onTopTime = info.onTopTime;
			this.msgUserId = info.msgUserId;
			this.msgUserName = info.msgUserName;
			this.msg = info.msg;
			this.msgType = info.msgType;
			this.sendTime = info.sendTime;
			this.status = info.status;
		}
	}
	
	/**
	 * Only a non-empty name or url, or a logoIndex other than -1, overwrites, so partial group
	 * info never blanks existing values.
	 */
	public void updateBy(ImGroupInfo info) {
		if (info != null) {
			if (!FileUtils.isNullOrEmpty(info.groupName)) {
				entityName = info.groupName;
			}
			if (!FileUtils.isNullOrEmpty(info.logoUrl)) {
				entityIconUrl = info.logoUrl;
			}
			if (info.logoIndex != -1) {
				entityIconIndex = info.logoIndex;
			}
		}
	}
	
	/**
	 * Overwrites unconditionally and, unlike updateBy(MessageListInfo), leaves onTopTime untouched
	 * even when the new time is later.
	 */
	public void updateBy(ImGroupMsgInfo msgInfo) {
		if (msgInfo != null) {
			this.msg = msgInfo.msgText;
			this.msgUserName = msgInfo.nickName;
			this.msgUserId = msgInfo.sendUid;
			this.sendTime = msgInfo.getTimeStamp();
		}
	}
	
	/**
	 * Merges another row into this one: an id already set is kept, empty text and a zero uid are
	 * skipped, but unreadCount is always copied, even 0. A nonzero sendTime replaces ours and may
	 * advance the pin.
	 */
	public void updateBy(MessageListInfo info) {
		if (info != null) {
			if (this.id == 0) {
				this.id = info.id;
			}
			if (!TextUtils.isEmpty(info.msg)) {
				this.msg = info.msg;
			}
			if (!TextUtils.isEmpty(info.msgUserName)) {
				this.msgUserName = info.msgUserName;
			}
			if (info.msgUserId != 0) {
				this.msgUserId = info.msgUserId;
			}
			this.unreadCount = info.unreadCount;
			if (info.sendTime != 0) {
				Logger.debug("MessageListInfo", "sendTime :" + sendTime + " info sendTime :" + info.sendTime);
				this.sendTime = info.sendTime;
				updateOnTopTime(sendTime);
			}
		}
	}
	
	/**
	 * 如果已经置顶了，就需要更新时间
	 */
	private void updateOnTopTime(long newTime) {
		// Example: onTopTime 1000 and newTime 1500 gives 1500; newTime 900 leaves 1000; onTopTime
		// 0 stays 0, so unpinned rows stay unpinned.
		if (onTopTime > 0 && onTopTime < newTime) {
			this.onTopTime = newTime;
		}
	}

	/**
	 * Unboxes time, so a null argument throws NullPointerException. The result is inverted so that
	 * sorting puts the newest first: sendTime 200 against 100 returns -1.
	 */
	@Override
	public int compareTo(Long time) {
		if (this.sendTime == time) {
			return 0;
		} else {
			return this.sendTime > time ? -1 : 1;
		}
	}
}

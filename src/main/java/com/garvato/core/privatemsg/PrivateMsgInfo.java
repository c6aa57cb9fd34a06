/*
 * Represents one private chat message as an ORMLite-mapped row, along with the helpers that move
 * data into and out of it. Protocol records become rows through the converting constructor or the
 * two translate methods, which also derive the send direction and the conversation id. The
 * column-name constants double as keys for update(info, newFields) and getValueByKey, so callers
 * can copy or read chosen fields only. Equality prefers the server sequence id and falls back to
 * the row id.
 */
package com.garvato.core.privatemsg;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.garvato.core.CoreManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrivateMsgInfo<T extends PrivateMsgInfo> implements Serializable {
	/**
	 * The database assigns this on insert (generatedId), so it stays 0 until the message is saved;
	 * equals falls back to it when either seqId is 0.
	 */
	@DatabaseField(columnName = PrivateMsgInfo.ID, generatedId = true)
	public int id;

	@DatabaseField(columnName = PrivateMsgInfo.FROM_UID, canBeNull = false)
	public long fromUid;

	@DatabaseField(columnName = PrivateMsgInfo.TO_UID, canBeNull = false)
	public long toUid;

	// 是否自己发送得到
	@DatabaseField(columnName = PrivateMsgInfo.IS_SEND, defaultValue = "0")
	public int isSend;

	@DatabaseField(columnName = PrivateMsgInfo.MTIME, canBeNull = false)
	public long mTime;

	@DatabaseField(columnName = PrivateMsgInfo.SEQ_ID)
	public long seqId;

	@DatabaseField(columnName = PrivateMsgInfo.CONVERSATION_ID)
	public String conversation_id;

	/**
	 * Not annotated, so neither tempId nor isResend is stored, and neither update method copies
	 * them.
	 */
	public String tempId = "";

	/**
	 * Column default 0 equals NOT_READ; the protocol constructor also leaves it at 0.
	 */
	@DatabaseField(columnName = PrivateMsgInfo.READ_STATUS, defaultValue = "0")
	public int readStatus;

	@DatabaseField(columnName = PrivateMsgInfo.SEND_STATUS)
	public int sendStatus;

	@DatabaseField(columnName = PrivateMsgInfo.MSG_STATUS, defaultValue = "0")
	public int msgStatus;

	/**
	 * Both enums are stored as their constant names (ENUM_STRING), so renaming a constant changes
	 * what is written and read back.
	 */
	@DatabaseField(columnName = PrivateMsgInfo.MSG_TYPE, canBeNull = false, dataType = DataType.ENUM_STRING)
	public PrivateMsgType privateMsgType;

	@DatabaseField(columnName = PrivateMsgInfo.ERROR_CODE, canBeNull = false, dataType = DataType.ENUM_STRING)
	public ErrorCode errorCode;

	@DatabaseField(columnName = PrivateMsgInfo.MSG_TEXT)
	public String msgText;

	public boolean isResend;

	public PrivateMsgInfo() {
	}

	/**
	 * The current user's id decides isSend, and status is forced to SENDED with SUCCESS. The
	 * conversation id puts fromUid first for sent messages and toUid first otherwise. Example:
	 * with self 100 and peer 200, a sent 100→200 message and a received 200→100 message both get
	 * "100:200". Record fields are unboxed with longValue, so a null one throws.
	 */
	public PrivateMsgInfo(PrivateMsgProtocol.PrivateMsg info) {
		fromUid = info.fromId.longValue();
		isSend = info.fromId.longValue() == CoreManager.getAuthCore().getUserId() ? 1 : 0;
		mTime = info.mtime.longValue();
		msgText = info.msgText;
		toUid = info.toUid.longValue();
		seqId = info.seqId.longValue();
		privateMsgType = PrivateMsgType.PRIVATE_MSG;
		sendStatus = SENDED;
		errorCode = ErrorCode.SUCCESS;
		conversation_id = (isSend == 1 ? PrivateMsgInfo.buildConversationId(fromUid, toUid) : PrivateMsgInfo.buildConversationId(toUid, fromUid));
	}

	public long getTimeStamp() {
		return mTime;
	}

	public static final String ID = "id";
	public static final String SEQ_ID = "seq_id";
	public static final String FROM_UID = "from_uid";
	public static final String TO_UID = "to_uid";
	public static final String IS_SEND = "is_send";
	public static final String MTIME = "mtime";
	public static final String MSG_TEXT = "msg_text";
	public static final String CONVERSATION_ID = "conversation_id";

	public static final String READ_STATUS = "read_status";
	public static final String SEND_STATUS = "send_status";
	public static final String MSG_STATUS = "msg_status";
	public static final String MSG_TYPE = "msg_type";
	public static final String ERROR_CODE = "error_code";

	// 未读
	public static final int NOT_READ = 0;
	// 已读
	public static final int READ = 1;

	public static final int NOT_SENDED = 0;
	public static final int SENDED = 1;
	public static final int SENDING = 2;

	public static final int CREATE = 0;
	public static final int DELETE = 1;

	/**
	 * Copies every persisted field from info, id included, onto this object; a null info leaves it
	 * unchanged.
	 */
	public void update(T info) {
		if (info != null) {
			this.id = info.id;
			this.fromUid = info.fromUid;
			this.isSend = info.isSend;
			this.msgStatus = info.msgStatus;
			this.mTime = info.mTime;
			this.msgText = info.msgText;
			this.toUid = info.toUid;
			this.seqId = info.seqId;
			this.readStatus = info.readStatus;
			this.sendStatus = info.sendStatus;
			this.privateMsgType = info.privateMsgType;
			this.errorCode = info.errorCode;
			this.conversation_id = info.conversation_id;
		}
	}

	/**
	 * A null list means a full update; otherwise only fields whose column constant appears in
	 * newFields are copied, and unknown keys are skipped. Example: [seq_id, send_status] copies
	 * seqId and sendStatus and keeps the rest.
	 */
	public void update(T info, List<String> newFields) {
		if (info != null) {
			if (newFields == null) {
				update(info);
			} else {
				for (String key : newFields) {
					if (ID.equals(key)) {
						this.id = info.id;
					} else if (SEQ_ID.equals(key)) {
						this.seqId = info.seqId;
					} else if (MTIME.equals(key)) {
						this.mTime = info.mTime;
					} else if (FROM_UID.equals(key)) {
						this.fromUid = info.fromUid;
					} else if (TO_UID.equals(key)) {
						this.toUid = info.toUid;
					} else if (MSG_TEXT.equals(key)) {
						this.msgText = info.msgText;
					} else if (IS_SEND.equals(key)) {
						this.isSend = info.isSend;
					} else if (MSG_STATUS.equals(key)) {
						this.msgStatus = info.msgStatus;
					} else if (READ_STATUS.equals(key)) {
						this.readStatus = info.readStatus;
					} else if (SEND_STATUS.equals(key)) {
						this.sendStatus = info.sendStatus;
					} else if (CONVERSATION_ID.equals(key)) {
						this.conversation_id = info.conversation_id;
					} else if (MSG_TYPE.equals(key)) {
						this.privateMsgType = info.privateMsgType;
					} else if (ERROR_CODE.equals(key)) {
						this.errorCode = info.errorCode;
					}
				}
			}
		}
	}

	/**
	 * Reads a field by its column constant and boxes primitives; a key that matches no branch
	 * returns null.
	 */
	public Object getValueByKey(String key) {
		if (ID.equals(key)) {
			return Integer.valueOf(this.id);
		} else if (SEQ_ID.equals(key)) {
			return Long.valueOf(this.seqId);
		} else if (MTIME.equals(key)) {
			return Long.valueOf(this.mTime);
		} else if (FROM_UID.equals(key)) {
			return Long.valueOf(this.fromUid);
		} else if (TO_UID.equals(key)) {
			return Long.valueOf(this.toUid);
		} else if (MSG_TEXT.equals(key)) {
			return this.msgText;
		} else if (IS_SEND.equals(key)) {
			return Integer.valueOf(this.isSend);
		} else if (MSG_STATUS.equals(key)) {
			return Integer.valueOf(this.msgStatus);
		} else if (READ_STATUS.equals(key)) {
			return Integer.valueOf(this.readStatus);
		} else if (SEND_STATUS.equals(key)) {
			return Integer.valueOf(this.sendStatus);
		} else if (CONVERSATION_ID.equals(key)) {
			return this.conversation_id;
		} else if (MSG_TYPE.equals(key)) {
			return this.privateMsgType;
		} else if ((ERROR_CODE.endsWith(key))) {
			return this.errorCode;
		}
		return null;
	}

	/**
	 * Joins the two ids with a colon, so (100, 200) gives "100:200"; order matters, and (200, 100)
	 * names a different conversation.
	 */
	public static String buildConversationId(long fromUid, long toUid) {
		return String.valueOf(fromUid) + ":" + String.valueOf(toUid);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null || getClass() != object.getClass())
			return false;
		PrivateMsgInfo tmp = (PrivateMsgInfo) object;

		// Compares seqId only when both are non-zero, otherwise the row id. Example: seqId 7
		// against 7 is equal whatever the ids; seqId 7 against 0 compares ids, so two unsaved
		// copies with id 0 are equal.
		return ((seqId != 0L && tmp.seqId != 0L) ? (seqId == tmp.seqId) : (id == tmp.id));

	}

	@Override
	public int hashCode() {
		// equals may decide by seqId or by row id, so neither field can serve as the hash.
		return 0;
	}

	public enum ErrorCode {
		SUCCESS/* 成功 */,
		BE_BLOCKED /* 被拉黑 */,
		COUNT_LIMIT /* 超过数量限制 */,
		UNKOWN_ERROR/* 未知错误 */
	}

	public enum PrivateMsgType {
		PRIVATE_MSG,
		INFO_MSG
	}

	@Override
	public String toString() {
		return "[fromUid = " + fromUid + ", toUid = " + toUid + ", isSend = " + isSend + ", mTime = " + mTime + ", seqId = " + seqId + ", conversation_id = " + conversation_id + ", id = " + id + ", readStatus = " + readStatus +
				", sendStatus = " + sendStatus + ", msgStatus = " + msgStatus + ", privateMsgType = " + privateMsgType + ", errorCode = " + errorCode + ", msgText = " + msgText + "]";
	}

	/**
	 * A null input gives null rather than an empty list; each element goes through the protocol
	 * constructor.
	 */
	public static List<PrivateMsgInfo> translateFromPrivateMsgList(List<PrivateMsgProtocol.PrivateMsg> twMsgList) {
		List<PrivateMsgInfo> infos = null;
		if (twMsgList != null) {
			infos = new ArrayList<PrivateMsgInfo>(twMsgList.size());
			PrivateMsgInfo info;
			for (PrivateMsgProtocol.PrivateMsg data : twMsgList) {
				info = new PrivateMsgInfo(data);
				infos.add(info);
			}
		}
		return infos;
	}

	/**
	 * Single-record counterpart of the list translation; null in gives null out.
	 */
	public static PrivateMsgInfo translateFromPrivateMsg(PrivateMsgProtocol.PrivateMsg data) {
		PrivateMsgInfo info = null;
		if (data != null) {
			info = new PrivateMsgInfo(data);
		}
		return info;
	}

	/*
	 * 私聊消息中发送时间字符串的生成
	 */
	public String getSenderTimeFormatString() {
		SimpleDateFormat format;
		// 小于今天使用 月-日format，否则使用time format
		Calendar calendar = Calendar.getInstance();
		// Moves the calendar to 23:59:59 today, keeping the current milliseconds, so diff measures
		// time up to the end of today.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		long todayTime = calendar.getTime().getTime();
		long diff = todayTime - mTime;
		// Future times clamp to 0, and integer division by one day's milliseconds gives whole
		// days. Example: a message at 09:00 today leaves about 15 hours, so diffDay is 0 and the
		// time-only pattern is used; 20:00 yesterday leaves about 28 hours, so diffDay is 1 and
		// the month-day pattern is used.
		long diffDay = (diff < 0 ? 0 : diff) / (1000 * 3600 * 24);
		// Drops the end-of-today values so the formatted date comes from mTime alone.
		calendar.clear();
		calendar.setTimeInMillis(mTime);
		if (diffDay == 0)
			format = new SimpleDateFormat("HH:mm");
		else
			format = new SimpleDateFormat("M月d日");
		return format.format(calendar.getTime());
	}

}

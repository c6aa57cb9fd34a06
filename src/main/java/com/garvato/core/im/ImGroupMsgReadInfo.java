package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Read position of one group folder for the logged-in user: how many messages the folder held
 * and the time of the latest one when the user last read it.
 */
@DatabaseTable(tableName = "im_group_msg_read_info")
public class ImGroupMsgReadInfo {

	public static final String FIELD_LOGIN_UID = "loginUid";
	public static final String FIELD_GID = "mgId";
	public static final String FIELD_FID = "mfId";

	@DatabaseField(generatedId = true)
	public long id;

	@DatabaseField(columnName = FIELD_LOGIN_UID)
	public long loginUid;

	@DatabaseField(columnName = "mSumMsgNum")
	public int mSumMsgNum;

	@DatabaseField(columnName = "mUpdateTime")
	public int mUpdateTime;

	@DatabaseField(columnName = FIELD_GID)
	public long mgId;

	@DatabaseField(columnName = FIELD_FID)
	public long mfId;

	public ImGroupMsgReadInfo() {
	}

	public ImGroupMsgReadInfo(long loginUid, int sumMsgNum, int updateTime, long gid, long fid) {
		this.loginUid = loginUid;
		this.mSumMsgNum = sumMsgNum;
		this.mUpdateTime = updateTime;
		this.mgId = gid;
		this.mfId = fid;
	}

	@Override
	public String toString() {
		return "ImGroupMsgReadInfo{loginUid=" + loginUid + ", gid=" + mgId + ", fid=" + mfId + ", sumMsgNum="
				+ mSumMsgNum + ", updateTime=" + mUpdateTime + "}";
	}
}

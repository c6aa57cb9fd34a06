/*
 * Channel node whose ids are held as strings, with long getters that fall back to 0. Child
 * channels hang off subChannels and are read through an unmodifiable view. clone and copy make a
 * shallow copy.
 */
package com.yy.core.channel;

import android.text.TextUtils;

import com.yy.common.mLog.Logger;
import com.yy.core.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileChannelInfo implements Cloneable {
	/**
	 * 子频道ID
	 */
	public String channelId;
	/**
	 * 子频道SID
	 */
	public String subSid;
	
	/**
	 * Returns 0 when subSid is null or empty, or when parsing throws NumberFormatException, so
	 * callers never see an exception.
	 */
	public long getSubSid() {
		long sid = 0;
		if (subSid != null && !TextUtils.isEmpty(subSid)) {
			try {
				sid = NumberUtils.parseLong(subSid);
			} catch (NumberFormatException e) { }
		}
		return sid;
	}
	
	public String ownerSid;
	
	public SpeakModal speakModal;
	
	public String speakModalName;
	
	/**
	 * 顶级频道SID
	 */
	public String topSid;
	
	/**
	 * 频道名称
	 */
	public String channelName;
	
	/**
	 * 频道logo
	 */
	public String channelLogo;
	
	public String parentSid;
	
	/**
	 * Same fallback as getSubSid: 0 for a null, empty or unparsable parentSid.
	 */
	public long getParentSid() {
		long sid = 0;
		if (parentSid != null && !TextUtils.isEmpty(parentSid)) {
			try {
				sid = NumberUtils.parseLong(parentSid);
			} catch (NumberFormatException e) {
			}
		}
		return sid;
	}
	
	/**
	 * 子频道
	 */
	public List<MobileChannelInfo> subChannels = new ArrayList<>();
	
	/**
	 * 排序号
	 */
	public int sortOrder;
	
	/**
	 * Read-only view over the same list, so changes made through the public field still show
	 * through it.
	 */
	public List<MobileChannelInfo> getSubChannels() {
		return Collections.unmodifiableList(subChannels);
	}

	/**
	 * Free, Chair and MicQueue map to 0, 1 and 2 through number().
	 */
	public enum SpeakModal{
		Free(0),
		Chair(1),
		MicQueue(2);
		private int mNumber;
		SpeakModal(int number){
			this.mNumber = number;
		}
		public int number()
		{
			return mNumber;
		}
	}
	
	/**
	 * 频道创建时间
	 */
	public long createTime;
	/**
	 * 是否锁定 用户游客频道
	 */
	public boolean guestAccessLimit;

	public int maxMembers;

	public boolean needPassword;

	/**
	 * 用户备注
	 */
	public String remark = "";

	public String extraInfo;

    /**
     * Delegates to copy, which catches CloneNotSupportedException, so this returns null on failure
     * instead of throwing.
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Omits ownerSid, parentSid, subChannels, sortOrder and the other later fields.
	 */
	@Override
	public String toString() {
		return "MobileChannelInfo{" +
				"channelId='" + channelId + '\'' +
				", subSid='" + subSid + '\'' +
				", speakModal=" + speakModal +
				", speakModalName='" + speakModalName + '\'' +
				", topSid='" + topSid + '\'' +
				", channelName='" + channelName + '\'' +
				", channelLogo='" + channelLogo + '\'' +
				", guestAccessLimit='" + guestAccessLimit + '\'' +
				'}';
	}

	/**
	 * super.clone copies field references only, so the copy shares the same subChannels list; if
	 * cloning fails it logs and returns null.
	 */
	public MobileChannelInfo copy() {
		MobileChannelInfo info = null;
		try {
			info = (MobileChannelInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			Logger.error(this, e);
		}
		return info;
	}
	

}

/*
 * Models a channel or sub-channel, storing ids as strings and reading them back as longs through
 * lenient parsers that fall back to 0. Nested channels live in subChannelList.
 * MobileChannelInfoUtils, in the same package, fills that list directly, while other callers only
 * get a read-only view. getMicAuth combines the caller's role with the speak mode to decide
 * whether the mic may be opened. clone makes a shallow copy, so copy and original share
 * subChannelList and bindGameInfos.
 */
package com.garvato.core.gamevoice.channel;

import android.text.TextUtils;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.gamevoice.api.MobileChannelRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * M频道信息
 */
@DontProguardClass
public class MobileChannelInfo implements Cloneable{
	/**
	 * Each constant carries the code returned by number(): Free 0, Chair 1, MicQueue 2.
	 */
	public enum SpeakModal {
		Free(0),
		Chair(1),
		MicQueue(2);

        private int mNumber;

		SpeakModal(final int number){
            mNumber = number;
		}

        public int number(){
            return mNumber;
        }
	}

	public String channelId;
	public String channelName;
	public String channelLogo;
	// 频道声明 (the room core updates it with the name and logo)
	public String statement;
	public String speakModalName;
	public SpeakModal speakModal;
	public int typingWaitfor;
	public int typingSize;
	public String password;
	public String topSid;
	public String subSid;
	public String parentSid;
	public boolean locked;
	public String subChannelId;
	public String subChannelName;
	public String subChannelCount;
	public String serverArea;
	public List<MobileChannelBindGamesInfo> bindGameInfos;
	// 订阅人数
	public String online;
	public boolean guestAccessLimit;
	public String gameName = "";
	public long enterChannelTime;

    /**
     * Starts as an empty list, so getSubChannelList on a fresh object returns an empty view.
     */
    protected List<MobileChannelInfo> subChannelList = new ArrayList<MobileChannelInfo>();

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
     * Yields 0 when topSid is null, empty or makes StringUtils.parseLong throw
     * NumberFormatException. For example "12345" gives 12345 and "abc" gives 0.
     */
    public long getTopSid() {
        long toplong = 0l;

        if (null != topSid && !TextUtils.isEmpty(topSid)) {
            try {
                toplong = StringUtils.parseLong(topSid);
            } catch (NumberFormatException e) {
            }
        }
        return toplong;
	}

	/**
	 * Uses the same lenient parse as getTopSid. The local variable shadows the field, which is why
	 * the field is read through this.
	 */
	public long getSubSid() {
		long subSid = 0l;

		if (null != this.subSid && !TextUtils.isEmpty(this.subSid)) {
			try {
				subSid = StringUtils.parseLong(this.subSid);
			} catch (NumberFormatException e) {
			}
		}
		return subSid;
	}

	/**
	 * Parses parentSid the same way, giving 0 for null, empty or unparsable text.
	 */
	public long getParentSid() {
		long parentSid = 0l;

		if (null != this.parentSid && !TextUtils.isEmpty(this.parentSid)) {
			try {
				parentSid = StringUtils.parseLong(this.parentSid);
			} catch (NumberFormatException e) {
			}
		}
		return parentSid;
	}

    /**
     * The result is a view backed by the live list, so later refills by MobileChannelInfoUtils
     * show through it, and callers cannot add or remove entries.
     */
    public List<MobileChannelInfo> getSubChannelList() {
        return Collections.unmodifiableList(subChannelList);
    }

	/**
	 * A null name becomes the empty string, so callers never get null from this method.
	 */
	public String getTrimChannelName(){
		return channelName == null ? "" : channelName.trim();
	}

	/**
	 * An admin-power role, or a channel in Free mode, may open the mic; otherwise noAuth picks the
	 * message from the mode. Examples: a non-admin in MicQueue gets MIC_ERROR, and in Chair gets
	 * COMMON_ERROR. If speakModal is still null, a non-admin also gets COMMON_ERROR, because null
	 * differs from Free. role must be non-null, since hasAdminPower is called on it first.
	 */
	public MicAuthResult getMicAuth(MobileChannelRole role) {
		if (!role.hasAdminPower() && speakModal != SpeakModal.Free) {
			return MicAuthResult.noAuth(speakModal);
		} else {
			return MicAuthResult.auth();
		}
	}

    /**
     * msg stays null when canOpenMic is true; it is set only by noAuth.
     */
    public static class MicAuthResult {
        public final static String MIC_ERROR = "暂不支持从手机端上麦";
        public final static String COMMON_ERROR = "无开麦权限";

        public boolean canOpenMic;
        public String msg;

        static MicAuthResult auth() {
            MicAuthResult m = new MicAuthResult();
            m.canOpenMic = true;
            return m;
        }

        static MicAuthResult noAuth(SpeakModal speakModal) {
            MicAuthResult m = new MicAuthResult();
            m.canOpenMic = false;
            if (speakModal == SpeakModal.MicQueue) {
                m.msg = MIC_ERROR;
            } else {
                m.msg = COMMON_ERROR;
            }
            return m;
        }
    }

    @Override
    public MobileChannelInfo clone(){
        MobileChannelInfo object = null;
        try {
            object = (MobileChannelInfo)super.clone();
        } catch (CloneNotSupportedException e){
            Logger2.error(this, e);
        }
        return object;
    }
}

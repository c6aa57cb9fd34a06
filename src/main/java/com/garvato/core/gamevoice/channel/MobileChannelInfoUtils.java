/*
 * Converts core ChannelInfo objects into MobileChannelInfo and translates between the two
 * speak-mode enums. parseMobileChannelInfo fills a target from a source and then rebuilds its
 * subChannelList two levels deep: sub-channels and their own children. Each of those is filled by
 * parseMobileChannelInfoOne. Every child first inherits the target's channelName, so it keeps that
 * name unless its source has a non-empty channelTopName. The mode helpers map anything other than
 * the free and chair/admin values to the mic-queue mode, and each throws NullPointerException on
 * null input.
 */
package com.garvato.core.gamevoice.channel;

import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.channel.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class MobileChannelInfoUtils {

	/**
	 * sourceChannelInfo and targetChannelInfo are required. When CommonUtils.isEmptyList reports
	 * subChannelInfoList empty, the target's existing subChannelList is kept as is rather than
	 * cleared.
	 */
	public static void parseMobileChannelInfo(ChannelInfo sourceChannelInfo, List<ChannelInfo> subChannelInfoList, MobileChannelInfo targetChannelInfo) {
		// The log call runs before the null check, so it also records calls that go on to throw.
		Logger2.info("MobileChannelInfoUtils", "parseMobileChannelInfo ChannelInfo:%s MobileChannelInfo:%s", sourceChannelInfo, targetChannelInfo);
        if (null == targetChannelInfo || null == sourceChannelInfo) {
            throw new NullPointerException();
        }
        parseMobileChannelInfoOne(sourceChannelInfo, targetChannelInfo);
        if (!CommonUtils.isEmptyList(subChannelInfoList)) {
            // Clearing before the loop replaces the previous children instead of appending a
            // second copy of them.
            targetChannelInfo.subChannelList.clear();
            for (ChannelInfo tempChannelInfo : subChannelInfoList) {
                MobileChannelInfo tempMChannelInfo = new MobileChannelInfo();
                // The name is seeded before parsing because parseMobileChannelInfoOne keeps the
                // existing channelName when the source's channelTopName is empty, so the child
                // falls back to the parent's name.
                tempMChannelInfo.channelName = targetChannelInfo.channelName;
                parseMobileChannelInfoOne(tempChannelInfo, tempMChannelInfo);

                // Only two levels are converted; subChannelList entries of the grandchildren are
                // not read.
                if (!CommonUtils.isEmptyList(tempChannelInfo.subChannelList)) {
                    if (null == tempMChannelInfo.subChannelList) {
                        tempMChannelInfo.subChannelList = new ArrayList<MobileChannelInfo>();
                    } else {
                        tempMChannelInfo.subChannelList.clear();
                    }
                    for (ChannelInfo channelInfo : tempChannelInfo.subChannelList) {
                        MobileChannelInfo mChannelInfo = new MobileChannelInfo();
                        mChannelInfo.channelName = targetChannelInfo.channelName;
                        parseMobileChannelInfoOne(channelInfo, mChannelInfo);
                        tempMChannelInfo.subChannelList.add(mChannelInfo);
                    }
                }
                targetChannelInfo.subChannelList.add(tempMChannelInfo);
            }
        }
	}

	private static void parseMobileChannelInfoOne(ChannelInfo sourceChannelInfo, MobileChannelInfo targetChannelInfo) {
		if (null == targetChannelInfo || null == sourceChannelInfo) {
			throw new NullPointerException();
		}
		// Ids are stored with String.valueOf, and MobileChannelInfo's getTopSid, getSubSid and
		// getParentSid parse them back to longs.
		targetChannelInfo.topSid = String.valueOf(sourceChannelInfo.topSid);
		targetChannelInfo.subSid = String.valueOf(sourceChannelInfo.subSid);
		targetChannelInfo.parentSid = String.valueOf(sourceChannelInfo.parentSid);
		// Name, sub-channel name and logo are overwritten only by non-empty source text, otherwise
		// the target's current value stays. Note that the source's channelTopName feeds
		// channelName, while its channelName feeds subChannelName.
		targetChannelInfo.channelName = CommonUtils.isEmptyText(sourceChannelInfo.channelTopName) ?
				targetChannelInfo.channelName : sourceChannelInfo.channelTopName;
		targetChannelInfo.subChannelName = CommonUtils.isEmptyText(sourceChannelInfo.channelName) ?
				targetChannelInfo.subChannelName : sourceChannelInfo.channelName;
		targetChannelInfo.channelLogo = CommonUtils.isEmptyText(sourceChannelInfo.channelLogo) ?
				targetChannelInfo.channelLogo : sourceChannelInfo.channelLogo;
		// channelMode must be non-null or the helper throws. speakModalName is derived from the
		// result, so it always matches speakModal.
		targetChannelInfo.speakModal = channelMode2SpeakModal(sourceChannelInfo.channelMode);
		targetChannelInfo.speakModalName = MobileChannelInfoUtils.getSpeakModalName(targetChannelInfo.speakModal);
		targetChannelInfo.typingWaitfor = sourceChannelInfo.guestWaitingTime;
		targetChannelInfo.typingSize = sourceChannelInfo.guestMaxLength;
		// locked mirrors whether the source channel has a password.
		targetChannelInfo.locked = sourceChannelInfo.hasPassWord;
		targetChannelInfo.enterChannelTime = sourceChannelInfo.enterChannelTime;
		targetChannelInfo.guestAccessLimit = sourceChannelInfo.guestAccessLimit;
        // subChannelCount is set only when the source has children; otherwise it keeps its
        // previous value, which is null on a fresh object.
        if(!CommonUtils.isEmptyList(sourceChannelInfo.subChannelList)) {
            targetChannelInfo.subChannelCount = String.valueOf(sourceChannelInfo.subChannelList.size());
        }
	}
	
	/**
	 * Free and Chair each return their own label, and every other value, which here can only be
	 * MicQueue, returns the third.
	 */
	public static String getSpeakModalName(MobileChannelInfo.SpeakModal speakModal) {
		if (null == speakModal) {
			throw new NullPointerException();
		}
    	if (MobileChannelInfo.SpeakModal.Free == speakModal) {
    		return "自由模式";
    	}
        return MobileChannelInfo.SpeakModal.Chair == speakModal ? "主席模式" : "麦序模式";
    }

	/**
	 * Maps Free to Free_Mode, Chair to ADMIN_Mode and MicQueue to MicQueue_Mode.
	 */
	public static ChannelInfo.ChannelMode speakModal2ChannelMode(MobileChannelInfo.SpeakModal speakModal) {
		if (null == speakModal) {
			throw new NullPointerException();
		}
		if (MobileChannelInfo.SpeakModal.Free == speakModal) {
			return ChannelInfo.ChannelMode.Free_Mode;
		}
		return MobileChannelInfo.SpeakModal.Chair == speakModal ? ChannelInfo.ChannelMode.ADMIN_Mode : ChannelInfo.ChannelMode.MicQueue_Mode;
	}
	
	/**
	 * Any ChannelMode that is neither Free_Mode nor ADMIN_Mode maps to MicQueue. Converting a
	 * SpeakModal through speakModal2ChannelMode and back therefore returns the same constant for
	 * all three values.
	 */
	public static MobileChannelInfo.SpeakModal channelMode2SpeakModal(ChannelInfo.ChannelMode channelMode) {
		if (null == channelMode) {
			throw new NullPointerException();
		}
		if (ChannelInfo.ChannelMode.Free_Mode == channelMode) {
			return MobileChannelInfo.SpeakModal.Free;
		}
		return (ChannelInfo.ChannelMode.ADMIN_Mode == channelMode) ? MobileChannelInfo.SpeakModal.Chair : MobileChannelInfo.SpeakModal.MicQueue;
	}
}

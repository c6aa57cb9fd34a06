/*
 * Base type for alert events that carry an alert type, an error type, a description, optional
 * extra key/value pairs and flags for expiry and immediate reporting. Subclasses supply two
 * things: getAlertEventKeyContent, which getAlertEventKey joins after the class simple name and
 * both enum names to form the event's identity string, and onKey, which buildKeyJson calls after
 * writing the two enum names. Extras live in a lazily created map that buildExtraJson flattens.
 * Despite the method names, both builders produce comma-separated key:value text, not JSON.
 */
package com.garvato.core.shenqu.alertmonitor;

import android.os.SystemClock;

import com.yy.mobile.util.text.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AlertEvent {
	/**
	 * The starting value of mExpire, 30 * 1000 = 30000, kept unless setExpire replaces it.
	 */
	private static final int DEFAULT_EXPIRE = 30 * 1000;
	protected final AlertEventType mAlertEventType;
	protected final AlertEventErrorType mAlertEventErrorType;
	protected String mAlertEventDesc;
	protected boolean mShouldExpire = true;
	protected long mExpire = DEFAULT_EXPIRE;
	/**
	 * Taken from SystemClock.uptimeMillis() at construction, so two events created in the same
	 * millisecond share an id.
	 */
	protected long mEventId = SystemClock.uptimeMillis();
	/**
	 * Stays null until addExtra first accepts a pair.
	 */
	protected Map<String, String> mExtra;
	/**
	 * False by default; only setShouldReportImmediately changes it.
	 */
	protected boolean mShouldReportImmediately;

	public enum AlertEventType{
		PROTOCOL,
		FUNCTION
	}

	public enum AlertEventErrorType{
		PROTOCOL_NOT_ACK,
		PROTOCOL_RESULT_ABNORMAL,
		//上传视频失败
		UPLOAD_VIDEO_FAIL,
		//视频转码失败
		TRANS_CODE_FAIL,
		//录视频失败
		RECORD_VIDEO_FAIL,
		//播放视频
		PLAY_VIDEO_FAIL,
		//编辑视频
		EDIT_VIDEO_FAIL,
		//录音频失败
		RECORD_AUDIO_FAIL,
		//下载伴奏接口失败
		DOWNLOAD_MUSIC_FAIL,
		//转码统计上报
		TRANSCODE_VIDEO_STATISTIC,
		SEND_PM_FAIL,
		SYNC_PM_FAIL,
		//屏蔽某人私聊失败
		PM_BLOCK_SOMEONE_FAIL,
		//更新开关的状态失败
		PM_UPDATE_SWITCH_FAIL,
		//查询某人是否是黑名单中
		PM_QUERY_BLOCK_FAIL,
		//查询某人是否是master的黑名单中
		PM_QUERY_MASTER_BLOCK_FAIL
	}

	public AlertEvent(AlertEventType alertEventType, AlertEventErrorType alertEventErrorType) {
		mAlertEventType = alertEventType;
		mAlertEventErrorType = alertEventErrorType;
	}

	public String getAlertEventKey() {
		// Example: a FuncAlertEvent for RECORD_VIDEO with RECORD_VIDEO_FAIL yields
		// FuncAlertEvent-FUNCTION-RECORD_VIDEO_FAIL-RECORD_VIDEO.
		return getAlertEventKeyPrex() + "-" + getAlertEventKeyContent();
	}

	private String getAlertEventKeyPrex() {
		return getClass().getSimpleName() + "-" + mAlertEventType.name() + "-" + mAlertEventErrorType.name();
	}

	abstract public String getAlertEventKeyContent();

	public AlertEventType getAlertEventType() {
		return mAlertEventType;
	}

	public AlertEventErrorType getAlertEventErrorType() {
		return mAlertEventErrorType;
	}

	public long getEventId() {
		return mEventId;
	}

	public long getExpire() {
		return mExpire;
	}

	public void setExpire(long expire) {
		mExpire = expire;
	}

	public void setShouldExpire(boolean shouldExpire) {
		mShouldExpire = shouldExpire;
	}

	public boolean shouldExpire() {
		return mShouldExpire;
	}

	public void setShouldReportImmediately(boolean shouldReportImmediately) {
		mShouldReportImmediately = shouldReportImmediately;
	}

	public boolean shouldReportImmediately() {
		return mShouldReportImmediately;
	}

	public String getAlertEventDesc() {
		return mAlertEventDesc;
	}

	public void addExtra(String key, String value) {
		// Pairs whose key or value StringUtils.isEmpty reports as empty are dropped silently. A
		// repeated key overwrites the earlier value.
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
			return;
		}
		if (mExtra == null) {
			mExtra = new HashMap<>();
		}
		mExtra.put(key, value);
	}

	public void setAlertEventDesc(String alertEventDesc) {
		mAlertEventDesc = alertEventDesc;
	}

	protected abstract void onKey(StringBuilder builder);
	/**
	 * The builder ends with a comma before onKey runs. For example, ProtocolAlertEvent(1, 2,
	 * PROTOCOL_NOT_ACK) gives
	 * alert_type:PROTOCOL,alert_error_type:PROTOCOL_NOT_ACK,maxType:1,minType:2.
	 */
	public String buildKeyJson() {
		StringBuilder builder = new StringBuilder();
		builder.append("alert_type").append(":").append(mAlertEventType.name()).append(",");
		builder.append("alert_error_type").append(":").append(mAlertEventErrorType.name()).append(",");
		onKey(builder);
		return builder.toString();
	}

	public String buildExtraJson() {
		// Returns null rather than an empty string when StringUtils.isEmpty judges the extra map
		// empty.
		if (StringUtils.isEmpty(mExtra)) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		// Entries come out in HashMap iteration order, which is unspecified. Commas go only
		// between entries, so a single pair a=1 gives "a:1" with no trailing comma.
		Iterator iterator = mExtra.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = mExtra.get(key);
			builder.append(key).append(":").append(value);
			if (iterator.hasNext()) {
				builder.append(",");
			}
		}
		return builder.toString();
	}


	@Override
	public String toString() {
		// Prints ordinals, not names, so FUNCTION and PROTOCOL_RESULT_ABNORMAL both show as 1.
		// Extras and flags are left out.
		return "mAlertEventType:" + mAlertEventType.ordinal() + ", " +
				"mAlertEventErrorType:" + mAlertEventErrorType.ordinal() + ", " +
				"mAlertEventDesc:" + mAlertEventDesc;
	}
}

/*
 * Protocol-level alert event with its alert type fixed to PROTOCOL, identified by a
 * maxType/minType pair that feeds both the event key and buildKeyJson.
 */
package com.garvato.core.shenqu.alertmonitor;

public class ProtocolAlertEvent extends AlertEvent {
	private final int mMaxType;
	private final int mMinType;

	public ProtocolAlertEvent(int maxType, int minType, AlertEventErrorType alertEventErrorType) {
		super(AlertEventType.PROTOCOL, alertEventErrorType);
		mMaxType = maxType;
		mMinType = minType;
	}

	@Override
	protected void onKey(StringBuilder builder) {
		// Adds a comma only when the builder is non-empty and lacks a trailing one.
		int endIndex = builder.length() > 0 ? builder.length() - 1 : -1;
		if(endIndex != -1 && builder.charAt(endIndex) != ','){
			builder.append(",");
		}
		builder.append("maxType").append(":").append(mMaxType).append(",");
		builder.append("minType").append(":").append(mMinType);
	}

	@Override
	public String getAlertEventKeyContent() {
		// Example: maxType 3 and minType 7 give the content "3:7".
		return String.valueOf(mMaxType) + ":" + String.valueOf(mMinType);
	}
}

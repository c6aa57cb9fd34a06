/*
 * Function-level alert event with its alert type fixed to FUNCTION. The UgcFunction it names
 * serves both as the key content and as a trailing "function" field in buildKeyJson.
 */
package com.garvato.core.shenqu.alertmonitor;

public class FuncAlertEvent extends AlertEvent {
	private UgcFunction mFunction;

	public enum UgcFunction{
		//录制视频
		RECORD_VIDEO,
		//播放视频
		PLAY_VIDEO,
		//私信
		PRIVATE_MSG,
		//上传视频
		UPLOAD_VIDEO,
		//编辑视频
		EDIT_VIDEO,
		//录制音频
		RECORD_AUDIO
	}

	public FuncAlertEvent(UgcFunction ugcFunction, AlertEventErrorType alertEventErrorType) {
		super(AlertEventType.FUNCTION, alertEventErrorType);
		mFunction = ugcFunction;
	}

	@Override
	public String getAlertEventKeyContent() {
		return mFunction.name();
	}

	@Override
	protected void onKey(StringBuilder builder) {
		// Adds a separator only if the builder is non-empty and does not already end with a comma.
		// Under buildKeyJson it always ends with one, so nothing is added.
		int endIndex = builder.length() > 0 ? builder.length() - 1 : -1;
		if(endIndex != -1 && builder.charAt(endIndex) != ','){
			builder.append(",");
		}
		builder.append("function").append(":").append(mFunction.name());
	}
}

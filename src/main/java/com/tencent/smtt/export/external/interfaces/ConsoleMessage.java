package com.tencent.smtt.export.external.interfaces;

/**
 * Report a JavaScript console message to the host application. The ChromeClient
 * should override the onConsoleMessage method to handle the message.
 */
public interface ConsoleMessage {

	// Message level
	public enum MessageLevel {
		/**
		 * Level order fixes each ordinal(), so any code that stores or compares ordinals changes
		 * meaning if levels are reordered.
		 */
		TIP, LOG, WARNING, ERROR, DEBUG
	}

	public String getMessage();

	public String getSourceId();

	public int getLineNumber();

	public MessageLevel getMessageLevel();
}

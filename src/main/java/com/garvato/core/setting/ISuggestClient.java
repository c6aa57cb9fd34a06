package com.garvato.core.setting;

import com.garvato.core.ICoreClient;

public interface ISuggestClient extends ICoreClient {

	/**
	 * The feedback has been sent (or failed to be sent); the page may close.
	 */
	void onSendFeedback();
}

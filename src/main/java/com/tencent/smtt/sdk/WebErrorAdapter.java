/*
 * Presents a platform WebResourceError as the SDK's ResourceError, forwarding the error code and
 * description to the wrapped object on each call.
 */
package com.tencent.smtt.sdk;

import android.webkit.WebResourceError;

import com.tencent.smtt.export.external.interfaces.ResourceError;

	class WebErrorAdapter extends ResourceError {
		final WebViewClientAdapter adapter;

		WebResourceError error;

		WebErrorAdapter(WebViewClientAdapter adapter, WebResourceError error) {
			this.adapter = adapter;
			this.error = error;
		}

		@Override
		public int getErrorCode() {
			return this.error.getErrorCode();
		}

		@Override
		public CharSequence getDescription() {
			return this.error.getDescription();
		}
	}

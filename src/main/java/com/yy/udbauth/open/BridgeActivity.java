/*
 * Untitled, transparent activity that launches an Intent passed in its "intent" extra for a
 * result. It then either lets ActivityResultHandler consume that result or passes it back to its
 * own caller, and finishes either way.
 */
package com.yy.udbauth.open;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

public class BridgeActivity extends Activity {

	private boolean restartFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		super.onCreate(savedInstanceState);
		if (getIntent() == null) {
			setResult(444222000);
			finish();
		} else {
			// Saved state means the system recreated this activity while the relayed one was
			// already running, so it is not launched a second time.
			restartFlag = savedInstanceState == null ? false
					: savedInstanceState.getBoolean("RESTART_FLAG");
			if (!restartFlag) {
				Intent intent = (Intent) getIntent().getParcelableExtra(
						"intent");
				int requestCode = intent == null ? 0 : intent.getIntExtra(
						"request_code", 0);
				if (intent != null) {
					startActivityForResult(intent, requestCode);
				} else {
					// A missing "intent" extra ends with the same fixed result code as a missing
					// intent.
					setResult(444222000);
					finish();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Always true, so any recreation from saved state skips the relaunch.
		outState.putBoolean("RESTART_FLAG", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the handler reports the result as handled, no result is set, so the caller gets the
		// default canceled result.
		if (!ActivityResultHandler.getInstance().handleActivityResult(requestCode, resultCode, data))
			setResult(resultCode, data);
		finish();
	}
}

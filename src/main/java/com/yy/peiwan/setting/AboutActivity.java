/*
 * Shows the about screen: a version label made from a string prefix and VersionUtil's version
 * name, a policy link that opens a web page, and an action bar whose left view closes the screen.
 * Buttons wired to onClickButton feed their String tags into a running input buffer. Whenever the
 * buffer's last four characters match the current HHmm time, with '0' digits in the time acting as
 * wildcards, downloadApk runs and the buffer resets.
 */
package com.yy.peiwan.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yy.common.ui.widget.ActionBar;
import com.yy.common.util.VersionUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.update.NewUpdateActivity;
import com.yy.peiwan.util.NavigationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 关于界面
 */
public class AboutActivity extends NewUpdateActivity implements View.OnClickListener {

	private ActionBar actionBar;
	private View policyView;
	private String secretInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		initUpdateConfig();

		policyView = findViewById(R.id.policy);
		policyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtils.toWebPage(AboutActivity.this, "https://peipei.yy.com/html/declare-1.html");
			}
		});

		// 显示当前版本号
		TextView versionTextView = (TextView) findViewById(R.id.version);
		VersionUtil.VersionInfo result = VersionUtil.getVersionInfo(getActivityContext());
		versionTextView.setText(getString(R.string.str_about_version_str_prefix) + result.getVersionName(AboutActivity.this));
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initUpdateConfig() {
		actionBar = (ActionBar) findView(R.id.action_bar);
		actionBar.setOnTitleClickListener(this);
	}

	public void onClickButton(View view) {
		// Each view wired here must carry a String tag or none, because any other tag type throws
		// on this cast.
		String tag = (String) view.getTag();
		handleTagInput(tag);
	}


	/**
	 * Returns the current time as four digits, e.g. 14:05 becomes "1405". HH is 24-hour, so the
	 * string has the four characters that the loop in handleTagInput indexes.
	 */
	private String queryUpdate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		final Date date = new Date(System.currentTimeMillis());
		String s = simpleDateFormat.format(date);
		return s.replace(":", "");
	}

	// 最近输入的4位与当前时间(HHmm)相符时触发，时间中的'0'可匹配任意输入
	private void handleTagInput(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			if (this.secretInput == null) {
				this.secretInput = new String();
			}
			this.secretInput += tag;
			int length = secretInput.length();
			if (length >= 4) {
				String timeStr = queryUpdate();
				String numStr = secretInput.substring(length - 4, length);
				boolean equal = true;
				// Example at 09:40: timeStr is "0940", so the last four taps "5941" match, because
				// the '0' positions accept any character while 9 and 4 must be exact.
				for (int i = 0; i < numStr.length(); i++) {
					char bit1 = numStr.charAt(i);
					char bit2 = timeStr.charAt(i);
					if (bit1 == bit2 || bit2 == '0') {
						continue;
					} else {
						equal = false;
						break;
					}
				}
				if (equal) {
					downloadApk();
					this.secretInput = "";
				}
			}
		}
	}

	private void downloadApk() {
	}

	@Override
	public void onClick(View v) {
		if (v == actionBar.getLeftView()) {
			finish();
		}
	}
}

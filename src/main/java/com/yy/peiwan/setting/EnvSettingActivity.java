/*
 * Debug screen for switching the app between environments. Three radio groups choose the URI,
 * service and IM environments, an edit holds the service type, and other buttons open a typed URL
 * or launch test screens. initViews reads the current choices from Env and checks the matching
 * buttons. One shared listener copies each new choice into fields, and onPause writes those fields
 * back to Env and preferences through saveSettings. Nothing is persisted while the screen stays
 * open.
 */
package com.yy.peiwan.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.common.ui.widget.SimpleTitleBar;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.pref.PreferenceUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.consts.Env;
import com.yy.core.yyp.PeiwanServers;
import com.yy.peiwan.R;
import com.yy.peiwan.audio.AudioRecordFragment;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.test.TestActivity;
import com.yy.peiwan.test.VideoBannerTestActivity;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.widget.choosevideo.VideoListActivity;

public class EnvSettingActivity extends BaseActivity {

	private RadioGroup uriSettingGroup;
	private RadioGroup svcSettingGroup;
	private EditText svcTypeEdit;
	private EditText urlEdit;
	private Button goUrlButton;
	private SimpleTitleBar titleBar;
	private TextView uidText;
	/**
	 * These three fields hold the pending choices between the listener and saveSettings. They
	 * start as Env's current values.
	 */
	private Env.UriSetting uriSetting;
	private Env.SvcSetting svcSetting;
	private EditText imTypeEdit;
	private RadioGroup imSettingGroup;
	private Env.ImSetting imSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_env_setting);
		initViews();
	}

	private void initViews() {
		View checkUpdate = findViewById(R.id.uid_text);
		checkUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		uidText = (TextView) findViewById(R.id.uid_text);
		uidText.setText("你的UID是：" + AuthManager.getInstance().getUserId());

		uriSettingGroup = (RadioGroup) findViewById(R.id.rg_uri_setting);
		// Each group gets its listener before the setChecked calls below, so restoring the saved
		// choice also runs the listener.
		uriSettingGroup.setOnCheckedChangeListener(checkedChangeListener);
		RadioButton uriDev = (RadioButton) findViewById(R.id.rb_uri_setting_dev);
		RadioButton uriProduct = (RadioButton) findViewById(R.id.rb_uri_setting_product);
		RadioButton uriTest = (RadioButton) findViewById(R.id.rb_uri_setting_test);

		svcSettingGroup = (RadioGroup) findViewById(R.id.rg_svc_setting);
		svcSettingGroup.setOnCheckedChangeListener(checkedChangeListener);
		RadioButton svcDev = (RadioButton) findViewById(R.id.rb_svc_setting_dev);
		RadioButton svcProduct = (RadioButton) findViewById(R.id.rb_svc_setting_product);
		RadioButton svcTest = (RadioButton) findViewById(R.id.rb_svc_setting_test);
		RadioButton svcCustom = (RadioButton) findViewById(R.id.rb_svc_setting_custom);

		imSettingGroup = (RadioGroup) getViewById(R.id.rg_im_setting);
		RadioButton imDev = (RadioButton) getViewById(R.id.rb_im_setting_dev);
		RadioButton imProduct = (RadioButton) getViewById(R.id.rb_rb_im_setting_product);
		imSettingGroup.setOnCheckedChangeListener(checkedChangeListener);

		svcTypeEdit = (EditText) findViewById(R.id.et_svc_type);
		urlEdit = (EditText) findViewById(R.id.et_url);
		goUrlButton = (Button) findViewById(R.id.go_url);
		goUrlButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtils.toWebPage(EnvSettingActivity.this, urlEdit.getText().toString());
			}
		});
		// Env holds the persisted choices, and its values decide which button starts checked. A
		// value matching none of the listed cases leaves the group as the layout sets it.
		uriSetting = Env.getInstance().getUriSetting();
		if (uriSetting == Env.UriSetting.Dev) {
			uriDev.setChecked(true);
		} else if (uriSetting == Env.UriSetting.Product) {
			uriProduct.setChecked(true);
		} else if (uriSetting == Env.UriSetting.Test) {
			uriTest.setChecked(true);
		}

		imTypeEdit = (EditText)getViewById(R.id.et_im_type);
		svcSetting = Env.getInstance().getSvcSetting();
		// svcTypeEdit is already bound at this point. That matters because checking a svc button
		// fires the listener, which calls updateSvcTypeText on the edit.
		if (svcSetting == Env.SvcSetting.Dev) {
			svcDev.setChecked(true);
		} else if (svcSetting == Env.SvcSetting.Product) {
			svcProduct.setChecked(true);
		} else if (svcSetting == Env.SvcSetting.Test) {
			svcTest.setChecked(true);
		} else if (svcSetting == Env.SvcSetting.selfDefind) {
			svcCustom.setChecked(true);
		}

		imSetting = Env.getInstance().getImSetting();
		if (imSetting == Env.ImSetting.Dev) {
			imDev.setChecked(true);
		} else if (imSetting == Env.ImSetting.Product) {
			imProduct.setChecked(true);
		}

		// Fills the edit for the restored svc choice even if no listener event fired.
		updateSvcTypeText();

		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitlte("环境设置");
		titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// finish leads to onPause, so leaving by this button still saves the choices.
				EnvSettingActivity.this.finish();
			}
		});

		// The remaining buttons only open test screens or the audio record dialog; they do not
		// touch the environment fields.
		findViewById(R.id.btn_ptr).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EnvSettingActivity.this, TestActivity.class));
			}
		});

		findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioRecordFragment.newInstance().show(getSupportFragmentManager(), "AudioRecordFragment");
			}
		});

		findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EnvSettingActivity.this, VideoListActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.video_banner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EnvSettingActivity.this, VideoBannerTestActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		saveSettings();
	}

	/**
	 * Preset choices show that preset's appId in the edit, and the custom choice enables the edit
	 * and shows Env's stored svc type. Example: picking Test shows
	 * PeiwanServers.SvcType.Test.appId(), and saveSettings later stores that number as the svc
	 * type.
	 */
	private void updateSvcTypeText() {
		if (svcSetting == Env.SvcSetting.Dev) {
			svcTypeEdit.setText("" + PeiwanServers.SvcType.Dev.appId());
		} else if (svcSetting == Env.SvcSetting.Product) {
			svcTypeEdit.setText("" + PeiwanServers.SvcType.Product.appId());
		} else if (svcSetting == Env.SvcSetting.Test) {
			svcTypeEdit.setText("" + PeiwanServers.SvcType.Test.appId());
		} else if (svcSetting == Env.SvcSetting.selfDefind) {
			svcTypeEdit.setEnabled(true);
			svcTypeEdit.setText("" + Env.getInstance().getSvcType());
		}
	}


	/**
	 * Writes the URI and svc settings to Env, then the IM choice as an int preference, then the
	 * svc type. Called from onPause.
	 */
	private void saveSettings() {
		Env.getInstance().setUriSetting(uriSetting);
		Env.getInstance().setSvcSetting(svcSetting);

		// Dev is stored as 0, and any other value, Product included, as 1.
		if (imSetting == Env.ImSetting.Dev) {
			PreferenceUtil.getInstance().putInt("PREF_IM_SETTING", 0);
		} else {
			PreferenceUtil.getInstance().putInt("PREF_IM_SETTING", 1);
		}
		// For preset settings the edit holds the preset appId, so that appId is saved as the svc
		// type. Text that is not an integer is not saved.
		String svcText = svcTypeEdit.getText().toString();
		if (!CollectionUtils.isEmpty(svcText)) {
			try {
				Integer svcType = Integer.parseInt(svcText);
				Env.getInstance().setSvcType(svcType.intValue());
			} catch (NumberFormatException e) {
			}
		}
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Cases are matched on the checked button id rather than on the group, so ids across
			// the three groups must stay distinct. An id that matches no case, such as -1 when a
			// group is cleared, changes nothing.
			switch (checkedId) {
				case R.id.rb_uri_setting_dev:
					uriSetting = Env.UriSetting.Dev;
					break;
				case R.id.rb_uri_setting_product:
					uriSetting = Env.UriSetting.Product;
					break;
				case R.id.rb_uri_setting_test:
					uriSetting = Env.UriSetting.Test;
					break;

				case R.id.rb_svc_setting_dev:
					svcSetting = Env.SvcSetting.Dev;
					// Preset svc choices lock the edit, so the appId that updateSvcTypeText puts
					// there is what saveSettings stores.
					svcTypeEdit.setEnabled(false);
					break;
				case R.id.rb_svc_setting_product:
					svcSetting = Env.SvcSetting.Product;
					svcTypeEdit.setEnabled(false);
					break;
				case R.id.rb_svc_setting_test:
					svcSetting = Env.SvcSetting.Test;
					svcTypeEdit.setEnabled(false);
					break;
				case R.id.rb_svc_setting_custom:
					svcSetting = Env.SvcSetting.selfDefind;
					svcTypeEdit.setEnabled(true);
					break;

				case R.id.rb_im_setting_dev:
					imSetting = Env.ImSetting.Dev;
					break;
				case R.id.rb_rb_im_setting_product:
					imSetting = Env.ImSetting.Product;
					break;
			}

			// Runs only on a change in the svc group. With the custom setting, the edit is
			// refilled from Env's stored svc type, replacing text typed since the last save.
			if (group == svcSettingGroup) {
				updateSvcTypeText();
			}
		}
	};

}

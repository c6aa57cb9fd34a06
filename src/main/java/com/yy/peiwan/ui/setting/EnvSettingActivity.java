/*
 * Lets a developer view and change the app's environment and media-test settings on one screen,
 * then stores them when the screen pauses. initViews reads each current value from Env or
 * CacheStore into radio groups, check boxes and text fields, and attaches listeners. Radio and
 * check listeners copy each choice into fields of this activity right away. Text fields are read
 * only when saveSettings runs from onPause, which writes every field back to Env and CacheStore.
 * The title bar's back button finishes the screen, and a debuggable build can also open a typed
 * address in a web page.
 */
package com.yy.peiwan.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.ScreenUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.fps.FpsView;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.gamevoice.miniyy.IMiniYYCore;

/**
 * Acts as the click handler for the title bar back button and the arrow view, and as the change
 * listener for the force-hardware-encode check box.
 */
public class EnvSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Environment choices held in memory while the screen is open. initViews fills them from Env,
     * the listeners change them, and only saveSettings writes them back to Env.
     */
    private Env.UriSetting uriSetting;
    private Env.SvcSetting svcSetting;
    private Env.ImSetting imSetting;
    private Env.ComboSetting comboSetting;
    private Env.TurnTableSetting turnTableSetting;
    private Env.WebSetting webSetting;

    /**
     * View references found in initViews. saveSettings reads the text fields and check boxes
     * directly, so they must be set before the first onPause.
     */
    private RadioGroup uriSettingGroup;
    private RadioGroup svcSettingGroup;
    private EditText svcTypeEdit;
    private RadioGroup imSettingGroup;
    private EditText imTypeEdit;
    private RadioGroup comboSettingGroup;
    private RadioGroup turnTableSettingGroup;
    private CheckBox webSettingCheck;
    private EditText mobileLiveBitRateMinEdit;
    private EditText mobileLiveBitRateMaxEdit;
    private EditText revolutionWidthEdit;
    private EditText revolutionHeightEdit;
    private EditText frameRateEdit;
    private EditText recordBitRateEdit;
    private EditText recordFrameRateEdit;
    private EditText captureMaxTimeEdit;
    private EditText uploadMaxTimeEdit;
    private EditText recordCrfEdit;
    private CheckBox crfModeCheck;
    private EditText captureFrameRateEdit;
    private CheckBox customResolutionCheck;
    private EditText recordResolutionWidthEdit;
    private EditText recordResolutionHeightEdit;
    private EditText longitudeEdit;
    private EditText latitudeEdit;
    private CheckBox videoDnsCheck;
    private CheckBox videoRetryCheck;
    private EditText retryIntervalEdit;
    private EditText retryCountsEdit;
    private CheckBox fastPlayHighQualityCheck;
    private CheckBox testVerifyErrorCheck;
    private CheckBox mobileLiveProductChannelCheck;
    private CheckBox hardwareDecodeCrashCheck;
    private CheckBox forceHardwareEncodeCheck;
    private EditText hardwareDecodeNoFrameEdit;
    private SimpleTitleBar titleBar;

    /**
     * Shared by the uri, svc, im, combo and turntable radio groups. It tells the groups apart by
     * the checked button id, so each case changes only the field that belongs to that button's
     * group.
     */
    private RadioGroup.OnCheckedChangeListener settingCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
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
                    break;

                case R.id.rb_svc_setting_product:
                    svcSetting = Env.SvcSetting.Product;
                    break;

                case R.id.rb_svc_setting_test:
                    svcSetting = Env.SvcSetting.Test;
                    break;

                case R.id.rb_im_setting_dev:
                    imSetting = Env.ImSetting.Dev;
                    break;

                case R.id.rb_rb_im_setting_product:
                    imSetting = Env.ImSetting.Product;
                    break;

                case R.id.rb_combo_setting_dev:
                    comboSetting = Env.ComboSetting.Dev;
                    break;

                case R.id.rb_combo_setting_product:
                    comboSetting = Env.ComboSetting.Product;
                    break;

                case R.id.rb_combo_setting_custom:
                    comboSetting = Env.ComboSetting.Custom;
                    break;
                case R.id.rb_turntable_setting_test:
                    turnTableSetting = Env.TurnTableSetting.Test;
                    break;
                case R.id.rb_turntable_setting_product:
                    turnTableSetting = Env.TurnTableSetting.Product;
                    break;
            }

            // Runs after every group change, not only svc changes. The svc type text then always
            // matches the current svcSetting.
            updateSvcTypeText();
        }
    };

    /**
     * Preset index from 0 to 7 in the order of the preset radio buttons, from default through
     * slow. It is sent to Env as it stands.
     */
    private int encodePreset = 0;

    /**
     * Turns the checked preset button into its index, for example the veryfast button gives 3. An
     * id not listed leaves the old value.
     */
    private RadioGroup.OnCheckedChangeListener encodePresetListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.input_mobile_live_video_encode_preset_radio_default:
                    encodePreset = 0;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_ultrafast:
                    encodePreset = 1;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_superfast:
                    encodePreset = 2;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_veryfast:
                    encodePreset = 3;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_faster:
                    encodePreset = 4;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_fast:
                    encodePreset = 5;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_medium:
                    encodePreset = 6;
                    break;
                case R.id.input_mobile_live_video_encode_preset_radio_slow:
                    encodePreset = 7;
                    break;
            }
        }
    };

    /**
     * Shows or hides the FPS overlay as the box changes, and stores the choice so it is restored
     * the next time the screen opens.
     */
    private CompoundButton.OnCheckedChangeListener fpsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The choice is stored before the overlay is touched, so the stored flag changes even
            // if showing or hiding fails.
            CacheStore.getDefault().putBoolean("PRE_SETTING_JUMP_TO_FPS", isChecked);
            if (isChecked) {
                // Places the overlay using 50, 100 and 50 dip values turned into pixels by
                // ScreenUtil.dip2px and cut to int. The same instance is asked for in both
                // branches, so hide works on the view that show displayed.
                FpsView.getInstance(getApplicationContext(), "com.duowan.mobile")
                        .show(0, (int)ScreenUtil.dip2px(50.0F, EnvSettingActivity.this),(int)ScreenUtil.dip2px(100.0F, EnvSettingActivity.this),(int)ScreenUtil.dip2px(50.0F, EnvSettingActivity.this));
            } else {
                FpsView.getInstance(getApplicationContext(), "com.duowan.mobile").hide();
            }

        }
    };

    /**
     * Sets the layout before initViews, because every findViewById call there needs the inflated
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_setting);

        initViews();
    }

    /**
     * Fills every control from its current value and attaches the listeners. Order matters: a
     * listener attached before its setChecked call runs on that first check, and one attached
     * after it does not.
     */
    private void initViews() {
        findViewById(R.id.gamevoice_page_test).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            }
        });

        // The listener is attached before the matching button is checked further down. The first
        // check then runs settingCheckedListener, which sets uriSetting to the same value again
        // and calls updateSvcTypeText.
        uriSettingGroup = (RadioGroup) findViewById(R.id.rg_uri_setting);
        uriSettingGroup.setOnCheckedChangeListener(settingCheckedListener);
        RadioButton uriDevButton = (RadioButton) findViewById(R.id.rb_uri_setting_dev);
        RadioButton uriProductButton = (RadioButton) findViewById(R.id.rb_uri_setting_product);
        RadioButton uriTestButton = (RadioButton) findViewById(R.id.rb_uri_setting_test);

        svcSettingGroup = (RadioGroup) findViewById(R.id.rg_svc_setting);
        svcSettingGroup.setOnCheckedChangeListener(settingCheckedListener);
        RadioButton svcDevButton = (RadioButton) findViewById(R.id.rb_svc_setting_dev);
        RadioButton svcProductButton = (RadioButton) findViewById(R.id.rb_svc_setting_product);
        RadioButton svcTestButton = (RadioButton) findViewById(R.id.rb_svc_setting_test);

        // The im views are found with findViewByIdCompat, unlike the other groups. The im group
        // has only Dev and Product buttons.
        imSettingGroup = (RadioGroup) findViewByIdCompat(R.id.rg_im_setting);
        RadioButton imDevButton = (RadioButton) findViewByIdCompat(R.id.rb_im_setting_dev);
        RadioButton imProductButton = (RadioButton) findViewByIdCompat(R.id.rb_rb_im_setting_product);

        imSettingGroup.setOnCheckedChangeListener(settingCheckedListener);

        comboSettingGroup = (RadioGroup) findViewById(R.id.rg_combo_setting);
        comboSettingGroup.setOnCheckedChangeListener(settingCheckedListener);
        RadioButton comboDevButton = (RadioButton) findViewById(R.id.rb_combo_setting_dev);
        RadioButton comboProductButton = (RadioButton) findViewById(R.id.rb_combo_setting_product);
        RadioButton comboCustomButton = (RadioButton) findViewById(R.id.rb_combo_setting_custom);

        turnTableSettingGroup = (RadioGroup) findViewById(R.id.rg_turntable_setting);
        turnTableSettingGroup.setOnCheckedChangeListener(settingCheckedListener);
        RadioButton turnTableTestButton = (RadioButton) findViewById(R.id.rb_turntable_setting_test);
        RadioButton turnTableProductButton = (RadioButton) findViewById(R.id.rb_turntable_setting_product);

        webSettingCheck = (CheckBox) findViewById(R.id.rg_web_setting);
        // Maps the box to Debug when checked and Normal when not. Checking it at load time goes
        // through this listener too.
        webSettingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    webSetting = Env.WebSetting.Debug;
                } else {
                    webSetting = Env.WebSetting.Normal;
                }
            }
        });

        // Assigned before any group is checked, because the listener calls updateSvcTypeText,
        // which writes to this field.
        svcTypeEdit = (EditText) findViewById(R.id.et_svc_type);

        // A value that matches no branch leaves every uri button unchecked, and uriSetting keeps
        // that value until saveSettings stores it.
        uriSetting = Env.instance().getUriSetting();
        if (uriSetting == Env.UriSetting.Dev) {
            uriDevButton.setChecked(true);
        } else if (uriSetting == Env.UriSetting.Product) {
            uriProductButton.setChecked(true);
        } else if (uriSetting == Env.UriSetting.Test) {
            uriTestButton.setChecked(true);
        }

        imTypeEdit = (EditText) findViewByIdCompat(R.id.et_im_type);

        // Until this line svcSetting is null, so the earlier updateSvcTypeText calls from the uri
        // group leave the text as it is.
        svcSetting = Env.instance().getSvcSetting();
        if (svcSetting == Env.SvcSetting.Dev) {
            svcDevButton.setChecked(true);
        } else if (svcSetting == Env.SvcSetting.Product) {
            svcProductButton.setChecked(true);
        } else if (svcSetting == Env.SvcSetting.Test) {
            svcTestButton.setChecked(true);
        }
        imSetting = Env.instance().getImSetting();
        if(imSetting==Env.ImSetting.Dev){
            imDevButton.setChecked(true);
        }else if(imSetting==Env.ImSetting.Product){
            imProductButton.setChecked(true);
        }

        comboSetting = Env.instance().getComboSetting();
        if (comboSetting == Env.ComboSetting.Dev) {
            comboDevButton.setChecked(true);
        } else if (comboSetting == Env.ComboSetting.Product) {
            comboProductButton.setChecked(true);
        } else if (comboSetting == Env.ComboSetting.Custom) {
            comboCustomButton.setChecked(true);
        }
        turnTableSetting = Env.instance().getTurnTableSetting();
        if (turnTableSetting == Env.TurnTableSetting.Test) {
            turnTableTestButton.setChecked(true);
        } else if (turnTableSetting == Env.TurnTableSetting.Product) {
            turnTableProductButton.setChecked(true);
        }

        // Only a change of checked state fires the listener. When Env says Normal and the box is
        // already unchecked, webSetting stays as read here.
        webSetting = Env.instance().getWebSetting();
        if (webSetting == Env.WebSetting.Debug) {
            webSettingCheck.setChecked(true);
        } else if (webSetting == Env.WebSetting.Normal) {
            webSettingCheck.setChecked(false);
        }

        // Called once more in case no svc button matched, so the text is set from whatever
        // svcSetting now holds.
        updateSvcTypeText();

        // Only debuggable builds register the arrow click, so in other builds onClick never sees
        // the arrow id.
        if(AppInfo.instance().isDebuggable()) {
            findViewById(R.id.iv_arrow).setOnClickListener(this);
        }

        // The upload, camera and live fields below are shown as strings of their Env values.
        // saveSettings parses them back, so a field the user does not touch is stored again as the
        // same number.
        videoRetryCheck = (CheckBox) findViewById(R.id.video_upload_video_retry_switcher);
        boolean uploadVideoRetry = Env.instance().getUploadVideoRetry();
        videoRetryCheck.setChecked(uploadVideoRetry);

        retryIntervalEdit = (EditText) findViewById(R.id.video_upload_video_retry_time_interval);
        int videoUploadRetryInterval = Env.instance().getVideoUploadRetryInterval();
        retryIntervalEdit.setText(String.valueOf(videoUploadRetryInterval));

        retryCountsEdit = (EditText) findViewById(R.id.video_upload_video_retry_counts);
        int videoUploadRetryCounts = Env.instance().getVideoUploadRetryCounts();
        retryCountsEdit.setText(String.valueOf(videoUploadRetryCounts));

        videoDnsCheck = (CheckBox) findViewById(R.id.video_upload_video_dns);
        boolean uploadVideoDNS = Env.instance().getUploadVideoDNS();
        videoDnsCheck.setChecked(uploadVideoDNS);

        customResolutionCheck = (CheckBox) findViewById(R.id.record_open_custom_resolution);
        boolean cameraRecordResolution = Env.instance().getCameraRecordResolution();
        customResolutionCheck.setChecked(cameraRecordResolution);

        recordResolutionWidthEdit = (EditText) findViewById(R.id.input_camera_record_resolution_width);
        int cameraRecordResolutionWidth = Env.instance().getCameraRecordResolutionWidth();
        recordResolutionWidthEdit.setText(String.valueOf(cameraRecordResolutionWidth));

        recordResolutionHeightEdit = (EditText) findViewById(R.id.input_camera_record_resolution_height);
        int cameraRecordResolutionHeight = Env.instance().getCameraRecordResolutionHeight();
        recordResolutionHeightEdit.setText(String.valueOf(cameraRecordResolutionHeight));

        longitudeEdit = (EditText) findViewById(R.id.video_upload_video_longitude);
        double cameraVideoLongitude = Env.instance().getCameraVideoLongitude();
        longitudeEdit.setText(String.valueOf(cameraVideoLongitude));

        latitudeEdit = (EditText) findViewById(R.id.video_upload_video_latitude);
        double cameraVideoLatitude = Env.instance().getCameraVideoLatitude();
        latitudeEdit.setText(String.valueOf(cameraVideoLatitude));

        recordCrfEdit = (EditText) findViewById(R.id.input_camera_record_crf);
        int cameraCrf = Env.instance().getCameraCrf();
        recordCrfEdit.setText(String.valueOf(cameraCrf));

        crfModeCheck = (CheckBox) findViewById(R.id.record_open_crf_mode);
        boolean cameraCrfCB = Env.instance().getCameraCrfCB();
        crfModeCheck.setChecked(cameraCrfCB);

        recordBitRateEdit = (EditText) findViewById(R.id.input_camera_record_bit_rate);
        int cameraRecordBitRate = Env.instance().getCameraRecordBitRate();
        // The bit rate is shown after integer division by 1000, so for example 1500 shows as 1.
        recordBitRateEdit.setText(String.valueOf(cameraRecordBitRate/1000));

        recordFrameRateEdit = (EditText) findViewById(R.id.input_camera_record_frame_rate);
        int cameraRecordFrameRate = Env.instance().getCameraRecordFrameRate();
        recordFrameRateEdit.setText(String.valueOf(cameraRecordFrameRate));

        captureFrameRateEdit = (EditText) findViewById(R.id.input_camera_capture_frame_rate);
        int cameraCaptureFrameRate = Env.instance().getCameraCaptureFrameRate();
        captureFrameRateEdit.setText(String.valueOf(cameraCaptureFrameRate));

        captureMaxTimeEdit = (EditText) findViewById(R.id.input_camera_capture_max_time);
        int cameraCaptureMaxTime = Env.instance().getCameraCaptureMaxTime();
        captureMaxTimeEdit.setText(String.valueOf(cameraCaptureMaxTime));

        uploadMaxTimeEdit = (EditText) findViewById(R.id.input_camera_upload_max_time);
        int cameraUploadMaxTime = Env.instance().getCameraUploadMaxTime();
        uploadMaxTimeEdit.setText(String.valueOf(cameraUploadMaxTime));

        mobileLiveBitRateMinEdit = (EditText) findViewById(R.id.input_mobile_live_bit_rate_min);
        int mobileLiveBitRateMin = Env.instance().getMobileLiveBitRateMin();
        mobileLiveBitRateMinEdit.setText(String.valueOf(mobileLiveBitRateMin));

        mobileLiveBitRateMaxEdit = (EditText) findViewById(R.id.input_mobile_live_bit_rate_max);
        int mobileLiveBitRateMax = Env.instance().getMobileLiveBitRateMax();
        mobileLiveBitRateMaxEdit.setText(String.valueOf(mobileLiveBitRateMax));

        revolutionWidthEdit = (EditText) findViewById(R.id.input_mobile_live_revolution_width);
        revolutionWidthEdit.setText(String.valueOf(Env.instance().getMobileLiveRevolutionWidth()));

        revolutionHeightEdit = (EditText) findViewById(R.id.input_mobile_live_revolution_height);
        revolutionHeightEdit.setText(String.valueOf(Env.instance().getMobileLiveRevolutionHeight()));

        frameRateEdit = (EditText) findViewById(R.id.input_mobile_live_frame_rate);
        frameRateEdit.setText(String.valueOf(Env.instance().getMobileLiveFrameRate()));

        // The preset listener is attached only after the matching button is checked, so this first
        // check does not run encodePresetListener. encodePreset is copied by hand at 411 for that
        // reason.
        final RadioGroup group = (RadioGroup) findViewById(R.id.input_mobile_live_video_encode_preset_radio_group);
        final int mobileLiveVideoEncodePreset = Env.instance().getMobileLiveVideoEncodePreset();
        // A stored index outside 0 to 7 checks no button. The value is still kept in encodePreset
        // and saved back unchanged unless the user picks a button.
        switch (mobileLiveVideoEncodePreset) {
            case 0:
                RadioButton default_Button = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_default);
                default_Button.setChecked(true);
                break;
            case 1:
                RadioButton ultrafastButton = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_ultrafast);
                ultrafastButton.setChecked(true);
                break;
            case 2:
                RadioButton superfastButton = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_superfast);
                superfastButton.setChecked(true);
                break;
            case 3:
                RadioButton veryfastButton = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_veryfast);
                veryfastButton.setChecked(true);
                break;
            case 4:
                RadioButton fasterButton = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_faster);
                fasterButton.setChecked(true);
                break;
            case 5:
                RadioButton fastButton = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_fast);
                fastButton.setChecked(true);
                break;
            case 6:
                RadioButton mediumButton = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_medium);
                mediumButton.setChecked(true);
                break;
            case 7:
                RadioButton slowButton = (RadioButton) group.findViewById(R.id.input_mobile_live_video_encode_preset_radio_slow);
                slowButton.setChecked(true);
                break;
        }

        // Without this, encodePreset would stay 0 and saveSettings would reset the preset to
        // default on the first pause.
        encodePreset = mobileLiveVideoEncodePreset;
        group.setOnCheckedChangeListener(encodePresetListener);

        // These test flags live in CacheStore, not in Env, and default to false when they were
        // never stored. They are written back in saveSettings under the same keys.
        fastPlayHighQualityCheck =(CheckBox) findViewById(R.id.cb_enable_fast_play_high_quality_mode);
        fastPlayHighQualityCheck.setChecked(CacheStore.getDefault().getBoolean("PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE",false));

        testVerifyErrorCheck = (CheckBox) findViewById(R.id.cb_test_verify_error);
        testVerifyErrorCheck.setChecked(CacheStore.getDefault().getBoolean("PREF_TEST_VERIFY_ERROR",false));

        mobileLiveProductChannelCheck = (CheckBox) findViewById(R.id.cb_mobile_live_product_channel);
        mobileLiveProductChannelCheck.setChecked(CacheStore.getDefault().getBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL",false));

        hardwareDecodeCrashCheck = (CheckBox) findViewById(R.id.cb_hardware_decode_crash);
        hardwareDecodeCrashCheck.setChecked(CacheStore.getDefault().getBoolean("PREF_HARDWARE_DECODE_CRASH_TEST",false));

        forceHardwareEncodeCheck = (CheckBox) findViewById(R.id.cb_force_hardware_encode);
        boolean prefForceHardwareEncode = CacheStore.getDefault().getBoolean("PREF_FORCE_HARDWARE_ENCODE", false);
        forceHardwareEncodeCheck.setChecked(prefForceHardwareEncode);
        // The check is set before the listener is attached, so loading the stored state does not
        // call onCheckedChanged.
        forceHardwareEncodeCheck.setOnCheckedChangeListener(this);

        hardwareDecodeNoFrameEdit = (EditText) findViewById(R.id.et_hardware_decode_no_frame);
        // The no-frame count defaults to 0 when it was never stored.
        hardwareDecodeNoFrameEdit.setText(String.valueOf(CacheStore.getDefault().getInt("PREF_HARDWARE_DECODE_NO_FRAME_COUNT",0)));

        CheckBox fps_checkBox = (CheckBox) findViewById(R.id.cb_env_setting_fps);
        // FPS overlay defaults to on when nothing is stored. The listener is attached after
        // setChecked, so opening the screen neither shows nor hides the overlay.
        fps_checkBox.setChecked(CacheStore.getDefault().getBoolean("PRE_SETTING_JUMP_TO_FPS", true));
        fps_checkBox.setOnCheckedChangeListener(fpsCheckedListener);

        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("环境设置");
        // The back button uses this activity as its listener. onClick matches it by the
        // simple_title_left id.
        titleBar.setLeftButton(R.drawable.icon_nav_back, this);
    }

    /**
     * Each pause commits all settings, including leaving the screen, finishing it with the back
     * button, or opening the web page from the arrow.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
    }

    /**
     * Fills the svc type field with a fixed code for each svc choice. Dev and Test use the same
     * code. A null or unmatched setting leaves the field's current text.
     */
    private void updateSvcTypeText() {
        if (svcSetting == Env.SvcSetting.Dev) {
            svcTypeEdit.setText("60148");
        } else if (svcSetting == Env.SvcSetting.Product) {
            svcTypeEdit.setText("10526");
        } else if (svcSetting == Env.SvcSetting.Test) {
            svcTypeEdit.setText("60148");
        }
    }

    /**
     * Writes every in-memory choice and every parsed text field back to Env, then the test flags
     * to CacheStore. Values are written as they stand, with no range checks except the bit rate
     * pair and the two coordinates.
     */
    private void saveSettings() {
        Env.instance().setUriSetting(uriSetting);
        Env.instance().setSvcSetting(svcSetting);
        Env.instance().setImSetting(imSetting);
        Env.instance().setComboSetting(comboSetting);
        Env.instance().setTurnTableSetting(turnTableSetting);
        Env.instance().setWebSetting(webSetting);

        // The bit rate pair is stored only as a valid range. For example, min 800 and max 500
        // keeps both old values, while 500 and 800 stores both.
        int min = StringUtils.safeParseInt(mobileLiveBitRateMinEdit.getText().toString());
        int max = StringUtils.safeParseInt(mobileLiveBitRateMaxEdit.getText().toString());
        if (min <= max) {
            Env.instance().setMobileLiveBitRateMin(min);
            Env.instance().setMobileLiveBitRateMax(max);
        }

        Env.instance().setMobileLiveRevolutionWidth(StringUtils.safeParseInt(revolutionWidthEdit.getText().toString()));
        Env.instance().setMobileLiveRevolutionHeight(StringUtils.safeParseInt(revolutionHeightEdit.getText().toString()));
        Env.instance().setMobileLiveFrameRate(StringUtils.safeParseInt(frameRateEdit.getText().toString()));

        // encodePreset comes from the radio listener or from the value loaded in initViews, not
        // from a text field.
        Env.instance().setMobileLiveVideoEncodePreset(encodePreset);

        Env.instance().setCameraUploadMaxTime(StringUtils.safeParseInt(uploadMaxTimeEdit.getText().toString()));
        Env.instance().setCameraCaptureMaxTime(StringUtils.safeParseInt(captureMaxTimeEdit.getText().toString()));

        Env.instance().setCameraRecordBitRate(StringUtils.safeParseInt(recordBitRateEdit.getText().toString()));
        Env.instance().setCameraRecordFrameRate(StringUtils.safeParseInt(recordFrameRateEdit.getText().toString()));
        Env.instance().setCameraCrf(StringUtils.safeParseInt(recordCrfEdit.getText().toString()));
        Env.instance().setCameraCrfCB(crfModeCheck.isChecked());
        Env.instance().setCameraCaptureFrameRate(StringUtils.safeParseInt(captureFrameRateEdit.getText().toString()));

        Env.instance().setCameraRecordResolution(customResolutionCheck.isChecked());
        Env.instance().setCameraRecordResolutionWidth(StringUtils.safeParseInt(recordResolutionWidthEdit.getText().toString()));
        Env.instance().setCameraRecordResolutionHeight(StringUtils.safeParseInt(recordResolutionHeightEdit.getText().toString()));

        // A coordinate that fails to parse, such as blank or non-numeric text, keeps the value Env
        // already holds instead of replacing it.
        Env.instance().setCameraVideoLongitude(parseDoubleOr(longitudeEdit.getText().toString(), Env.instance().getCameraVideoLongitude()));
        Env.instance().setCameraVideoLatitude(parseDoubleOr(latitudeEdit.getText().toString(), Env.instance().getCameraVideoLatitude()));

        Env.instance().setUploadVideoDNS(videoDnsCheck.isChecked());

        Env.instance().setUploadVideoRetry(videoRetryCheck.isChecked());
        Env.instance().setVideoUploadRetryInterval(StringUtils.safeParseInt(retryIntervalEdit.getText().toString()));
        Env.instance().setVideoUploadRetryCounts(StringUtils.safeParseInt(retryCountsEdit.getText().toString()));
        // Test flags and the no-frame count go to CacheStore under the same keys initViews reads,
        // so they come back the next time the screen opens.
        CacheStore.getDefault().putBoolean("PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE", fastPlayHighQualityCheck.isChecked());
        CacheStore.getDefault().putBoolean("PREF_TEST_VERIFY_ERROR",testVerifyErrorCheck.isChecked());
        CacheStore.getDefault().putBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL",mobileLiveProductChannelCheck.isChecked());
        CacheStore.getDefault().putBoolean("PREF_HARDWARE_DECODE_CRASH_TEST",hardwareDecodeCrashCheck.isChecked());
        CacheStore.getDefault().putInt("PREF_HARDWARE_DECODE_NO_FRAME_COUNT", StringUtils.safeParseInt(hardwareDecodeNoFrameEdit.getText().toString()));
        CacheStore.getDefault().putBoolean("PREF_FORCE_HARDWARE_ENCODE", forceHardwareEncodeCheck.isChecked());
    }

    /**
     * Returns the parsed double, or the fallback when Double.parseDouble throws
     * NumberFormatException. For example, "12.5" gives 12.5 and "abc" gives the fallback.
     */
    private static double parseDoubleOr(String text, double fallback) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Registered only on the force-hardware-encode box. That box's state is read again in
     * saveSettings, which stores it under PREF_FORCE_HARDWARE_ENCODE.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView != null) {
            buttonView.getId();
        }
    }

    /**
     * Handles the arrow, which is registered only in debuggable builds, and the title bar's back
     * button. Any other id does nothing.
     */
    @Override
    public void onClick(View view) {

        if(view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_arrow:
                TextView tv_title = (TextView)findViewById(R.id.tv_title);
                String url = tv_title.getText().toString();
                // add a scheme when the typed address has none
                if (url != null && url.length() > 0 && !url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                // Empty text stays empty and fails this check, so it only shows the toast.
                if(URLUtil.isValidUrl(url)){
                    ActivityNavigator.toWebPage(this, url);
                }else{
                    toast("invalid url!");
                }
                break;

            // Finishing the activity leads to onPause, so the settings are saved on the way out.
            case R.id.simple_title_left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Public method that takes a View and is not called from this class. It logs the request, then
     * calls notifyEnterGame on the IMiniYYCore instance that CoreManager returns.
     */
    public void showBall(View view) {
        Logger2.info("BaseActivity", "EnvSettingActivity show ball notifyEnterGame", "");
        CoreManager.getCore(IMiniYYCore.class).notifyEnterGame();

    }
}

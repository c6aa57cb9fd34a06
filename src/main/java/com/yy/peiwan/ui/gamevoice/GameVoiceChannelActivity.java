/*
 * Concrete channel page: it inflates the channel layout under a translucent status bar and hosts a
 * GameVoiceChannelFragment that holds the channel content. It keeps the IMiniYYCore disabled while
 * the page is visible and re-enables it on pause. Results from child activities either update the
 * fragment's title and logo or pass chosen image paths to the fragment.
 */
package com.yy.peiwan.ui.gamevoice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.miniyy.IMiniYYCore;

public class GameVoiceChannelActivity extends BaseGameVoiceChannelActivity {
    public static final String TAG = GameVoiceChannelActivity.class.getSimpleName();

    private RelativeLayout statusLayout;
    private GameVoiceChannelFragment channelFragment;
    private boolean createGuideShown;
    private boolean animationFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set. The base onCreate reaches
        // setContentView through initChannelView, so this call has to come before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Saved alongside the channel ids so a recreated page restores the same animation
            // setting.
            outState.putBoolean("flag_animation", animationFlag);
            super.onSaveInstanceState(outState);
        } catch (Throwable throwable) {
            Logger2.exception(this, throwable);
        }
    }

    @Override
    protected void initChannelView(Bundle savedInstanceState, long topSid, long subSid) {
        Logger2.debug(this, "onCreate savedInstanceState %s", savedInstanceState);
        setContentView(R.layout.activity_gamevoice_channel);
        enableTranslucentStatus();
        // On a fresh launch the flag comes from the intent with a default of false. On recreation
        // it comes from the saved bundle instead.
        if (savedInstanceState == null) {
            animationFlag = getIntent().getBooleanExtra("flag_animation", false);
        } else {
            animationFlag = savedInstanceState.getBoolean("flag_animation");
        }
        statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
        createGuideShown = savedInstanceState.getBoolean("gamevoice_create_channel_guide", false);

        // The fragment is created only once per activity instance. The tag used below is how
        // onActivityResult finds it again.
        if (channelFragment == null) {
            channelFragment = GameVoiceChannelFragment.newInstance(topSid, subSid, animationFlag);
            // The saved guide flag is forwarded only when true, leaving the fragment's own default
            // otherwise.
            if(createGuideShown)
                channelFragment.pendingFirstCreate = createGuideShown;
            // commitAllowingStateLoss lets the replace go through even if state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.gamevoice_channel_container, channelFragment, "gamevoice_fragment_tag").commitAllowingStateLoss();
        }
        adjustHeaderForStatusBar();
        statusLayout.setBackgroundResource(R.color.common_color_18);
        statusLayout.findViewById(R.id.iv_header_bg).setVisibility(View.VISIBLE);
        statusLayout.findViewById(R.id.iv_header_bg_overlay).setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean needsStatusBar() {
        return false;
    }

    /**
     * On KitKat and later the status bar becomes translucent, so content is drawn beneath it.
     */
    private void enableTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 状态栏透明时，头部背景加高一个状态栏的高度
    private void adjustHeaderForStatusBar() {
        // Each header view grows by the status bar height so its background fills the area under
        // the translucent bar. For example, a 72 px header with a 24 px bar becomes 96 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int deltaY = ScreenUtil.getStatusBarHeight(this);
            statusLayout.findViewById(R.id.iv_header_bg).getLayoutParams().height += deltaY;
            ViewGroup.LayoutParams params = statusLayout.findViewById(R.id.iv_header_bg_overlay).getLayoutParams();
            params.height += deltaY;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Disabled here too, since a new intent can bring this page forward without a resume.
        CoreManager.getCore(IMiniYYCore.class).setEnable(false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreManager.getCore(IMiniYYCore.class).setEnable(false, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.error(this, "onPause channelstate:%s", CoreManager.getGameVoiceCore().getCurrentChannelState());
        // Re-enabled when the page leaves the foreground; onResume and onNewIntent disable it
        // again.
        CoreManager.getCore(IMiniYYCore.class).setEnable(true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code 100101, a non-empty channel name or logo from the returned data is
        // applied to the hosted fragment's title bar and channel icon.
        if (resultCode == 100101) {
            String channelName = data.getStringExtra("channelName");
            if (!StringUtils.isEmpty(channelName)) {
                SimpleTitleBar titleBar = (SimpleTitleBar) getSupportFragmentManager().findFragmentByTag("gamevoice_fragment_tag").getView().findViewById(R.id.title_bar);
                titleBar.setTitle(channelName, -1);
            }
            String channelLogo = data.getStringExtra("channelLogo");
            if (!StringUtils.isEmpty(channelLogo)) {
                RecycleImageView channelLogoView = (RecycleImageView) getSupportFragmentManager().findFragmentByTag("gamevoice_fragment_tag").getView().findViewById(R.id.channel_icon);
                ImageLoader.getInstance().loadImage(channelLogo, channelLogoView, ImageOptions.defaultOptions(), R.drawable.icon_mobile_channel_logo_loading);
            }
        } else if (data != null && (requestCode == 2010 || requestCode == 2011)) {
            // Paths may come as an array or as a single string under the same key. The single
            // value is wrapped into a one-element array.
            String[] uris = data.getStringArrayExtra("portrait_clip_key");
            if (uris == null) {
                uris = new String[]{data.getStringExtra("portrait_clip_key")};
            }
            // With no network, the chosen image files are deleted, a network toast is shown, and
            // nothing is sent to the fragment.
            if (!isNetworkAvailable()) {
                for (int i = 0; i < uris.length; i++) {
                    FileUtils.deleteFile(uris[i]);
                }
                checkNetToast();
                return;
            }
            for (int i = 0; i < uris.length; i++) {
                String uri = uris[i];
                // Empty paths are logged and skipped. Each other path is handed to the fragment
                // one at a time.
                if (!TextUtils.isEmpty(uri)) {
                    channelFragment.handleChooseImage(uri);
                } else {
                    Logger2.info("qimbal", "no picture info.");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        defaultBackPressed();
    }

    private void defaultBackPressed() {
        super.onBackPressed();
    }
}

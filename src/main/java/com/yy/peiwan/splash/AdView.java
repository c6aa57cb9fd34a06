/*
 * A vertical splash-ad view that inflates its own layout, loads an ad bean's image and reports
 * shown, clicked, skipped and timed-out events to one listener. setAdBean starts the image load.
 * Only a successful load makes the view visible, applies the skip and logo flags and arms the
 * timeout, so no timeout fires if the image never loads. A click on the image or the skip button
 * marks the view as clicked, which suppresses the later timeout callback, and then disables both
 * targets.
 */
package com.yy.peiwan.splash;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.splash.bean.AdInfo;

/**
 * 启动广告界面
 */
public class AdView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "AdView";

    private RelativeLayout imageLayout;
    private RelativeLayout logoLayout;
    private RecycleImageView adImage;
    private TextView skinBtn;

    /**
     * Passed to every listener callback; stays null until a non-null bean is set.
     */
    private AdInfo.AdBean mAdBean;

    private OnAdViewListener onAdViewListener;

    /**
     * Checked when the timer fires, so a clicked or skipped ad does not also report a timeout.
     */
    private boolean isClicked = false;

    public AdView(Context context) {
        super(context);
        setupViews(context);
    }

    public AdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public AdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_adview, this);
        imageLayout = findViewById(R.id.ad_image_rl);
        logoLayout = findViewById(R.id.ad_logo_rl);
        adImage = findViewById(R.id.ad_iv);
        skinBtn = findViewById(R.id.skip_btn);

        imageLayout.setOnClickListener(this);
        skinBtn.setOnClickListener(this);
    }

    /**
     * 隐藏跳过按钮
     */
    private void hideSkipButton() {
        skinBtn.setVisibility(View.GONE);
    }

    /**
     * 隐藏logo
     */
    private void hideLogo() {
        logoLayout.setVisibility(View.GONE);
    }

    public void setAdBean(final AdInfo.AdBean adBean) {
        // A null bean is ignored, leaving any earlier bean and image in place.
        if (adBean == null) return;
        this.mAdBean = adBean;

        ImageLoader.loadImage(adImage, adBean.image, 0, 0, new ImageLoader.LoadListener() {
            @Override
            public void onLoadFailed(Exception e) {
                if (e != null) LogHelper.info(TAG, "AdView error =" + e.toString());
            }

            @Override
            public void onLoadComplete(Object o, boolean b) {
                if (onAdViewListener != null) onAdViewListener.onAdShown(mAdBean);

                setVisibility(View.VISIBLE);
                if (adBean.skip == 0) hideSkipButton();

                if (adBean.isShowLogo == 0) hideLogo();

                // The delay is splashTime seconds from load completion, so 3 gives 3000 ms. The
                // listener is read when the timer fires, so after release nothing is reported.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onAdViewListener != null && !isClicked) {
                            onAdViewListener.onAdTimeout(mAdBean);
                        }
                    }
                }, adBean.splashTime * 1000);
            }
        });

    }

    public void setAdViewListener(OnAdViewListener onAdViewListener) {
        this.onAdViewListener = onAdViewListener;
    }

    @Override
    public void onClick(View v) {
        // isClicked is set only when a listener is attached, but both targets are disabled in
        // every case, so any later click is ignored.
        if (v == imageLayout) {
            if (onAdViewListener != null) {
                isClicked = true;
                onAdViewListener.onAdClicked(mAdBean);
            }
        } else if (v == skinBtn) {
            if (onAdViewListener != null) {
                isClicked = true;
                onAdViewListener.onSkipClicked(mAdBean);
            }
        }
        imageLayout.setClickable(false);
        skinBtn.setClickable(false);
    }

    public void release() {
        if (onAdViewListener != null) onAdViewListener = null;
    }

    public interface OnAdViewListener {
        void onAdShown(AdInfo.AdBean adBean);

        void onAdClicked(AdInfo.AdBean adBean);

        void onSkipClicked(AdInfo.AdBean adBean);

        void onAdTimeout(AdInfo.AdBean adBean);
    }
}

/*
 * Hosts a GameVoiceRoomFragment for one voice channel, drawn over either a blurred game-logo image
 * or a default channel background. initChannelView reads an animation flag and a finish delay from
 * the intent or from saved state, then builds the views and the fragment. On API 21 and up with
 * the flag set, it installs shared-element enter and Fade return transitions, and the backgrounds
 * appear once the fragment's reveal animation starts; otherwise everything is shown at once.
 * IMiniYYCore is disabled while this screen is resumed and enabled again on pause. Picked-image
 * results are passed to the fragment, and back presses first play the fragment's reveal-hide
 * animation when animation is on.
 */
package com.yy.peiwan.ui.gamevoice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.ImageInfo;
import com.yy.mobile.image.ImageInterceptor;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageResponse;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.stackblur.NativeBlurProcess;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.callback.AnimationCallback;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.miniyy.IMiniYYCore;
import com.garvato.core.sociaty.team.SociatyTeamCore;
import com.garvato.core.sociaty.vo.SociatyTeam;

/**
 * Voice room screen; channel setup goes through initChannelView, called with the uid and sid.
 */
public class GameVoiceRoomActivity extends BaseGameVoiceChannelActivity {

    public static final String TAG = GameVoiceRoomActivity.class.getSimpleName();

    /**
     * Chooses the transition path instead of the direct one; kept across recreation through
     * onSaveInstanceState.
     */
    private boolean animationFlag;
    /**
     * Read from the intent or saved state, and saved again on save.
     */
    private int finishDelay;
    private boolean showCreateGuide;
    private GameVoiceRoomFragment roomFragment;
    private RecycleImageView channelBackground;
    private RecycleImageView gameBackground;
    private RelativeLayout statusLayout;
    /**
     * Shown together with the game background.
     */
    private  View roomBgOverlay;
    /**
     * Fades the default channel background from alpha 1 to 0 over 2000 ms, then sets it to GONE.
     * It is started only when the game image finishes loading.
     */
    ObjectAnimator alphaAnimator;
    /**
     * The logo URL of the current team; it stays null when there is no team, and then only the
     * default background is used.
     */
    private String gameLogo;
    /**
     * Every image request here passes imageOptions, so the logo comes back blurred by this
     * interceptor.
     */
    private BlurProcessor blurProcessor = new BlurProcessor();
    ImageOptions imageOptions = new ImageOptions(ImageOptions.Size.DEFAULT, ImageOptions.Quality.DEFAULT, blurProcessor);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the shared-element enter transition. At its start IMiniYYCore is disabled. At its end
     * the fragment reveals statusLayout, and when the reveal starts the right background is made
     * visible and the image load begins.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void joinOrChangeChannel() {
        Transition enterTransition = TransitionInflater.from(this).inflateTransition(R.transition.changebounds_with_arcmotion);

        getWindow().setSharedElementEnterTransition(enterTransition);
        enterTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                CoreManager.getCore(IMiniYYCore.class).setEnable(false, true);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener removes itself so later runs of the same transition object do not
                // reveal the room again.
                transition.removeListener(this);
                if (roomFragment != null)
                    roomFragment.animateRevealShow(statusLayout, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // With a logo, the game background and overlay are shown; without one,
                            // only the default channel background is shown.
                            if (!CollectionUtils.isEmpty(gameLogo)) {
                                gameBackground.setVisibility(View.VISIBLE);
                                roomBgOverlay.setVisibility(View.VISIBLE);
                            } else {
                                channelBackground.setVisibility(View.VISIBLE);
                            }
                            showPasswordDialog();
                        }
                    });
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    /**
     * Sets a Fade return transition for leaving the page. When it ends, IMiniYYCore is enabled
     * only if the game voice core still reports In_Channel, and otherwise it is disabled. Then the
     * pre-transition view is removed, with 500 passed to the call.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void notifyReachChannelPage() {
        Fade enterReturnTransition = new Fade();
        getWindow().setReturnTransition(enterReturnTransition);
        enterReturnTransition.setDuration(getResources().getInteger(R.integer.animation_duration));
        enterReturnTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                Logger2.info(TAG, "onTransitionStart");
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                Logger2.info(TAG, "onTransitionEnd");
                if (CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel) {
                    CoreManager.getCore(IMiniYYCore.class).setEnable(true, 400, false);
                } else {
                    CoreManager.getCore(IMiniYYCore.class).setEnable(false, 400, false);
                }
                CoreManager.getCore(IMiniYYCore.class).removePreTransitionView(500);
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                Logger2.info(TAG, "onTransitionCancel");
            }

            @Override
            public void onTransitionPause(Transition transition) {
                Logger2.info(TAG, "onTransitionPause");
            }

            @Override
            public void onTransitionResume(Transition transition) {
                Logger2.info(TAG, "onTransitionResume");
            }
        });
    }
    
    @Override
    protected void initChannelView(Bundle savedInstanceState, long uid, long sid) {
        Logger2.info(this, "onCreate savedInstanceState %s", savedInstanceState);
        setContentView(R.layout.activity_gamevoice_room);

        // Only sets the translucent status bar flag, and only on API 19 and up.
        rejoinChannel();
        // A fresh start reads the intent extras; a recreation reads the values onSaveInstanceState
        // wrote. Both default to false and 0.
        if (savedInstanceState == null) {
            animationFlag = getIntent().getBooleanExtra("flag_animation", false);
            finishDelay = getIntent().getIntExtra("flag_finish_delayed", 0);
        } else {
            animationFlag = savedInstanceState.getBoolean("flag_animation");
            finishDelay = savedInstanceState.getInt("flag_finish_delayed");
        }
        statusLayout = (RelativeLayout)findViewById(R.id.status_layout);
        channelBackground = (RecycleImageView) findViewById(R.id.gamevoice_channel_bg);
        gameBackground = (RecycleImageView) findViewById(R.id.gamevoice_channel_game_bg);
        roomBgOverlay = findViewById(R.id.room_bg_overlay);
        channelBackground.setImageResource(R.drawable.gamevoice_room_bg);
        alphaAnimator = ObjectAnimator.ofFloat(channelBackground,"alpha",1,0);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger2.info(GameVoiceRoomActivity.this.getContext(), "onAnimationEnd", "");
                channelBackground.setVisibility(View.GONE);
            }
        });
        alphaAnimator.setDuration(2000);
        // With no current team, gameLogo stays null and every background path falls back to the
        // default image.
        SociatyTeam sociatyTeam = CoreManager.getCore(SociatyTeamCore.class).getCurrentTeam();
        if (sociatyTeam != null) {
            gameLogo = sociatyTeam.gameLogo;
        }
        // Always false on a fresh start; it can be true only from saved state.
        showCreateGuide = savedInstanceState != null
                && savedInstanceState.getBoolean("gamevoice_create_channel_guide", false);
        if (roomFragment == null) {
            roomFragment = GameVoiceRoomFragment.newInstance(uid, sid, animationFlag);
            if (showCreateGuide) {
            }
            // replace() removes any fragment already in the container. commitAllowingStateLoss
            // lets the commit run even after state has been saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.gamevoice_channel_container, roomFragment, "gamevoice_room_fragment_tag")
                    .commitAllowingStateLoss();
        }
        // Transitions need both the flag and API 21. Otherwise all three background views are
        // shown at once and the image load starts right away.
        if (animationFlag && Build.VERSION.SDK_INT >= 21) {
            joinOrChangeChannel();
            notifyReachChannelPage();
        } else {
            channelBackground.setVisibility(View.VISIBLE);
            gameBackground.setVisibility(View.VISIBLE);
            roomBgOverlay.setVisibility(View.VISIBLE);
            showPasswordDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys initChannelView reads, so a recreated activity keeps the
        // same path.
        outState.putBoolean("flag_animation", animationFlag);
        outState.putInt("flag_finish_delayed", finishDelay);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An activity reused by a new intent keeps IMiniYYCore disabled, the same as in onResume.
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

        // Leaving the foreground enables IMiniYYCore again; onResume disables it on return.
        CoreManager.getCore(IMiniYYCore.class).setEnable(true, false);
    }


    //设置图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 2010 and 2011 with data are handled. An array extra is preferred;
        // otherwise the single string is wrapped, which can give a one-element array holding null,
        // skipped by the empty check below.
        if (data != null && ((requestCode == 2010) || (requestCode == 2011))) {
            String[] paths = data.getStringArrayExtra("portrait_clip_key");
            if (paths == null) {
                paths = new String[] {data.getStringExtra("portrait_clip_key")};
            }
            // When offline, the picked files are deleted and a toast is shown, and nothing reaches
            // the fragment.
            if (!isNetworkAvailable()) {
                for (int ii = 0; ii < paths.length; ii++) {
                    FileUtils.deleteFile(paths[ii]);
                }
                checkNetToast();
            } else {
                int nLength = paths.length;
                // Each non-empty path is passed to the fragment one at a time, in array order.
                for(int nIndex = 0; nIndex < nLength; nIndex++){
                    String strLocalUrl = paths[nIndex];

                    if (!TextUtils.isEmpty(strLocalUrl)) {
                        roomFragment.handleChooseImage(strLocalUrl);
                    } else {
                        Logger2.error("hjinw", "no picture info.");
                    }

                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without animation, or below Lollipop, this is a plain back. Otherwise the fragment's
        // reveal-hide runs first, and the real back happens in its end callback.
        if (!animationFlag || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notifyLeaveChannelPage();
        } else {
            if (roomFragment != null) {
                roomFragment.animateRevealHideByBackPressed(statusLayout, new AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        notifyLeaveChannelPage();
                    }
                });
            }
        }
    }

    /**
     * Calls the base back handling directly, skipping this class's animated override.
     */
    private void notifyLeaveChannelPage() {
        super.onBackPressed();
    }

    @Override
    protected boolean needsStatusBar() {
        return false;
    }

    private void rejoinChannel() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The base class handles the join first, then the fragment is told.
     */
    @Override
    protected void onJoinSucceeded() {
        super.onJoinSucceeded();
        if (roomFragment != null) {
            roomFragment.handleJoinSuccess();
        }

    }

    /**
     * Does nothing without a logo. A blurred drawable already in the cache is shown at once, and
     * the default background is hidden. Otherwise the image loads into gameBackground with the
     * default image as both placeholder and error image, and success fades the default background
     * out.
     */
    private void showPasswordDialog() {
        if (!CollectionUtils.isEmpty(gameLogo)) {
            Drawable drawable = ImageLoader.getInstance().getCachedDrawable(gameLogo, imageOptions);
            if (drawable != null) {
                channelBackground.setVisibility(View.GONE);
                gameBackground.setImageDrawable(drawable);
            } else {
                ImageLoader.getInstance().loadImage(gameLogo, gameBackground, imageOptions, R.drawable.gamevoice_room_bg, R.drawable.gamevoice_room_bg, new ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        handleImageResponse((ImageResponse) response);
                    }

                    public void handleImageResponse(ImageResponse response) {
                        Logger2.info(GameVoiceRoomActivity.this.getContext(), "ResponseListener<ImageResponse>", "");
                        // Starts the 2000 ms fade; its end listener then sets the default
                        // background to GONE.
                        alphaAnimator.start();
                    };
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // On failure only a log entry is written; the default image stays in
                        // gameBackground.
                        Logger2.info(GameVoiceRoomActivity.this.getContext(), "onErrorResponse", "");
                    }
                });
            }
        }
    }

    /**
     * Image interceptor that swaps each loaded bitmap for a blurred copy made by
     * NativeBlurProcess, called with 15 and false.
     */
    private static class BlurProcessor implements ImageInterceptor {

        @Override
        public Bitmap onIntercept(ImageInfo imageInfo, Bitmap srcBitmap) {
            Logger2.info("hsj", "blurImageConfig onIntercept");
            return NativeBlurProcess.blur(srcBitmap, 15, false);
        }
    }
}

/*
 * Recording overlay added to its own window through WindowManager, showing either the recording
 * view (volume icon or seconds) or the cancel hint. attached tracks whether the view is in the
 * window, so show and showCancelHint add it only once and dismiss removes it only once. cancelling
 * records which of the two views is showing, so repeated calls skip redundant view updates.
 * Between show and dismiss or detach, a static VolumeUpdateHandler is registered as a core client
 * and passes media volume updates to the AudioVolumeView.
 */
package com.yy.peiwan.ui.widget.chat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.peiwan.R;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IMediaClient;

import java.lang.ref.WeakReference;

/**
 * 语音消息的录音浮层
 */
public class VoiceRecordToast extends FrameLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    private TextView hintText;
    private View cancelView;

    private View recordView;
    private TextView secondsText;
    private AudioVolumeView volumeView;

    private boolean cancelling;
    private boolean attached;
    private boolean showingSeconds;

    private final String slideUpHint = "手指上滑，取消发送";
    private final String releaseHint = "松开手指，取消发送";
    private final String secondsHint = "还可以说%d秒";

    /**
     * Static, so each new VoiceRecordToast replaces it in initViews; only the most recently built
     * toast's volume view gets updates.
     */
    private static VolumeUpdateHandler volumeHandler;

    public VoiceRecordToast(Context context) {
        super(context);
        initViews(context);
    }

    public VoiceRecordToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voice_record_toast, this, true);
        hintText = (TextView) findViewById(R.id.tv_text);
        cancelView = findViewById(R.id.cancelLayout);
        recordView = findViewById(R.id.recordLayout);
        secondsText = (TextView) findViewById(R.id.secondText);
        volumeView = (AudioVolumeView) findViewById(R.id.volumeIcon);
        volumeHandler = new VolumeUpdateHandler(volumeView);


        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        // A toast-type window, centered and sized to its content. FLAG_NOT_TOUCHABLE lets touches
        // pass through to the windows behind it, such as the talk button.
        windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.CENTER;
        windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
    }

    public void show() {
        // Updates the views only when first attaching or when coming back from the cancel hint; an
        // already-showing recording view is left as it is.
        if (!attached || cancelling) {
            hintText.setText(slideUpHint);

            cancelView.setVisibility(GONE);
            // Once updateSeconds has run, the seconds text replaces the volume icon.
            if (showingSeconds) {
                secondsText.setVisibility(VISIBLE);
                recordView.setVisibility(GONE);
            } else {
                recordView.setVisibility(VISIBLE);
                secondsText.setVisibility(GONE);
            }

            if (!attached) {
                windowManager.addView(this, windowParams);
            }
        }
        attached = true;
        cancelling = false;

        // The volume client is added on each show call and removed by dismiss or on detach.
        if (volumeHandler != null) CoreManager.addClient(volumeHandler);
    }

    public void showCancelHint() {
        // Updates the views only when first attaching or when switching from the recording view.
        if (!attached || !cancelling) {
            hintText.setText(releaseHint);

            cancelView.setVisibility(VISIBLE);
            recordView.setVisibility(GONE);
            secondsText.setVisibility(GONE);

            if (!attached) {
                windowManager.addView(this, windowParams);
            }
        }
        attached = true;
        cancelling = true;
    }

    public void updateSeconds(long secs) {
        // Negative values are ignored. showingSeconds is set even while the cancel hint shows, so
        // the next show() displays the seconds. The text is updated immediately only when the
        // cancel view is hidden.
        if (secs >= 0) {
            showingSeconds = true;
            if (cancelView.getVisibility() == GONE) {
                recordView.setVisibility(GONE);
                secondsText.setVisibility(VISIBLE);
                secondsText.setText(String.valueOf(secs));
            }
        }
    }

    public void dismiss() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
        if (volumeHandler != null) CoreManager.removeClient(volumeHandler);
        // Reset so that the next show starts with the volume icon again.
        showingSeconds = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the state so a later show adds the view to the window again.
        attached = false;
        showingSeconds = false;
        if (volumeHandler != null) CoreManager.removeClient(volumeHandler);
    }

    /**
     * Holds the view through a WeakReference, so this static handler does not keep the view from
     * being garbage-collected.
     */
    private static class VolumeUpdateHandler {
        private WeakReference<AudioVolumeView> volumeViewRef;

        public VolumeUpdateHandler(AudioVolumeView volumeView) {
            volumeViewRef = new WeakReference<AudioVolumeView>(volumeView);
        }

        @SuppressWarnings("unused")
        @CoreEvent(coreClientClass = IMediaClient.class)
        public void onVolumeUpdate(int volume) {
            if (volumeViewRef != null) {
                AudioVolumeView volumeView = volumeViewRef.get();
                if (volumeView != null) {
                    // The volume is divided by 100, so 40 becomes 0.4. setVolume clamps any result
                    // outside 0..1.
                    volumeView.setVolume(volume / 100f);
                }
            }
        }
    }
}

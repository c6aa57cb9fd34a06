/*
 * Floating overlay added straight to the WindowManager that shows the recording state, the
 * release-to-cancel state or a countdown of seconds during voice recording. showing tracks whether
 * it is in the window, cancelPending whether the cancel view is up, and countdownActive whether a
 * countdown began. The show methods add the view only when it is not yet showing, and dismiss
 * removes it. While recording it registers a static VolumeListener with NotificationCenter, so
 * volume notifications move the AudioVolumeView.
 */
package com.yy.peiwan.baseui.widget.chat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.im.core.IMediaClient;
import com.yy.peiwan.R;

import java.lang.ref.WeakReference;

public class VoiceRecordToast extends FrameLayout {

    private boolean showing;
    private boolean cancelPending;
    private boolean countdownActive;

    private final String hintSlideCancel = "手指上滑，取消发送";
    private final String hintReleaseCancel = "松开手指，取消发送";
    private final String countdownText = "还可以说%d秒";

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private TextView hintText;
    private View cancelLayout;
    private View recordLayout;
    private TextView secondText;
    private AudioVolumeView volumeView;

    /**
     * Static, so each new instance replaces it with a listener bound to its own volume view. The
     * WeakReference inside keeps this static field from holding that view.
     */
    private static VolumeListener volumeObserver;

    public VoiceRecordToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceRecordToast(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voice_record_toast, this, true);
        hintText = (TextView) findViewById(R.id.tv_text);
        cancelLayout = findViewById(R.id.cancelLayout);
        recordLayout = findViewById(R.id.recordLayout);
        secondText = (TextView) findViewById(R.id.secondText);
        volumeView = (AudioVolumeView) findViewById(R.id.volumeIcon);

        volumeObserver = new VolumeListener(volumeView);

        this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not touchable, so touches go to the window beneath and the voice button keeps receiving
        // its gesture while the overlay is visible.
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;
        params.softInputMode =WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        layoutParams = params;
    }

    public void showRecording() {
        // Rebuilds the layout only when first appearing or when coming back from the cancel state.
        // An active countdown shows the seconds text in place of the record layout.
        if (!showing || cancelPending) {
            hintText.setText(hintSlideCancel);
            cancelLayout.setVisibility(View.GONE);
            if (countdownActive) {
                secondText.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.GONE);
            } else {
                recordLayout.setVisibility(View.VISIBLE);
                secondText.setVisibility(View.GONE);
            }
            if (!showing) {
                windowManager.addView(this, layoutParams);
            }
        }
        showing = true;
        cancelPending = false;
        // Registers on every call; showReleaseCancel does not unregister, so volume updates keep
        // arriving until dismiss or detach.
        if (volumeObserver != null) {
            NotificationCenter.INSTANCE.addObserver(volumeObserver);
        }
    }

    public void showReleaseCancel() {
        if (!showing || !cancelPending) {
            hintText.setText(hintReleaseCancel);
            cancelLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            secondText.setVisibility(View.GONE);
            if (!showing) {
                windowManager.addView(this, layoutParams);
            }
        }
        showing = true;
        cancelPending = true;
    }

    public void setCountdown(long second) {
        // Negative values are ignored. The flag is set even when the cancel view is up, so a later
        // showRecording shows the seconds text instead of the record layout.
        if (second >= 0) {
            countdownActive = true;
            //已经显示取消状态，则暂时不处理
            if (cancelLayout.getVisibility() != View.GONE)
                return;

            recordLayout.setVisibility(View.GONE);
            secondText.setVisibility(View.VISIBLE);
            secondText.setText(String.valueOf(second));
        }
    }

    public void dismiss() {
        if (showing) {
            // removeView only runs when showing is true, so repeated dismiss calls do not remove a
            // view that is not attached.
            windowManager.removeView(this);
            showing = false;
        }
        if (volumeObserver != null) {
            NotificationCenter.INSTANCE.removeObserver(volumeObserver);
        }
        countdownActive = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the flags when the window drops the view by any other route, so the next show
        // call adds it again.
        showing = false;
        countdownActive = false;
        if (volumeObserver != null) {
            NotificationCenter.INSTANCE.removeObserver(volumeObserver);
        }
    }

    private static class VolumeListener {

        private WeakReference<AudioVolumeView> viewRef;

        public VolumeListener(AudioVolumeView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @NotificationBinding.NotifyObserver(IMediaClient.class)
        public void onVolumeUpdate(int volume) {
            if (viewRef != null) {
                AudioVolumeView view = viewRef.get();
                if (view != null) {
                    view.setVolume(volume / 100.f);
                }
            }
        }
    }
}

/*
 * Popup dialog for recording a voice clip, playing it back, re-recording and saving it. It serves
 * as the view for an AudioRecordPresenter. Pressing and releasing the ImTouchVoiceButton starts
 * and stops recording through the presenter, which reports back through setRecordLength,
 * showRecordResult, showPlayState and onSaveFinished. The two paths come from newInstanceWithPaths
 * arguments or from saved state, reach the presenter in onCreateView, and the presenter is
 * released in onDestroyView.
 */
package com.yy.peiwan.audio;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.util.CollectionUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.audio.presenter.AudioRecordPresenter;
import com.yy.peiwan.audio.presenter.AudioRecordView;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.widget.im.ImTouchVoiceButton;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.util.RecordPathUtils;

/**
 * @description: 音频录制视图
 */

public class AudioRecordFragment extends BaseMvpPopupFragment
        implements View.OnClickListener, AudioRecordView, ImTouchVoiceButton.VoiceListener {

    ImTouchVoiceButton voiceButton;
    // 播放控制组件
    private View recordControl;
    // 录制时间
    private TextView recordLength;
    // 设置播放控制图片ImageView
    private ImageView recordControlImg;
    // 录制完成布局
    private View recordFinishLayout;
    // 录制提示View
    private View tipsView;
    // 保存状态
    RotateImageView rotateStateImg;
    TextView stateText;

    private View rootView;
    private String filePath;
    private String fileUrl;

    private View stateContent;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createAudioPresenter so a subclass can supply its own presenter; the casts
        // throughout require it to be an AudioRecordPresenter.
        return createAudioPresenter();
    }

    public static AudioRecordFragment newInstance() {
        return new AudioRecordFragment();
    }

    /**
     * The keys "path" and "url" must match those read in onCreate and written in
     * onSaveInstanceState.
     */
    public static AudioRecordFragment newInstanceWithPaths(String orignalPath, String vaildPath) {
        AudioRecordFragment audioRecordFragment = new AudioRecordFragment();

        Bundle args = new Bundle();
        args.putString("path", orignalPath);
        args.putString("url", vaildPath);
        audioRecordFragment.setArguments(args);

        return audioRecordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments; when neither exists, both paths stay null.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("path");
            fileUrl = savedInstanceState.getString("url");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                filePath = args.getString("path");
                fileUrl = args.getString("url");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside dismisses the dialog. The window is drawn transparent and fullscreen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads from rootView, so it must run after inflation. setPaths sees the fields
        // that onCreate has already filled.
        rootView = inflater.inflate(R.layout.fragment_audio_record, container, false);
        initViews();

        ((AudioRecordPresenter) presenter).setPaths(filePath, fileUrl);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("path", filePath);
        outState.putString("url", fileUrl);
    }

    private void initViews() {
        voiceButton = rootView.findViewById(R.id.voice_button);
        recordControl = rootView.findViewById(R.id.record_control);
        recordControlImg = rootView.findViewById(R.id.record_control_img);
        recordLength = rootView.findViewById(R.id.record_length);
        recordFinishLayout = rootView.findViewById(R.id.record_finish_layout);
        tipsView = rootView.findViewById(R.id.tips);

        rotateStateImg = rootView.findViewById(R.id.state_img);
        stateText = rootView.findViewById(R.id.state_text);

        stateContent = rootView.findViewById(R.id.state_content_rl);

        rootView.findViewById(R.id.save).setOnClickListener(this);
        recordControl.setOnClickListener(this);
        rootView.findViewById(R.id.re_record).setOnClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);

        voiceButton.setListener(this);
    }

    protected AudioRecordPresenter createAudioPresenter() {
        return new AudioRecordPresenter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismissSafely();
                break;
            case R.id.save:
                // The rotating status is shown before save starts and is hidden again in
                // onSaveFinished.
                showFinishState();

                ((AudioRecordPresenter) presenter).save();
                break;
            case R.id.re_record:

                // A non-empty string from getRecordPath is shown as a toast and blocks
                // re-recording. Otherwise the presenter resets and the layout returns to its
                // pre-recording state at 00:00.
                String disableHint = RecordPathUtils.getRecordPath(getContext());
                if (!CollectionUtils.isEmpty(disableHint)){
                    ToastUtils.show(disableHint);
                }else{
                    ((AudioRecordPresenter) presenter).reRecord();
                    //回到了没录的情况
                    recordFinishLayout.setVisibility(View.INVISIBLE);
                    recordControl.setVisibility(View.INVISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                    recordLength.setText("00:00");
                }
                break;
            case R.id.record_control:
                ((AudioRecordPresenter) presenter).togglePlay();
                break;
            default:
                break;
        }
    }

    private void showFinishState() {
        stateContent.setVisibility(View.VISIBLE);

        rotateStateImg.startRotation();
    }

    @Override
    public Handler getViewHandler() {
        // Gives the presenter the fragment's handler.
        return getHandler();
    }

    @Override
    public void setRecordLength(String length) {
        // The null check covers calls made before onCreateView has found the view.
        if (recordLength != null) {
            recordLength.setText(length);
        }
    }

    @Override
    public void showPlayState(boolean play) {
        // The control is revealed on every call; true shows the pause image and false shows the
        // play image.
        recordControl.setVisibility(View.VISIBLE);
        if (play) {
            recordControlImg.setImageResource(R.drawable.audio_puse);
        } else {
            recordControlImg.setImageResource(R.drawable.audio_play);
        }
    }

    @Override
    public void showRecordResult(boolean success) {
        // Success shows the finish layout with the play image. Failure shows a toast and brings
        // back the tips so the user can record again.
        if (success) {
            recordFinishLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.INVISIBLE);
            showPlayState(false);
        } else {
            ToastUtils.show("");
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveFinished(boolean success) {
        // The spinner is hidden whatever the result, but the dialog closes only on success, so a
        // failed save leaves it open for another try.
        hideFinishState();

        if (success) {
            dismissSafely();
        }
    }

    private void hideFinishState() {
        stateContent.setVisibility(View.INVISIBLE);

        rotateStateImg.stopRotation();
    }

    @Override
    public void resetVoiceButton() {
        // Lets the presenter cancel the button's recording gesture.
        voiceButton.cancelRecording();
    }

    @Override
    public void onShowLoadingProgressbar() {

    }

    @Override
    public void onHideLoadingProgressbar() {

    }

    @Override
    public void onRecordStart() {
        // Recording starts on press, and the tips are hidden while it runs.
        Logger.print("AudioRecordFragment", "onPressDown");
        ((AudioRecordPresenter) presenter).startRecord();
        tipsView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordEnd(boolean valid) {
        Logger.print("AudioRecordFragment", "onLossen");
        ((AudioRecordPresenter) presenter).stopRecord();
    }

    @Override
    public void onMoveOut() {
        Logger.print("AudioRecordFragment", "onMoveOut");
    }

    @Override
    public void onMoveIn() {
        Logger.print("AudioRecordFragment", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter releases its resources when the view goes away, after the base class
        // teardown.
        if (presenter != null) {
            Logger.print("AudioRecordFragment", "release");
            ((AudioRecordPresenter) presenter).release();
        }
    }

}

/*
 * Plays one video, either a local file or a stream, on a SurfaceView and keeps a seek bar, two
 * time labels, a play/pause icon and a loading spinner in step with the player. The source comes
 * from the arguments, or from the saved state after recreation. onCreateView binds the views
 * before it starts the player, because player events write to those views. onPlayerEvent drives
 * the UI from the numeric event types. The pause flag ties onPause to onResume so that a video
 * paused by the user stays paused.
 */
package com.yy.peiwan.widget.choosevideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsaza.playersdk.VideoPlayer;
import com.zalsaza.playersdk.event.PlayerEvent;
import com.zalsaza.playersdk.event.PlayerEventListener;
import com.yy.common.util.StorageUtils;
import com.yy.common.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.widget.choosevideo.presenter.VideoPlayPresenter;

import java.io.File;

public class VideoPlayFragment extends BaseMvpFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerEventListener {

    /**
     * Bundle keys, shared by newInstance, onCreate and onSaveInstanceState so that the values
     * survive recreation.
     */
    private static final String FILE_PATH = "path";
    private static final String VIDEO_URL = "url";
    private static final String is_from = "isFrom";

    private View mRoot;
    private String mPath;
    private String mUrl;
    private int isFrom;

    private TextView restTime;
    private TextView playTime;
    private SeekBar mediaProgress;
    private ImageView mControl;
    private View playView;
    RotateImageView state_img;
    TextView state_text;

    private SurfaceView playView_surface;
    private VideoPlayer playControl;

    /**
     * Set only when onPause stops a playing video, so onResume resumes only what this fragment
     * paused.
     */
    private boolean mControlWentHidden;
    /**
     * Time in milliseconds of the last buffering event with param1 0; it starts at 0, so the first
     * partial buffer event always shows the spinner.
     */
    private long lastBufferFinishTime;
    /**
     * Player duration, used as the seek bar's max and to work out the remaining-time label.
     */
    int duration;

    private String mUriPlay;
    private View state_content;
    private View control_root;

    @Override
    protected BasePresenter createPresenter() {
        return createVideoPresenter();
    }

    public static VideoPlayFragment newInstance(String path, String url, int isFrom) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, path);
        args.putString(VIDEO_URL, url);
        args.putInt(is_from, isFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated fragment reads its own
        // copy of the values.
        if (savedInstanceState != null) {
            mPath = savedInstanceState.getString(FILE_PATH);
            mUrl = savedInstanceState.getString(VIDEO_URL);
            isFrom = savedInstanceState.getInt(is_from);
        }else {
            Bundle bundle = getArguments();
            if (bundle != null){
                mPath = bundle.getString(FILE_PATH);
                mUrl = bundle.getString(VIDEO_URL);
                isFrom = bundle.getInt(is_from);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_video_play, container, false);
        // Views must exist before the player starts, because player events update them.
        initViews();
        initPlayer();
        return mRoot;
    }

    private void initPlayer() {
        playView_surface = mRoot.findViewById(R.id.moment_video_play_view);
        playControl = new VideoPlayer(getContext(), null, playView_surface);
        playControl.setPlayerEventListener(this);
        String mStringUri = null;
        // A local path wins over the URL. If both are empty, the host activity is closed and no
        // player is started.
        if (!StringUtils.isEmpty(mPath)) {
            mStringUri = mPath;
        } else if (!StringUtils.isEmpty(mUrl)) {
            mStringUri = mUrl;
        } else {//容错
            getActivity().finish();
            return;
        }

        mUriPlay = mStringUri;
        // Sources that start with http get cache mode 3; all other sources get cache mode 0.
        if (mUriPlay != null && (mUriPlay.startsWith("http") || mUriPlay.startsWith("https")))
            playControl.setCacheMode(3);
        else
            playControl.setCacheMode(0);
        String path = StorageUtils.getInstance().getLogDir().getAbsolutePath() + File.separator + "";
        playControl.setLogPath(path, "playercore.txt");
        playControl.play(mUriPlay);
        playView_surface.setOnClickListener(this);
    }

    private void initViews() {
        state_img = mRoot.findViewById(R.id.state_img);
        state_text = mRoot.findViewById(R.id.state_text);
        state_content = mRoot.findViewById(R.id.state_content_rl);
        // The spinner is shown at once and stays until the first type 1 or buffer-complete event
        // hides it.
        showVideoLoading();
        restTime = mRoot.findViewById(R.id.rest_time);
        playTime = mRoot.findViewById(R.id.play_time);
        mediaProgress = mRoot.findViewById(R.id.mediacontroller_progress);
        mediaProgress.setOnSeekBarChangeListener(this);
        control_root = mRoot.findViewById(R.id.control_root);
        mControl = mRoot.findViewById(R.id.play_control);
        mControl.setOnClickListener(this);
        playView = mRoot.findViewById(R.id.play_btn);
        playView.setOnClickListener(this);

        // Only when isFrom is 1 is the control bar made visible here.
        if (isFrom == 1) {
            control_root.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (playControl.isPlaying()) {
            playControl.pause();
            mControlWentHidden = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mControlWentHidden) {
            playControl.resume();
            mControlWentHidden = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(FILE_PATH, mPath);
        savedInstanceState.putString(VIDEO_URL, mUrl);
        savedInstanceState.putInt(is_from, isFrom);
    }

    protected VideoPlayPresenter createVideoPresenter() {
        return new VideoPlayPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is stopped only if it is playing, then always released, because the surface
        // goes away with the view.
        if (playControl.isPlaying())
            playControl.stop();
        playControl.release();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The seek bar runs in player position units, the same units that getCurrentPosition returns
     * and that the labels divide by 1000. After the seek, playback always resumes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int position = seekBar.getProgress();
        //拖到最大位置时，seek到最大值-2
        if (position == seekBar.getMax()) {
            position = position - 2;
        }
        playControl.seekTo((long) position);
        playControl.resume();
    }

    @Override
    public void onClick(View v) {
        // The small control icon and the video surface both toggle play and pause, while the large
        // play button only resumes.
        if (v == mControl || v == playView_surface) {
            if (playControl.isPlaying()) {
                playControl.pause();
            } else {
                playControl.resume();
            }
        } else if (v == playView) {
            playControl.resume();
        }
    }

    /**
     * Turns whole seconds into mm:ss, or hh:mm:ss once there is at least an hour. For example,
     * 3725 gives seconds 5, then 62 minutes total, so minutes 2 and hours 1, which yields
     * "01:02:05". 75 gives "01:15", and 0 gives "00:00" directly.
     */
    public String formatTime(final int position) {
        String builder;
        int totalSeconds = position;
        if (totalSeconds == 0) {
            builder = "00:00";
        } else {
            int seconds = totalSeconds % 60;
            // totalSeconds is divided in place here, so hours comes from total minutes.
            int minutes = (totalSeconds /= 60) % 60;
            int hours = totalSeconds / 60;
            StringBuilder strBuilder = new StringBuilder();
            if (hours > 0) {
                strBuilder.append(padTwoDigits(hours)).append(":");
            }
            strBuilder.append(padTwoDigits(minutes)).append(":").append(padTwoDigits(seconds));
            builder = strBuilder.toString();
        }
        return builder;
    }

    public String padTwoDigits(int number) {
        // Zero-pads single digits, so 7 becomes "07"; values of 10 or more are left as they are.
        return number < 10 ? "0" + String.valueOf(number) : String.valueOf(number);
    }

    @Override
    public void onPlayerEvent(PlayerEvent playerEvent) {
        // 按播放器事件类型更新界面
        switch (playerEvent.type) {
            // Reads the duration, sets it as the seek bar max and fills both labels from the
            // current position.
            case 1:
                hideVideoLoading();
                duration = (int) playControl.getDuration();
                mediaProgress.setMax(duration);
                // The remaining time is (duration - position) / 1000, shown with a leading minus
                // sign.
                restTime.setText("-" + formatTime((int) ((duration - playControl.getCurrentPosition()) / 1000)));
                playTime.setText(formatTime((int) (playControl.getCurrentPosition() / 1000)));
                break;
            // Types 2, 4 and 6 all show the large play button and switch the icon to the play
            // image.
            case 2:
                playView.setVisibility(View.VISIBLE);
                mControl.setImageResource(R.drawable.video_play_small);
                break;
            // Type 3 moves the seek bar, refreshes both labels, sets the secondary progress from
            // param2, shows the pause icon and hides the large play button.
            case 3:
                mediaProgress.setProgress((int) playControl.getCurrentPosition());
                restTime.setText("-" + formatTime((int) ((duration - playControl.getCurrentPosition()) / 1000)));
                playTime.setText(formatTime((int) (playControl.getCurrentPosition() / 1000)));
                mediaProgress.setSecondaryProgress((int) playerEvent.param2);
                mControl.setImageResource(R.drawable.video_puse);
                playView.setVisibility(View.INVISIBLE);
                break;
            case 4:
                playView.setVisibility(View.VISIBLE);
                mControl.setImageResource(R.drawable.video_play_small);
                break;
            // param1 0 records a timestamp. Values up to 99 show the spinner only if at least 1000
            // ms have passed since that timestamp, so short stalls right after one do not flash
            // it. Values of 100 or more hide it.
            case 5:
                if (playerEvent.param1 == 0) {
                    lastBufferFinishTime = System.currentTimeMillis();
                } else if (playerEvent.param1 <= 99) {//没加载完毕
                    //距记录时间超过1s才显示Loading
                    if (System.currentTimeMillis() - lastBufferFinishTime >= 1000) { //1s
                        showVideoLoading();
                    }
                } else if (playerEvent.param1 >= 100) {//加载完毕
                    hideVideoLoading();
                }
                break;
            case 6:
                playView.setVisibility(View.VISIBLE);
                mControl.setImageResource(R.drawable.video_play_small);
                break;
        }
    }

    private void showVideoLoading() {
        // Rotation starts only when the panel is not yet visible, so repeated calls do not restart
        // the animation.
        if (state_content.getVisibility() != View.VISIBLE) {
            state_img.startRotation();
        }

        this.state_content.setVisibility(View.VISIBLE);
    }

    private void hideVideoLoading() {

        this.state_content.setVisibility(View.INVISIBLE);
        // The rotation stops even if the panel was already hidden.
        state_img.stopRotation();
    }


}

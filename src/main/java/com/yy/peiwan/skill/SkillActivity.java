/*
 * Fills a profile page for one user's skill and hands loading and every user action to a
 * SkillPresenter. onCreate finds the views, builds a VideoPlayer, and reads the user id, category
 * id, saved video position and source from the intent. It then reports a statistics event and asks
 * the presenter to init and load. Loaded values arrive through the set* methods, playVideo and
 * stopAudio, and taps are routed to presenter calls in onClick. The player field is shared state:
 * playVideo creates it when it is null, player events drive seeking and the loading spinner, and
 * stopVideo releases it and nulls the field, so every use must check for null.
 */
package com.yy.peiwan.skill;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaza.playersdk.VideoPlayer;
import com.zalsaza.playersdk.event.PlayerEvent;
import com.zalsaza.playersdk.event.PlayerEventListener;
import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.StorageUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.skill.bean.Impression;
import com.yy.peiwan.skill.bean.LogoBean;
import com.yy.peiwan.skill.presenter.SkillPresenter;
import com.yy.peiwan.util.NavigationUtils;

import java.io.File;
import java.util.List;

public class SkillActivity extends BaseMvpActivity implements View.OnClickListener, PlayerEventListener, LogoView.LogoClickListener, ActivityCallbacks {
    SimpleTitleBar titleBar;
    ImageView avatarView;
    TextView nameText;
    TextView startOrderText;
    RelativeLayout ageBackgroundLayout;
    TextView ageText;
    ImageView sexIcon;
    TextView typeNameText;
    TextView priceText;
    TextView onlineStatusText;
    TextView orderNumText;
    TextView unitText;
    TextView impressEmptyText;
    View allCommentView;
    TextView impressText1;
    TextView impressText2;
    TextView impressText3;
    TextView impressText4;
    TextView impressText5;
    LinearLayout talkLayout;
    TextView introduceText;
    private RatingBar ratingBar;
    private View gradeLayout;
    private TextView gradeNumText;
    private View infoLayout;
    private LogoView logoView;
    private View audioLayout;
    private TextView audioDurationText;
    private View videoClickView;
    private View videoRootView;
    private View maxVideoView;
    private RelativeLayout rewardLayout;
    private TextView rewardNumText;
    private ImageView picView1;
    private ImageView picView2;
    private ImageView picView3;
    private ImageView audioPlayView;
    /**
     * Kept after the audio tap starts it, so stopAudio can stop the same animation before swapping
     * back to the static image.
     */
    AnimationDrawable audioAnimation;
    /**
     * Null between a stopVideo call and the next playVideo; onPause, onDestroy and stopVideo all
     * check for null before touching it.
     */
    private VideoPlayer player;
    private SurfaceView videoSurface;
    private View loadingView;
    // time at which buffering started, used to delay the loading indicator
    private long bufferStartTime = 0L;
    /**
     * Saved start point from the intent; -1 or 0 means play from the beginning, and the first
     * type-1 player event resets it to -1 once it has been used.
     */
    int videoPosition = -1;
    RotateImageView stateImageView;
    TextView stateText;

    /**
     * Delegates to createSkillPresenter, so a subclass changes the presenter there; whatever it
     * returns must be a SkillPresenter, because every handler casts presenter to that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createSkillPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must exist before initPlayer looks up the surface, and initData
        // needs the presenter and the views in place before loadData can fill them.
        setContentView(R.layout.activity_skill);
        initViews();
        initPlayer();
        initData();
        setListeners();
    }

    public void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        avatarView = (ImageView) findViewById(R.id.round_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        ageText = (TextView) findViewById(R.id.age_tv);
        ageBackgroundLayout = (RelativeLayout) findViewById(R.id.age_bg_rl);
        sexIcon = (ImageView) findViewById(R.id.sex_iv);
        typeNameText = (TextView) findViewById(R.id.type_name_tv);
        onlineStatusText = (TextView) findViewById(R.id.on_line_tv);
        orderNumText = (TextView) findViewById(R.id.order_num_tv);
        priceText = (TextView) findViewById(R.id.price_tv);
        introduceText = (TextView) findViewById(R.id.introduce_tv);
        talkLayout = (LinearLayout) findViewById(R.id.talk_ll);
        startOrderText = (TextView) findViewById(R.id.start_order_tv);
        unitText = (TextView) findViewById(R.id.unit_tv);
        impressText1 = (TextView) findViewById(R.id.impress1);
        impressText2 = (TextView) findViewById(R.id.impress2);
        impressText3 = (TextView) findViewById(R.id.impress3);
        impressText4 = (TextView) findViewById(R.id.impress4);
        impressText5 = (TextView) findViewById(R.id.impress5);
        impressEmptyText = (TextView) findViewById(R.id.impress_empty);
        allCommentView = findViewById(R.id.all_comment);
        // The back button closes the page; the title is set to an empty string, and the share
        // button forwards to the presenter only if one exists.
        titleBar.setLeftButton(R.drawable.ico_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitlte("");
        titleBar.setRightButton(R.drawable.share_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    ((SkillPresenter) presenter).share();
                }
            }
        });

        ratingBar = (RatingBar) findViewById(R.id.appraise_rating);
        gradeLayout = findViewById(R.id.grade_layout);
        gradeNumText = (TextView) findViewById(R.id.gradenum);
        infoLayout = findViewById(R.id.info_rl);
        logoView = (LogoView) findViewById(R.id.logo_viewpage);
        audioLayout = findViewById(R.id.audio_layout);
        audioDurationText = (TextView) findViewById(R.id.audio_duration_tv);
        videoClickView = findViewById(R.id.video_click);
        videoRootView = findViewById(R.id.video_root);
        maxVideoView = findViewById(R.id.max_video);
        rewardLayout = (RelativeLayout) findViewById(R.id.reward_num_layout);
        rewardLayout.setOnClickListener(this);
        rewardNumText = (TextView) findViewById(R.id.reward_num);
        picView1 = (ImageView) findViewById(R.id.pic1);
        picView2 = (ImageView) findViewById(R.id.pic2);
        picView3 = (ImageView) findViewById(R.id.pic3);
        audioPlayView = (ImageView) findViewById(R.id.audio_play);

        // The logo view, the video tap overlay and the video root are each sized to a square one
        // screen width wide, so a 1080-pixel-wide screen gives 1080 by 1080 for all three and the
        // video covers the logo view exactly.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        //logoview
        ViewGroup.LayoutParams logoViewParams = logoView.getLayoutParams();
        logoViewParams.height = screenWidth;
        logoViewParams.width = screenWidth;
        logoView.setLayoutParams(logoViewParams);
        // Clicks on logo pages reach onLogoClick through this listener.
        logoView.getAdapter().setClickListener(this);

        //videoClick
        ViewGroup.LayoutParams props = videoClickView.getLayoutParams();
        props.height = screenWidth;
        props.width = screenWidth;
        videoClickView.setLayoutParams(props);

        //video
        ViewGroup.LayoutParams videoProps = videoRootView.getLayoutParams();
        videoProps.width = screenWidth;
        videoProps.height = screenWidth;
        videoRootView.setLayoutParams(videoProps);
        videoRootView.setVisibility(View.VISIBLE);
        loadingView = findViewById(R.id.loading);
        stateImageView = (RotateImageView) findViewById(R.id.state_img);
        stateText = (TextView) findViewById(R.id.state_text);
        // The video area starts hidden; playVideo shows it and stopVideo hides it again.
        videoRootView.setVisibility(View.GONE);
    }

    private void initPlayer() {
        this.videoSurface = (SurfaceView) findViewById(R.id.moment_video_play_view);
        // The player draws into the layout's SurfaceView and reports events back through
        // onPlayerEvent; initPlayer is also called again from playVideo after stopVideo has
        // released the player.
        this.player = new VideoPlayer(getContext(), null, this.videoSurface);
        this.player.setPlayerEventListener(this);
        this.player.setLogPath(StorageUtils.getInstance().getLogDir().getAbsolutePath() + File.separator + "", "playercore.txt");
    }

    /**
     * Missing extras fall back to 0 for both ids, -1 for the video position and 4 for the source;
     * a zero id shows a toast and starts finishing the page.
     */
    public void initData() {
        long uid = getIntent().getLongExtra("extra_uid", 0L);
        long skillID = getIntent().getLongExtra("extra_category_id", 0L);
        videoPosition = getIntent().getIntExtra("EXTRA_VIDEO_POSITION", -1);
        int from = getIntent().getIntExtra("EXTRA_UFROM", 4);

        if (uid == 0L || skillID == 0L) {
            ToastUtils.show("");
            finish();
        }
        // The statistics report and the presenter calls run even when the ids are zero.
        reportStatistics(from, uid);
        ((SkillPresenter) presenter).init(uid, skillID, videoPosition);
        ((SkillPresenter) presenter).loadData();
    }

    public void setListeners() {
        startOrderText.setOnClickListener(this);
        talkLayout.setOnClickListener(this);
        allCommentView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        // Tapping the overlay that sits over a playing video stops and releases it rather than
        // pausing it.
        videoClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
            }
        });
        maxVideoView.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
    }

    /**
     * Views are matched by identity against the fields set in initViews; each branch forwards to
     * one presenter action, except the audio branch, which also updates the UI.
     */
    @Override
    public void onClick(View v) {
        if (v == startOrderText) {
            ((SkillPresenter) presenter).onStartOrderClick();
        } else if (v == talkLayout) {
            ((SkillPresenter) presenter).onTalkClick();
        } else if (v == allCommentView) {
            ((SkillPresenter) presenter).onAllCommentClick();
        } else if (v == infoLayout) {
            ((SkillPresenter) presenter).onInfoClick();
        } else if (v == maxVideoView) {
            ((SkillPresenter) presenter).onMaxVideoClick();
        } else if (v == audioLayout) {
            // Without a network connection, nothing changes: audio is not started and any video
            // keeps playing.
            if (!checkNetworkWithToast()) {
                return;
            }
            ((SkillPresenter) presenter).playAudio();
            // Video is stopped so audio and video never play together, then the play icon is
            // replaced by the animated drawable and started; stopAudio later undoes this.
            stopVideo();
            audioPlayView.setImageResource(R.drawable.skill_audio_animated_drawable);
            audioAnimation = (AnimationDrawable) audioPlayView.getDrawable();
            if (audioAnimation != null) {
                audioAnimation.start();
            }
        } else if (v == rewardLayout) {
            ((SkillPresenter) presenter).onRewardClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video is stopped, which also releases the player, only while it is actually playing;
        // coming back to the page needs playVideo to create a new one.
        if (player != null && player.isPlaying()) {
            stopVideo();
        }
        ((SkillPresenter) presenter).onViewPause();
    }

    @Override
    public void onLogoClick(View view, int position, List<LogoBean> datas) {
        ((SkillPresenter) presenter).onLogoClick(position, datas);
    }

    @Override
    public void onLoginRequired() {
        openNavigation("");
    }

    /**
     * The uid argument is not used; this always opens the login screen with both flags false.
     */
    public void openNavigation(String uid) {
        NavigationUtils.toLogin(getContext(), false, false);
    }

    protected SkillPresenter createSkillPresenter() {
        return new SkillPresenter();
    }

    @Override
    public void setOnlineStatus(int status) {
        if (onlineStatusText != null) {
            // Only -1, 0 and 1 change the label; -1 and 0 use the grey colour and 1 uses the
            // yellow one, and any other value leaves the previous text and colour.
            if (status == -1) {
                onlineStatusText.setText("-");
                onlineStatusText.setTextColor(getResources().getColor(R.color.color_999999));
            } else if (status == 0) {
                onlineStatusText.setText("");
                onlineStatusText.setTextColor(getResources().getColor(R.color.color_999999));
            } else if (status == 1) {
                onlineStatusText.setText("");
                onlineStatusText.setTextColor(getResources().getColor(R.color.color_fac200));
            }
        }
    }

    @Override
    public void onSkillNotFound() {
        ToastUtils.show("");
        finish();
    }

    @Override
    public void bindUserInfo(long uid, String headIconUrl, String nickname) {
        // The in-loading drawable is shown while the avatar downloads and the default portrait is
        // used if the load fails.
        ImageLoader.getInstance().loadImage(headIconUrl, avatarView, R.drawable.head_icon_inloading, R.drawable.default_portrait, true);
        nameText.setText(nickname);
    }

    @Override
    public void setGender(String gender) {
        // Any value other than the one compared here, including null, gets the female background
        // and icon.
        if (gender != null && gender.equals("")) {
            ageBackgroundLayout.setBackgroundResource(R.drawable.bg_male_age);
            sexIcon.setImageResource(R.drawable.p_boy_whight);
        } else {
            ageBackgroundLayout.setBackgroundResource(R.drawable.bg_female_age);
            sexIcon.setImageResource(R.drawable.p_girl_whight);
        }
    }

    @Override
    public void setAge(String age) {
        if (ageText != null) {
            ageText.setText(age);
        }
    }

    @Override
    public void setLogoList(List<LogoBean> datas) {
        logoView.setDataList(datas);
    }

    @Override
    public void setTypeName(String name) {
        typeNameText.setText(name);
    }

    @Override
    public void setOrderNum(String orderNum) {
        orderNumText.setText("" + orderNum + "");
    }

    @Override
    public void setIntroduce(String introduce) {
        // An empty introduction is replaced by a fixed text instead of leaving the previous one in
        // place.
        if (CollectionUtils.isEmpty(introduce)) {
            introduceText.setText("");
        } else {
            introduceText.setText(introduce);
        }
    }

    @Override
    public void setPrice(String price, String unit) {
        try {
            priceText.setText("" + price);
        } catch (NumberFormatException e) {
            Logger.error("SkillActivity", "updatePrice NumberFormatException", e, new Object[0]);
        }
        // The unit is always prefixed with " / ", so a unit of "hour" is shown as " / hour".
        unitText.setText(" / " + unit);
    }

    @Override
    public void setImpressions(List<Impression> impressions) {
        impressEmptyText.setVisibility(View.INVISIBLE);
        for (int i = 0; i < impressions.size(); i++) {
            StringBuffer buffer = new StringBuffer();
            // Counts above 99 are capped: an impression with total 120 is shown as its text
            // followed by "(99+)", and one with total 7 as its text followed by "(7)".
            String total = impressions.get(i).total > 99 ? "99+" : "" + impressions.get(i).total;
            buffer.append(impressions.get(i).impression).append("(").append(total).append(")");
            if (i == 0) {
                impressText1.setVisibility(View.VISIBLE);
                impressText1.setText(buffer);
            } else if (i == 1) {
                this.impressText2.setVisibility(View.VISIBLE);
                this.impressText2.setText(buffer);
            } else if (i == 2) {
                this.impressText3.setVisibility(View.VISIBLE);
                this.impressText3.setText(buffer);
            } else if (i == 3) {
                this.impressText4.setVisibility(View.VISIBLE);
                this.impressText4.setText(buffer);
            } else if (i == 4) {
                this.impressText5.setVisibility(View.VISIBLE);
                this.impressText5.setText(buffer);
            }
        }
    }

    @Override
    public void setRating(float ratingNum) {
        // The grade block is shown only on the first rating call, and the number is printed as a
        // float, so 4.5 shows "4.5" and 5 shows "5.0".
        if (gradeLayout != null) {
            gradeLayout.setVisibility(View.VISIBLE);
            ratingBar.setRating(ratingNum);
            gradeNumText.setText("" + ratingNum);
        }
    }

    @Override
    public void setAudioDuration(String duration) {
        if (audioDurationText != null) {
            audioDurationText.setText(duration);
            // The audio entry stays hidden until a duration arrives.
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void playVideo(String videoUrl) {
        // stopVideo releases the player, so a later play makes a new one.
        if (player == null) {
            initPlayer();
        }
        videoRootView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.INVISIBLE);
        videoClickView.setVisibility(View.VISIBLE);
        // URLs beginning with "http" get cache mode 3; anything else, including null, gets mode 0.
        if (videoUrl != null && videoUrl.startsWith("http")) {
            Logger.info("", "setCacheMode url" + videoUrl);
            player.setCacheMode(3);
        } else {
            player.setCacheMode(0);
        }
        // The spinner is shown before play starts and is hidden by the first type-1 event or by
        // stopVideo.
        showLoading();
        player.play(videoUrl);
    }

    @Override
    public void stopAudio() {
        // The drawable is reset even if no animation was ever started.
        if (audioAnimation != null) {
            audioAnimation.stop();
        }
        audioPlayView.setImageResource(R.drawable.skill_audio);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public Handler getMessageHandler() {
        return getHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopVideo nulls the field after releasing it, so the player is released here only if it
        // is still held.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void setRewardNum(String rewardNum) {
        rewardNumText.setText(rewardNum);
        rewardNumText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPicture1(String pictureUrl) {
        picView1.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImageWithConfig(pictureUrl, picView1, ImageConfig.defaultConfig(), R.drawable.default_portrait);
    }

    @Override
    public void setPicture2(String pictureUrl) {
        picView2.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImageWithConfig(pictureUrl, picView2, ImageConfig.defaultConfig(), R.drawable.default_portrait);
    }

    @Override
    public void setPicture3(String pictureUrl) {
        picView3.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImageWithConfig(pictureUrl, picView3, ImageConfig.defaultConfig(), R.drawable.default_portrait);
    }

    @Override
    public void onPlayerEvent(PlayerEvent playerEvent) {
        if (playerEvent.type == 1) {
            // The saved position is used once: with 5000 from the intent, the first type-1 event
            // seeks to 5000 and sets the field to -1, so later type-1 events do not seek again.
            if (videoPosition > 0) {
                player.seekTo((long) videoPosition);
                videoPosition = -1;
            }
            hideLoading();
            Logger.info("", "getTime=" + player.getTime() + "param1" + playerEvent.param1 + "param2" + playerEvent.param2);

        } else if (playerEvent.type == 3) {
            Logger.info("", "getTime=" + player.getTime() + "param1" + playerEvent.param1 + "param2" + playerEvent.param2);
        } else if (playerEvent.type == 2) {
            stopVideo();
        } else if (playerEvent.type == 5) {
            // A type-5 event with param1 0 records the current time as bufferStartTime; later
            // values up to 99 show the spinner only after at least one second has passed since
            // then, and values above 99 hide it.
            if (playerEvent.param1 == 0L) {
                bufferStartTime = System.currentTimeMillis();
            } else if (playerEvent.param1 <= 99L) {
                // Example: a start recorded at 10000 ms and an event at 11200 ms gives cost 1200,
                // so the spinner appears; an event at 10500 ms gives 500 and the spinner stays as
                // it is.
                long cost = System.currentTimeMillis() - bufferStartTime;
                if (cost >= 1000) {
                    showLoading();
                }
            } else {
                hideLoading();
            }

        } else if (playerEvent.type == 6) {
            stopVideo();

        } else if (playerEvent.type == 7) {
            stopVideo();
        }
    }

    /**
     * The logo view is restored first, the player is stopped if playing, then released and set to
     * null. Because of this, every later play goes through initPlayer, and onDestroy does not
     * release the player a second time.
     */
    private void stopVideo() {
        logoView.setVisibility(View.VISIBLE);
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        videoClickView.setVisibility(View.INVISIBLE);
        videoRootView.setVisibility(View.INVISIBLE);
        // The spinner is also hidden here, so a video that ends during loading does not leave the
        // rotation running.
        hideLoading();
    }

    private void showLoading() {
        // Rotation is started only when the spinner is not yet visible, so repeated calls from
        // buffering events do not restart the animation.
        if (loadingView.getVisibility() != View.VISIBLE) {
            stateImageView.startRotation();
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Rotation is always stopped and the spinner hidden, whatever state it was in.
        stateImageView.stopRotation();
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void reportStatistics(int from, long uid) {
        // The source and the viewed user id are both sent as strings, under key1 and key2, with
        // the signed-in user's id and fixed event codes.
        Property property = new Property();
        property.putString("key1", "" + from);
        property.putString("key2", "" + uid);
        Logger.info("SkillActivity", "from" + from + "uid" + uid);
        StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "0501", "0001", property);
    }
}

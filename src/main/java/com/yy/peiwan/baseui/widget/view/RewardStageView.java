/*
 * Runs a queued reward show. Each addReward call queues a name and a count. A Timer thread feeds a
 * main-thread handler that drives three Y2APlayer animations, a swinging image and a scaling text
 * panel. Every 1.5 s the timer posts message 1, which reloads the star and word animations and
 * starts the decorations the first time. Every 400 ms it takes one queued entry and posts message
 * 3 to show its name and count. When the poll finds the queue empty, it sets queueDrained and
 * posts message 0 three seconds later. That message tears the stage down, stops the timer and
 * calls OnStageHideListener. A new addReward cancels a pending message 0. Animation paths are
 * resolved once, on a separate thread, at construction.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.mobile.util.DontProguardClass;
import com.yy.peiwan.R;
import com.yy.peiwan.util.ResourceLoader;
import com.yy.peiwan.util.TextSpanBuilder;
import com.yy.y2aplayerandroid.Y2APlayer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RewardStageView extends RelativeLayout {
    /**
     * Indexes 0, 1 and 2 feed the star, word and number players.
     */
    private String[] resourceFiles = {
            "reward_star.y2a",
            "reward_word_bg.y2a",
            "reward_number_bg.y2a"};

    /**
     * loadResourcesTask fills this array on a background thread. Until it finishes, every slot is
     * null and the show methods skip loading that animation.
     */
    private volatile String[] resourcePaths = new String[resourceFiles.length];

    private Context context;

    private OnStageHideListener callBack;
    private RelativeLayout starContainer;
    private LinearLayout wordContainer;
    private LinearLayout numberContainer;

    private ImageView lollipopImage;
    private FrameLayout wordLayout;
    private LinearLayout comboContainer;
    private TextView wordText;

    private Y2APlayer starPlayer;
    private Y2APlayer wordPlayer;
    private Y2APlayer numberPlayer;

    /**
     * Makes the swing and scale animations start once per showing instead of on every 1.5 s tick.
     * hideStage clears it.
     */
    private boolean isShowing = false;
    /**
     * The poll task sets this when the queue is empty, and hideStage clears it. A delayed message
     * 0 hides the stage only while the flag is set.
     */
    private boolean queueDrained;

    RewardQueue rewardQueue = new RewardQueue();

    /**
     * Runs on the main looper, so all view and player changes happen on the UI thread even though
     * the timer tasks post from the timer thread.
     */
    private com.yy.mobile.util.BaseHandler handler = new com.yy.mobile.util.BaseHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideStage();
                    break;
                case 1:
                    showStage();
                    break;
                case 3:
                    RewardEntity rewardEntity = (RewardEntity) msg.obj;
                    if (rewardEntity != null){
                        showReward(rewardEntity);
                    }
                    break;
            }
        }
    };

    @DontProguardClass
    class RewardEntity{
        String name;
        Integer cout;
    }

    // 资源加载任务
    private Runnable loadResourcesTask = new Runnable() {
        @Override
        public void run() {
            String[] paths = new String[resourceFiles.length];
            for (int index = 0; index < resourceFiles.length; index++) {
                paths[index] = ResourceLoader.getInstance().getResourcePath(context, resourceFiles[index]);
            }
            // The array is published with one volatile write after every path is resolved. A
            // reader therefore sees either the initial all-null array or the full set.
            resourcePaths = paths;
        }
    };

    public RewardStageView(Context context) {
        super(context);
        initView(context);
    }

    public RewardStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RewardStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context ctx) {
        context = ctx;
        // With a null context nothing is created, and the players, views and path loading all stay
        // unset.
        if (context == null) return;
        if (starPlayer == null) {
            starPlayer = new Y2APlayer(context);
        }
        if (wordPlayer == null) {
            wordPlayer = new Y2APlayer(context);
        }
        if (numberPlayer == null) {
            numberPlayer = new Y2APlayer(context);
        }

        LayoutInflater.from(context).inflate(R.layout.layout_reward_stage_view, this);
        starContainer = (RelativeLayout) findViewById(R.id.reward_svga_star_container);
        lollipopImage = (ImageView) findViewById(R.id.reward_lollipop_iv);

        numberContainer = (LinearLayout) findViewById(R.id.reward_svga_number_container);
        comboContainer = (LinearLayout) findViewById(R.id.reward_comboivew_layout);
        wordLayout = (FrameLayout) findViewById(R.id.reward_word_layout);
        wordContainer = (LinearLayout) findViewById(R.id.reward_svga_word_container);
        wordText = (TextView) findViewById(R.id.reward_word_tv);

        starPlayer.setListener(starListener);
        starContainer.addView(starPlayer);
        wordPlayer.setListener(wordListener);
        wordContainer.addView(wordPlayer);
        numberPlayer.setListener(numberListener);
        numberContainer.addView(numberPlayer);

        // Path lookup runs off the main thread. showStage and showReward work even if it has not
        // finished yet.
        new Thread(loadResourcesTask).start();
    }

    public void addReward(String anchorName, int coutn){
        // Cancelling pending hides keeps the stage up when a reward arrives within three seconds
        // of the queue going empty.
        handler.removeMessages(0);
        // start builds the timer only once. Calls while it is already running only queue the
        // entity.
        rewardQueue.start();
        RewardEntity rewardEntity = new RewardEntity();
        rewardEntity.name = anchorName;
        rewardEntity.cout = coutn;
        rewardQueue.add(rewardEntity);
    }

    public void setCallBack(OnStageHideListener callBack) {
        this.callBack = callBack;
    }

    private void showStage() {
        // The volatile array is read once into a local, so both loads use the same snapshot. The
        // star and word players reload on every 1.5 s tick, and their listeners replay each load.
        String[] paths = resourcePaths;
        if (paths[0] != null) starPlayer.load(paths[0]);
        if (paths[1] != null) wordPlayer.load(paths[1]);
        if (!isShowing) {
            isShowing = true;
            lollipopImage.setVisibility(VISIBLE);
            lollipopImage.startAnimation(createRotateAnimation());

            wordLayout.setVisibility(VISIBLE);
            wordLayout.startAnimation(createScaleAnimation());
        }
    }

    private void showReward(RewardEntity rewardEntity) {
        String userName = rewardEntity.name;
        // Names longer than 8 characters are cut. A 10-character name becomes its first 8
        // characters followed by three dots. Empty, null or shorter names pass through unchanged.
        if (!TextUtils.isEmpty(rewardEntity.name) && rewardEntity.name.length() > 8) {
            userName = rewardEntity.name.substring(0, 8) + "...";
        }

        wordText.setText(TextSpanBuilder.with(context)
                .append(userName, R.dimen.sp_16, R.color.color_ffdd00)
                .append("收到打赏", R.dimen.sp_16, R.color.white)
                .build());

        // The number animation plays again for each reward shown. The count goes to
        // StarFlashController with comboContainer as its target.
        String numberPath = resourcePaths[2];
        if (numberPath != null) numberPlayer.load(numberPath);

        StarFlashController.getInstance(context).start(0, 0
                , comboContainer, rewardEntity.cout);
    }

    private Animation createRotateAnimation() {
        final RotateAnimation animation = new RotateAnimation(
                0,
                -9f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Swings from 0 to -9 degrees about the center over 1200 ms and back, without end, until
        // hideStage or release clears it.
        animation.setDuration(1200);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    private Animation createScaleAnimation() {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.2f,
                1.0f,
                0.2f,
                1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Grows the word panel from 20% to full size about its center in 800 ms, once per showing.
        scaleAnimation.setDuration(800);
        return scaleAnimation;
    }

    private void hideStage() {
        Logger.info("ArQueueManager", "momo hide");
        // While the queue stays empty, each 400 ms poll posts another delayed hide, about seven in
        // three seconds. The first hide acts, clears the flag and removes the rest, so teardown
        // runs once.
        if (queueDrained){
            queueDrained = false;
            handler.removeMessages(0);
            if (starPlayer != null) starPlayer.stop();
            if (wordPlayer != null) wordPlayer.stop();
            if (numberPlayer != null) numberPlayer.stop();
            isShowing = false;
            wordLayout.clearAnimation();
            wordLayout.setVisibility(GONE);
            lollipopImage.clearAnimation();
            lollipopImage.setVisibility(GONE);
            StarFlashController.getInstance(context).stop();
            // Stopping cancels the timer and drops both tasks, so the next addReward builds a
            // fresh timer and fresh tasks.
            rewardQueue.stop();
            if (callBack != null){
                callBack.onStageHidden();
            }
        }
    }

    public void release() {
        if (starPlayer != null) {
            starPlayer.stop();
            starPlayer.release();
            starPlayer = null;
        }
        if (wordPlayer != null) {
            wordPlayer.stop();
            wordPlayer.release();
            wordPlayer = null;
        }
        if (numberPlayer != null){
            numberPlayer.stop();
            numberPlayer.release();
            numberPlayer = null;
        }

        wordLayout.clearAnimation();
        wordLayout.setVisibility(GONE);
        lollipopImage.clearAnimation();
        lollipopImage.setVisibility(GONE);
        // destroy discards queued rewards and cancels the timer. Removing all handler messages
        // then drops any show, reward or hide already posted. After this the player fields and
        // context are null.
        rewardQueue.destroy();
        handler.removeCallbacksAndMessages(null);
        context = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Calls StarFlashController.release statically when the view leaves the window, separately
        // from this view's release().
        StarFlashController.release();
    }

    /**
     * Each listener starts its player as soon as a load finishes, so every load in showStage or
     * showReward leads to one playback.
     */
    private Y2APlayer.PlayListener starListener = new Y2APlayer.PlayListener() {
        @Override
        public void onLoaded(int nAniNum) {
            starPlayer.play(0.0f, 1.0f, 1);
        }

        @Override
        public void onTouchArea(int nTouchAreaId) {

        }

        @Override
        public void onPlayFinished() {

        }

        @Override
        public void onPlayStopped() {

        }
    };

    private Y2APlayer.PlayListener wordListener = new Y2APlayer.PlayListener() {
        @Override
        public void onLoaded(int nAniNum) {
            wordPlayer.play(0.0f, 1.0f, 1);
        }

        @Override
        public void onTouchArea(int nTouchAreaId) {

        }

        @Override
        public void onPlayFinished() {

        }

        @Override
        public void onPlayStopped() {

        }
    };

    private Y2APlayer.PlayListener numberListener = new Y2APlayer.PlayListener() {
        @Override
        public void onLoaded(int nAniNum) {
            numberPlayer.play(0.0f, 1.0f, 1);
        }

        @Override
        public void onTouchArea(int nTouchAreaId) {

        }

        @Override
        public void onPlayFinished() {

        }

        @Override
        public void onPlayStopped() {

        }
    };

    public interface OnStageHideListener{
        void onStageHidden();
    }

    private class RewardQueue{
        /**
         * A blocking queue, because addReward inserts from the caller's thread while the poll task
         * removes from the timer thread.
         */
        private BlockingQueue<RewardEntity> entities = new LinkedBlockingQueue<>();
        private Timer timer;

        private TimerTask showTask;
        private TimerTask pollTask;

        public RewardQueue() {

        }

        public synchronized void add(RewardEntity rewardEntity){
            entities.add(rewardEntity);
        }

        public synchronized boolean isEmpty(){
            return entities.isEmpty();
        }

        /**
         * 每 1.5s 刷新一次舞台动画，每 400ms 从队列取一条打赏；队列为空时 3s 后隐藏
         */
        public synchronized void start() {
            // A TimerTask can be scheduled only once. stop() nulls the tasks, so the next start
            // builds new ones.
            if (showTask == null) {
                showTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Message 1 runs showStage on the main thread. The timer thread itself
                        // never touches views.
                        handler.sendEmptyMessage(1);
                    }
                };
            }
            if (pollTask == null) {
                pollTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // The emptiness check runs before take, so take normally finds an
                            // entry. While the queue is empty, every tick posts another delayed
                            // hide.
                            if (rewardQueue.isEmpty()){
                                queueDrained = true;
                                handler.sendEmptyMessageDelayed(0
                                        , 3000L);
                            }else{
                                RewardEntity rewardEntity = entities.take();
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = rewardEntity;
                                handler.sendMessage(msg);
                            }
                        } catch (InterruptedException e) {
                            Logger.error(this, "start InterruptedException", e, new Object[0]);
                        }
                    }
                };
            }
            // If a timer already exists, start creates nothing new. The 0 initial delay makes the
            // first show and the first poll run at once.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(showTask, 0,
                        1500L);
                timer.schedule(pollTask, 0,
                        400L);
            }

        }

        /**
         * Queued entities are kept, so rewards that are still queued show once start runs again.
         */
        public void stop(){
            if (timer != null){
                timer.cancel();
                timer = null;
            }
            showTask = null;
            pollTask = null;
        }

        /**
         * Unlike stop, destroy also discards queued rewards and leaves the task fields as they
         * are.
         */
        public void destroy(){
            entities.clear();
            if (timer != null){
                timer.cancel();
                timer = null;
            }
            Logger.info("ArQueueManager", "destory");
        }
    }
}

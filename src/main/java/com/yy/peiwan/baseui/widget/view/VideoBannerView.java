/*
 * A home-page banner that shows a horizontal carousel of cards and plays the centred card's video
 * on one shared player, drawn into a single SurfaceView that sits beneath the RecyclerView.
 * Selection and scroll callbacks update currentIndex and post delayedPlayTask half a second later.
 * That task plays only while the banner is at least half visible and either playing is set or
 * Wi-Fi is connected. A drag stops playback and hides the button and name overlay until the list
 * settles again. Player events toggle the mask, the surface and the card cover, and playPosition
 * lets a video released off-screen resume by seeking.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaza.playersdk.PlayerEvents;
import com.zalsaza.playersdk.VideoPlayer;
import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.recyle.GalleryLayoutManager;
import com.yy.common.ui.widget.SpeedRecyclerView;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.CommonUtils;
import com.yy.common.util.ScreenUtils;
import com.yy.common.util.StorageUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.home.module.NewHomeConfig;
import com.yy.peiwan.util.NavigationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部视频banner
 */
public class VideoBannerView extends RelativeLayout implements PlayerEvents.Listener {
    /**
     * The only surface the player renders into, centred and as wide as the screen minus 122dp; it
     * is added before the recycler, so the cards are drawn over it.
     */
    SurfaceView surfaceView;
    /**
     * Round button laid over the carousel; a click opens the current item through
     * openCurrentVideo, and it is hidden while a drag moves the list.
     */
    ImageView skillButton;
    /**
     * Backdrop behind the surface, shown once buffering reports 100 and hidden again whenever
     * playback stops or ends.
     */
    View maskView;
    private static String logTag = "VideoBannerView";
    private Context context;
    private SpeedRecyclerView recyclerView;
    private GalleryLayoutManager layoutManager;
    private VideoAdapter adapter;
    private VideoPlayer player;
    /**
     * Adapter position of the centred card; bindItem tags each card root with its position, so
     * findViewWithTag(currentIndex) finds the centred card's view.
     */
    private int currentIndex;
    private Handler handler;
    //记录播放状态
    private boolean playing = false;
    //延迟播放的runnable
    private Runnable delayedPlayTask;
    /**
     * Progress saved by releaseAndSavePosition; MSG_PLAYING seeks to it when positive, and
     * MSG_PLAY_END resets it to 0.
     */
    private int playPosition;
    private float downX;
    private float downY;
    /**
     * Set by the first horizontal movement of a drag; when scrolling goes idle it decides whether
     * to reschedule play, and every idle state clears it.
     */
    private boolean playAfterScroll = false;
    /**
     * False from drag start until the first horizontal onScrolled, so the stop-and-hide block
     * there runs once per drag.
     */
    private boolean scrollIdle = true;
    /**
     * Makes the first resumePlay play only when the centred card is the preferred one.
     */
    boolean firstResume = true;
    /**
     * Card that setData scrolls to, or -1 when the list was null or empty.
     */
    private int preferredPosition = -1;
    /**
     * True from setData until the first drag movement; meanwhile onItemSelected ignores every
     * position except preferredPosition.
     */
    private boolean dataSet = false;
    /**
     * Blocks a second player.play while one request is pending; cleared on stop, on end and in
     * both release paths.
     */
    private boolean videoLoading = false;

    /**
     * Each constructor delegates to initView, which builds all children in code.
     */
    public VideoBannerView(Context context) {
        super(context);
        initView(context);
    }

    public VideoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public VideoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The inner layout stacks mask, surface and recycler in that order, and the skill button is
     * then added to this view above them all.
     */
    private void initView(Context context) {
        this.context = context;
        handler = new Handler();
        RelativeLayout layout = new RelativeLayout(this.context);
        // The height is the screen width minus 122dp; for a 1080 px screen where dip2px(122) gives
        // 366, the layout is 714 px tall.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dip2px(122));
        layout.setLayoutParams(lp);
        recyclerView = new SpeedRecyclerView(this.context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        layoutManager = new GalleryLayoutManager(0);
        layoutManager.attach(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setItemTransformer(new BannerItemTransformer());
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View view, int position) {
                Logger.info(logTag, "onItemSelected=" + position);
                // With 5 items setData scrolls to 2, so selections of 0 and 1 reported during that
                // smooth scroll are only logged and do not start playback.
                if (dataSet && position != preferredPosition) {
                    Logger.info(logTag, "isSetData=" + dataSet);
                } else {
                    currentIndex = position;
                    skillButton.setVisibility(View.VISIBLE);
                    View currentView = findViewWithTag(currentIndex);
                    if (currentView != null)
                        currentView.findViewById(R.id.name_layout).setVisibility(View.VISIBLE);
                    // Playback begins half a second after selection, through delayedPlayTask's
                    // visibility and network checks.
                    handler.postDelayed(delayedPlayTask, 500);
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.info(logTag, "newState=" + newState);
                // Drag start arms onScrolled for its one-time stop of playback.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollIdle = false;
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //判断滚动位置
                        int currPosition = layoutManager.getCurrentSelectedPosition();
                        // Replay is scheduled only when the list settles on the same card that was
                        // centred before the drag.
                        if (playAfterScroll && currPosition == currentIndex) {
                            skillButton.setVisibility(View.VISIBLE);
                            View currentView = findViewWithTag(currentIndex);
                            if (currentView != null)
                                currentView.findViewById(R.id.name_layout).setVisibility(View.VISIBLE);
                            // Removing first leaves a single pending task even if one was already
                            // queued.
                            handler.removeCallbacks(delayedPlayTask);
                            handler.postDelayed(delayedPlayTask, 500);
                        }
                        playAfterScroll = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first horizontal movement after a drag starts clears dataSet so later
                // selections are accepted, stops playback and hides the overlay.
                if (!scrollIdle && Math.abs(dx) > 0) {
                    Logger.info(logTag, "");
                    dataSet = false;
                    scrollIdle = true;
                    playAfterScroll = true;
                    adapter.stopPlayback();
                    skillButton.setVisibility(View.INVISIBLE);
                    View currentView = findViewWithTag(currentIndex);
                    if (currentView != null)
                        currentView.findViewById(R.id.name_layout).setVisibility(View.INVISIBLE);
                }
            }
        });
        maskView = new View(this.context);
        layout.addView(maskView);
        // The cast relies on addView having given maskView RelativeLayout params from its parent;
        // the same holds for the surface below.
        LayoutParams layoutParams = (LayoutParams) maskView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Same width as the surface, so the backdrop lines up exactly behind the video.
        layoutParams.width = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dip2px(122);
        layoutParams.height = LayoutParams.MATCH_PARENT;
        maskView.setBackgroundResource(R.drawable.home_videoitem_bg);
        //声明SurfaceView
        surfaceView = new SurfaceView(this.context);
        layout.addView(surfaceView);
        LayoutParams surfacelayoutParams = (LayoutParams) surfaceView.getLayoutParams();
        surfacelayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfacelayoutParams.width = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dip2px(122);
        surfacelayoutParams.height = LayoutParams.MATCH_PARENT;
        layout.addView(recyclerView);
        // The player draws into surfaceView and reports state changes to onEvent through
        // setListener(this).
        player = new VideoPlayer(getContext(), null, surfaceView);
        player.setScaleMode(3);
        // A player log file is configured only when a log directory exists.
        if(StorageUtils.getInstance().getLogDir() != null) {
            player.setLogFile(StorageUtils.getInstance().getLogDir().getAbsolutePath() + File.separator + "", "playercore.txt");
        }
        player.setListener(this);
        // Surface and mask stay hidden until playCurrentVideo and buffering show them.
        surfaceView.setVisibility(View.INVISIBLE);
        maskView.setVisibility(View.INVISIBLE);
        delayedPlayTask = new Runnable() {
            @Override
            public void run() {
                Logger.info(logTag, "" + getY() + getHeight());
                // Skips playback when more than half the banner is above its parent's top; with
                // height 800, a y of -450 is below -400 and returns.
                if (getY() < -getHeight() / 2)
                    return;
                if (playing || CommonUtils.isWifiConnected(context))
                    adapter.playCurrentVideo();
            }
        };
        addView(layout);
        skillButton = new ImageView(context);
        skillButton.setImageResource(R.drawable.hometoskill_selector);
        skillButton.setLayoutParams(new LayoutParams(ScreenUtils.getInstance().dip2px(66), ScreenUtils.getInstance().dip2px(66)));
        LayoutParams locationParams = (LayoutParams) skillButton.getLayoutParams();
        // For a 1080 px screen where dip2px gives 519 and 336, the 66dp button sits 561 px from
        // the top and 744 px from the left.
        locationParams.topMargin = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dip2px(173);
        locationParams.leftMargin = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dip2px(112);
        addView(skillButton);
        skillButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.openCurrentVideo();
            }
        });
        setBackgroundResource(R.drawable.home_video_bg);
        // RecyclerView params let this view be an item of an outer list; its height is 25dp more
        // than the inner layout (122dp minus 97dp).
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dip2px(97)));
    }

    /**
     * Replaces the items and picks a start card: 5 items give 2, any other non-empty size gives 0,
     * and null or empty gives -1 with no scroll.
     */
    public void setData(List<NewHomeConfig.ChoicestData> list) {
        if (adapter != null) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
            preferredPosition = -1;
            //五个时居中播放
            if (list != null)
                if (list.size() == 5) {
                    preferredPosition = 2;
                } else if (list.size() >= 1) {
                    preferredPosition = 0;
                }
            dataSet = true;
            if (preferredPosition != -1)
                recyclerView.smoothScrollToPosition(preferredPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if(Math.abs(downY - ev.getY()) > Math.abs(downX - ev.getX()) * 1.5){
                } else {
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // The event is always passed on to normal dispatch, so only interception is affected.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onEvent(PlayerEvents.Event event) {
        switch (event.what) {
            case PlayerEvents.MSG_PLAY_STOPPED:
                videoLoading = false;
                Logger.info(logTag, "MSG_PLAY_STOPPED");
                break;
            case PlayerEvents.MSG_BUFFERING: {
                player.setVolume(0);
                if (event.arg == 100) {
                    maskView.setVisibility(View.VISIBLE);
                    View currentView = findViewWithTag(currentIndex);
                    if (currentView != null)
                        currentView.findViewById(R.id.video_top_view).setVisibility(View.INVISIBLE);
                }
                break;
            }
            case PlayerEvents.MSG_PLAY_END: {
                videoLoading = false;
                playPosition = 0;
                Logger.info(logTag, "end" + currentIndex);
                View currentView = findViewWithTag(currentIndex);
                // Surface and mask are hidden only when the centred card's view is found.
                if (currentView != null) {
                    currentView.findViewById(R.id.video_top_view).setVisibility(View.VISIBLE);
                    surfaceView.setVisibility(View.INVISIBLE);
                    maskView.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case PlayerEvents.MSG_PLAYING:
                Logger.info(logTag, "MSG_PLAYING");
                if (playPosition > 0)
                    player.seekTo(playPosition);
                break;
        }
    }

    /**
     * Sets the flag first, so delayedPlayTask sees it later; false also runs the full stop path.
     */
    public void setPlayState(boolean playState) {
        playing = playState;
        if (playing) {
            adapter.playCurrentVideo();
        } else
            adapter.stopPlayback();
    }

    public void resumePlay() {
        Logger.info(logTag, "onResume" + currentIndex + firstResume);
        // The else pairs with the firstResume check, so without Wi-Fi neither branch runs and
        // firstResume stays set.
        if (CommonUtils.isWifiConnected(context))
            if (firstResume) {
                firstResume = false;
                if (preferredPosition == currentIndex) {
                    adapter.playCurrentVideo();
                }
            } else {
                adapter.playCurrentVideo();
            }
    }

    /**
     * Starts play only when the player isn't already playing.
     */
    public void playCurrent() {
        if (adapter != null && player != null && !player.isPlaying())
            adapter.playCurrentVideo();
    }

    public void pausePlayback() {
        adapter.stopPlayback();
    }

    /**
     * 上拉超过自身一半高度时停止视频并记录播放进度
     */
    public void pauseOutOfView() {
        //触发上拉时
        if (getY() < -getHeight() / 2) {
            // Progress is saved only when a video is actually playing, so a paused or idle banner
            // keeps its earlier playPosition.
            if (player.isPlaying()) {
                adapter.releaseAndSavePosition();
            }
        }
    }

    /**
     * Maps adapter positions to items through toRealPosition and also handles clicks on each
     * card's root and play icon.
     */
    public class VideoAdapter extends RecyclerView.Adapter implements OnClickListener {
        private List<NewHomeConfig.ChoicestData> items = new ArrayList<>();
        /**
         * Cards are 12dp wider than the surface (122dp minus 110dp).
         */
        public int itemWidth = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dip2px(110);


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((VideoViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_banner_item, parent, false);
            view.getLayoutParams().width = itemWidth;
            view.findViewById(R.id.root).setOnClickListener(this);
            view.findViewById(R.id.video_play).setOnClickListener(this);
            return new VideoViewHolder(view);
        }


        /**
         * The root is tagged with the adapter position for findViewWithTag; the name layout shows
         * only when the real index equals currentIndex, and the play icon only when the item has a
         * video.
         */
        public void bindItem(VideoViewHolder holder, int position) {
            int realIndex = toRealPosition(position);
            holder.rootView.setTag(position);
            ImageLoader.getInstance().loadImage(items.get(realIndex).imgUrl, holder.coverImage, ImageConfig.defaultConfig(), R.drawable.default_portrait_big);
            if (CollectionUtils.isEmpty(items.get(realIndex).nick))
                holder.nameText.setText("");
            else
                holder.nameText.setText("" + items.get(realIndex).nick);
            if (items.get(realIndex).channelState == 1)
                holder.onlineBadge.setBackgroundResource(R.drawable.online_shape);
            else
                holder.onlineBadge.setBackgroundResource(R.drawable.offline_shape);
            if (realIndex == currentIndex)
                holder.nameLayout.setVisibility(VISIBLE);
            else
                holder.nameLayout.setVisibility(INVISIBLE);
            if (CollectionUtils.isEmpty(items.get(realIndex).video)) {
                holder.playIcon.setVisibility(View.INVISIBLE);
            } else
                holder.playIcon.setVisibility(View.VISIBLE);

        }

        @Override
        public int getItemCount() {
            // Both branches return the item count, so positions map one-to-one and toRealPosition
            // leaves them unchanged; with 5 items, position 3 gives 3 % 5 = 3.
            return items.size() <= 1 ? items.size() : items.size();
        }

        @Override
        public void onClick(View v) {
            Logger.info(logTag, "videoTop");
            if (!CommonUtils.isNetworkAvailable(context)) {
                ToastUtils.show("");
                return;
            }

            switch (v.getId()) {
                case R.id.root:
                    // The tag is the Integer set in bindItem, unboxed by this cast.
                    int position = (int) v.getTag();
                    if (position != currentIndex)     //没移动到正中位置
                        return;
                    if (v.findViewById(R.id.video_top_view).getVisibility() == VISIBLE)  //视频未在播放
                        return;
                    reportEvent(2, items.get(toRealPosition(currentIndex)).uid, currentIndex + 1);
                    int progress = (int) player.getCurrentPosition();
                    NewHomeConfig.ChoicestData data = items.get(toRealPosition(currentIndex));
                    if (data != null)
                        NavigationUtils.toSkillWithPosition(context, data.uid, data.categoryId, progress, 1);
                    break;
                case R.id.video_play:
                    reportEvent(1,items.get(toRealPosition(currentIndex)).uid, currentIndex + 1);
                    // A play-icon click reports action 1 and plays at once, with no Wi-Fi check.
                    playCurrentVideo();
                    break;

            }
        }

        /**
         * Progress stays -1 unless the player is playing; the bounds check yields null for an
         * empty list, so nothing is reported or opened.
         */
        public void openCurrentVideo() {
            if (!CommonUtils.isNetworkAvailable(context)) {
                ToastUtils.show("");
                return;
            }
            int progress = -1;
            NewHomeConfig.ChoicestData data = currentIndex < getItemCount() ? items.get(toRealPosition(currentIndex)) : null;
            if (data != null) {
                reportEvent(3,data.uid, currentIndex + 1);
                if (player.isPlaying())
                    progress = (int) player.getCurrentPosition();
                if (data != null)
                    NavigationUtils.toSkillWithPosition(context, data.uid, data.categoryId, progress, 1);
            }

        }

        /**
         * Copies into the adapter's own list; null just empties it.
         */
        public void setItems(List<NewHomeConfig.ChoicestData> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }

        }

        /**
         * The surface is shown before the URI check, while play happens only for a non-empty URI
         * with no load pending; any current playback is stopped first.
         */
        public void playCurrentVideo() {
            if (currentIndex < getItemCount()) {
                surfaceView.setVisibility(View.VISIBLE);
                String uri = items.get(toRealPosition(currentIndex)).video;
                player.setScaleMode(3);
                Logger.info(logTag, "play=" + uri+videoLoading);
                if (!CollectionUtils.isEmpty(uri)&&!videoLoading) {
                    if(player.isPlaying())
                        player.stop();
                    videoLoading = true;
                    player.play(uri);
                }
            }
        }

        /**
         * Also clears playing, so later delayed plays need Wi-Fi again until setPlayState(true).
         */
        public void stopPlayback() {
            //暂停时，播放相关变量重置
            videoLoading = false;
            playing = false;
            handler.removeCallbacks(delayedPlayTask);
            View currentView = findViewWithTag(currentIndex);
            if (currentView != null)
                currentView.findViewById(R.id.video_top_view).setVisibility(View.VISIBLE);
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            surfaceView.setVisibility(View.INVISIBLE);
            maskView.setVisibility(View.INVISIBLE);
        }


        /**
         * Like stopPlayback, but the position is read before stop and reset so the next
         * MSG_PLAYING can seek back to it.
         */
        public void releaseAndSavePosition() {
            //暂停时，播放相关变量重置
            videoLoading = false;
            playing = false;
            handler.removeCallbacks(delayedPlayTask);
            View currentView = findViewWithTag(currentIndex);
            if (currentView != null)
                currentView.findViewById(R.id.video_top_view).setVisibility(View.VISIBLE);
            playPosition = (int) player.getCurrentPosition();
            if (player.isPlaying())
                player.stop();
            player.reset();
            surfaceView.setVisibility(View.INVISIBLE);
            maskView.setVisibility(View.INVISIBLE);
        }

        /**
         * With zero or one item the position is returned as is; otherwise it wraps by the item
         * count.
         */
        private int toRealPosition(int position) {
            return items.size() > 1 ? position % items.size() : position;
        }
    }

    /**
     * Caches the card's subviews once per inflated view for bindItem.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public View topCover;

        public View rootView;
        public View nameLayout;
        public View playIcon;
        public TextView nameText;
        public View onlineBadge;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.video_cover);
            topCover = itemView.findViewById(R.id.video_top_view);
            rootView = itemView.findViewById(R.id.root);
            nameLayout = itemView.findViewById(R.id.name_layout);
            onlineBadge = itemView.findViewById(R.id.online_show);
            nameText = itemView.findViewById(R.id.peipei_name);
            playIcon = itemView.findViewById(R.id.video_play);
        }
    }

    /**
     * Action is 1 for the play icon, 2 for a card tap and 3 for the skill button; position is
     * currentIndex plus one.
     */
    private void reportEvent(int action, long uid, int position) {
        Property property = new Property();
        property.putString("key1", "" + position);
        property.putString("key2", "" + uid);
        property.putString("key3", "" + action);
        StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "0108", "0001", property);
    }
}

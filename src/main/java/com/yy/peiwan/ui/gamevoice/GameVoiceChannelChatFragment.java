/*
 * Shows the current voice channel's chat in a ListView and keeps it in step with the core's cached
 * and pending messages. On resume, and when the core reports new channel messages or pending
 * updates, the cache and pending lists are merged and replace the adapter's contents. The adapter
 * then sorts them and rebuilds its rows. Single resent messages enter through addMsg instead. Rows
 * are drawn by message type as join/leave lines, system notices or user chat items with rich text,
 * send status and optional time headers. A scroll listener keeps a shared scrolling flag that
 * stops automatic jumps to the bottom while the user reads older messages, and clicks on links,
 * images, headers and resend icons go to the host Callback or to the message core.
 */
package com.yy.peiwan.ui.gamevoice;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.MediaUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.DimensUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.IChannelMessageClient;
import com.garvato.core.gamevoice.IChannelMessageCore;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Host code sets a Callback to receive link and header clicks, and templateType (read from the
 * arguments) picks between two row layouts and colour schemes.
 */
public class GameVoiceChannelChatFragment extends BaseFragment {

    private ListView chatListView;
    private ChatAdapter adapter;
    /**
     * May stay null; every use checks it first, so clicks without a host callback are dropped.
     */
    Callback callback;
    /**
     * Fragment-wide flag that becomes true the first time any time header is shown and is not
     * reset anywhere here; showTimeIfNeeded reads it to decide whether a row after a join/leave
     * line still needs a forced header.
     */
    private boolean timeShown = false;
    /**
     * Read from the "templateTypeKey" argument and 0 when absent; 1 selects the room layout and
     * colours, while 0 enables time headers and header clicks.
     */
    private int templateType;
    /**
     * True while the user touches, flings or rests away from the bottom of the list; setMessages
     * skips its scroll to the bottom while it is set.
     */
    private boolean scrolling = false;
    /**
     * Assigned in onCreate; getChannelMode and updateMobileChannelInfo dereference it, so they
     * depend on onCreate having run.
     */
    private IGameVoiceCore gameVoiceCore;

    public static GameVoiceChannelChatFragment newInstance() {
        return new GameVoiceChannelChatFragment();
    }

    public GameVoiceChannelChatFragment() {
        // Registers the instance with CoreManager at construction so it can receive the CoreEvent
        // callbacks declared below; this happens before any view exists, which is why the handlers
        // check adapter or activity state.
        CoreManager.addClient(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onTextClick(String text);

        void onMessageClick(ChannelMessage channelMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameVoiceCore = CoreManager.getGameVoiceCore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamevoice_chat, container, false);
        if (getArguments() != null) {
            // Without arguments or without this key, templateType keeps its default of 0.
            templateType = getArguments().getInt("templateTypeKey", 0);
        }
        chatListView = (ListView) view.findViewById(R.id.chat_listView);
        adapter = new ChatAdapter(getActivity());
        // getView reads onResendClick and onItemClick while inflating rows, so both must be
        // assigned before the adapter is attached and the first row is built.
        adapter.onResendClick = resendListener;
        adapter.onItemClick = itemClickListener;
        chatListView.setAdapter(adapter);
        chatListView.setOnScrollListener(scrollListener);
        // The adapter is still empty here, so this has no effect; the real jump to the end happens
        // in setMessages when onResume loads messages.
        scrollToBottom();
        // Over-scroll mode only exists from API level 9, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            chatListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Span click listeners are registered on every resume and released in onPause, so they are
        // only active while the fragment is in the foreground.
        initListener();
        loadMessages(CoreManager.getGameVoiceCore().getCurrentChatCacheList(),
                CoreManager.getCore(IChannelMessageCore.class).getPendingMessages());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases exactly the two features that initListener registered, keeping registration and
        // release paired across resume and pause.
        RichTextManager.getInstance()
                .releaseFeature(RichTextManager.Feature.CHANNELAIRTICKET);
        RichTextManager.getInstance()
                .releaseFeature(RichTextManager.Feature.IMAGE);
    }

    /**
     * Builds a fresh list with the cache first and the pending messages appended, skipping either
     * list when null. The combined list is passed on even when empty, which clears the adapter.
     * For example, 3 cached and 1 pending message give 4 rows, and the adapter re-sorts them.
     */
    private void loadMessages(List<ChannelMessage> chatCacheList, List<ChannelMessage> pendingList) {
        List<ChannelMessage> channelMessageList = new ArrayList<>();
        if (chatCacheList != null) {
            channelMessageList.addAll(chatCacheList);
            Logger2.info(this, "setChannelMessages chatCache:%d", chatCacheList.size());
        }
        if (pendingList != null) {
            channelMessageList.addAll(pendingList);
            Logger2.info(this, "setChannelMessages pending:%d", pendingList.size());
        }
        setMessages(channelMessageList);
    }

    public void addMsg(final ChannelMessage msg) {
        // Returns quietly before the view is created, or when a resend produced no message.
        if (adapter == null || msg == null) {
            return;
        }
        // addChatMsg merges a message already present instead of adding a second row. The
        // selection then moves to the end whatever the scrolling flag says, unlike setMessages.
        adapter.addChatMsg(msg);
        chatListView.setSelection(adapter.getCount());
    }

    public void addMsgList(List<ChannelMessage> msgList) {
        if (adapter == null || msgList == null) {
            return;
        }
        // Unlike addChatMsg, this appends without checking for existing equal messages.
        adapter.appendMessages(msgList);
        chatListView.setSelection(adapter.getCount());
    }

    public void scrollToBottom() {
        // Needs the adapter from onCreateView; an empty list leaves the selection alone.
        if (adapter.getCount() > 0) {
            chatListView.setSelection(adapter.getCount() - 1);
        }
    }

    private void refreshChannelMode() {
        ChannelInfo.ChannelMode model = getChannelMode();
        if (model != ChannelInfo.ChannelMode.Free_Mode) {
        }
    }

    /**
     * Falls back to MicQueue_Mode whenever there is no current channel info or it carries no mode.
     */
    private ChannelInfo.ChannelMode getChannelMode() {
        ChannelInfo.ChannelMode model;
        if (gameVoiceCore.getCurrentChannelInfo() != null
                && gameVoiceCore.getCurrentChannelInfo().channelMode != null) {
            model = gameVoiceCore.getCurrentChannelInfo().channelMode;
            Logger2.info(this, "getChannelModel = " + model);
        } else {
            model = ChannelInfo.ChannelMode.MicQueue_Mode;
            Logger2.info(this, "getChannelModel : default = " + model);
        }
        return model;
    }

    /**
     * Replaces all rows, then follows the newest message only when the user is not reading further
     * up; if the adapter is not built yet, the list is ignored.
     */
    private void setMessages(List<ChannelMessage> msgList) {
        if (adapter != null) {
            adapter.replaceMessages(msgList);
            if (!scrolling) {
                scrollToBottom();
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo mobileChannelInfo) {
        // Channel info updates are acted on only while the core reports In_Channel.
        ChannelState state = gameVoiceCore.getCurrentChannelState();
        if (state == ChannelState.In_Channel) {
            Logger2.info(this, "updateChannelInfo info: " + (mobileChannelInfo == null ? "" : mobileChannelInfo.toString()));
            refreshChannelMode();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelMessage(final ChannelMessage channelMessage, final List<ChannelMessage> messageList) {
        // Drops the event once the host activity is gone, so nothing below touches resources of a
        // dead activity.
        if (!isActivityAlive())
            return;
        Logger2.info(this, "upateChannelMessage channelMessage: " + channelMessage
                + " messageList: " + messageList);
        if (channelMessage != null && CoreManager.getAuthCore().isLogined()
                && channelMessage.uid == CoreManager.getAuthCore().getUserId()) {
        }
        if (channelMessage != null && channelMessage != null) {
            // A media text whose image has a path known to the message core is rewritten to point
            // at that path. This changes the shared message object in place, so later binds render
            // the rewritten text.
            if (!CollectionUtils.isEmptyString(channelMessage.text)) {
                if (MediaUtils.isMediaText(channelMessage.text)) {
                    String url = CoreManager.getCore(IChannelMessageCore.class).getImagePath(channelMessage.text);
                    if (!StringUtils.isBlank(url)) {
                        channelMessage.text = MediaUtils.buildMediaText(url, 101);
                    }
                }
            }
        }
        if (messageList != null) {
            // Reloads only when the device is in portrait and the fragment is visible and resumed;
            // otherwise this update is skipped and the next onResume reloads from the core's
            // cache.
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation
                    && getUserVisibleHint() && isResumed()) {
                loadMessages(messageList,
                        CoreManager.getCore(IChannelMessageCore.class).getPendingMessages());
            }
        }
    }

    @CoreEvent(coreClientClass = IChannelMessageClient.class)
    public void onPendingMessageUpdate(List<ChannelMessage> pendingList) {
        // Pending changes reload the whole list, combining them with the core's current chat
        // cache.
        loadMessages(CoreManager.getGameVoiceCore().getCurrentChatCacheList(), pendingList);
    }

    @Override
    public void initListener() {
        // Air-ticket spans only show a "not supported" toast; other span data is ignored.
        RichTextManager.getInstance().setFeatureListener(RichTextManager.Feature.CHANNELAIRTICKET, new com.yy.mobile.richtext.listener.SpanClickListener() {
            @Override
            public void onSpanClick(View view, Object data) {
                if (data instanceof com.yy.mobile.richtext.airticket.AirTicketInfo) {
                    toast(R.string.channel_no_support);
                }
            }
        });
        RichTextManager.getInstance().setFeatureListener(RichTextManager.Feature.IMAGE, new com.yy.mobile.richtext.listener.SpanClickListener() {
            @Override
            public void onSpanClick(View view, Object data) {
                if (data instanceof MediaFilter.MediaInfo) {
                    MediaFilter.MediaInfo media = (MediaFilter.MediaInfo) data;
                    // A local image opens the preview only if ImageLoader already holds a cached
                    // drawable for it; otherwise the click does nothing.
                    if (MediaUtils.isLocalImage(media.content)) {
                        BitmapDrawable drawableRef =
                                ImageLoader.getInstance()
                                        .getCachedDrawable(media.content);
                        Logger2.debug("viewFullImage", "drawable == null ? %b", drawableRef == null);
                        if (drawableRef != null) {
                            viewFullImage(media.content, media);
                        }
                    } else if (media.progress == -1) {
                        MediaFilter.MediaInfo mediaInfo = (MediaFilter.MediaInfo) data;
                        if (mediaInfo != null) {
                            final ChannelMessage pending = CoreManager.getCore(IChannelMessageCore.class).getPendingMessage(mediaInfo.content);
                            if (pending != null) {
                                CoreManager.getCore(IChannelMessageCore.class).resendImageMessage(pending);
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        addMsg(pending);
                                    }
                                });
                            }
                        }
                    } else {
                        Logger2.debug("viewFullImage", "drawable1 == null ? %b", ImageLoader.getInstance()
                                .getCachedDrawable(media.content) == null);
                        // Any other image is resolved to its URL by the message core.
                        // media.content is overwritten with it, so the span data keeps the
                        // resolved path for later clicks.
                        String path = CoreManager.getCore(IChannelMessageCore.class).getImageUrl(media.content);
                        media.content = path;
                        viewFullImage(path, media);
                    }
                }
            }
        });
    }

    private void viewFullImage(String paths, MediaFilter.MediaInfo mediaInfo) {
        Logger2.info(this, "dev -- viewFullImage paths  " + paths + " mediaInfo " + mediaInfo);
        // The query part is removed before previewing; see stripImageQuery for which paths are
        // affected.
        paths = stripImageQuery(paths);
        Logger2.debug("viewFullImage", "paths = %s", paths);
        // The preview opens only when checkNetToast returns true.
        if (checkNetToast()) {
            ActivityNavigator.toImagePreview(getContext(), paths);
        }
    }

    /**
     * Owns the message rows and keeps them sorted: every add and replace path ends in the
     * overridden notifyDataSetChanged, which sorts before redrawing.
     */
    class ChatAdapter extends BaseAdapter {

        /**
         * A LinkedList, so getMessage(i) walks the list on each call.
         */
        private List<ChannelMessage> messages = new LinkedList<>();

        protected View.OnClickListener onResendClick;
        protected View.OnClickListener onItemClick;
        private Context context;
        private List<RichTextManager.Feature> richFeatures = new ArrayList<>();

        @Override
        public Object getItem(int i) {
            return getMessage(i);
        }

        public ChatAdapter(Context context) {
            this.context = context;
            richFeatures.add(RichTextManager.Feature.CHANNELAIRTICKET);
            richFeatures.add(RichTextManager.Feature.EMOTICON);
            richFeatures.add(RichTextManager.Feature.GROUPTICKET);
            richFeatures.add(RichTextManager.Feature.IMAGE);
        }

        /**
         * Duplicates are detected with contains/indexOf, that is by equals. An equal message
         * already present is updated in place through update rather than added again, so a resent
         * message replaces its old row's data.
         */
        public void addChatMsg(final ChannelMessage message) {
            Logger2.info(this, "addChatMsg: %s", message);
            if (message != null) {
                ChannelMessage old = null;
                if (!messages.contains(message)) {
                    messages.add(message);
                } else {
                    int index = messages.indexOf(message);
                    old = messages.get(index);
                    if (old != null) {
                        old.update(message);
                    }
                }
                notifyDataSetChanged();
            }
        }

        public void appendMessages(final List<ChannelMessage> msgList) {
            for (ChannelMessage message : msgList) {
                if (message != null) {
                    messages.add(message);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * A null list leaves the current rows untouched. Otherwise the rows are cleared first, and
         * if addAll throws, the error is logged and the rows may be partly filled; the adapter is
         * redrawn in both cases.
         */
        public void replaceMessages(List<ChannelMessage> msgList) {
            if (msgList != null) {
                messages.clear();
                try {
                    Logger2.info(this, "setChatData: ", msgList);
                    messages.addAll(msgList);
                } catch (Throwable e) {
                    Logger2.error(this, e);
                }
                notifyDataSetChanged();
            }

        }

        /**
         * Decides whether row i shows a time header. Row 0 always gets one. A row right after a
         * join/leave line at index 0 gets one. A row after any other message compares against that
         * message's lastStamp. A row after a later join/leave line gets one only while no header
         * has been shown yet; with timeShown already true, nothing is changed and the recycled row
         * keeps its previous time view state.
         */
        public void showTimeIfNeeded(int i, TextView timeView, View line, ChannelMessage msg) {
            if (i - 1 >= 0 && getMessage((i - 1)) != null) {
                ChannelMessage lastMessage = getMessage(i - 1);
                if (lastMessage.type == ChannelMessage.TYPE_INOUT_CHANNEL && i - 1 == 0) {
                    // -300 is a non-zero reference, so the gap check runs. For any
                    // epoch-millisecond timestamp the gap is far above five minutes:
                    // 1,700,000,000,000 gives (1,700,000,000,000 + 300) / 1000 = 1,700,000,000 s,
                    // so the header is shown.
                    final long timeFlag = -300;
                    showTimeWithGap(timeView, line, msg.timeStamp, timeFlag, msg);
                } else if (lastMessage.type != ChannelMessage.TYPE_INOUT_CHANNEL) {
                    // The previous row's lastStamp holds the time of the latest header at or
                    // before it, so gaps are measured from the last visible header and not from
                    // the previous message.
                    long timeFlag = getMessage(i - 1).lastStamp;
                    showTimeWithGap(timeView, line, msg.timeStamp, timeFlag, msg);
                } else if (lastMessage.type == ChannelMessage.TYPE_INOUT_CHANNEL && !timeShown) {
                    final long timeFlag = -300;
                    showTimeWithGap(timeView, line, msg.timeStamp, timeFlag, msg);
                }

                Logger2.info("showTime", "msg.timeStamp:" + msg.timeStamp + "; mLastTime:"
                        + getMessage(i - 1).lastStamp);
            } else if (i == 0) {
                long timeFlag = -300;
                showTimeWithGap(timeView, line, msg.timeStamp, timeFlag, msg);
            } else {
                // Reached only when the previous message is null. A reference of 0 makes
                // showTimeWithGap hide the header.
                showTimeAt(timeView, line, msg.timeStamp, msg);
            }
        }

        private void showTimeAt(TextView timeView, View line, long stamp, ChannelMessage msg) {
            showTimeWithGap(timeView, line, stamp, 0, msg);
        }


        /**
         * Shows the header only when lastStamp is non-zero and the gap exceeds 300 seconds. In
         * either case it records on msg the reference the next row compares against.
         */
        private void showTimeWithGap(TextView timeView, View line, long thisStamp, long lastStamp, ChannelMessage msg) {
            boolean show = false;
            if (lastStamp != 0) {
                // Example: lastStamp 10:00:00 and thisStamp 10:06:00 give delta 360 > 300, so the
                // header shows; 10:03:00 gives 180, so it stays hidden.
                int delta = (int) ((thisStamp - lastStamp) / 1000);
                show = delta > 5 * 60;
            }
            // A null timeView makes show false, so the row then acts as if no header was shown.
            show = setVisibleFlag(timeView, show);
            Logger2.info("showTime", "show :%b", show);
            if (show) {
                // A shown header becomes the new reference, and the separator line is hidden under
                // it.
                timeShown = true;
                msg.lastStamp = thisStamp;
                line.setVisibility(View.GONE);
            } else {
                // Without a header, the previous reference is carried forward. A run of messages
                // within five minutes of one header therefore all compare against that header.
                msg.lastStamp = lastStamp;
                line.setVisibility(View.VISIBLE);
            }
            String s = TimeUtils.format(thisStamp, "mon月day日 hour:min");
            // 同一天只显示时间
            if (TimeUtils.isSameDay(thisStamp, System.currentTimeMillis())) {
                // Keeps the text from index 7 on, which assumes the date part takes exactly seven
                // characters. For example "05月12日 14:30" becomes "14:30".
                timeView.setText(s.substring(7));
            } else {
                timeView.setText(s);
            }

        }


        @Override
        public void notifyDataSetChanged() {
            try {
                if (!CollectionUtils.isEmpty(messages)) {
                    Collections.sort(messages);
                }
            } catch (NullPointerException e) {
                Logger2.warn(this, "chatAdapter notifyDataSetChange", e);
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages != null && messages.size() > 0 ? messages.size() : 0;
        }

        public ChannelMessage getMessage(int position) {
            // Returns null for an empty list; a position outside a non-empty list throws from
            // LinkedList.get.
            return messages != null && messages.size() > 0 ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Views are inflated once per recycled row and their sub-views cached in a ViewHolder
            // stored in the tag. Setup done only here, such as the layout choice and the resend
            // listener, is not redone on rebinds.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // The layout is fixed when the row is inflated, so templateType must already be
                // set, which onCreateView does before attaching the adapter.
                if (templateType == 1) {// 语音房
                    convertView = layoutInflater.inflate(R.layout.gamevoice_room_chat_item, null);
                } else {
                    convertView = layoutInflater.inflate(R.layout.gamevoice_chat_item, null);
                }
                holder.itemRoot = convertView.findViewById(R.id.item_root_linearlayout);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.messageLayout = convertView.findViewById(R.id.message_layout);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
                holder.rightStatusContainer = convertView.findViewById(R.id.right_status_containner);
                holder.rightNotSent = convertView.findViewById(R.id.right_not_sended);
                holder.rightSending = convertView.findViewById(R.id.right_sending);
                holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
                holder.hasGameNick = (TextView) convertView.findViewById(R.id.has_gamenick);
                holder.itemHeader = convertView.findViewById(R.id.item_header);
                holder.nobleNullTag = convertView.findViewById(R.id.noble_null_tag);
                // The resend listener is attached only if onResendClick was set before this row
                // was inflated.
                if (onResendClick != null) {
                    holder.rightNotSent.setOnClickListener(onResendClick);
                }
                holder.richTextHelper = new com.yy.mobile.richtext.helper.RichTextHelper(holder.tvContent, false);
                // Image size is a seventh-and-a-bit of the screen width, capped at 62dp. For
                // example, a 1080px screen gives 1080 / 7.4 = 145.9, cast to 145px, below the
                // 186px cap at density 3.
                float oneImage = ScreenUtil.getScreenWidth(getContext()) / 7.4f;
                holder.richTextHelper.setImageSize((int) oneImage);
                holder.richTextHelper.setImageMaxSize(DimensUtils.dip2px(getContext(), 62.0f));
                holder.nobleIcon = (RecycleImageView) convertView.findViewById(R.id.noble_icon_name);
                holder.safeNotice = (TextView) convertView.findViewById(R.id.tv_safe_notice);
                holder.inOutLayout = convertView.findViewById(R.id.gamevoice_channel_in_out_layout);
                holder.notifyMessage = (TextView) convertView.findViewById(R.id.tx_notytion_message);
                holder.sysNoticeLayout = convertView.findViewById(R.id.gamevoice_channel_sys_notice_rl);
                holder.sysNoticeContent = (TextView) convertView.findViewById(R.id.sys_notice_content_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // The bounds check and the surrounding try keep a bad position or a failing bind
                // from crashing the list; the error is logged and a partly bound view is returned.
                if (messages != null && messages.size() > 0 && position < messages.size()) {
                    ChannelMessage message = getMessage(position);

                    // Each branch sets all three layouts (join/leave, system notice, chat),
                    // because a recycled view may have shown another type before.
                    if (message.type == ChannelMessage.TYPE_INOUT_CHANNEL) {// 入场离场提示
                        holder.sysNoticeLayout.setVisibility(View.GONE);
                        holder.inOutLayout.setVisibility(View.VISIBLE);
                        holder.messageLayout.setVisibility(View.GONE);
                        holder.notifyMessage.setText(message.text);
                    } else if (message.type == ChannelMessage.TYPE_NORMAL_NOTICE
                            || message.type == ChannelMessage.TYPE_COME_IN_CHANNEL
                            || message.type == ChannelMessage.TYPE_NEW_ORDER
                            || message.type == ChannelMessage.TYPE_START_AUDIT
                            || message.type == ChannelMessage.TYPE_FINISH_PAY
                            || message.type == ChannelMessage.TYPE_HAVE_RECHARGE) {
                        holder.inOutLayout.setVisibility(View.GONE);
                        holder.messageLayout.setVisibility(View.GONE);
                        holder.sysNoticeLayout.setVisibility(View.VISIBLE);
                        if (message != null && message.text != null) {
                            holder.sysNoticeContent.setText(buildHighlightText(message.text, message.params));
                        }
                    } else if (message.type == ChannelMessage.TYPE_BOSS_ORDER
                            || message.type == ChannelMessage.TYPE_BOSS_ORDER_SUCESS) {
                        holder.inOutLayout.setVisibility(View.GONE);
                        holder.messageLayout.setVisibility(View.GONE);
                        holder.sysNoticeLayout.setVisibility(View.VISIBLE);
                        if (message != null && message.nickname != null) {
                            holder.sysNoticeContent.setText(buildNoticeText(message.nickname, message.type));
                        }
                    } else {
                        holder.sysNoticeLayout.setVisibility(View.GONE);
                        holder.inOutLayout.setVisibility(View.GONE);
                        holder.messageLayout.setVisibility(View.VISIBLE);
                        holder.itemRoot.setBackgroundResource(R.color.transparent);
                        holder.tvName.setSingleLine(true);

                        // New layout params are built on each bind, so margins come from the
                        // dimension resources every time, whatever the recycled view held.
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rlp.leftMargin =
                                context.getResources()
                                        .getDimensionPixelSize(R.dimen.channel_chat_item_margin_left);
                        rlp.rightMargin =
                                context.getResources()
                                        .getDimensionPixelSize(R.dimen.channel_chat_item_icon_margin_right);
                        holder.nobleIcon.setLayoutParams(rlp);
                        holder.nobleIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // The icon's drawable and background are cleared before hiding it, so a
                        // recycled row does not keep another message's image.
                        holder.nobleIcon.setImageDrawable(null);
                        holder.nobleIcon.setBackgroundDrawable(null);
                        holder.tvName.setVisibility(View.VISIBLE);
                        holder.tvName.setText(message.nickname);

                        holder.nobleIcon.setVisibility(View.GONE);
                        // A null text is bound as an empty string.
                        bindChatContent(holder.richTextHelper, StringUtils.nullToEmpty(message.text));
                        bindSendStatus(holder, message);
                        if (CoreManager.getAuthCore().isLogined()
                                && message.uid == CoreManager.getAuthCore().getUserId()) {
                        }
                        // The tag lets click handling find the message, and LinkMovementMethod
                        // makes the parsed link spans clickable.
                        holder.tvContent.setTag(message);
                        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        // Time headers and header clicks apply only to template 0; the room
                        // template (1) shows neither.
                        if (templateType == 0) {
                            showTimeIfNeeded(position, holder.itemTime, holder.nobleNullTag, message);
                            if (onItemClick != null) {
                                holder.itemHeader.setTag(message);
                                holder.itemHeader.setOnClickListener(onItemClick);
                            }
                        }
                    }
                    // The room template recolours the name and notify text on every bind, after
                    // the type-specific binding above.
                    if (templateType == 1) { // 语音房 修改字体颜色
                        holder.tvName.setTextColor(
                                Color.parseColor("#28ffffff")
                        );
                        holder.notifyMessage.setTextColor(
                                Color.parseColor("#ffffffff")
                        );

                        holder.notifyMessage.setBackgroundColor(
                                Color.parseColor("#00000000")
                        );
                    }
                }
            } catch (Throwable e) {
                Logger2.error(this, e);
            }
            return convertView;
        }

        /**
         * For TYPE_BOSS_ORDER the nickname comes first and the fixed suffix is coloured
         * differently; any other type gets a two-character prefix, then the name, then the rest.
         * Example for the second form: with name "Ann", span 0..2 is the prefix, 2..5 is the name,
         * and 5..end is the rest.
         */
        private SpannableStringBuilder buildNoticeText(String name, int type) {
            SpannableStringBuilder str = null;
            if(type == ChannelMessage.TYPE_BOSS_ORDER) {
                String title = name + "  大大来点单了";
                str = new SpannableStringBuilder(title);
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_80ededed)),
                        0,
                        name.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffc14a)),
                        name.length(),
                        title.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String title = "恭喜" + name + "被大大相中了，等待支付订单";
                str = new SpannableStringBuilder(title);
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_7fffffff)),
                        0,
                        2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_80ededed)),
                        2,
                        name.length() + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_7fffffff)),
                        name.length() + 2,
                        title.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return str;
        }

        /**
         * With no params, the whole text gets the dim colour. Otherwise only the first entry of
         * colorNicknames is highlighted, and only at its first occurrence in content.
         */
        private SpannableStringBuilder buildHighlightText(String content, String[] colorNicknames) {
            SpannableStringBuilder str = new SpannableStringBuilder(content);
            if (colorNicknames == null || colorNicknames.length <= 0) {
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_7fffffff)),
                        0,
                        content.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return str;
            }
            String coloredName = colorNicknames[0];
            int index = content.indexOf(coloredName);
            // If the name does not occur, the text is returned with no spans at all, so it renders
            // in the view's own colour rather than the dim one.
            if (index == -1) {
                return str;
            }
            // Example: content "Hi Ann joined" with name "Ann" gives index 3 and nameEnd 6, so
            // 0..3 is dim, 3..6 is highlighted and 6..13 is dim.
            int nameEnd = index + coloredName.length();
            String leftStr = content.substring(0, index);
            String coloredStr = content.substring(index, nameEnd);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_7fffffff)),
                    0,
                    index,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffc14a)),
                    index,
                    nameEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The trailing span is added only when text follows the name.
            if (nameEnd < content.length()) {
                String rightStr = content.substring(nameEnd);
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_7fffffff)),
                        nameEnd,
                        content.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return str;
        }

        /**
         * With a null holder, nothing is done; a null message hides the whole status area.
         */
        private void bindSendStatus(ViewHolder holder, ChannelMessage message) {
            if (holder != null) {
                if (message == null) {
                    setVisibleFlag(holder.rightStatusContainer, false);
                } else {
                    // sendType 10 shows the not-sent icon and tags it with the message, which
                    // resendListener reads on click.
                    if (message.sendType == 10) {
                        holder.rightNotSent.setTag(message);
                        setVisibleFlag(holder.rightStatusContainer, true);
                        setVisibleFlag(holder.rightNotSent, true);
                        setVisibleFlag(holder.rightSending, false);
                    } else if (message.sendType == 12) {
                        setVisibleFlag(holder.rightStatusContainer, true);
                        setVisibleFlag(holder.rightNotSent, false);
                        setVisibleFlag(holder.rightSending, true);
                    } else {
                        setVisibleFlag(holder.rightStatusContainer, false);
                    }
                }
            }
        }

        // 返回 view 最终是否可见
        private boolean setVisibleFlag(View v, boolean flag) {
            // A null view yields false, which callers such as showTimeWithGap treat as not shown.
            boolean ret = false;
            if (v != null) {
                v.setVisibility(flag ? View.VISIBLE : View.GONE);
                ret = v.getVisibility() == View.VISIBLE;
            }
            return ret;
        }


    }

    private Map<String, Boolean> flagMap = new HashMap<>();

    /**
     * Caches each row's sub-views. Some fields are only assigned here and are not read in this
     * fragment.
     */
    class ViewHolder {
        public TextView itemTime;
        public TextView tvName;
        public TextView safeNotice;
        public View messageLayout;
        public TextView tvContent;
        public View rightStatusContainer;
        public View rightNotSent;
        public View rightSending;
        public TextView hasGameNick;
        public com.yy.mobile.richtext.helper.RichTextHelper richTextHelper;
        public View itemHeader;
        public RecycleImageView nobleIcon;
        public View nobleNullTag;
        public View itemRoot;
        public View inOutLayout;
        public TextView notifyMessage;
        public View sysNoticeLayout;
        public TextView sysNoticeContent;

    }

    /**
     * Drives the scrolling flag. Touch and fling set it. Stopping at the last item clears it.
     * Stopping elsewhere keeps it set and schedules resetScrollRunnable after 10 seconds, so
     * automatic scrolling comes back after the user has left the list still for that long.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    scrolling = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // At the bottom, new messages may scroll again at once, so any pending reset
                    // is cancelled.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        scrolling = false;
                        getHandler().removeCallbacks(resetScrollRunnable);
                    } else {
                        scrolling = true;
                        // The timer is removed before being posted, so repeated stops restart the
                        // 10-second wait instead of queuing several resets.
                        getHandler().removeCallbacks(resetScrollRunnable);
                        getHandler().postDelayed(resetScrollRunnable, 10 * 1000);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    scrolling = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * The clicked view's tag is the message set by bindSendStatus. The message core resends it,
     * and the returned message is added through the handler; addMsg ignores a null result.
     */
    private View.OnClickListener resendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (checkNetToast()) {
                Object object = v.getTag();
                if (object != null && object instanceof ChannelMessage) {
                    final ChannelMessage msg = (ChannelMessage) object;
                    final ChannelMessage resent = CoreManager.getCore(IChannelMessageCore.class)
                            .resendImageMessage(msg);
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            addMsg(resent);
                        }
                    });
                }
            }
        }
    };
    /**
     * The header tag is set only for template 0 rows, so this forwards a message only for those
     * rows, and only when checkNetToast passes and a callback is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (checkNetToast()) {
                Object object = v.getTag();
                if (object != null && object instanceof ChannelMessage) {
                    final ChannelMessage msg = (ChannelMessage) object;
                    if (callback != null) {
                        callback.onMessageClick(msg);
                    }
                }
            }
        }
    };

    /**
     * Clears the scrolling flag 10 seconds after the user stops away from the bottom; the scroll
     * listener cancels it when the user returns to the bottom.
     */
    private Runnable resetScrollRunnable = new Runnable() {

        @Override
        public void run() {
            scrolling = false;
        }
    };

    /**
     * Texts of 500 characters or more are passed through RichTextUtils.truncate with a limit of
     * 500. Media texts are then handed to the helper's media rendering, and any other text is
     * parsed for links.
     */
    private void bindChatContent(com.yy.mobile.richtext.helper.RichTextHelper richTextHelper, String text) {
        if (MediaUtils.isMediaText(text)) {
            richTextHelper.getTextView().setPadding(20, 0, 20, 0);
        } else {
            richTextHelper.getTextView().setPadding(20, 0, 20, 0);
        }
        if (text.length() >= 500) {
            text = com.yy.mobile.richtext.RichTextUtils.truncate(text, 500);
        }
        if (MediaUtils.isMediaText(text)) {
            richTextHelper.setMediaText(text);
        } else {
            com.yy.mobile.richtext.LinkParser richText = new com.yy.mobile.richtext.LinkParser();
            final SpannableString spannableString = new SpannableString(text);
            // Links are parsed over the full length of the text; a click on one hands its URL to
            // the host through Callback.onTextClick when a callback is set.
            richText.parse(getContext(), spannableString, spannableString.length(),
                    Integer.MAX_VALUE);
            richText.setListener(new com.yy.mobile.richtext.listener.SpanClickListener() {
                @Override
                public void onSpanClick(View view, Object data) {
                    if (data instanceof com.yy.mobile.richtext.LinkParser.LinkInfo) {
                        String link = ((com.yy.mobile.richtext.LinkParser.LinkInfo) data).getUrl();
                        if (callback != null) {
                            callback.onTextClick(link);
                        }
                    }
                }
            });
            richTextHelper.setSpannedText(richText.getResult(), true);
        }
    }

    /**
     * Only paths starting with the fixed image host prefix are changed: everything from the first
     * '?' is dropped. For example, a path under that prefix ending in a.jpg?w=100 ends at a.jpg
     * afterwards, and a path without '?' or with another prefix is returned unchanged.
     */
    private String stripImageQuery(String paths) {
        Logger2.info(this, "before IMP Service with image, url:%s", paths);
        if (paths.startsWith("http://image.example/")) {
            int queryIndex = paths.indexOf("?");
            if (queryIndex != -1) {
                paths = paths.substring(0, queryIndex);
            }
        }
        Logger2.info(this, "after IMP Service with image, url:%s", paths);
        return paths;
    }
}

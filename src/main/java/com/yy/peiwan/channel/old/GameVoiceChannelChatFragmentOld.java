/*
 * Shows a voice room's chat as a scrolling list and keeps it in step with the room's message cache
 * and the messages still waiting to be sent. The fragment registers with NotificationCenter while
 * its view exists. Its annotated handlers either rebuild the list from RoomCore's chat cache plus
 * ChatMessageManager's pending list, or turn room broadcasts and order events into synthetic
 * AdapterMessages that go into RoomCore's cache. ChatAdapter sorts the combined list and picks one
 * of three row layouts per message: an in/out notice, a system notice or a normal chat line with
 * time label and send status. A scroll listener and a delayed runnable share the userScrolling
 * flag, which decides whether a refresh jumps to the newest message.
 */
package com.yy.peiwan.channel.old;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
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

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.richtext.RichTextParser;
import com.yy.common.richtext.RichTextManager;
import com.yy.common.richtext.RichTextMessage;
import com.yy.common.richtext.listener.RichTextClickListener;
import com.yy.common.richtext.media.MediaPathUtil;
import com.yy.common.richtext.view.RichTextViewHelper;
import com.yy.mobile.image.RecycleImageView;
import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.OrderChannelBCContent;
import com.yy.core.centerorder.OrderChannelBCEntity;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.gamevoice.IChannelMessageClient;
import com.garvato.core.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.im.util.TimeFormatter;
import com.yy.core.room.AdapterMessage;
import com.yy.core.room.ChatMessageManager;
import com.yy.core.room.RoomCore;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.bean.AOrderStatus;
import com.yy.core.utils.NumberUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.ChatTextSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameVoiceChannelChatFragmentOld extends BaseFragmentOld {

    /**
     * Receives taps on a message's header view through contentClickListener; it may stay null, and
     * then those taps do nothing.
     */
    MessageActionListener listener;
    private ChatAdapter chatAdapter;
    private RoomCore roomCore;
    /**
     * Set to true the first time any row shows its time label, and nothing here sets it back.
     * showTimeLabel reads it to decide whether a row that follows an in/out message still needs a
     * forced label.
     */
    private boolean hasTimeShown = false;
    private Map<String, Boolean> visibilityMap = new HashMap<String, Boolean>();

    private ListView chatListView;

    /**
     * True while the user is looking at older messages. setMessages skips its jump to the bottom
     * while this is set, so a refresh does not pull the list away from what the user is reading.
     */
    private boolean userScrolling = false;

    /**
     * Tracks the user's scrolling so that refreshes do not fight with it.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // When scrolling stops on the last row, auto-scroll resumes at once and any
                // pending reset is dropped. When it stops anywhere else, the flag stays set and
                // resumeScrollRunnable clears it after 10 seconds. The remove-then-post order
                // keeps only one reset queued.
                case SCROLL_STATE_IDLE:
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        userScrolling = false;
                        getHandler().removeCallbacks(resumeScrollRunnable);
                    } else {
                        userScrolling = true;
                        getHandler().removeCallbacks(resumeScrollRunnable);
                        getHandler().postDelayed(resumeScrollRunnable, 10 * 1000);
                    }
                    break;
                // Touch drags and flings both count as user scrolling until the list settles
                // again.
                case SCROLL_STATE_TOUCH_SCROLL:
                    userScrolling = true;
                    break;
                case SCROLL_STATE_FLING:
                    userScrolling = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    // 发送状态条点击重新发送
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isActivityAlive()) {
                return;
            }
            Object tag = v.getTag();
            if (null == tag || !(tag instanceof AdapterMessage)) {
                return;
            }
            AdapterMessage message = (AdapterMessage) tag;
            // Hands the message back to ChatMessageManager, which returns the merged entry. Adding
            // it to the list is posted to the handler so the adapter changes on the main thread
            // after the click returns.
            final AdapterMessage merged = ChatMessageManager.getInstance().addMessage(message);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addMessage(merged);
                }
            });
        }
    };

    /**
     * Attached to each chat row's header view. It only forwards the AdapterMessage kept in the
     * view's tag to the outside listener.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isActivityAlive())
                return;
            Object tag = v.getTag();
            if (null == tag || !(tag instanceof AdapterMessage)) {
                return;
            }

            AdapterMessage message = (AdapterMessage) tag;
            if (listener == null)
                return;
            listener.onMessageAction(message);
        }
    };

    public static GameVoiceChannelChatFragmentOld newInstance() {
        GameVoiceChannelChatFragmentOld fragment = new GameVoiceChannelChatFragmentOld();
        return fragment;
    }

    public GameVoiceChannelChatFragmentOld() {
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate; the handlers below call RoomCore.getInstance() directly.
        roomCore = RoomCore.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gamevoice_chat, container, false);
        // Registers the annotated handlers in this class; onDestroyView removes them again, so
        // events arrive only while a view exists.
        NotificationCenter.INSTANCE.addObserver(this);

        chatListView = (ListView) rootView.findViewById(R.id.chat_listView);
        chatAdapter = new ChatAdapter(getActivity());
        // Both listeners are passed in before the first getView so that newly inflated rows pick
        // them up.
        chatAdapter.resendClickListener = tagClickListener;
        chatAdapter.headerClickListener = contentClickListener;
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(scrollListener);

        // The adapter is still empty here, so this call changes nothing; onResume fills the list.
        scrollToBottom();
        // Over-scroll mode exists only from API 9, so the call is guarded by the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            chatListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the rich-text click listener first, then rebuilds the list from the room cache
        // and pending messages so that anything received while paused appears.
        onRefresh();
        showMessages(RoomCore.getInstance().getCurrentChatCacheList(), ChatMessageManager.getInstance().getPendingMessages());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the rich-text listeners while the fragment is not in the foreground; onResume
        // sets the air-ticket listener again.
        RichTextManager.getInstance().clearListener(RichTextManager.Feature.CHANNELAIRTICKET);
        RichTextManager.getInstance().clearListener(RichTextManager.Feature.IMAGE);
    }

    @Override
    public void onDestroyView() {
        NotificationCenter.INSTANCE.removeObserver(this);
        super.onDestroyView();
    }

    /**
     * Posted by the scroll listener 10 seconds after the user stops away from the bottom. It only
     * clears the flag; the next setMessages call does the actual scroll.
     */
    private Runnable resumeScrollRunnable = new Runnable() {
        @Override
        public void run() {
            userScrolling = false;
        }
    };

    /**
     * Builds a new list of cached messages followed by pending ones and gives it to setMessages.
     * Either source may be null and is then skipped, so two nulls produce an empty list that
     * clears the adapter.
     */
    private void showMessages(List<AdapterMessage> chatCache, List<AdapterMessage> pendingMessages) {
        List<AdapterMessage> newList = new ArrayList<AdapterMessage>();
        if (chatCache != null) {
            newList.addAll(chatCache);
            Logger.b(this, "setChannelMessages chatCache:%d", chatCache.size());
        }

        if (pendingMessages != null) {
            newList.addAll(pendingMessages);
            Logger.b(this, "setChannelMessages pending:%d", pendingMessages.size());
        }
        setMessages(newList);
    }

    /**
     * 新消息通知界面刷新
     */
    public void addMessage(AdapterMessage message) {
        if (this.chatAdapter == null)
            return;
        if (message == null)
            return;

        // Adds one message or merges it into an equal entry, then moves the selection to the end
        // even if the user is scrolling. Passing getCount(), one past the last index, relies on
        // ListView clamping the position.
        this.chatAdapter.addMessage(message);
        chatListView.setSelection(this.chatAdapter.getCount());
    }

    /**
     * Selects the last row when there is one. It must not run before onCreateView has created the
     * adapter and list view.
     */
    public void scrollToBottom() {
        if (chatAdapter.getCount() > 0) {
            this.chatListView.setSelection(chatAdapter.getCount() - 1);
        }
    }

    /**
     * Replaces all rows and follows the newest message only when the user is not reading older
     * ones.
     */
    private void setMessages(List<AdapterMessage> newList) {
        if (this.chatAdapter == null)
            return;
        chatAdapter.setMessages(newList);
        if (!userScrolling) {
            scrollToBottom();
        }
    }

    /**
     * Room message event. It changes the event message in place and rebuilds the list only when
     * the fragment can be seen.
     */
    @NotifyObserver(client = IRoomClient.class)
    public void updateChannelMessage(AdapterMessage channelMessage, LinkedList<AdapterMessage> messageList) {
        if (!isActivityAlive()) {
            return;
        }
        Logger.b(this, "upateChannelMessage channelMessage: " + channelMessage.toString() + " messageList: " + messageList.toString());
        if (null != channelMessage && AuthManager.getInstance().isLogin() && channelMessage.uid == AuthManager.getInstance().getUid()) {

        }
        // 媒体路径消息：解码后转成图片路径
        if (null != channelMessage && channelMessage != null && !CollectionUtils.isEmpty(channelMessage.content) && MediaPathUtil.isMediaPath(channelMessage.content)) {
            String imageUrl = ChatMessageManager.getInstance().decodeText(channelMessage.content);
            if (!NumberUtils.isEmpty(imageUrl)) {
                String imagePath = MediaPathUtil.buildMediaPath(imageUrl, 101);
                channelMessage.content = imagePath;
            }
        }

        // The list is redrawn only in portrait, while the fragment is user-visible and resumed;
        // other events are dropped. onResume rebuilds the whole list later, so the rows catch up.
        if (null != messageList && Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation && getUserVisibleHint() && isResumed()) {
            showMessages(messageList, ChatMessageManager.getInstance().getPendingMessages());
        }
    }

    /**
     * Pending-list event. Unlike updateChannelMessage, it rebuilds the list with no visibility or
     * orientation check.
     */
    @NotifyObserver(client = IChannelMessageClient.class)
    public void onPendingMessageUpdate(List<AdapterMessage> pending) {
        List<AdapterMessage> cache = RoomCore.getInstance().getCurrentChatCacheList();
        showMessages(cache, pending);
    }

    @Override
    public void onRefresh() {
        // Air-ticket rich text cannot be acted on in this room, so a tap on it only shows a toast.
        RichTextManager.getInstance().setListener(RichTextManager.Feature.CHANNELAIRTICKET, new RichTextClickListener() {
            @Override
            public void onClick(View view, Object object) {
                if (object instanceof RichTextMessage.ChannelTicket) {
                    showToast(R.string.channel_no_support);
                }
            }
        });
    }

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip findViewById. Each
     * row holds three alternative layouts (chat line, in/out notice, system notice), and getView
     * shows only one of them.
     */
    class ViewHolder {
        public TextView nameView;

        public View messageLayout;
        public RichTextViewHelper richTextHelper;
        public TextView contentView;

        public View statusContainer;
        public View notSentView;
        public View sendingView;

        public TextView timeView;
        public TextView gameNickTag;
        public View headerView;
        public RecycleImageView nobleIcon;

        public View rootLayout;

        public TextView safeNoticeView;
        public View nobleNullTag;

        public View inOutLayout;
        public TextView notificationText;

        public View sysNoticeLayout;
        public TextView sysNoticeText;

    }

    /**
     * Holds the rows in a LinkedList that is kept sorted, and builds the spans for each row type.
     */
    class ChatAdapter extends BaseAdapter {
        private Context context;

        private List<AdapterMessage> messages = new LinkedList<AdapterMessage>();
        /**
         * Rich-text features chosen for this chat; the shown code only fills this list.
         */
        private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>();

        protected View.OnClickListener resendClickListener;

        protected View.OnClickListener headerClickListener;

        @Override
        public Object getItem(int id) {
            return getMessage(id);
        }

        public ChatAdapter(Context context) {
            this.context = context;
            features.add(RichTextManager.Feature.CHANNELAIRTICKET);
            features.add(RichTextManager.Feature.EMOTICON);
            features.add(RichTextManager.Feature.GROUPTICKET);
            features.add(RichTextManager.Feature.IMAGE);
        }

        /**
         * Uses equals() to find duplicates: a message equal to one already listed is merged into
         * the stored object, so an update such as a new send status changes the row instead of
         * adding a second one.
         */
        public void addMessage(AdapterMessage message) {
            Logger.b(this, "addChatMsg: %s", message);

            if (null == message)
                return;

            if (!messages.contains(message)) {
                messages.add(message);
            } else {
                int indexof = messages.indexOf(message);
                AdapterMessage oldMessage = messages.get(indexof);
                if (oldMessage != null) {
                    oldMessage.merge(message);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * A null list is ignored and leaves the current rows as they are, but an empty list clears
         * them. A failing addAll is logged, and the adapter is still told to redraw with whatever
         * was added.
         */
        public void setMessages(List<AdapterMessage> newList) {
            if (null == newList) {
                return;
            }
            messages.clear();
            try {
                Logger.b(this, "setChatData: ", newList);
                messages.addAll(newList);
            } catch (Throwable throwable) {
                Logger.a(this, throwable);
            }
            notifyDataSetChanged();
        }

        /**
         * Decides whether a chat row shows a time label. It compares the row's timestamp with a
         * baseline in the previous row's lastTime, and showTimeRange passes the baseline on
         * through this row's lastTime. Passing -300 as the baseline almost always forces a label.
         * The first row gets one. So does a row after an in/out message at index 0, and a row
         * after any in/out message until some label has been shown. A row after a normal message
         * is measured against that message's baseline. A row whose previous entry is null gets
         * baseline 0 and so no label.
         */
        public void showTimeLabel(int position, TextView timeView, View nobleNullview, AdapterMessage msg) {
            if (position - 1 >= 0 && getMessage(position - 1) != null) {
                // If the previous row is an in/out message that is not at index 0 and a label has
                // already been shown, none of these cases applies and the label view is left as a
                // recycled row had it.
                if (getMessage(position - 1).type == ChannelMessage.TYPE_INOUT_CHANNEL && (position - 1) == 0) {
                    showTimeRange(timeView, nobleNullview, msg.timeStamp, -300, msg);
                } else if (getMessage(position - 1).type != ChannelMessage.TYPE_INOUT_CHANNEL) {
                    showTimeRange(timeView, nobleNullview, msg.timeStamp, getMessage(position - 1).lastTime, msg);

                } else if (getMessage(position - 1).type == ChannelMessage.TYPE_INOUT_CHANNEL && !hasTimeShown) {
                    showTimeRange(timeView, nobleNullview, msg.timeStamp, -300, msg);

                }
                Logger.b("showTime", "msg.timeStamp:" + msg.timeStamp + "; mLastTime:" + getMessage(position - 1).lastTime);

            } else if (position == 0) {
                showTimeRange(timeView, nobleNullview, msg.timeStamp, -300, msg);

            } else {
                showTime(timeView, nobleNullview, msg.timeStamp, msg);
            }
        }

        /**
         * Baseline 0 means "no baseline", and showTimeRange never shows a label for it.
         */
        private void showTime(TextView timeView, View nobleNullview, long timestamp, AdapterMessage adapterMessage) {
            showTimeRange(timeView, nobleNullview, timestamp, 0, adapterMessage);
        }

        /**
         * Shows the label when the baseline is non-zero and more than 300 seconds lie between the
         * two times. For example, baseline 1,000,000 ms and timestamp 1,400,000 ms give a gap of
         * 400 s, so the label shows, this row's lastTime becomes 1,400,000 and the noble spacer is
         * hidden. Had the timestamp been 1,200,000 (a 200 s gap), the label would be hidden and
         * lastTime would carry on as 1,000,000. Messages at 0, 2, 4 and 6 minutes therefore show
         * labels only at 0 and 6 minutes.
         */
        private void showTimeRange(TextView timeView, View nobleNullview, long timestamp, long lastdeletimestamp, AdapterMessage msg) {
            // The millisecond difference is converted to seconds before being cast to int.
            int gapSeconds = (int) ((timestamp - lastdeletimestamp) / 1000);
            boolean timeShown = setViewVisible(timeView, lastdeletimestamp != 0 && gapSeconds > 5 * 60);
            Logger.b("showTime", "show :%b", timeShown);
            if (timeShown) {
                hasTimeShown = true;
                msg.lastTime = timestamp;
                nobleNullview.setVisibility(View.GONE);
            } else {
                msg.lastTime = lastdeletimestamp;
                nobleNullview.setVisibility(View.VISIBLE);
            }

            // For a timestamp on the current day, the first seven characters of the formatted text
            // are dropped and only the rest is shown.
            String result = TimeFormatter.format(timestamp, "mon月day日 hour:min");
            if (TimeFormatter.isSameDay(timestamp, System.currentTimeMillis())) {
                timeView.setText(result.substring(7));
            } else {
                timeView.setText(result);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Keeps rows in AdapterMessage's natural order before every redraw, so callers may add
            // messages in any order. A NullPointerException thrown during the sort is logged, and
            // the list is then drawn unsorted.
            try {
                if (!CollectionUtils.isEmpty(messages))
                    Collections.sort(messages);
            } catch (NullPointerException e) {
                Logger.d(this, "chatAdapter notifyDataSetChange", e);
            }

            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so ListView never asks for a row that does not
            // exist.
            return (null != messages && messages.size() > 0 ? messages.size() : 0);
        }

        public AdapterMessage getMessage(int position) {
            // Returns null only when the list is empty. An index out of range on a non-empty list
            // still throws.
            return (null != messages && messages.size() > 0 ? messages.get(position) : null);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder;
            // 如果缓存convertView為空，則需要創建View
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gamevoice_chat_item, null);

                viewHolder.rootLayout = convertView.findViewById(R.id.item_root_linearlayout);

                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

                viewHolder.messageLayout = convertView.findViewById(R.id.message_layout);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chat_content);
                viewHolder.statusContainer = convertView.findViewById(R.id.right_status_containner);
                viewHolder.notSentView = convertView.findViewById(R.id.right_not_sended);
                viewHolder.sendingView = convertView.findViewById(R.id.right_sending);

                viewHolder.timeView = (TextView) convertView.findViewById(R.id.item_time);
                viewHolder.gameNickTag = (TextView) convertView.findViewById(R.id.has_gamenick);
                viewHolder.headerView = convertView.findViewById(R.id.item_header);
                viewHolder.nobleNullTag = convertView.findViewById(R.id.noble_null_tag);

                // The resend listener is bound only at inflation, so it must be set on the adapter
                // before the list first draws rows.
                if (resendClickListener != null) {
                    viewHolder.notSentView.setOnClickListener(resendClickListener);
                }

                viewHolder.richTextHelper = new RichTextViewHelper(viewHolder.contentView, true);
                // Rich content is capped at one 7.4th of the screen width; a 1080-pixel-wide
                // screen gives 145 pixels after the cast.
                float max = ScreenUtil.getScreenWidth(getContext()) / 7.4f;
                viewHolder.richTextHelper.setMaxWidth((int) max);


                viewHolder.nobleIcon = (RecycleImageView) convertView.findViewById(R.id.noble_icon_name);


                viewHolder.safeNoticeView = (TextView) convertView.findViewById(R.id.tv_safe_notice);
                viewHolder.inOutLayout = convertView.findViewById(R.id.gamevoice_channel_in_out_layout);
                viewHolder.notificationText = (TextView) convertView.findViewById(R.id.tx_notytion_message);

                viewHolder.sysNoticeLayout = convertView.findViewById(R.id.gamevoice_channel_sys_notice_rl);
                viewHolder.sysNoticeText = (TextView) convertView.findViewById(R.id.sys_notice_content_tv);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Any exception while binding is logged, and the row is returned as far as it was
            // bound, so one bad message cannot break the whole list.
            try {
                // 将数据显示出来
                if (messages != null && messages.size() > 0) {
                    if (position < messages.size()) {
                        final AdapterMessage msg = getMessage(position);// 从数据添获取数据

                        AdapterMessage beforeDecode = msg;
                        // decodeMessageText rewrites content on the stored message itself, so
                        // later binds see the plain text and not the rich-text markup.
                        final AdapterMessage message = decodeMessageText(beforeDecode);

                        // The exact join text sent by onRequestJoinChannel is checked before any
                        // type check. It shows as an in/out notice: a welcome line without a nick
                        // for the local user, and the nick plus the join text for anyone else.
                        if ("来了".equals(message.content)) {
                            // Each branch sets all three layouts explicitly, because a recycled
                            // row may still have another branch's layout visible.
                            viewHolder.sysNoticeLayout.setVisibility(View.GONE);
                            viewHolder.inOutLayout.setVisibility(View.VISIBLE);
                            viewHolder.messageLayout.setVisibility(View.GONE);
                            if (message.uid > 0 && message.uid == AuthManager.getInstance().getUid()) {
                                bindJoinNotice(viewHolder.notificationText, message, "欢迎来到小伙伴聊天室，寻找你的专属陪伴", false);
                            } else
                                bindJoinNotice(viewHolder.notificationText, message, "来了", true);
                        } else if (message.type == ChannelMessage.TYPE_INOUT_CHANNEL) {
                            viewHolder.sysNoticeLayout.setVisibility(View.GONE);
                            viewHolder.inOutLayout.setVisibility(View.VISIBLE);
                            viewHolder.messageLayout.setVisibility(View.GONE);
                            viewHolder.notificationText.setText(message.content);

                        } else if (message.type == ChannelMessage.TYPE_NORMAL_NOTICE
                                || message.type == ChannelMessage.TYPE_COME_IN_CHANNEL
                                || message.type == ChannelMessage.TYPE_NEW_ORDER
                                || message.type == ChannelMessage.TYPE_START_AUDIT
                                || message.type == ChannelMessage.TYPE_FINISH_PAY
                                || message.type == ChannelMessage.TYPE_HAVE_RECHARGE) {

                            viewHolder.inOutLayout.setVisibility(View.GONE);
                            viewHolder.messageLayout.setVisibility(View.GONE);
                            viewHolder.sysNoticeLayout.setVisibility(View.VISIBLE);
                            if (message != null && message.content != null) {
                                viewHolder.sysNoticeText.setText(highlightSpans(message.content, message.tips));
                            }

                        } else if (message.type == ChannelMessage.TYPE_BOSS_ORDER || message.type == ChannelMessage.TYPE_BOSS_ORDER_SUCESS) {
                            viewHolder.inOutLayout.setVisibility(View.GONE);
                            viewHolder.messageLayout.setVisibility(View.GONE);
                            viewHolder.sysNoticeLayout.setVisibility(View.VISIBLE);
                            if (message != null && message.nick != null) {
                                viewHolder.sysNoticeText.setText(buildOrderSpan(message.nick, message.type));
                            }
                        } else if (message.type == 111) {
                            viewHolder.sysNoticeLayout.setVisibility(View.GONE);
                            viewHolder.inOutLayout.setVisibility(View.VISIBLE);
                            viewHolder.messageLayout.setVisibility(View.GONE);
                            if (message != null && message.content != null) {
                                bindPendingNotice(viewHolder.notificationText, message);
                            }
                        } else {
                            viewHolder.sysNoticeLayout.setVisibility(View.GONE);
                            viewHolder.inOutLayout.setVisibility(View.GONE);
                            viewHolder.messageLayout.setVisibility(View.VISIBLE);

                            viewHolder.rootLayout.setBackgroundResource(R.color.transparent);

                            viewHolder.nameView.setSingleLine(true);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.channel_chat_item_margin_left);
                            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.channel_chat_item_icon_margin_right);

                            // The noble icon is reset to empty and hidden on every bind so that a
                            // recycled row never shows an earlier user's icon.
                            viewHolder.nobleIcon.setLayoutParams(params);
                            viewHolder.nobleIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            viewHolder.nobleIcon.setImageDrawable(null);
                            viewHolder.nobleIcon.setBackgroundDrawable(null);
                            viewHolder.nobleIcon.setVisibility(View.GONE);

                            viewHolder.contentView.setText(buildNickSpan(message.nick, message.content));

                            bindStatus(viewHolder, message);
                            // The message is stored in the content view's tag, and
                            // LinkMovementMethod lets clickable spans in the text respond to taps.
                            viewHolder.contentView.setTag(message);
                            viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

                            // 对頻道内容考慮頭部時間戳的處理
                            showTimeLabel(position, viewHolder.timeView, viewHolder.nobleNullTag, message);

                            // The header tag is updated on every bind so that a tap reports the
                            // message this row shows now, not one from a recycled row.
                            if (null != headerClickListener) {
                                viewHolder.headerView.setTag(message);
                                viewHolder.headerView.setOnClickListener(headerClickListener);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.a(this, e);
            }
            return convertView;
        }

        /**
         * Builds the notice for a paid order: a fixed five-character prefix, the boss nick (cut to
         * seven characters plus an ellipsis), a fixed word, then the content. A null nick leaves
         * the view unchanged.
         */
        private void bindPendingNotice(TextView notice, AdapterMessage message) {
            if (message.nick == null) {
                return;
            }
            SpannableStringBuilder infoBuilder = new SpannableStringBuilder();
            String nick = message.nick;
            if (message.nick.length() > 7) {
                nick = nick.substring(0, 7) + "…";
            }
            if (!nick.isEmpty()) {
                infoBuilder.append("已收到老板");
                infoBuilder.append(nick);
                infoBuilder.append("巨款,");
                infoBuilder.append(message.content);
                infoBuilder.append("小伙伴宝宝可以开始服务");
                // The clickable nick span starts at 5, just after the prefix. An eight-character
                // nick "ABCDEFGH" is cut to "ABCDEFG…", so the span covers characters 5 to 13.
                infoBuilder.setSpan(new ChatTextSpan(true, message.uid, "#fac200"), 5, nick.length() + 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // An empty nick leaves the builder empty, and the view keeps its old text.
            if (notice != null && infoBuilder.length() > 0) {
                notice.setText(infoBuilder);
                notice.setClickable(true);
                notice.setPadding(DensityUtil.dp2px(getContext(), 10.0F), DensityUtil.dp2px(getContext(), 3.0F), DensityUtil.dp2px(getContext(), 10.0F), DensityUtil.dp2px(getContext(), 3.0F));
                notice.setBackgroundResource(R.drawable.chat_gray_bg);
            }
        }

        /**
         * With showNick the notice reads as the cut nick, two spaces and the content, and only the
         * nick is clickable. Without it only the content is shown. A null nick or null content
         * leaves the view unchanged.
         */
        private void bindJoinNotice(TextView notice, AdapterMessage message, String content, boolean showNick) {
            if (message.nick == null) {
                return;
            }
            if (content == null) {
                return;
            }
            SpannableStringBuilder infoBuilder = new SpannableStringBuilder();
            String nick = message.nick;
            if (message.nick.length() > 7) {
                nick = nick.substring(0, 7) + "…";
            }

            if (showNick) {
                if (!nick.isEmpty() && !content.isEmpty()) {
                    infoBuilder.append(nick + "  " + content);
                    infoBuilder.setSpan(new ChatTextSpan(true, message.uid, "#fac200"), 0, nick.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                if (notice != null && infoBuilder.length() > 0) {
                    notice.setText(infoBuilder);

                    notice.setPadding(DensityUtil.dp2px(getContext(), 10.0F), DensityUtil.dp2px(getContext(), 3.0F), DensityUtil.dp2px(getContext(), 10.0F), DensityUtil.dp2px(getContext(), 3.0F));

                    notice.setBackgroundResource(R.drawable.chat_gray_bg);
                }
            } else {
                if (!content.isEmpty() && notice != null) {
                    notice.setText(content);
                    notice.setPadding(DensityUtil.dp2px(getContext(), 10.0F), DensityUtil.dp2px(getContext(), 3.0F), DensityUtil.dp2px(getContext(), 10.0F), DensityUtil.dp2px(getContext(), 3.0F));

                    notice.setBackgroundResource(R.drawable.chat_gray_bg);
                }

            }
        }

        /**
         * Builds the text for one of two boss order notices. An order request puts the nick in
         * white before a yellow suffix. Any other type wraps the nick in yellow between a
         * two-character white prefix and a white suffix, which is why the yellow span runs from 2
         * to the nick length plus 2.
         */
        private SpannableStringBuilder buildOrderSpan(String content, int type) {
            SpannableStringBuilder builder;
            if (type == ChannelMessage.TYPE_BOSS_ORDER) {
                String string = content + "  大大来点单了";
                builder = new SpannableStringBuilder(string);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nickname_yellow)), content.length(), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                String string = "恭喜" + content + "被大大相中了，等待支付订单";
                builder = new SpannableStringBuilder(string);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nickname_yellow)), 2, content.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), content.length() + 2, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            return builder;
        }


        /**
         * Puts the nick directly before the message with no separator. The nick is drawn in
         * half-transparent white (alpha 0x7F) and the message in opaque white. For nick "Ann" and
         * message "hi", characters 0 to 3 are dim and 3 to 5 are bright. A null or empty part
         * becomes "".
         */
        private SpannableStringBuilder buildNickSpan(String nick, String message) {
            if (CollectionUtils.isEmpty(nick))
                nick = "";
            if (CollectionUtils.isEmpty(message))
                message = "";

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(nick);
            int len = nick.length();
            ssb.append(message);
            ssb.setSpan(new ForegroundColorSpan(0x7FFFFFFF), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(0xFFFFFFFF), len, ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        /**
         * Highlights only the first occurrence of the first tip in yellow and draws the text
         * around it in white. If the tip is not found, no span is added. With no tips the whole
         * text is white.
         */
        private SpannableStringBuilder highlightSpans(String content, String[] tips) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            if (tips != null && tips.length > 0) {
                String tip = tips[0]; // 仅仅考慮一個提示
                int start = content.indexOf(tip);
                if (start != -1) {
                    int end = start + tip.length();
                    String leading, key;
                    String end_s;
                    leading = content.substring(0, start);
                    key = content.substring(start, end);

                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nickname_yellow)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (end < content.length()) {
                        end_s = content.substring(end);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), end, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            return builder;
        }

        /**
         * Shows the send state of a chat line. Status 10 shows the not-sent marker and stores the
         * message in its tag for the resend listener; status 12 shows the sending indicator; any
         * other status, or a null message, hides the whole status area.
         */
        private void bindStatus(ViewHolder holder, AdapterMessage pendingChannelMessage) {
            if (null == holder) {
                return;
            }
            if (null == pendingChannelMessage) {
                setViewVisible(holder.statusContainer, false);
            } else if (10 == pendingChannelMessage.status) {
                holder.notSentView.setTag(pendingChannelMessage);
                setViewVisible(holder.statusContainer, true);
                setViewVisible(holder.notSentView, true);
                setViewVisible(holder.sendingView, false);
            } else if (12 == pendingChannelMessage.status) {
                setViewVisible(holder.statusContainer, true);
                setViewVisible(holder.notSentView, false);
                setViewVisible(holder.sendingView, true);
            } else {
                setViewVisible(holder.statusContainer, false);
            }
        }

        /**
         * Returns whether the view ends up visible, and false for a null view. showTimeRange uses
         * this result to decide whether a label was really shown.
         */
        private boolean setViewVisible(View view, boolean visible) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                return view.getVisibility() == View.VISIBLE;
            }
            return false;
        }
    }

    /**
     * Implemented by the host to react when a chat row's header is tapped.
     */
    public interface MessageActionListener {
        public void onMessageAction(AdapterMessage message);
    }

    /**
     * After any join response, waits 500 ms and sends the fixed join text once if RoomCore reports
     * a first join. getView recognizes that same text and draws it as a join notice.
     */
    @NotifyObserver(client = IRoomClient.class)
    public void onRequestJoinChannel(final ChannelInfo channelInfo, final CoreError error) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RoomCore.getInstance().getIsFirstJoin()) {
                    String loginMsg = "来了";
                    RoomCore.getInstance().sendMessage(loginMsg);
                }
            }
        }, 500);

    }

    /**
     * Changes the message in place when its content holds rich text, keeping only the parsed plain
     * text, and returns the same object.
     */
    private AdapterMessage decodeMessageText(AdapterMessage message) {
        if (RichTextParser.containsRichText(message.content)) {
            message.content = RichTextParser.parse(message.content).text;
        }
        return message;
    }

    /**
     * Turns a room broadcast into a type 109 message whose nick holds the coloured part and whose
     * content holds the rest. It adds the message to RoomCore's cache rather than to the adapter,
     * so it appears when the list is next rebuilt from that cache.
     */
    @NotifyObserver(client = IRoomV2Client.class)
    public void getRoomBroadcastInfo(RoomBroadcastInfo roomBroadcastInfo) {
        AdapterMessage channelMessage = new AdapterMessage();
        channelMessage.type = 109;
        channelMessage.nick = roomBroadcastInfo.colorMsg;
        channelMessage.content = roomBroadcastInfo.msg;
        RoomCore.getInstance().addChatMessage(channelMessage);
    }

    /**
     * Runs on the UI thread and reads only the first status entry of a successful result. When
     * that entry has status 102 and a partner nick, a type 110 notice is added to the room cache;
     * every other case adds nothing.
     */
    @NotifyObserver(client = SOrderClient.class, thread = ThreadMode.UI)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean bean) {
        Logger.b(this, "AnotifyASpeedOrderStatus bean " + bean);
        if (bean != null) {
            if (bean.content != null) {
                if (bean.result == 0 && bean.content.size() > 0) {
                    AOrderStatus status = bean.content.get(0);
                    if (status.status == 102) {
                        if (status.partnerNick != null) {
                            AdapterMessage Message = new AdapterMessage();
                            Message.content = "成功对你下单，准备开始服务吧";
                            Message.nick = status.partnerNick;
                            Message.type = 110;
                            RoomCore.getInstance().addChatMessage(Message);
                        }
                    } else {
                        return;
                    }
                }
            }
        }

    }

    /**
     * Reads only the first entry of a successful order broadcast and stores it as a type 111
     * message for bindPendingNotice: the boss nick goes in nick and the companion nick in content.
     */
    @NotifyObserver(client = ICenterOrderClient.class)
    public void onOrderChannelBC(OrderChannelBCEntity bc) {
        Logger.b(this, "onOrderChannelBC =" + bc);
        if (bc != null && bc.result == 0 && bc.content != null && !bc.content.isEmpty()) {
            OrderChannelBCContent content = bc.content.get(0);
            AdapterMessage channelMessage = new AdapterMessage();

            channelMessage.nick = content.bossNick; //1 老板
            channelMessage.content = content.ppNick;//2 陪陪
            channelMessage.type = 111;
            RoomCore.getInstance().addChatMessage(channelMessage);

        }
    }
}

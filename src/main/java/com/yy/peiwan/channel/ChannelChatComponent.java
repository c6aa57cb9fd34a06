/*
 * Shows a room's chat as a scrolling list. It merges the room's chat cache with the pending
 * messages, hands them to an inner adapter that sorts and renders each message, and keeps the list
 * pinned to the newest row unless the user has scrolled away. Messages arrive on resume, from
 * observer callbacks for chat updates, pending-message updates and room broadcasts, and from the
 * item click listener, which resolves a tapped message and appends it on the handler. The scroll
 * listener, a delayed reset task and setChatMessages share the userScrolling flag to decide when
 * to jump to the bottom.
 */
package com.yy.peiwan.channel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.richtext.RichTextManager;
import com.yy.common.richtext.RichTextParser;
import com.yy.common.richtext.media.MediaPathUtil;
import com.yy.mobile.richtext.helper.RichTextHelper;
import com.yy.common.util.CollectionUtils;
import com.yy.core.auth.AuthManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.gamevoice.IChannelMessageClient;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.AdapterMessage;
import com.yy.core.room.ChatMessageManager;
import com.yy.core.room.RoomCore;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.util.ChatTextSpan;
import com.yy.peiwan.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelChatComponent extends BaseFragment {


    private ListView chatListView;
    private ChatAdapter chatAdapter;

    private boolean scrollPending = false;
    private Map<String, Boolean> stateCache = new HashMap<>();

    /**
     * True while the user touches or flings the list, or after it settles away from the last row.
     * While it is set, setChatMessages leaves the position alone. It is cleared when the list
     * settles on the last row or when resumeScrollTask runs.
     */
    private boolean userScrolling = false;
    private int templateType;
    private RoomCore roomCore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here. onResume, getChannelMode and the observer callbacks use it, so they
        // rely on onCreate having run first.
        roomCore = RoomCore.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_channel_chat, container, false);
        // Without arguments, templateType keeps its default of 0; the same default applies when
        // the key is absent.
        if (getArguments() != null) {
            templateType = getArguments().getInt("templateTypeKey", 0);
        }
        chatListView = (ListView) view.findViewById(R.id.chat_listView);
        // The adapter only exists from here on, so setChatMessages and setTemplate skip their work
        // before this point, and scrollToBottom must not be called before it.
        chatAdapter = new ChatAdapter(getActivity());
        chatAdapter.itemClickListener = itemClickListener;
        chatAdapter.tagClickListener = tagClickListener;
        chatListView.setAdapter(chatAdapter);

        chatListView.setOnScrollListener(scrollListener);

        // The adapter is still empty here, so this call does nothing; the rows arrive in onResume.
        scrollToBottom();

        // setOverScrollMode exists only from API level 9, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            chatListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the whole list on every resume, cache first and pending second, so messages
        // that arrived while paused are shown.
        List<AdapterMessage> chatList = roomCore.getCurrentChatCacheList();
        List<AdapterMessage> pendingMessages = ChatMessageManager.getInstance().getPendingMessages();
        setChannelMessages(chatList,pendingMessages);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only these two rich text features have their listeners cleared while the fragment is not
        // in the foreground.
        RichTextManager.getInstance().clearListener(RichTextManager.Feature.CHANNELAIRTICKET);
        RichTextManager.getInstance().clearListener(RichTextManager.Feature.IMAGE);
    }

    /**
     * Copies both lists into a fresh list, so the adapter never holds the caller's lists. A null
     * list is skipped. For example, 30 cached and 2 pending messages give 32 rows, and the adapter
     * then re-sorts them.
     */
    private void setChannelMessages(List<AdapterMessage> messages, List<AdapterMessage> pending) {
        List<AdapterMessage> data = new ArrayList<>();
        if(null != messages){
            data.addAll(messages);
            Logger.info(this, "setChannelMessages chatCache:%d", messages.size());
        }
        if(null != pending){
            data.addAll(pending);
            Logger.info(this, "setChannelMessages pending:%d", pending.size());
        }
        setChatMessages(data);
    }


    /**
     * Adds a new message or merges it into an equal one, then jumps to the end. A null item, or a
     * call made before onCreateView, is ignored.
     */
    public void setTemplate(AdapterMessage item) {
        if (chatAdapter != null) {
            if (item == null) {
                return;
            }
            chatAdapter.addMessage(item);
            chatListView.setSelection(chatAdapter.getCount());
        }
    }

    /**
     * Selects the last row by index getCount() - 1; an empty adapter leaves the position
     * unchanged.
     */
    public void scrollToBottom() {
        if (chatAdapter.getCount() > 0) {
            chatListView.setSelection(chatAdapter.getCount() - 1);
        }
    }

    private void refreshChannelMode() {
        if (getChannelMode() != ChannelInfo.ChannelMode.Free_Mode) {
        }
    }

    /**
     * Falls back to MicQueue_Mode when there is no current channel info or its mode is unset.
     * Otherwise it returns the channel's own mode.
     */
    private ChannelInfo.ChannelMode getChannelMode() {
        ChannelInfo.ChannelMode channelMode;
        if (roomCore.getCurrentChannelInfo() == null || roomCore.getCurrentChannelInfo().channelMode == null) {
            channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
            Logger.info(this, "getChannelModel : default = " + ChannelInfo.ChannelMode.MicQueue_Mode);
        } else {
            channelMode = roomCore.getCurrentChannelInfo().channelMode;
            Logger.info(this, "getChannelModel = " + roomCore.getCurrentChannelInfo().channelMode);
        }
        return channelMode;
    }

    @NotifyObserver(value = IRoomClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo info) {
        // Runs only while the room state is In_Channel. Updates in any other state are dropped.
        if(roomCore.getCurrentChannelState() == ChannelState.In_Channel){
            Logger.info(this, "updateChannelInfo info: " + (info == null ? "" : info.toString()));
            refreshChannelMode();
        }
    }

    @NotifyObserver(value = IRoomClient.class)
    public void updateChannelMessage(AdapterMessage channelMessage, LinkedList<AdapterMessage> messageList) {
        // Updates that arrive after the activity is gone are ignored.
        if (!isActivityAlive()) {
            return;
        }
        Logger.info(this, "upateChannelMessage channelMessage: " + channelMessage + " messageList: " + messageList);
        if (channelMessage != null && AuthManager.getInstance().isLoggedIn()) {
            if (channelMessage.uid == AuthManager.getInstance().getUid()) {
            }
        }

        // Rewrites content that names local media into a media path built from the resolved URI.
        // When resolving yields an empty URI, the content is kept as is.
        if(channelMessage!=null&&channelMessage!=null&&!CollectionUtils.isEmpty(channelMessage.content)&&MediaPathUtil.isLocalMedia(channelMessage.content)){
            String uri = ChatMessageManager.getInstance().resolveMediaText(channelMessage.content);

            if(!TextUtils.isEmpty(uri)){
                channelMessage.content = MediaPathUtil.toMediaPath(uri,101);
            }
        }


        // Re-renders only when a list came with the update and the fragment is in portrait,
        // visible to the user and resumed. Otherwise the rows catch up on the next onResume.
        if (messageList != null && Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation && getUserVisibleHint() && isResumed()) {
            setChannelMessages(messageList, ChatMessageManager.getInstance().getPendingMessages());
        }
    }



    /**
     * Receives messages from tagClickListener; while it is null, those clicks are dropped.
     */
    MessageClickListener messageCallback;
    public interface MessageClickListener{
        public void onMessageClick(AdapterMessage item);
    }


    /**
     * Cached on each row view. defaultBackground and defaultPadding record the text view's look as
     * inflated, so plain rows can restore it after a recycled view was styled as a bubble.
     */
    class ViewHolder {
        public TextView textView;
        public RichTextHelper richTextHelper;
        public Drawable defaultBackground;
        public int[] defaultPadding;
    }

    /**
     * Keeps messages in a LinkedList that is re-sorted by AdapterMessage's natural order on every
     * notifyDataSetChanged. Every data change therefore goes through that sort.
     */
    class ChatAdapter extends BaseAdapter {
        private Context context;
        private List<AdapterMessage> items = new LinkedList<>();
        protected View.OnClickListener itemClickListener;
        protected View.OnClickListener tagClickListener;
        private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>();

        public ChatAdapter(Context context) {
            this.context = context;

            features.add(RichTextManager.Feature.CHANNELAIRTICKET);
            features.add(RichTextManager.Feature.EMOTICON);
            features.add(RichTextManager.Feature.GROUPTICKET);
            features.add(RichTextManager.Feature.IMAGE);
        }

       /**
        * Uses equals through contains and indexOf. An equal message already in the list is updated
        * in place through update() instead of being added twice. Each lookup scans the linked
        * list, so the cost grows with its length.
        */
       public void addMessage(AdapterMessage item){
           Logger.info(this, "addChatMsg: %s", item);
           if(item != null){
               if(!items.contains(item)){
                   items.add(item);
               }else {
                   int index = items.indexOf(item);
                   AdapterMessage target = items.get(index);
                   if(target != null){
                       target.update(item);
                   }
               }
            notifyDataSetChanged();
           }

       }

        /**
         * Replaces all rows. A null list leaves the current rows and skips the refresh. If addAll
         * throws, the error is logged and the refresh still runs on whatever the list then holds.
         */
        public void setMessages(List<AdapterMessage> items) {
            if (items != null) {
                this.items.clear();
                try {
                    Logger.info(this, "setChatData: ", items);
                    this.items.addAll(items);
                } catch (Throwable e) {
                    Logger.error(this, e);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void notifyDataSetChanged() {
            try {
                if (!CollectionUtils.isEmpty(items)) {
                    Collections.sort(items);
                }
            } catch (NullPointerException e) {
                Logger.warn(this, "chatAdapter notifyDataSetChange", e);
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An empty list gives 0.
            return items != null && items.size() > 0? items.size(): 0;
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        public AdapterMessage getItemAt(int i) {
            // Returns null on an empty list. On a non-empty list, an index out of range throws
            // from get.
            return items != null && items.size() > 0?items.get(i): null;
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, so a row's id changes when sorting moves it.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                // Padding and background are captured once, from the freshly inflated layout,
                // before any bubble styling touches them.
                view = LayoutInflater.from(context).inflate(R.layout.chat_item, null);

                holder.textView = (TextView) view.findViewById(R.id.tv_chat_content);
                holder.richTextHelper = new RichTextHelper(holder.textView, true);
                holder.defaultBackground = holder.textView.getBackground();
                holder.defaultPadding = new int[]{holder.textView.getPaddingLeft(), holder.textView.getPaddingTop(),
                        holder.textView.getPaddingRight(), holder.textView.getPaddingBottom()};

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Any failure while binding is logged, and the view is returned unchanged.
            try {
                if (items != null && items.size() > 0 && i < items.size()) {
                    AdapterMessage item = getItemAt(i);
                    // unwrapRichText changes the message held in the list, so later binds of the
                    // same row see plain text already.
                    item = unwrapRichText(item);
                    // Join messages and payment or order-success messages get a nickname bubble.
                    // Type 109 messages, which getRoomBroadcastInfo builds, get a highlighted
                    // bubble. All other types fall through to a plain row.
                    if (item.type == ChannelMessage.TYPE_COME_IN_CHANNEL) {
                        bindMessageView(holder.textView, item, "来了");
                    } else if (item.type == 109) {
                        bindHighlightedText(holder.textView, item.prefix, item.content);
                    } else if (item.type == ChannelMessage.TYPE_FINISH_PAY
                            || item.type == ChannelMessage.TYPE_BOSS_ORDER_SUCESS) {
                        bindMessageView(holder.textView, item, "已收到老板巨款，小伙伴宝宝开始服务");
                    } else {
                        holder.textView.setText(buildNicknameText(item));
                        // A recycled view may still carry bubble styling from another type, so
                        // plain rows restore the recorded background and padding.
                        holder.textView.setBackgroundDrawable(holder.defaultBackground);
                        holder.textView.setPadding(holder.defaultPadding[0], holder.defaultPadding[1],
                                holder.defaultPadding[2], holder.defaultPadding[3]);
                    }
                }
            } catch (Throwable e) {
                Logger.error(this, e);
            }

            return view;
        }

        /**
         * Joins the nickname and content with two spaces and colors the nickname. For example,
         * "Ann" and "hi" give "Ann  hi" with a span over 0..3. If either part is empty, the result
         * is empty.
         */
        private SpannableStringBuilder buildNicknameText(AdapterMessage item) {
            SpannableStringBuilder spanable = new SpannableStringBuilder();
            if(!item.prefix.isEmpty() && !item.content.isEmpty()){
                String text = item.prefix+"  "+item.content;
                spanable.append(text);
                spanable.setSpan(new ChatTextSpan(true, item.uid, "#73ededed"),0,item.prefix.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spanable;
        }

        private void bindMessageView(TextView view, AdapterMessage message, String text) {
            // With no nickname or no text, the view is left as the recycled row had it.
            if (message.prefix == null || text == null) {
                return;
            }
            SpannableStringBuilder spanable = new SpannableStringBuilder();
            String nickName = message.prefix;
            // Long nicknames are shortened to six characters plus an ellipsis
            if(message.prefix.length()>7){
                // For example, "ABCDEFGH" (8 characters) becomes "ABCDEF…", while a 7-character
                // name is kept whole.
                nickName= nickName.substring(0,6)+"…";
            }
            // "Ann" with text "joined" gives "Ann  joined", with the colored span over 0..3.
            if(!nickName.isEmpty()&&!text.isEmpty()){
                String pre = nickName+"  "+text;
                spanable.append(pre);
                spanable.setSpan(new ChatTextSpan(true, message.uid, "#fac200"),0,nickName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Bubble rows get 10dp horizontal and 3dp vertical padding and the gray background;
            // plain rows undo this from the ViewHolder defaults.
            if (view != null && spanable.length() > 0) {
                view.setText(spanable);
                view.setPadding(DensityUtil.dpToPx(getContext(), 10), DensityUtil.dpToPx(getContext(), 3), DensityUtil.dpToPx(getContext(), 10), DensityUtil.dpToPx(getContext(), 3));
                view.setBackgroundResource(R.drawable.chat_gray_bg);
            }
        }

        /**
         * Colors the first occurrence of prefix inside content. For example "Welcome Ann" with
         * "Ann" gets a span over 8..11. Nothing is set when either is null or empty; when prefix
         * does not occur, content is shown without a span.
         */
        private void bindHighlightedText(TextView view, String prefix, String content) {
            if (content == null || prefix == null || content.isEmpty() || prefix.isEmpty()) {
                return;
            }
            int start = content.indexOf(prefix);
            SpannableStringBuilder spanable = new SpannableStringBuilder(content);
            if (start != -1) {
                spanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nickname_yellow)),start, start+prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (view != null && spanable.length() > 0) {
                view.setText(spanable);
                view.setPadding(DensityUtil.dpToPx(getContext(), 10), DensityUtil.dpToPx(getContext(), 3), DensityUtil.dpToPx(getContext(), 10), DensityUtil.dpToPx(getContext(), 3));
                view.setBackgroundResource(R.drawable.chat_gray_bg);
            }
        }

        /**
         * Replaces rich text content with its parsed plain text. It changes the passed message
         * itself and returns that same object.
         */
        private AdapterMessage unwrapRichText(AdapterMessage item) {
            if (RichTextParser.containsRichText(item.content)) {
                item.content = RichTextParser.parse(item.content).text;
            }
            return item;
        }

    }



    @NotifyObserver(value=IChannelMessageClient.class)
    public void onPendingMessageUpdate(List<AdapterMessage>txtlist){
        setChannelMessages(RoomCore.getInstance().getCurrentChatCacheList(), txtlist);
    }

    /**
     * Jumps to the bottom only while the user is not scrolling, so new messages do not pull the
     * list away from what is being read.
     */
    private void setChatMessages(List<AdapterMessage> data) {
        if (chatAdapter != null) {
            chatAdapter.setMessages(data);

            if (!userScrolling) {
                scrollToBottom();
            }
        }
    }

    /**
     * Acts only when checkNetwork passes and the tapped view's tag is an AdapterMessage. The
     * resolved message is posted to the handler, so setTemplate runs on a later pass of the
     * handler's loop.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(checkNetwork()){
                Object object = v.getTag();
                if (object != null && object instanceof AdapterMessage) {
                    AdapterMessage message = (AdapterMessage) object;

                    final AdapterMessage resolved = ChatMessageManager.getInstance().resolveMessage(message);
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            setTemplate(resolved);
                        }
                    });

                }
            }

        }
    };

    /**
     * Forwards a tagged message to messageCallback after the same network and tag checks as
     * itemClickListener.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(checkNetwork()){
                Object object = v.getTag();
                if (object != null && object instanceof AdapterMessage) {
                    AdapterMessage message = (AdapterMessage) object;
                    if(messageCallback != null){
                        messageCallback.onMessageClick(message);
                    }
                }
            }


        }
    };

    /**
     * Touch scrolling and flinging mark the user as scrolling. When the list goes idle, the flag
     * is cleared or a delayed reset is scheduled.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    userScrolling = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Away from the bottom, auto-scroll stays paused for 10 seconds
                    if(view.getLastVisiblePosition()==view.getCount()-1){
                        userScrolling = false;
                        // Any pending reset is cancelled, so an earlier 10-second timer cannot
                        // fire later.
                        getHandler().removeCallbacks(resumeScrollTask);
                    }else {
                        userScrolling = true;
                        // Removing before posting keeps at most one reset queued, and the 10000 ms
                        // restart from the latest idle.
                        getHandler().removeCallbacks(resumeScrollTask);
                        getHandler().postDelayed(resumeScrollTask,10000);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    userScrolling = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Only clears the flag. The list moves on the next setChatMessages, not when this task runs.
     */
    private Runnable resumeScrollTask = new Runnable() {
        @Override
        public void run() {
            userScrolling = false;
        }
    };

    @NotifyObserver(value = IRoomV2Client.class)
    public void getRoomBroadcastInfo(RoomBroadcastInfo info){
        AdapterMessage item = new AdapterMessage();
        item.type = 109;
        item.prefix = info.colorMsg;
        item.content = info.msg;
        chatAdapter.addMessage(item);
    }
}

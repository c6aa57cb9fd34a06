/*
 * Keeps a chat's messages in memory, oldest first, and backs a list view with them. New messages
 * are appended and history is prepended, and messages already listed are dropped; every such
 * change calls notifyDataSetChanged. getView reuses or builds a Row of views made in code, then
 * decides which parts show from shared state: the first-unread marker, the group flag, the known
 * user infos, the peer's face and the method listeners. Each message text is first tried as a GVP
 * method, which gets preview text and perhaps a button, and is otherwise rich-text parsed with the
 * given features. The resend listener and method listeners cause no redraw, so rows already drawn
 * keep the state they were bound with.
 */
package com.yy.peiwan.ui.im.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;
import com.garvato.core.CoreManager;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.gvpprotocol.base.GvpProtocolFactory;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.method.ShowSystemMsgMethod;
import com.garvato.core.sociaty.ImMessageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of a chat, oldest first: the sender's face, name (in group chats) and text (rich
 * text), a time line where more than five minutes passed, the "new messages" line above the
 * first unread one, the send state of one's own messages (a failed one can be tapped to resend),
 * a button on invitations (GVP methods) that hands the method to the listener registered for
 * its name, and a system message as a centred grey notice (a showSystemMsg one with the line it
 * gives this user, a private one only to its sender). Screens use several names for the same
 * steps (getMsg / getMsgAt / getMessage ...).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ChatMessageAdapter extends BaseAdapter {
    private static final String TAG = "ChatMessageAdapter";
    // Five minutes in milliseconds: 5 * 60 * 1000 = 300000. Time stamps are compared against it
    // and passed to DateFormat.format, so they are read as milliseconds.
    private static final long TIME_LINE_GAP = 5 * 60 * 1000L;

    private final Context context;
    private final List<ImMsgInfo> messages = new ArrayList<>();
    // Sender infos keyed by uid, looked up with getSendUid in getView and preferred over the name
    // and face carried in the message; a later info for the same uid replaces the earlier one.
    private final Map<Long, ImFriendInfo> userInfos = new HashMap<>();
    // One listener per method name: a second registration under the same name replaces the first.
    private final Map<String, MethodListener> methodListeners = new HashMap<>();
    private List<RichTextManager.Feature> features;
    private View.OnClickListener resendClickListener;
    // Compared by identity in getView, so only the very object in the list gets the line; an equal
    // copy marks no row.
    private ImMsgInfo firstUnread;
    private boolean groupChat;
    // Face fallback for the peer's messages in a 1v1 chat; it is also put into userInfos.
    private ImFriendInfo friendInfo;
    // Used only when neither userInfos, the message nor friendInfo gives a face.
    private String avatarUrl;

    public ChatMessageAdapter(Context context, List<RichTextManager.Feature> features) {
        this.context = context;
        this.features = features;
    }

    /*-------------------------------------------------------------------------------
     *  the messages
     *------------------------------------------------------------------------------*/

    public void addMessage(ImMsgInfo message) {
        if (message == null) {
            return;
        }
        // No check against listed messages here, unlike addMessages: the same message added twice
        // shows twice.
        messages.add(message);
        notifyDataSetChanged();
    }

    /** Messages that came in; one already listed (a pull brings it again) stays once. */
    public void addMessages(Collection<? extends ImMsgInfo> list) {
        if (list == null) {
            return;
        }
        for (ImMsgInfo message : list) {
            // listed also sees messages added earlier in this loop, since they are already in
            // messages, so a message repeated within one batch is kept once.
            if (message != null && !listed(message)) {
                messages.add(message);
            }
        }
        notifyDataSetChanged();
    }

    public void addNewMessages(Collection<? extends ImMsgInfo> list) {
        addMessages(list);
    }

    /**
     * Older messages go before the ones shown; one already shown (it came in while they were read)
     * stays once.
     */
    public void addHistoryMessages(List<? extends ImMsgInfo> list) {
        if (list == null) {
            return;
        }
        // Collected first and then inserted with one addAll at index 0, so the batch keeps its own
        // order in front of the shown ones: shown [C, D] plus history [A, B] gives [A, B, C, D].
        List<ImMsgInfo> older = new ArrayList<>();
        for (ImMsgInfo message : list) {
            if (message != null && !listed(message)) {
                older.add(message);
            }
        }
        messages.addAll(0, older);
        notifyDataSetChanged();
    }

    public void addHistory(List<? extends ImMsgInfo> list) {
        addHistoryMessages(list);
    }

    /** The message is listed: an equal one, or a group message with its id (a copy a pull brought). */
    private boolean listed(ImMsgInfo message) {
        // contains uses ImMsgInfo.equals; the loop then matches group messages by id alone, at the
        // cost of one scan of the list per incoming message.
        if (messages.contains(message)) {
            return true;
        }
        for (ImMsgInfo shown : messages) {
            if (shown instanceof ImGroupMsgInfo && message instanceof ImGroupMsgInfo
                    && ((ImGroupMsgInfo) shown).id.equals(((ImGroupMsgInfo) message).id)) {
                return true;
            }
        }
        return false;
    }

    public void clearMessages() {
        messages.clear();
        // The unread marker is dropped too, since the message it points at is no longer listed.
        firstUnread = null;
        notifyDataSetChanged();
    }

    public void clear() {
        clearMessages();
    }

    public <M extends ImMsgInfo> M getMsg(int position) {
        // Positions out of range give null, including -1 on an empty list. The cast to M is
        // unchecked, so a wrong type fails with ClassCastException where the caller assigns the
        // result.
        return position >= 0 && position < messages.size() ? (M) messages.get(position) : null;
    }

    public <M extends ImMsgInfo> M getMsgAt(int position) {
        return getMsg(position);
    }

    public <M extends ImMsgInfo> M getMessage(int position) {
        return getMsg(position);
    }

    public <M extends ImMsgInfo> M getLastMsg() {
        // On an empty list, size() - 1 is -1, which getMsg turns into null.
        return getMsg(messages.size() - 1);
    }

    public <M extends ImMsgInfo> M getLastMessage() {
        return getLastMsg();
    }

    public int indexOf(ImMsgInfo message) {
        return messages.indexOf(message);
    }

    public int indexOfMessage(ImMsgInfo message) {
        return indexOf(message);
    }

    public void removeMessage(ImMsgInfo message) {
        // List.remove(Object) goes by equals and removes only the first match; nothing is redrawn
        // when no message matched.
        if (messages.remove(message)) {
            notifyDataSetChanged();
        }
    }

    public void removeAt(int position) {
        if (position >= 0 && position < messages.size()) {
            messages.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeMessageAt(int position) {
        removeAt(position);
    }

    /**
     * The "new messages" line goes above this message.
     */
    public void setFirstUnreadMessage(ImMsgInfo message) {
        // Null removes the line. A message that is not in the list shows no line, because getView
        // compares by identity.
        firstUnread = message;
        notifyDataSetChanged();
    }

    public void setFirstUnreadMsg(ImMsgInfo message) {
        setFirstUnreadMessage(message);
    }

    /**
     * Sets the send state (ImMsgInfo.SENDED, NOT_SENDED, or a core's own code) of the message with
     * this sequence id.
     */
    public void updateMessageStatus(long seqId, int sendType) {
        // Every message with this seqId is updated, not just the first. The list redraws even when
        // none matched.
        for (ImMsgInfo message : messages) {
            if (message.getSeqId() == seqId) {
                message.sendType = sendType;
            }
        }
        notifyDataSetChanged();
    }

    public void updateSendType(long seqId, int sendType) {
        updateMessageStatus(seqId, sendType);
    }

    /**
     * The answer for a sent message, known by the sequence id the 1v1 core reports with it.
     */
    public void updateSendState(boolean success, long seqId) {
        // A failed send gets NOT_SENDED, which makes getView show the tappable "!" mark on one's
        // own message.
        updateMessageStatus(seqId, success ? ImMsgInfo.SENDED : ImMsgInfo.NOT_SENDED);
    }

    /*-------------------------------------------------------------------------------
     *  the people
     *------------------------------------------------------------------------------*/

    public void setGroupChat(boolean groupChat) {
        // In group mode, sender names show on others' messages and the friendInfo/avatarUrl face
        // fallback is off.
        this.groupChat = groupChat;
        notifyDataSetChanged();
    }

    public void setGroupMode(boolean groupMode) {
        setGroupChat(groupMode);
    }

    /**
     * The peer of a 1v1 chat.
     */
    public void setFriendInfo(ImFriendInfo info) {
        friendInfo = info;
        // Putting the info into userInfos makes it the first source of the peer's name and face.
        // Null clears friendInfo but leaves userInfos as it is.
        addUserInfo(info);
    }

    public void updateFriendInfo(ImFriendInfo info) {
        setFriendInfo(info);
    }

    /**
     * The peer's face until his info comes.
     */
    public void setAvatarUrl(String url) {
        avatarUrl = url;
        notifyDataSetChanged();
    }

    public void addUserInfo(ImFriendInfo info) {
        if (info != null) {
            // Keyed by info.id, the value getView looks up with the message's getSendUid.
            userInfos.put(info.id, info);
            notifyDataSetChanged();
        }
    }

    public void updateUserInfo(ImFriendInfo info) {
        addUserInfo(info);
    }

    public void addUserInfoList(List<ImFriendInfo> list) {
        if (list == null) {
            return;
        }
        for (ImFriendInfo info : list) {
            if (info != null) {
                userInfos.put(info.id, info);
            }
        }
        // One redraw for the whole list rather than one per info.
        notifyDataSetChanged();
    }

    public void updateUserInfos(List<ImFriendInfo> list) {
        addUserInfoList(list);
    }

    /*-------------------------------------------------------------------------------
     *  taps
     *------------------------------------------------------------------------------*/

    /**
     * Gets the taps on the failed mark of one's own messages; the view's tag is the message.
     */
    public void setOnResendClickListener(View.OnClickListener listener) {
        resendClickListener = listener;
    }

    public void registerMethodListener(String methodName, MethodListener listener) {
        methodListeners.put(methodName, listener);
    }

    public void registerMethodHandler(String methodName, final InviteMethodHandler handler) {
        // Wraps the handler so that both kinds share methodListeners; a later registration for the
        // same name, by either method, replaces this one.
        registerMethodListener(methodName, new MethodListener() {
            @Override
            public void onMethod(Method method) {
                handler.onInviteMethod(method);
            }
        });
    }

    /*-------------------------------------------------------------------------------
     *  the rows
     *------------------------------------------------------------------------------*/

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // The list view passes positions in range. Unlike getMsg, there is no range check, so
        // List.get throws outside the range.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when history is prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is a Row, which the Row constructor sets.
        // Every part below is set on each bind, because a reused Row still holds the previous
        // message's visibility, text and listeners.
        Row row = convertView != null && convertView.getTag() instanceof Row ? (Row) convertView.getTag() : new Row(context);
        ImMsgInfo message = messages.get(position);
        // The previous message decides the time line, so the first row always has one when its
        // stamp is positive.
        ImMsgInfo previous = position > 0 ? messages.get(position - 1) : null;
        // Read on each bind, so the side a message stands on follows the uid logged in now.
        long myUid = CoreManager.getAuthCore().getUserId();
        boolean mine = message.isSendByMe(myUid);

        row.unreadLine.setVisibility(message == firstUnread ? View.VISIBLE : View.GONE);
        // Stamps at 10:00 and 10:06 differ by 360000 ms, which is more than 300000, so the 10:06
        // row shows its time. At exactly five minutes the difference is 300000, which is not
        // greater, so no time shows.
        boolean showTime = previous == null || message.getTimeStamp() - previous.getTimeStamp() > TIME_LINE_GAP;
        // A stamp of 0 or less hides the time, even on the first row.
        row.time.setVisibility(showTime && message.getTimeStamp() > 0 ? View.VISIBLE : View.GONE);
        row.time.setText(DateFormat.format("MM-dd HH:mm", message.getTimeStamp()));

        ImFriendInfo sender = userInfos.get(message.getSendUid());
        // The message's own nickName is used until the sender's info is known; a null name is
        // shown as empty.
        String name = sender != null ? sender.nickName : message.nickName;
        row.name.setVisibility(groupChat && !mine ? View.VISIBLE : View.GONE);
        row.name.setText(name == null ? "" : name);
        // Face order: sender info, then the message's senderIcon. For the peer's messages in a 1v1
        // chat only, it then falls back to friendInfo's photo and then avatarUrl. loadFace is
        // given default_portrait as its default image.
        String face = sender != null ? sender.headPhotoUrl : message.senderIcon;
        if (face == null && !mine && !groupChat) {
            face = friendInfo != null && friendInfo.headPhotoUrl != null ? friendInfo.headPhotoUrl : avatarUrl;
        }
        FaceHelper.loadFace(face, -1, FaceHelper.FaceType.FriendFace, row.face, ImageOptions.faceOptions(),
                R.drawable.default_portrait);

        RichTextManager.getInstance().show(row.content, text(message.msgText));
        // Only others' messages can get a button. The text is parsed again here, after text() has
        // already parsed it.
        final Method method = mine ? null : invitation(message.msgText);
        // The button shows only if a listener is registered for the name at bind time. The click
        // looks the listener up again, so one registered later under the same name is the one
        // called.
        row.invite.setVisibility(method != null && methodListeners.containsKey(method.getName()) ? View.VISIBLE : View.GONE);
        row.invite.setOnClickListener(method == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodListener listener = methodListeners.get(method.getName());
                if (listener != null) {
                    listener.onMethod(method);
                }
            }
        });

        // Reset first, because a reused Row may carry the mark and click of another message.
        row.state.setVisibility(View.GONE);
        row.state.setOnClickListener(null);
        if (mine && message.sendType == ImMsgInfo.NOT_SENDED) {
            row.state.setVisibility(View.VISIBLE);
            row.state.setText("!");
            // The failed mark carries the message as its tag, so the resend listener reads it with
            // v.getTag(). The sending mark gets no click.
            row.state.setTag(message);
            row.state.setOnClickListener(resendClickListener);
        } else if (mine && message.sendType == ImMsgInfo.SENDING) {
            row.state.setVisibility(View.VISIBLE);
            row.state.setText("…");
        }
        // Rebuilt on each bind, because a reused Row may have been arranged for the other side.
        row.arrange(mine);
        // A system message hides the face/body line and shows the notice instead. An empty notice,
        // such as a private one for someone else, hides both, leaving only the unread line and the
        // time.
        CharSequence notice = message.isSystemMsg() ? notice(message, mine) : "";
        row.notice.setText(notice);
        row.notice.setVisibility(notice.length() > 0 ? View.VISIBLE : View.GONE);
        row.line.setVisibility(message.isSystemMsg() ? View.GONE : View.VISIBLE);
        return row.root;
    }

    private CharSequence notice(ImMsgInfo message, boolean mine) {
        // A system message that is not a showSystemMsg method shows its text as text() renders it.
        // A private showSystemMsg one gives "" for other users, and that empty result hides the
        // row's notice.
        Method method = invitation(message.msgText);
        if (!(method instanceof ShowSystemMsgMethod)) {
            return text(message.msgText);
        }
        ShowSystemMsgMethod notice = (ShowSystemMsgMethod) method;
        return notice.isPrivate() && !mine ? "" : notice.getText();
    }

    private CharSequence text(String msgText) {
        if (msgText == null) {
            return "";
        }
        // an invitation reads as its preview text, above its button
        if (invitation(msgText) != null) {
            return ImMessageUtils.replaceProtocolMsg(context, msgText);
        }
        // Without features, the raw text is shown unparsed.
        if (features == null) {
            return msgText;
        }
        // A parse failure is logged and the raw text shown instead, so one bad message does not
        // stop the bind.
        try {
            return RichTextManager.getInstance().parse(context, msgText, features);
        } catch (Exception e) {
            Logger2.warn(TAG, "rich text failed: " + e);
            return msgText;
        }
    }

    private Method invitation(String msgText) {
        if (msgText == null) {
            return null;
        }
        // Any exception from parseMethod counts as "not a method", so plain text and malformed
        // protocol text both give null.
        try {
            return GvpProtocolFactory.parseMethod(msgText);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The views of one message row, made in code.
     */
    private static class Row {
        final LinearLayout root;
        final TextView unreadLine;
        final TextView time;
        final TextView notice;
        final LinearLayout line;
        final RecycleImageView face;
        final LinearLayout body;
        final TextView name;
        final TextView content;
        final Button invite;
        final TextView state;

        /**
         * Builds the fixed part once: the unread line, time and notice are stacked above line, and
         * line's children are added later by arrange. Tagging root with this Row is what lets
         * getView find it again when the view is recycled.
         */
        Row(Context context) {
            // 8 dp in pixels; the vertical padding is half of it, 4 dp.
            int pad = dp(context, 8);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad / 2, pad, pad / 2);
            unreadLine = new TextView(context);
            unreadLine.setGravity(Gravity.CENTER);
            unreadLine.setText("以下为新消息");
            unreadLine.setTextColor(Color.GRAY);
            time = new TextView(context);
            time.setGravity(Gravity.CENTER);
            time.setTextColor(Color.GRAY);
            notice = new TextView(context);
            notice.setGravity(Gravity.CENTER);
            notice.setTextColor(Color.GRAY);
            root.addView(unreadLine);
            root.addView(time);
            root.addView(notice);
            line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            face = new RecycleImageView(context);
            body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(pad, 0, pad, 0);
            name = new TextView(context);
            name.setTextColor(Color.GRAY);
            content = new TextView(context);
            invite = new Button(context);
            invite.setText(android.R.string.ok);
            body.addView(name);
            body.addView(content);
            body.addView(invite);
            state = new TextView(context);
            state.setTextColor(Color.RED);
            state.setPadding(pad, 0, pad, 0);
            root.addView(line);
            root.setTag(this);
        }

        /**
         * One's own messages stand on the right, face last.
         */
        void arrange(boolean mine) {
            // All children are removed first because face, body and state move between sides.
            // Adding a view that still has a parent throws IllegalStateException.
            line.removeAllViews();
            Context context = line.getContext();
            // A 40 dp square face. The body gets width 0 and weight 1, so it takes the width left
            // by the face and the state mark.
            LinearLayout.LayoutParams faceParams = new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40));
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            body.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            if (mine) {
                line.addView(state);
                line.addView(body, bodyParams);
                line.addView(face, faceParams);
            } else {
                line.addView(face, faceParams);
                line.addView(body, bodyParams);
                line.addView(state);
            }
        }

        private static int dp(Context context, int dp) {
            // Converts dp to pixels with the screen density and truncates: 8 dp is 16 px at
            // density 2.0 and 12 px at density 1.5.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }
}

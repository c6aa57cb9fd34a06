package com.yy.peiwan.ui.privatemsg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageScrollListener;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.text.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.privatemsg.IPrivateMsgClient;
import com.garvato.core.privatemsg.IPrivateMsgCore;
import com.garvato.core.privatemsg.IPrivateMsgDbClient;
import com.garvato.core.privatemsg.PrivateMsgConversationSnapshot;
import com.garvato.core.privatemsg.PrivateMsgInfo;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 私信列表 界面
 *
 */
public class PrivateMsgListActivity extends BaseActivity{


    /**
     * 顶层中间
     */
    private SimpleTitleBar titleBar;
    private PullToRefreshListView listView;
    private ConversationAdapter adapter;
    /**
     * The adapter holds this same list instance. Changes made here show up after
     * notifyDataSetChanged.
     */
    private List<ConversationItem> conversations = new ArrayList<>();


    /**
     * 消息字符
     */
    protected List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            // Message previews only parse emoticons.
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_private_msg_list);
        initTitleBar();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新列表，列表为空时显示加载中
        loadConversations(conversations.size()==0);
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onReceivePrivateMsg(Map<String, List<PrivateMsgInfo>> allMsgs){
        // Any incoming message reloads the whole snapshot list, without the loading indicator.
        loadConversations(false);
    }
    private void loadConversations(boolean isfrist) {
        // With no network, no query is sent and the reload view is shown instead. The loading view
        // appears only when isfrist is true.
        if (checkNetToast()) {
            if(isfrist){
                showLoading();
            }
            CoreManager.getCore(IPrivateMsgCore.class).queryPrivateMsgConversationSnapshotList();
        }else{
            showReload();
        }
    }

    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onQueryConversationSanpshotList(boolean success, List<PrivateMsgConversationSnapshot> list) {
        Logger2.debug(this, " == onQueryConversationSanpshotList == ");
        // The status view is hidden before the result is checked. Every branch below then shows
        // either the list, the no-data view or the error view.
        hideStatus();
        if (success) {
            // On success the items are rebuilt from scratch, so cached nicknames and logos are
            // fetched again. On failure the old items stay.
            conversations.clear();

            if(list.size()>0){
                for (PrivateMsgConversationSnapshot item : list) {
                    ConversationItem bean = new ConversationItem();
                    bean.remoteUid = item.mRemoteUid;
                    bean.unreadCount = item.mUnreadMsgCount;
                    // Every snapshot must carry a latest message, because its text, conversation
                    // id and time are read here.
                    bean.lastMessage = item.mLatestPrivateMsg.msgText;
                    bean.conversationId = item.mLatestPrivateMsg.conversation_id;
                    bean.timeText = item.mLatestPrivateMsg.getSenderTimeFormatString();
                    conversations.add(bean);
                }

                adapter.notifyDataSetChanged();
            }else{

                showNoData(0,0);
            }
        } else {

            showPageError(0);
        }
    }

    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onDeletePrivateMsgByConversationId(boolean success,String conversationId){
        if(success) {
            loadConversations(false);
        }
    }
    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onCleanPrivateMsg(boolean success){
        if(success){
            loadConversations(false);
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("陌生人消息");
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightImageBtn(R.drawable.icon_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toPrivateMsgSetting(getContext());
            }
        });
    }

    private void initListView() {
        adapter = new ConversationAdapter(conversations);
        listView = (PullToRefreshListView) findViewById(R.id.privateMsgList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ImageScrollListener(ImageLoader.getInstance(),true,true));
    }

    private class ConversationAdapter extends BaseAdapter {

        List<ConversationItem> items;

        @Override
        public Object getItem(int i) {
            return  getConversation(i);

        }

        public ConversationAdapter(List<ConversationItem> convs) {
            items = convs;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public ConversationItem getConversation(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Views are inflated once per recycled row. The holder and both listeners live with
            // the row, and only their item is swapped on each bind.
            if(view == null){
                view = View.inflate(getContext(), R.layout.item_private_msg_item, null);
                ViewHolder holder = new ViewHolder();
                holder.avatarView = (CircleImageView) view.findViewById(R.id.portrait);
                holder.unreadView = (TextView) view.findViewById(R.id.msg_count);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.timeView = (TextView) view.findViewById(R.id.time);
                holder.messageView = (TextView) view.findViewById(R.id.msg);
                holder.clickListener = new ItemClickListener();
                holder.longClickListener = new ItemLongClickListener();
                view.setTag(holder);
            }

            ConversationItem bean = getConversation(i);
            ViewHolder holder = (ViewHolder) view.getTag();

            bean.bindView(bean.remoteUid,holder.avatarView, holder.nameView);

            holder.timeView.setText(bean.timeText);

            view.setOnClickListener(holder.clickListener);
            view.setOnLongClickListener(holder.longClickListener);

            Logger2.verbose("ROBIN", "bean = " + bean, new Object[0]);
            // Badge rule: 1 to 9 uses dian_normal, 10 to 99 uses dian1, and above 99 shows "99+".
            // For example, 5 gives "5", 42 gives "42", 99 gives "99", and 150 gives "99+".
            if (bean.unreadCount > 0) {
                if (bean.unreadCount<10){
                    holder.unreadView.setBackgroundResource(R.drawable.dian_normal);
                    holder.unreadView.setText(String.valueOf(bean.unreadCount));
                    
                }else if(bean.unreadCount>99){
                    // This overwrites the item's stored count with 99, not just the text shown.
                    bean.unreadCount = 99;
                    holder.unreadView.setBackgroundResource(R.drawable.dian1);
                    holder.unreadView.setText(String.valueOf(bean.unreadCount)+"+");
                }else{
                    holder.unreadView.setBackgroundResource(R.drawable.dian1);
                    holder.unreadView.setText(String.valueOf(bean.unreadCount));
                }
                holder.unreadView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space in the layout, so the row does not shift when
                // the count drops to zero.
                holder.unreadView.setVisibility(View.INVISIBLE);
            }

            holder.messageView.setText(RichTextManager.getInstance().parse(getContext(), bean.lastMessage, richTextFeatures));

            // The listeners are pointed at the current item on every bind, so a recycled row acts
            // on the conversation it now shows.
            holder.clickListener.item = bean;
            holder.longClickListener.item = bean;
            return view;
        }
    }

    private class ConversationItem {
        long   remoteUid;

        String logoUrl;

        String  nickName;

        String lastMessage;

        String timeText;

        int unreadCount;

        String conversationId;

        void bindView(final long uid, final CircleImageView avatarView, final TextView nameTv) {
                    // The profile is requested only while no nickname is cached. Later binds of
                    // the same item reuse logoUrl and nickName without a request.
                    if(StringUtils.isEmpty(nickName)){

                        ShenquPersonInfoHandler.newInstance().requestUserInfo(uid, new ShenquPersonInfoHandler.UserInfoCallback() {
                            @Override
                            public void onUserInfo(UserInfo userInfo) {
                               Logger2.verbose("ROBIN","info.nickname = "+userInfo.nickName+", nameTv = "+nameTv+", uid = "+uid+", info.iconUrl_100_100 = "+userInfo.iconUrl_100_100, new Object[0]);
                                logoUrl = userInfo.iconUrl_100_100;
                                nickName = userInfo.nickName;
                                FaceHelper.loadFace(logoUrl, -1, FaceHelper.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
                                nameTv.setText(nickName);
                            }
                        });
                    }else{
                        FaceHelper.loadFace(logoUrl, -1, FaceHelper.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
                        nameTv.setText(nickName);
                    }

        }

        @Override
        public String toString() {
            return "uid = "+remoteUid+", nickName = "+nickName+", logoUrl = "+logoUrl+", msg = "+lastMessage;
        }
    }

    private class ViewHolder {
        CircleImageView avatarView;
        TextView unreadView;
        TextView nameView;
        TextView timeView;
        TextView messageView;
        ItemClickListener clickListener;
        ItemLongClickListener longClickListener;
    }

    private class ItemClickListener implements View.OnClickListener {
        ConversationItem item;
        @Override
        public void onClick(View view) {
            // The conversation is marked read in the store, and the local count is zeroed so the
            // badge hides before the chat opens.
            CoreManager.getCore(IPrivateMsgCore.class).updateReadByConversationId(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), item.remoteUid));
            item.unreadCount = 0;
            adapter.notifyDataSetChanged();
            ActivityNavigator.toPrivateMsgChat(PrivateMsgListActivity.this,item.remoteUid);

        }
    }

    private class ItemLongClickListener implements View.OnLongClickListener {
        ConversationItem item;
        @Override
        public boolean onLongClick(View view) {

            List<DialogItem> dialogItems = new ArrayList<>();
            dialogItems.add(new DialogItem(getString(R.string.str_my_message_delete), new DialogItem.DialogItemAction() {
                @Override
                public void onClick() {
                    // The list reloads right away. onDeletePrivateMsgByConversationId reloads
                    // again when the store reports success.
                    CoreManager.getCore(IPrivateMsgCore.class).deletePrivateMsgByConversationId(item.conversationId);
                    loadConversations(false);
                }
            }));

            dialogItems.add(new DialogItem(getString(R.string.str_my_message_cancel), 1, new DialogItem.DialogItemAction() {
                @Override
                public void onClick() {

                }
            }));

            getDialogManager().showItems(getString(R.string.str_my_message_delete_title), dialogItems);

            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        }
    }
}

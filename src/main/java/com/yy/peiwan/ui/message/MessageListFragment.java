/*
 * Shows the message-list tab, where each MessageListInfo from the message-list core becomes one
 * MessageListItem row. onCreateView builds the adapter and the inner presenter, registers the
 * presenter for core events and IM notifications, and requests the list. The presenter stores each
 * list it receives, rebuilds the rows and asks the IM layer for buddy info on entries that lack an
 * icon. The IM replies patch the names and icons of PERSONAL entries in place and rebuild the rows
 * again. The fragment tracks login and connectivity, showing a no-login state or a no-network
 * view, and unregisters the presenter in onDestroyView.
 */
package com.yy.peiwan.ui.message;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.im.outlet.ImNotifyCenter;
import com.im.outlet.user.ImUserInfo;
import com.im.protocol.model.ImBuddy;
import com.yy.mobile.NotifyHandler;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.list.BaseSectionAdapter;
import com.yy.mobile.list.ListItem;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.async.UiHandler;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.HomeTabManager;
import com.yy.peiwan.ui.home.MainTabFragment;
import com.yy.peiwan.ui.message.items.MessageItemHelper;
import com.yy.peiwan.ui.message.items.MessageListItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.message.IMessageClient;
import com.garvato.core.message.MessageListCore;
import com.garvato.core.message.MessageListInfo;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListFragment extends MainTabFragment implements View.OnClickListener {
    /**
     * Reports a single view type so the ListView recycles every row as one kind, which matches the
     * one MessageListItem type the presenter builds.
     */
    private static final class SingleViewTypeAdapter extends BaseSectionAdapter {
        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    private ListView listView;
    private BaseSectionAdapter adapter;
    private MessageListPresenter presenter;

    private View emptyView;
    private View noNetworkView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_socialty_list, container, false);
        rootView = v;
        // The presenter must be registered before reqMessageList below, because the list arrives
        // as the onGetMsgList core event.
        initAdapterAndPresenter();

        findViews(v);

        initViews();

        CoreManager.getCore(MessageListCore.class).reqMessageList();
        return v;
    }

    private void initAdapterAndPresenter() {
        adapter = new SingleViewTypeAdapter();
        presenter = new MessageListPresenter();
        presenter.register();
    }

    public void findViews(View v) {
        listView = (ListView) v.findViewById(R.id.listView);
        emptyView = v.findViewById(R.id.empty);
        // Holds whatever view has the no_network id. Before inflation that is the ViewStub itself,
        // and setting a ViewStub to VISIBLE inflates its layout.
        noNetworkView = v.findViewById(R.id.no_network);
    }

    public void initViews() {
        listView.setAdapter(adapter);
        // When the adapter is empty, including when createItems returned null, the ListView shows
        // emptyView instead.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onDoubleSelected() {
        // Scrolling to the top is skipped when there are no rows.
        if (adapter.getCount() > 0) {
            listView.setSelection(0); //scroll to top
        }
    }

    @Override
    public void showNoData() {
        super.showNoData();
    }

    @Override
    public void showNoLogin() {
        super.showNoLogin();
        HomeTabManager.getInstance().onNoLogin();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLogined()) {
            showNoLogin();
        }

        HomeTabManager.getInstance().onShown();

        updateNoNetworkView(NetworkUtils2.isNetworkAvailable(getContext()));
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState from, IConnectivityCore.ConnectivityState to) {
        super.onConnectivityChange(from, to);
        // Any state other than NetworkUnavailable counts as available and hides the view.
        updateNoNetworkView(!(to == IConnectivityCore.ConnectivityState.NetworkUnavailable));
    }

    // shows the no-network view only while the network is unavailable
    private void updateNoNetworkView(boolean networkAvailable) {
        if (networkAvailable) {
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.GONE);
            }
        } else {
            if (noNetworkView == null) {
                noNetworkView = ((ViewStub) rootView.findViewById(R.id.no_network)).inflate();
            }

            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        hideStatus();
        // Hides the no-login state and requests the list again for the newly logged-in account.
        CoreManager.getCore(MessageListCore.class).reqMessageList();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        showNoLogin();
    }

    private boolean isInChannel() {
        return CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel;
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onMultiKickNotify(String info) {
        // The kick prompt appears only while in a channel and while this tab is visible.
        // Confirming it leaves the channel.
        if (isInChannel() && isVisible()) {
            getDialogManager().showConfirm(getString(R.string.str_kicked_by_other_client), false, false, new DialogManager.ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    CoreManager.getGameVoiceCore().leaveChannel();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {
            presenter.unregister();
        }
    }

    private class MessageListPresenter {
        /**
         * Holds the last list passed to onGetMsgList. The IM reply handlers change its entries in
         * place.
         */
        private List<MessageListInfo> messageList;
        /**
         * 用于请求im的消息头像的
         * 每一个请求都有一个唯一的id
         */
        public long requestKey = 123456789L;

        /**
         * 防止一段时间内初始化多次，去多次请求im组件获取头像列表的
         */
        boolean requestPending = false;

        private NotifyHandler handler = new NotifyHandler(Looper.getMainLooper()) {

            // For a picture reply, a headIndex of 0 takes photoUrl directly. Any other index
            // builds the URL: for example, headIndex 3 gives the str_friend_head_index_url_format
            // string formatted with 3.
            @NotifyHandler.Notify(type = 42034)
            public void onBuddyPhotoInfoList(Map<Long, ImBuddy.PhotoInfo> map, Map<Long, String> requestMap) {
                // A reply is accepted only if its request map contains requestKey, which
                // createRequestMap put there, so replies to other requesters are ignored.
                if (requestMap != null && requestMap.get(requestKey) != null && map != null) {
                    for (Map.Entry<Long, ImBuddy.PhotoInfo> entry : map.entrySet()) {
                        Long entryKey = entry.getKey();

                        // Only the first 1v1 entry with a matching entityId (the peer's uid) is
                        // updated, because the loop breaks on it.
                        for (int i = 0; i < messageList.size(); i++) {
                            MessageListInfo info = messageList.get(i);
                            if (info.entityId == entryKey && info.msgType == MessageListInfo.MsgType.PERSONAL) {
                                int headIndex = entry.getValue().headIndex;
                                String entityIconUrl =
                                        headIndex == 0 ? entry.getValue().photoUrl
                                                : buildHeadIconUrl(headIndex);

                                info.entityIconUrl = entityIconUrl;
                                break;
                            }
                        }
                    }

                    // Rebuilds all rows once, after every entry in the reply has been applied.
                    refreshList();
                }
            }

            @NotifyHandler.Notify(type = 42033)
            public void onBuddySimpleInfoList(Map<Long, ImBuddy.SimpleInfo> map, Map<Long, String> requestMap) {
                // Name replies use the same requestKey check and also ignore an empty map. A null
                // nickName keeps the name the entry already has.
                if (requestMap != null && requestMap.get(requestKey) != null && map != null && map.size() != 0) {
                    for (Long key : map.keySet()) {
                        for (int i = 0; i < messageList.size(); i++) {
                            MessageListInfo info = messageList.get(i);
                            if (info.entityId == key && info.msgType == MessageListInfo.MsgType.PERSONAL) {
                                ImBuddy.SimpleInfo friendInfo = map.get(key);
                                if (friendInfo != null && friendInfo.nickName != null)
                                    info.entityName = friendInfo.nickName;
                                break;
                            }
                        }
                    }

                    refreshList();
                }
            }
        };

        /**
         * Pairs with unregister, which onDestroyView calls. Until then the presenter receives core
         * events and the handler receives IM notifications.
         */
        public void register() {
            CoreManager.addClient(this);
            ImNotifyCenter.addHandler(handler);
        }

        public void unregister() {
            CoreManager.removeClient(this);
            ImNotifyCenter.removeHandler(handler);
        }

        public List<ListItem> createItems() {
            List<ListItem> items = null;
            if (!CollectionUtils.isEmpty(messageList)) {
                items = new ArrayList<>();
                for (MessageListInfo info : messageList) {
                    // Each row wraps the view data the helper builds for one entry, in list order.
                    MessageListItem item = new MessageListItem(getActivity(), MessageItemHelper.create(getActivity(), info), 0);
                    items.add(item);
                }
            }

            // Returns null rather than an empty list when there is nothing to show; refreshList
            // then leaves the adapter empty.
            return items;
        }

        public Map<Long, String> createRequestMap() {
            Map<Long, String> map = new HashMap<>();
            // The value is only this fragment's class name. Replies are matched only by whether
            // the key is present.
            map.put(requestKey, MessageListFragment.class.getSimpleName());
            return map;
        }

        @CoreEvent(coreClientClass = IMessageClient.class)
        public void onGetMsgList(Object response, List<MessageListInfo> list) {
            // Replaces the list wholesale. Later buddy replies update entries of this new list,
            // and a null list clears all rows. The names the replies gave the rows stay on them, as
            // a list read within the request window asks for none.
            for (int i = 0; messageList != null && list != null && i < list.size(); i++) {
                // For each new entry with an empty name, copies the name of any old entry with the
                // same entityId and msgType. For example, if the old list named uid 42 PERSONAL
                // "x" and the new list leaves that entry blank, the entry keeps "x".
                for (MessageListInfo old : messageList) {
                    if (old.entityId == list.get(i).entityId && old.msgType == list.get(i).msgType
                            && TextUtils.isEmpty(list.get(i).entityName)) {
                        list.get(i).entityName = old.entityName;
                    }
                }
            }
            messageList = list;
            refreshList();

            if (list != null && list.size() > 0) {
                List<Long> uidList = new ArrayList<>();
                for (MessageListInfo info : list) {
                    if (TextUtils.isEmpty(info.entityIconUrl)) {
                        // Only entries with an empty icon URL have their ids sent in the
                        // buddy-info request.
                        uidList.add(info.entityId);
                    }
                }
                // Limits buddy-info requests to one per 4000 ms window. Lists arriving at 0 s and
                // at 1 s send a single request, so the uids of the second list are not asked
                // about. A list arriving at 5 s sends again, because the flag is reset on the UI
                // handler by then.
                if (!requestPending) {
                    ImUserInfo.requestBuddyInfo(uidList, createRequestMap());
                    requestPending = true;

                    UiHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestPending = false;
                        }
                    }, 4000L);
                }
            }
        }

        private String buildHeadIconUrl(int headIndex) {
            return AppInfo.getInstance().getContext().getString(R.string.str_friend_head_index_url_format, headIndex);
        }

        @CoreEvent(coreClientClass = ISociatyGroupClient.class)
        public void onSociatyLogoUpdate(long sociatyId) {
            // Only redraws the existing rows from their current data; the items are not rebuilt.
            adapter.notifyDataSetChanged();
        }

        @CoreEvent(coreClientClass = ISociatyGroupClient.class)
        public void onRecvModeChanged() {
            refreshAdapter();
        }

        private void refreshList() {
            List<ListItem> items = createItems();
            // Auto-notify is off while the adapter is cleared and refilled, so the ListView is
            // notified once at the end.
            adapter.setAutoNotify(false);
            adapter.clear();
            if (items != null) {
                adapter.addItems(items);
            }
            adapter.notifyDataSetChanged();
        }

        private void refreshAdapter() {
            adapter.notifyDataSetChanged();
        }
    }
}

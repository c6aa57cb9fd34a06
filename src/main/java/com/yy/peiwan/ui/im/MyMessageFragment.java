/*
 * Shows the signed-in user's message list (system, friend, group and private entries) in a
 * ListView and keeps it in step with the mine-message core. reloadMessages asks the core for the
 * list, and the answer arrives later through onQueryAllMineMessageList, which refills messageList
 * and the adapter. The page reloads when the pager settles on it, on resume, and after each delete
 * or clear. Core events reach the fragment only between CoreManager.addClient in onCreateView and
 * removeClient in onDestroy. A tap opens the matching chat screen, or in select mode shares an
 * invite ticket into that conversation; a long press offers delete, clear and cancel.
 */
package com.yy.peiwan.ui.im;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.pager.PagerFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.IImLoginCore;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.MineMsgType;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.privatemsg.IPrivateMsgCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageFragment extends PagerFragment {
    /**
     * Built in onCreateView; every position lookup in this class goes through adapter.getMessage.
     */
    private MineMessageAdapter adapter;
    private ListView listView;
    /**
     * Mirrors what the adapter shows so it can be written to the saved-state bundle; on restore it
     * is replaced by the bundle's list.
     */
    private ArrayList<MineMessageInfo> messageList = new ArrayList<>();
    private DialogManager dialogManager;

    public static PagerFragment getInstance() {
        return new MyMessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only obtains the mine-message core here; the result is not kept, and later calls fetch
        // it again.
        CoreManager.getCore(IImMineMessageCore.class);
        dialogManager = getDialogManager();
    }

    @Override
    public void onPageScrollComplete(int position) {
        super.onPageScrollComplete(position);

        // Reloads each time the pager settles on this page, so the list is fresh whenever it
        // becomes visible.
        reloadMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_message, container, false);
        Logger2.info(this, "MyMessageFragment onCreateView");

        listView = (ListView) rootView.findViewById(R.id.message_list);
        adapter = new MineMessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // May be null; the non-select branch checks for that before reading fields.
                MineMessageInfo info = adapter.getMessage(position);
                // In select mode a tap shares into the tapped conversation instead of opening it;
                // the base class returns false, so only an overriding subclass takes this path.
                if (isSelectMode()) {
                    shareMessage(info);
                } else {
                    Logger2.info(this, "zs -- item " + info + " " + position);
                    // navigate to chat page
                    if (info != null) {
                        // Private-message entries open the private message page without clearing
                        // their unread count here; the other types clear it first.
                        if (info.msgType == MineMsgType.PrivateMsg) {
                            ActivityNavigator.toPrivateMessage(getActivity());
                        } else {
                            // Clears the unread count by entry id before leaving, so the badge is
                            // already reset when the list reloads on return.
                            clearUnReadCount(info.id);
                            switch (info.msgType) {
                                case SysMsg:
                                    // system message
                                    ActivityNavigator.toSystemMessage(getContext());
                                    break;
                                case FriendMsg:
                                    ActivityNavigator.toFriendChat(getActivity(), info.senderUid);
                                    break;
                                case GroupMsg:
                                    // Group chats are addressed by both senderGid and senderFid.
                                    ActivityNavigator.toGroupChat(getActivity(), info.senderGid, info.senderFid, 0);
                                    break;
                                default:
                                    Logger2.error(this, "unknow message type!");
                                    break;
                            }
                        }
                    }
                }
            }
        });
        //重新进入时，从保存的数据列表读取显示
        if (savedInstanceState != null) {
            // Restores the list saved in onSaveInstanceState; the adapter is filled only when the
            // list has entries.
            messageList = savedInstanceState.getParcelableArrayList(KEY_IMMESSAGE_LIST_INFO);
            if (messageList.size() != 0 && adapter != null) {
                adapter.setData(messageList, isSelectMode());
            }
        }
        //ListView的长按
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isSelectMode()) {
                    Logger2.info(this, "onItemLongClick " + position);
                    // Converts a ListView position into an adapter index; with one header view, a
                    // press at position 3 becomes index 2.
                    if (listView.getHeaderViewsCount() > 0) {
                        position -= listView.getHeaderViewsCount();
                    }
                    // Final copy so the dialog actions below still act on the pressed entry when
                    // they run later.
                    final int itemIndex = position;
                    MineMessageInfo info = adapter.getMessage(position);
                    List<DialogItem> list = new ArrayList<>();
                    list.add(new DialogItem(getString(R.string.str_my_message_delete), new DialogItem.DialogItemAction() {
                        @Override
                        public void onClick() {
                            handleItemAction(itemIndex, 1);
                        }
                    }));
                    // Only conversation types get a clear option; system messages get just delete
                    // and cancel.
                    if (info.msgType == MineMsgType.FriendMsg || info.msgType == MineMsgType.GroupMsg
                            || info.msgType == MineMsgType.PrivateMsg) {
                        list.add(new DialogItem(getString(R.string.str_my_message_clear), new DialogItem.DialogItemAction() {
                            @Override
                            public void onClick() {
                                handleItemAction(itemIndex, 2);
                            }
                        }));
                    }
                    list.add(new DialogItem(getString(R.string.str_my_message_cancel), 1, new DialogItem.DialogItemAction() {
                        @Override
                        public void onClick() {
                            handleItemAction(itemIndex, 3);
                        }
                    }));
                    dialogManager.showItemDialog(getString(R.string.str_my_message_delete_title), list);
                }
                // Always consumes the long press, so it is not also delivered as an ordinary item
                // click.
                return true;
            }
        });

        // Registers for the @CoreEvent callbacks below; without this the query results would never
        // arrive.
        CoreManager.addClient(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CoreManager.removeClient(this);
    }

    @Override
    public void showNoData(int imageId, int noDataStringId) {
        // When logged out, the empty state becomes a login prompt instead of a "no messages"
        // notice.
        if (isLogined()) {
            super.showNoData(imageId, noDataStringId);
        } else {
            showReload(R.drawable.p_no_data, R.string.click_login);
        }
    }

    protected boolean isSelectMode() {
        return false;
    }

    /**
     * Acts only on friend and group entries; other types and null are ignored. It builds a
     * callback for the entry type and hands it to the share window.
     */
    private void shareMessage(final MineMessageInfo info) {
        if (info != null && (info.msgType == MineMsgType.FriendMsg || info.msgType == MineMsgType.GroupMsg)) {
            DialogManager.ShareCallback callback;
            if (info.msgType == MineMsgType.FriendMsg) {
                callback = new DialogManager.ShareCallback() {
                    @Override
                    public void onShare(String inviteTicket, String text) {
                        // Requires an IM login. It sends the ticket first and the optional text as
                        // a second message, then sets result 5002 and finishes the host activity.
                        if (CoreFactory.getCore(IImLoginCore.class).isImLogined()) {
                            CoreFactory.getCore(IIm1v1Core.class).send1v1Msg((int) info.senderUid, inviteTicket);
                            if (!CollectionUtils.isEmpty(text)) {
                                CoreFactory.getCore(IIm1v1Core.class).send1v1Msg((int) info.senderUid, text);
                            }
                            getActivity().setResult(5002);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.str_share_channel_ticket_failed), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                };
            } else {
                callback = new DialogManager.ShareCallback() {
                    @Override
                    public void onShare(String inviteTicket, String text) {
                        if (CoreFactory.getCore(IImLoginCore.class).isImLogined()) {
                            IImFriendCore imFriendCore = CoreManager.getCore(IImFriendCore.class);
                            // Group messages carry the sender's nickname, taken from the friend
                            // core's record for the current user; if that record is missing,
                            // nothing is sent and a failure toast shows.
                            ImFriendInfo friendInfo = imFriendCore.getFriendInfo(CoreManager.getAuthCore().getUserId());
                            if (friendInfo == null) {
                                Toast.makeText(getActivity(), getString(R.string.str_share_channel_ticket_failed),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String senderNickName = friendInfo.nickName;
                            CoreFactory.getCore(IImGroupMsgCore.class).sendGrpChatMsg(info.senderGid, info.senderFid, inviteTicket,
                                    senderNickName);
                            if (!CollectionUtils.isEmpty(text)) {
                                CoreFactory.getCore(IImGroupMsgCore.class).sendGrpChatMsg(info.senderGid, info.senderFid, text,
                                        senderNickName);
                            }
                            getActivity().setResult(5002);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.str_share_channel_ticket_failed), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                };
            }
            // The share window is opened only when the host is MyChatActivity; otherwise the
            // callback is never used.
            if (getActivity() instanceof MyChatActivity) {
                ((MyChatActivity) getActivity()).popShareFlyTicketWin(callback);
            }
        }
    }

    /**
     * index is an adapter index, already adjusted for header views. actionId 1 deletes the entry,
     * 2 clears the conversation after confirmation, and 3 cancels.
     */
    protected void handleItemAction(int index, int actionId) {
        final MineMessageInfo info = adapter.getMessage(index);
        if (info != null) {
            switch (actionId) {
                case 1:
                    // delete
                    deleteMessage(info.id);
                    // The delete request is asynchronous; this reload may still show the entry,
                    // and onDeleteMineMessage reloads again once the core answers.
                    reloadMessages();
                    break;
                case 2:
                    // clear conversation
                    ConfirmDialogHelper.showClearConfirm(getActivity(), getDialogManager(), new DialogItem.DialogItemAction() {

                        @Override
                        public void onClick() {
                            clearConversation(info);
                        }
                    });
                    break;
                case 3:
                    //cancel
                    break;
                default:
                    Logger2.error(this, "unknow item id!");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger2.info(this, "zs------onResume  reqMessage()");
        // Reloads on every resume, so changes made in a chat screen show on return.
        reloadMessages();
    }

    private static final String KEY_IMMESSAGE_LIST_INFO = "KEY_IMMESSAGE_LIST_INFO";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the current list so onCreateView can show it at once before the fresh query
        // returns.
        outState.putParcelableArrayList(KEY_IMMESSAGE_LIST_INFO, messageList);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids 1 and 3 match those added in contextMenuListener; the position comes from the
        // menu's AdapterContextMenuInfo.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        MineMessageInfo info = adapter.getMessage(position);
        if (info != null) {
            switch (item.getItemId()) {
                case 1:
                    // delete
                    deleteMessage(info.id);
                    reloadMessages();
                    break;
                case 3:
                    //cancel
                    break;
                default:
                    Logger2.error(this, "unknow item id!");
                    break;
            }
        }
        // Returns the superclass result rather than claiming the event, so other handlers can
        // still see it.
        return super.onContextItemSelected(item);
    }

    private void openMessagePage() {
        // Opens the login screen.
        ActivityNavigator.toLogin(getContext(), false, false);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Used by the status view: when logged in it retries the load, otherwise it sends the user
        // to log in.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogined()) {
                    reloadMessages();
                } else {
                    openMessagePage();
                }
            }
        };
    }

    /**
     * Builds a delete/cancel menu with item ids 1 and 3, the ids that onContextItemSelected
     * handles.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            int position = -1;
            if (menuInfo != null && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
                position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            }
            if (position != -1) {
                MineMessageInfo info = adapter.getMessage(position);
                // Entries that are null or have id 0 get no menu, since a delete needs a real id.
                if (info == null || info.id == 0) {
                    return;
                }
                menu.clear();
                menu.setHeaderTitle(R.string.str_my_message_delete_title);
                menu.add(0, 1, 0, R.string.str_my_message_delete);
                menu.add(0, 3, 0, R.string.str_my_message_cancel);
            }
        }

    };

    /**
     * Returns at once; results come later through onQueryAllMineMessageList, and a logged-out user
     * gets the no-login state instead.
     */
    private void reloadMessages() {
        if (isLogined()) {
            Logger2.info(this, "ly--getLoadListener--");
            CoreManager.getCore(IImMineMessageCore.class).requestQueryAllMineMessageList();
        } else {
            showNoLogin();
        }
    }

    @Override
    public void onLogout() {
        // Switches straight to the no-login state; the list is not reloaded.
        showNoLogin();
    }

    /**
     * Wipes the stored history in the core that owns the conversation, then removes the list entry
     * and reloads. Private messages are wiped through cleanPrivateMsg, which takes no conversation
     * key. System entries match no branch and are left unchanged.
     */
    private void clearConversation(MineMessageInfo info) {
        if (info.msgType == MineMsgType.GroupMsg) {
            CoreFactory.getCore(IImGroupMsgCore.class).deleteGroupAllMsg(info.senderGid, info.senderFid);
            deleteMessage(info.id);
            reloadMessages();
        } else if (info.msgType == MineMsgType.FriendMsg) {
            CoreFactory.getCore(IIm1v1Core.class).deleteAllMsg((int) info.senderUid);
            deleteMessage(info.id);
            reloadMessages();
        } else if (info.msgType == MineMsgType.PrivateMsg) {
            CoreManager.getCore(IPrivateMsgCore.class).cleanPrivateMsg();
            deleteMessage(info.id);
            reloadMessages();
        }
    }

    private void deleteMessage(long id) {
        Logger2.info(this, "zs -- deleteMessage id " + id);
        CoreManager.getCore(IImMineMessageCore.class).requestDeleteMineMessageById(id);
    }

    private void clearUnReadCount(long id) {
        Logger2.info(this, "zs -- clearUnReadCount " + id);
        CoreManager.getCore(IImMineMessageCore.class).requestClearMineMessageUnReadCountById(id);
    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onQueryAllMineMessageList(int result, List<MineMessageInfo> list) {
        // Success means result 0 with a non-null list; anything else falls through to the empty
        // state.
        if (result == 0 && list != null) {
            Logger2.info(this, "onQueryAllMineMessageList list size:%s", list.size());

            if (list.size() == 0) {
                // An empty result shows the no-data state, and messageList and the adapter keep
                // their previous contents.
                showNoData(R.drawable.no_message_bg, R.string.str_no_data_mesaage);
            } else {
                hideStatus();
                messageList.clear();
                if (isSelectMode()) {
                    // Filters a copy, so the list the core passed in is not modified here.
                    List<MineMessageInfo> removeList = new ArrayList<>();
                    removeList.addAll(list);
                    Iterator<MineMessageInfo> iterator = removeList.iterator();
                    while (iterator.hasNext()) {
                        // For example, [Sys, Friend, Group] becomes [Friend, Group], since system
                        // messages cannot take a share.
                        if (iterator.next().msgType == MineMsgType.SysMsg) {
                            iterator.remove();
                        }
                    }
                    messageList.addAll(CollectionUtils.isEmpty(list) ? new ArrayList<MineMessageInfo>() : removeList);
                    // The adapter gets the filtered copy, so its positions line up with
                    // messageList.
                    adapter.setData(removeList, isSelectMode());
                } else {
                    messageList.addAll(CollectionUtils.isEmpty(list) ? new ArrayList<MineMessageInfo>() : list);
                    adapter.setData(list, isSelectMode());
                }
            }
        } else {
            // Failure is logged with the result code and shown as the empty state.
            Logger2.error(this, "onQueryAllMineMessageList result:%d", result);
            showNoData(R.drawable.no_message_bg, R.string.str_no_data_mesaage);
        }
    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onDeleteMineMessage(int result, long id) {
        Logger2.info(this, "zs -- onDeleteMineMessage result " + result);
        // Reloads whatever the result, so the list always reflects what the core holds after a
        // delete.
        reloadMessages();
    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onDeleteSysMessage(int result, long id) {
        // System-message deletions also trigger a full reload.
        reloadMessages();
    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onRecvJoinGroupRequest(int senderUid, int gid, String senderName) {

    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onUpdateSysMessageStatus(int result, long id, SysMessageInfo.SysMsgStatus sysMsgStatus) {
        // A status change is only logged; the list is not reloaded here.
        Logger2.info(this, "onUpdateSysMessageStatus id=" + id);
    }

}

/*
 * Shows the logged-in user's IM friends as an expandable list grouped by friend folder, and opens
 * a chat or sends a share message when a friend row is tapped. getFriendDataList reads friends and
 * folder names from IImFriendCore, groups them into a name-to-friends map plus a folder-name list,
 * and hands both to FriendListAdapter. Refreshes run on view creation, on each resume, on the
 * reload click and on friend-core events. Deletions, additions and info changes refresh at once,
 * while list arrivals and online-status changes go through scheduleRefresh. When not logged in,
 * showNoLogin is called instead.
 */
package com.yy.peiwan.ui.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.FloatingGroupExpandableListView;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.pager.PagerFragment;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImLoginCore;
import com.garvato.core.im.ImFriendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的好友列表界面
 */
public class MyFriendListFragment extends PagerFragment {

    /**
     * Assigned in onCreateView and read by getFriendDataList and the child-click handler; row
     * positions in the list index into the data it holds.
     */
    private FriendListAdapter friendAdapter = null; //好友列表适配器
    private FloatingGroupExpandableListView friendListView; //好友列表控件
    private RelativeLayout searchContainer; //好友搜索

    /**
     * Title of the single empty group shown when there are no friends.
     */
    private final String myFriendsTitle = "我的好友";
    /**
     * Kept as one shared instance so scheduleRefresh can remove a pending post of it;
     * removeCallbacks only matches this exact object.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshFriendList();
        }
    };

    /**
     * Returns a new fragment on each call, with no arguments set.
     */
    public static PagerFragment getInstance() {
        return new MyFriendListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the fragment framework, not this method, adds the returned view
        // to the container.
        View friendLayout = LayoutInflater.from(getActivity()).inflate(R.layout.im_friend_list, container ,false);
        Logger2.info(this, "MyFriendListFragment onCreateView");
        friendListView = (FloatingGroupExpandableListView)friendLayout.findViewById(R.id.im_list_expand);
        friendAdapter = new FriendListAdapter(getActivity());
        friendListView.setGroupIndicator(null); //设置列表项不带小箭头
        // The list view gets the wrapper, not friendAdapter itself; data changes are still
        // announced through friendAdapter.notifyDataSetChanged in getFriendDataList.
        FloatingGroupExpandableListView.WrapperExpandableListAdapter wrapper = new FloatingGroupExpandableListView.WrapperExpandableListAdapter(friendAdapter);
        friendListView.setAdapter(wrapper);
        // FOCUS_AFTER_DESCENDANTS lets focusable views inside rows take focus before the list
        // itself does.
        friendListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        friendListView.setOnGroupClickListener(new CustomOnGroupClickListener());
        // Child rows are friends; returning true marks every child click as handled, whichever
        // branch runs.
        friendListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
               //从我的好友目录进入分享流程
                if (isShareTicketMode()) {
                    // The confirm callback sends the title, and then the url as a second message
                    // if it is non-empty, to the tapped friend.
                    showShareTicketDialog(new DialogManager.ShareCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(String title, String url) {
                            if (CoreFactory.getCore(IImLoginCore.class).isImLogined()) {
                                // The friend is fetched from the adapter by the positions captured
                                // at click time, and its long id is cast to int for send1v1Msg.
                                CoreFactory.getCore(IIm1v1Core.class).send1v1Msg((int) friendAdapter.getFriend(groupPosition, childPosition).id, title);
                                if (!CollectionUtils.isEmpty(url)) {
                                    CoreFactory.getCore(IIm1v1Core.class).send1v1Msg((int) friendAdapter.getFriend(groupPosition, childPosition).id, url);
                                }
                                // Result code 5002 is set only after the messages are sent, and
                                // then the host activity closes.
                                getActivity().setResult(5002);
                                getActivity().finish();
                            } else {
                                // With IM not logged in nothing is sent and the activity stays
                                // open.
                                Toast.makeText(getActivity(), getString(R.string.str_share_channel_ticket_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                 } else {
                    ActivityNavigator.navigateToChat(getActivity(), friendAdapter.getFriend(groupPosition, childPosition).id);
                }
                return true;
            }
        });
        searchContainer = (RelativeLayout) friendLayout.findViewById(R.id.search_text_container); //搜索控件
        // Posted rather than called directly, so the first load runs after onCreateView has
        // returned; onResume also refreshes, so the first display can load twice.
        getHandler().post(refreshTask);
        return friendLayout;
    }

    /**
     * An empty state shows the no-data view only when logged in; otherwise a reload view with a
     * click-to-login prompt replaces it.
     */
    @Override
    public void showNoData(int contentImageResId, int promptTextResId) {
        if (isLogined()) {
            super.showNoData(contentImageResId, promptTextResId);
            return;
        }
            showReload(R.drawable.p_no_data, R.string.click_login);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFriendList();
    }

    /**
     * False whenever the host is not MyChatActivity, so the fragment also works in other hosts.
     */
    private boolean isShareTicketMode() {
        return getActivity() instanceof MyChatActivity ? ((MyChatActivity) getActivity()).isShareTicket() : false;
    }

    /**
     * Outside MyChatActivity nothing is shown and the callback is never called.
     */
    private void showShareTicketDialog(DialogManager.ShareCallback callback) {
        if (getActivity() instanceof MyChatActivity) {
            ((MyChatActivity) getActivity()).popShareFlyTicketWin(callback);
        }
    }

    private void showLoginPrompt() {
        ActivityNavigator.navigateToLogin(getContext(), false, false);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // A reload click refetches the list when logged in and otherwise opens the login screen.
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (isLogined()) {
                    refreshFriendList();
                    return;
                }
                showLoginPrompt();
            }
        };
    }

    /**
     * Shared entry point for reloads; the login check chooses between building the list and the
     * not-logged-in state.
     */
    private void refreshFriendList() {
        if (isLogined()) {
            Logger2.info(this, "ly--getLoadListener--");
            getFriendDataList();
        } else {
            showNoLogin();
        }
    }

    @Override
    public void onLogout() {
        showNoLogin();
    }

    public void getFriendDataList() {
        List<ImFriendInfo> friendListData = CoreManager.getCore(IImFriendCore.class).getFriendList();
        Map<Integer, String> mFriendFolderMap = CoreManager.getCore(IImFriendCore.class).getFriendFolders();
        Map<String, List<ImFriendInfo>> friendFolderMap = new HashMap<>();
        List<String> folderList = new ArrayList<>();
        // With at most one folder and no friends, the adapter gets an empty map and a single group
        // titled myFriendsTitle. For example, folders {1:"A"} with zero friends take this path;
        // two folders with zero friends do not.
        if (mFriendFolderMap.size() <= 1 && friendListData.size() == 0) {
            showNoData(R.drawable.no_friend_list_bg, R.string.str_no_data_mesaage);
            folderList.add(myFriendsTitle);
            friendAdapter.setData(friendFolderMap, folderList, isShareTicketMode());
            friendAdapter.notifyDataSetChanged();
            return;
        }
        // Each friend's list is looked up by its folderName but stored under the name mapped from
        // its folderId. With map {1:"A"} and two friends in folder 1 named "A", the first gets a
        // new list [f1] put under "A", and the second finds it and extends it to [f1, f2].
        for (ImFriendInfo info : friendListData) {
            String folderName = info.folderName;
            int folderid = info.folderId;
            List<ImFriendInfo> list = friendFolderMap.get(folderName);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(info);
            friendFolderMap.put(mFriendFolderMap.get(folderid), list);
        }
        // Every folder from the core becomes a group, including folders with no friends; group
        // order follows the core map's iteration order.
        for (Map.Entry<Integer, String> entry : mFriendFolderMap.entrySet()) {
            folderList.add(entry.getValue());
        }
        friendAdapter.setData(friendFolderMap, folderList, isShareTicketMode());
        friendAdapter.notifyDataSetChanged();
    }

    class CustomOnGroupClickListener implements ExpandableListView.OnGroupClickListener { //重写点击事件
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return false; //不拦截，由列表默认处理展开/收起
        }
    }

    //延迟刷新好友列表，先取消尚未执行的刷新
    private void scheduleRefresh() {
        // Removing the pending task first collapses a burst into one refresh two seconds after the
        // last event; events at 0s, 1s and 1.5s give a single refresh at 3.5s.
        getHandler().removeCallbacks(refreshTask);
        getHandler().postDelayed(refreshTask, 2000);
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onRequestFriendList(List<ImFriendInfo> result, CoreError error) {
        // A non-null result hides the status view only if it is non-empty, but schedules a rebuild
        // either way; a null result shows the no-data state directly.
        if (result != null) {
            if (result.size() != 0){
                hideStatus();
            }
            scheduleRefresh();
        } else {
            showNoData(R.drawable.no_friend_list_bg, R.string.str_no_data_mesaage);
        }
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onRequestFriendOnlineStatus(Map<Long, ImFriendInfo.ImOnlineStatus> map, CoreError error) {
        // The status map is not read here; the delayed rebuild rereads everything from the core.
        scheduleRefresh();
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onRequestAddFriendStrategy(long fuid, int result, int errorCode, String requestMsg, String errorDesc, String appInfo) {

    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onReqAddBuddyByQuestionRes(int errorCode, boolean allowInstantAdd, int questionID, String question, String questionImg) {

    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long uid, CoreError error) {
        // Structural changes refresh immediately rather than through scheduleRefresh.
        refreshFriendList();
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onDeleteFriendFolderNotify(int lFolderId, CoreError error) {
        refreshFriendList();
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onFriendInfoChangedNotify(ImFriendInfo friendInfo) {
        refreshFriendList();
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onAddFriendNotify(long fuid, int result, ImFriendInfo friendInfo) {
        refreshFriendList();
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onAnswerByQuestionRes(int errorCode, boolean addSuccess) {

    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onSearchBuddyResVer2(int pageTotle, int currPageCurrPage, int pageNow, String def, String imgUrl, int firstResult) {

    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onFriendOnlineStatusChangedNotify(long fuid, ImFriendInfo.ImOnlineStatus onlineStatus) {
        scheduleRefresh();
    }
}

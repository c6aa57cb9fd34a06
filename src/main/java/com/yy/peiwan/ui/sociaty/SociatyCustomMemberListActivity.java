/*
 * Displays the member list of one sociaty group and lets users with the right role change roles,
 * invite friends or remove members. onCreate takes the group id, folder id and sociaty name from
 * saved state or the launching intent, then builds the role-dependent menu and asks the cores for
 * the member list. Core callbacks marked @CoreEvent either replace the shared members list or
 * change entries in it, and each one redraws through updateView, which fills MemberAdapter with a
 * status row or with sectioned member rows. Menu dialogs turn members into entry items and hand
 * the chosen ids to MemberActionSubmit, whose core calls come back as more events.
 */
package com.yy.peiwan.ui.sociaty;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.adapter.BaseSectionAdapter;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.app.IPageLifecycleClient;
import com.yy.peiwan.ui.component.EntryItemWrapper;
import com.yy.peiwan.ui.component.IEntryItem;
import com.yy.peiwan.ui.component.PinyinSectionMap;
import com.yy.peiwan.ui.component.action.CancelAction;
import com.yy.peiwan.ui.component.action.SubmitAction;
import com.yy.peiwan.ui.component.builder.ComponentBuilder;
import com.yy.peiwan.ui.component.item.FriendEntryItem;
import com.yy.peiwan.ui.component.item.SociatyMemberItem;
import com.yy.peiwan.ui.contacts.item.SectionHeaderItem;
import com.yy.peiwan.ui.gamevoice.item.SociatyStatusView;
import com.yy.peiwan.ui.sociaty.item.MemberItem;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.IndexScroller;
import com.yy.peiwan.ui.widget.SimpleTextWatcher;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.contacts.ContactsCore;
import com.garvato.core.contacts.IContactsClient;
import com.garvato.core.gamevoice.api.ApiResult;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.SociatyInfo;
import com.garvato.core.sociaty.vo.SociatyMember;
import com.garvato.core.sociaty.vo.SociatyMemberRole;
import com.garvato.core.sociaty.vo.SociatyMemberUtils;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SociatyCustomMemberListActivity extends BaseActivity{
    /**
     * Static, so every instance of this activity shares it, and MemberActionSubmit reads and
     * restores it when writing or reading a parcel.
     */
    private static String sociatyName;
    private IndexScroller indexScroller;
    private ListView memberListView;
    private MemberAdapter memberAdapter;
    private SociatyStatusView statusView;
    private EasyClearEditText searchInput;
    /**
     * Last non-empty list from onGetMemberList; role and removal events change it in place, and
     * search, menus and dialogs all read it.
     */
    private List<SociatyMember> members;
    /**
     * Every core event handler checks its groupId against this field, so events for other groups
     * leave the screen unchanged.
     */
    private long groupId;
    private long folderId;


    Context context;

    /**
     * Bundle keys for onSaveInstanceState; the sociaty name uses a literal key shared with the
     * intent extra instead.
     */
    private final String groupIdKey = "group_id_key";
    private final String folderIdKey = "folder_id_key";

    protected SimpleTitleBar titleBar;
    /**
     * Set when the add-member menu item asks for contacts; onGetContacts ignores contact results
     * while it is false, so contact loads started elsewhere open no dialog.
     */
    boolean pendingContactsInvite=false;

    /**
     * Filters on each edit; an empty query restores the full cached list, and any other text
     * redraws with the substring matches from searchMembers.
     */
    private TextWatcher searchWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String text = searchInput.getText().toString();
            if (!CommonUtils.isEmptyString(text)) {
                updateView(searchMembers(text), null, false);
            } else {
                updateView(members, null, false);
            }
        }
    };

    /**
     * Opens the tapped member's personal page; safeParseLong turns the string uid into the numeric
     * id the navigator needs.
     */
    private MemberItem.MemberItemListener memberClickListener = new MemberItem.MemberItemListener() {
        @Override
        public void onClick(SociatyMember member) {
            ActivityNavigator.toPersonalPage(getContext(), StringUtils.safeParseLong(member.uid));
        }
    };

    /**
     * Views and the adapter are created before groupId is read, but the status view's retry
     * listener reads the groupId field only when clicked, so it gets the value set here.
     * buildMenus and initTitleBar must run after groupId is set because both look up the current
     * user's role for that group. The loading row is shown right after the request;
     * onGetMemberList later replaces it with members, an error row or an empty row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sociaty_custom_member_list);
        context=this;
        initViews();
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong(groupIdKey);
            folderId = savedInstanceState.getLong(folderIdKey);
            sociatyName = savedInstanceState.getString("key_sociaty_name");
        } else {
            groupId = getIntent().getLongExtra("key_groupid", 0L);
            folderId = getIntent().getLongExtra("key_folderid", 0L);
            sociatyName = getIntent().getStringExtra("key_sociaty_name");
        }
        buildMenus();
        initTitleBar();
        loadMembers(groupId);
        updateView(null, null, true);
    }

    protected void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.socity_member_title_bar);
        titleBar.setTitlte("");
        titleBar.setLeftImageBtn(R.drawable.icon_core_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIME();
                finish();
            }
        });
        updateMoreButton();
    }
    /**
     * Adds the right-hand menu button only when the core reports admin power for the logged-in
     * user; it never removes a button already shown. The role events call it again after the
     * current user's role changes.
     */
    private void updateMoreButton() {
        boolean hasAdminpPower = CoreManager.getCore(SociatyGroupCore.class).hasAdminPower(groupId, CoreManager.getAuthCore().getUserId());
        if (hasAdminpPower) {
            titleBar.setRightImageBtn(R.drawable.icon_more_normal, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu();
                }
            });
        }
    }
    private void setTitleCount(int count) {
        titleBar.setTitlte("" + String.format("", count));
    }



    /**
     * The index scroller is bound to the adapter, so it asks MemberAdapter.getPositionForIndex for
     * a row and scrolls the list with setSelection.
     */
    private void initViews() {
        indexScroller = (IndexScroller) findViewById(R.id.sociaty_member_index_scroller);
        memberListView = (ListView) findViewById(R.id.sociaty_member_listView);
        searchInput = (EasyClearEditText) findViewById(R.id.sociaty_member_search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        memberAdapter = new MemberAdapter();
        memberListView.setAdapter(memberAdapter);
        // Retry tap: requests the list again and shows the loading state in the status row already
        // in the adapter, without rebuilding the adapter contents.
        statusView = new SociatyStatusView(getContext(), 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMembers(groupId);
                statusView.showLoading();
                memberAdapter.notifyDataSetChanged();
            }
        });
        indexScroller.bindIndex(new IndexScroller.OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(int remoteScrollToPosition) {
                memberListView.setSelection(remoteScrollToPosition);
            }
        }, memberAdapter);
        searchInput.addTextChangedListener(searchWatcher);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(groupIdKey, groupId);
        outState.putLong(folderIdKey, folderId);
        outState.putString("key_sociaty_name", sociatyName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        indexScroller.requestFocus();
    }

    @Override
    protected boolean shouldStartLoginActivity() {
        return true;
    }

    /**
     * Reloads members and the pending join count whenever the new state is anything other than
     * NetworkUnavailable, so a reconnect refreshes the list.
     */
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState origin, IConnectivityCore.ConnectivityState newState) {
        if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            return;
        }
        loadMembers(groupId);
    }

    /**
     * Both requests are asynchronous; the member list comes back through onGetMemberList. The
     * shown code handles no callback for the waiting-count request.
     */
    private void loadMembers(long groupId) {
        CoreManager.getCore(SociatyApiCore.class).reqMemberList(groupId);
        CoreManager.getCore(SociatyGroupCore.class).queryJoinWaitingReqNum(groupId);
    }

    /**
     * A null or empty result is drawn as empty or error but leaves this.members unchanged, so
     * search and menu dialogs keep using the previous non-empty list.
     */
    @CoreEvent(coreClientClass = ISociatyApiClient.class)
    public void onGetMemberList(CoreError error, List<SociatyMember> members) {
        if (members == null || members.size() <= 0) {
            updateView(members, error, false);
            return;
        }
        this.members = members;
        updateView(this.members, error, false);
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onAppointAdmin(boolean isOk, long groupId, long uid, String msg) {
        if (isOk && (this.groupId == groupId)) {
            SociatyMember member = findMember(this.members, uid);
            if (member != null) {
                member.role = String.valueOf(SociatyMemberRole.SOCIATY_ADMIN.getValue());
                updateView(this.members, null, false);
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onAppointNewAdmins(boolean isOk, long groupId, Collection<Integer> uids, String msg) {
        if (isOk && (this.groupId == groupId)) {
            List<String> names = new ArrayList<String>();
            for (int uid : uids) {
                SociatyMember member = findMember(this.members, uid);
                if (member != null) {
                    member.role = String.valueOf(SociatyMemberRole.SOCIATY_ADMIN.getValue());
                    names.add(member.uname);
                }
            }
            if (!CommonUtils.isEmpty(names) && names.size() != 0) {
                String tips = StringUtils.join(names, ",");
                toast(getResources().getString(R.string.sociaty_set_admins_by_owner_str, tips));
            }
            updateView(this.members, null, false);
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onRevokeAdmin(boolean isOk, long groupId, long uid, String msg) {
        if (isOk && (this.groupId == groupId)) {
            SociatyMember member = findMember(this.members, uid);
            if (member != null) {
                member.role = String.valueOf(SociatyMemberRole.MEMBER.getValue());
                updateView(this.members, null, false);
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onRevokeAdmins(boolean isOk, long groupId, Collection<Integer> uids, String msg) {
        if (isOk && (this.groupId == groupId)) {
            List<String> names = new ArrayList<String>();
            for (int uid : uids) {
                SociatyMember member = findMember(this.members, uid);
                if (member != null) {
                    member.role = String.valueOf(SociatyMemberRole.MEMBER.getValue());
                    names.add(member.uname);
                }
            }
            if (!CommonUtils.isEmpty(names) && names.size() != 0) {
                String tips = StringUtils.join(names, ",");
                toast(getResources().getString(R.string.sociaty_del_admins_by_owner_str, tips));
            }
            updateView(this.members, null, false);
        }
    }

    /**
     * Removes the kicked members from the cached list (the loop runs over uids, not members, so
     * removal does not disturb it), then redraws and, if tipSucc is set, toasts the joined names.
     */
    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onKickOutSociaty(boolean succ, long groupId, ArrayList<Integer> uids, boolean tipSucc) {
        if (succ && (this.groupId == groupId) && !CommonUtils.isEmpty(uids)) {
            List<String> names = new ArrayList<String>();
            for (int uid : uids) {
                SociatyMember member = findMember(this.members, uid);
                if (member != null) {
                    names.add(member.uname);
                    this.members.remove(member);
                }
            }
            updateView(this.members, null, false);
            if (tipSucc && !CommonUtils.isEmpty(names) && names.size() != 0) {
                String tips = StringUtils.join(names, ",");
                toast(getString(R.string.sociaty_remove_member_success_str, tips));
            }
        }
    }

    /**
     * Runs for any member leaving this group; it redraws only when that member was in the cached
     * list.
     */
    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onMemberQuitSociaty(long groupId, long uid) {
        if (this.groupId == groupId) {
            SociatyMember member = findMember(this.members, uid);
            if (member != null) {
                this.members.remove(member);
                updateView(this.members, null, false);
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onGetAdminTitle(long groupId, long uid, boolean isOk, String msg) {
        if ((this.groupId == groupId) && isOk) {
            SociatyMember member = findMember(this.members, uid);
            if (member != null) {
                member.role = String.valueOf(SociatyMemberRole.SOCIATY_ADMIN.getValue());
                updateView(this.members, null, false);
            }
            updateMoreButton();
            toast(getResources().getString(R.string.sociaty_set_by_admin_str));
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onLostAdminRole(long groupId, long uid, boolean isOk, String msg) {
        if ((this.groupId == groupId) && isOk) {
            SociatyMember member = findMember(this.members, uid);
            if (member != null) {
                member.role = String.valueOf(SociatyMemberRole.MEMBER.getValue());
                updateView(this.members, null, false);
            }
            updateMoreButton();
            toast(getResources().getString(R.string.sociaty_del_by_admin_str));
        }
    }

    /**
     * isActive guards against navigating from an activity that is going away; the core's message
     * is toasted on failure as well as on success.
     */
    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onQuitSociaty(boolean isSucs, long groupId, String msg) {
        if ((this.groupId == groupId) && isActive()) {
            toast(msg);
            if (isSucs) {
                ActivityNavigator.backToHome(this);
            }
        }
    }

    @CoreEvent(coreClientClass = IPageLifecycleClient.class)
    public void onFinishSociatyByKicked(final long groupId) {
        if ((this.groupId == groupId) && isActive()) {
            ActivityNavigator.backToHome(this);
        }
    }

    @CoreEvent(coreClientClass = IContactsClient.class)
    public void onGetContacts(Collection<ImFriendInfo> friends, Collection<SociatyInfo> sociaties) {
        // only handled after the add-member menu requested the contacts
        if (pendingContactsInvite) {

            // With no friends the toast is shown and the flag stays set, so the next contacts
            // result will still be handled.
            if (CollectionUtils.isEmpty(friends)) {
                toast("您的通讯录里空空的，赶紧去加个好友吧！");
            } else {
                Logger2.info(this, "onGetContacts");
                showInviteDialog(members, friends);
                pendingContactsInvite = false;
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onInvitationResult(boolean success, int sociatyId, java.util.List<Integer> uids) {
        Logger2.info(this, "onInvitationResult success = " + success, "");
        if (this.groupId != sociatyId) {
            return;
        }
        if (!success) {
            toast("");
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onAddSociatyMembers(CoreError err, ApiResult apiRet) {
        Logger2.info(this, "onAddSociatyMembers success = " + (err == null), "");
        if (err == null) {
            toast("");
            loadMembers(this.groupId);
        } else {
            toast("");
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onInvitee2Sociaty(int gid, int inviter, int inviterNum,
                                  java.util.Collection<Integer> inviteeUids) {
    }

    /**
     * apiRet is read only when err is null; a code of 0 together with no error counts as success
     * and returns to home.
     */
    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onDismissSociaty(CoreError err, ApiResult apiRet) {
        if ((err == null) && (0 == apiRet.getCode())) {
            if (isActive()) {
                ActivityNavigator.backToHome(this);
            }
        }
    }




    /**
     * Linear scan that compares each member's uid, parsed with safeParseLong, to the numeric uid
     * and skips null entries; returns null for a null list or no match.
     */
    private SociatyMember findMember(List<SociatyMember> members, long uid) {
        if (members != null) {
            for (SociatyMember member : members) {
                if (member != null) {
                    if (StringUtils.safeParseLong(member.uid) == uid) {
                        return member;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clears the adapter and then shows exactly one state, in this order of priority: loading,
     * error, empty list, members. For example, an error together with a non-empty list still shows
     * the error row.
     */
    private void updateView(List<SociatyMember> members, CoreError error, boolean isLoading) {
        Logger2.debug(this, "updateView " + members);
        memberAdapter.clear();
        if (isLoading) {
            setTitleCount(0);
            statusView.showLoading();
            memberAdapter.addItem(statusView);
        } else if (error != null) {
            setTitleCount(0);
            statusView.showError();
            memberAdapter.addItem(statusView);
        } else if (error == null && CommonUtils.isEmpty(members)) {
            setTitleCount(0);
            statusView.showEmpty();
            memberAdapter.addItem(statusView);
        } else if (!CommonUtils.isEmpty(members)) {
            setTitleCount(members.size());
            bindMembers(memberAdapter, members);
        }

    }

    /**
     * Notifications are off while rows are added, so the list refreshes once at the end instead of
     * once per row. The lists are split by the numeric role string: role 0 rows come first, then
     * role 1 rows, each under a header, then role 99 rows sorted by pinyin.
     */
    private void bindMembers(MemberAdapter adapter, List<SociatyMember> members) {
        Logger2.debug(this, "addMembers");
        adapter.setNotifyOnChange(false);
        List<SociatyMember> normalMembers = getNormalMembers(members);
        List<SociatyMember> ownerMembers = getOwnerMembers(members);
        List<SociatyMember> adminMembers = getAdminMembers(members);

        if (!CommonUtils.isEmpty(ownerMembers)) {
            adapter.addItem(new SectionHeaderItem(context, "", 3));
            for (SociatyMember member : ownerMembers) {
                MemberItem item = new MemberItem(this, 0, member,false);
                item.setListener(memberClickListener);
                adapter.addItem(item);
            }
        }
        if (!CommonUtils.isEmpty(adminMembers)) {
            adapter.addItem(new SectionHeaderItem(context, "", 3));
            for (SociatyMember member : adminMembers) {
                MemberItem item = new MemberItem(this, 0, member,false);
                item.setListener(memberClickListener);
                adapter.addItem(item);
            }
        }


        SparseArray<Character> indexer = new SparseArray<>();
        // Normal members are listed only when the core says this group is one of the user's own
        // groups; the index keys are still set, as an empty map, when they are not.
        if (!CommonUtils.isEmpty(normalMembers) && CoreManager.getCore(SociatyGroupCore.class).isMySociaty(groupId)) {
            // Adapter position of the first pinyin header, counting one header slot for each of
            // the two sections above. For example, with 1 owner and 2 admins the offset is 1+1+2+1
            // = 5, matching positions 0 header, 1 owner, 2 header, 3 and 4 admins.
            int offset = CommonUtils.sizeOf(ownerMembers) + 1 + CommonUtils.sizeOf(adminMembers) + 1;
            String lastTitle = null;
            for (SociatyMember item : normalMembers) {
                String title = item.pinyin;
                // A header is added whenever the full pinyin string differs from the previous
                // member's, and its position is keyed in indexer by its first character. For
                // example, pinyins A, A, B starting at offset 5 give header A at 5, members at 6
                // and 7, header B at 8 and a member at 9, so the indexer holds {5:A, 8:B}.
                if (lastTitle == null || !lastTitle.equals(title)) {

                    adapter.addItem(new SectionHeaderItem(context, title, 3));
                    indexer.put(offset, title.charAt(0));
                    lastTitle = item.pinyin;
                    ++offset;
                }
                MemberItem memberItem = new MemberItem(this, 0, item);
                memberItem.setListener(memberClickListener);
                adapter.addItem(memberItem);
                ++offset;
            }
        }
        adapter.setSectionKeys(indexer);
        adapter.notifyDataSetChanged();


    }


    /**
     * Runs once from onCreate, so the menu reflects the role cached at that moment; later role
     * events change the button but not these items. The owner-only items are added first, and the
     * dismiss item is added only in debuggable builds.
     */
    private void buildMenus() {
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            final SociatyMemberRole role = CoreManager.getCore(SociatyGroupCore.class).getMemberRoleByCache(groupId, userInfo.userId);
            final SociatyMemberRole current = SociatyMemberUtils.getRole(role.getValue());
            if (SociatyMemberRole.OWNER == current) {
                DialogItem addAdmin = new DialogItem(getString(R.string.sociaty_set_administrator_str), new DialogItem.DialogItemAction() {
                    @Override
                    public void onClick() {
                        showSetAdminDialog(members);
                    }
                });
                DialogItem removeAdd = new DialogItem(getString(R.string.sociaty_remove_administrator_str), new DialogItem.DialogItemAction() {
                    @Override
                    public void onClick() {
                        showRevokeAdminDialog(members);
                    }
                });

                DialogItem dismiss = new DialogItem(getString(R.string.sociaty_dismiss_str), new DialogItem.DialogItemAction() {
                    @Override
                    public void onClick() {
                        CoreManager.getCore(SociatyGroupCore.class).reqDismissSociaty(groupId, sociatyName);
                    }
                });
                menuItems.add(addAdmin);
                menuItems.add(removeAdd);
                if (AppInfo.getInstance().isDebuggable()) {
                    menuItems.add(dismiss);
                }
            }
            DialogItem addMember = new DialogItem(getString(R.string.sociaty_add_member_str), new DialogItem.DialogItemAction() {
                @Override
                public void onClick() {
                    // Contacts load asynchronously; the flag tells onGetContacts to open the
                    // invite dialog when the result arrives. Nothing happens if the login prompt
                    // is shown or the network check fails.
                    if (!showNoLoginIfNeeded() && checkNetToast()) {
                        pendingContactsInvite = true;
                        CoreManager.getCore(ContactsCore.class).loadContactsData(true);
                    }
                }
            });

            DialogItem removeMember = new DialogItem(getString(R.string.sociaty_remove_member_str), new DialogItem.DialogItemAction() {
                @Override
                public void onClick() {
                    showRemoveMemberDialog(members);
                }
            });
            menuItems.add(addMember);
            menuItems.add(removeMember);
        }
    }

    /**
     * Built up by buildMenus; the field initializer runs before onCreate, so the list exists when
     * buildMenus adds to it.
     */
    private List<DialogItem> menuItems = new ArrayList<DialogItem>();

    /**
     * Reports a fixed statistics id and then shows the prebuilt items in a list dialog with a
     * cancel button.
     */
    private void showMoreMenu() {
        CoreManager.getDotApiCore().reportBaseData(240301);
        getDialogManager().showListDialog(null, menuItems, getString(R.string.str_cancel));
    }


    //Sort the members with pinyin
    class MyComparator implements Comparator {

        public int compareMembers(SociatyMember sociatyMember, SociatyMember sociatyMember2) {
            if (sociatyMember == null || sociatyMember2 == null) {
                return 0;
            }
            if (sociatyMember.pinyin.equals("#")) {
                return sociatyMember2.pinyin.equals("#") ? 0 : 1;
            } else if (sociatyMember2.pinyin.equals("#")) {
                return -1;
            } else {
                return sociatyMember.pinyin.compareTo(sociatyMember2.pinyin);
            }
        }

        public int compare(Object o1, Object o2) {
            return compareMembers((SociatyMember) o1, (SociatyMember) o2);
        }
    }

    final Comparator<SociatyMember> pinyinComparator = new MyComparator();

    /**
     * Collects members whose role parses to 99 and fills in a missing pinyin from uname on the
     * member object itself, so later calls reuse it. role must be a numeric string, or
     * Integer.parseInt throws NumberFormatException.
     */
    private List<SociatyMember> getNormalMembers(List<SociatyMember> members) {
        List<SociatyMember> normalMembers = new ArrayList<SociatyMember>();
        if (!CommonUtils.isEmpty(members)) {
            for (SociatyMember member : members) {
                if (Integer.parseInt(member.role) == 99) {
                    if (member.pinyin == null) {
                        member.pinyin = StringUtils.toPinyin(member.uname, "#");
                    }
                    normalMembers.add(member);
                }
            }
        }
        Collections.sort(normalMembers, pinyinComparator);
        return normalMembers;
    }

    /**
     * Keeps the original list order; only the role-99 list is sorted.
     */
    private List<SociatyMember> getOwnerMembers(List<SociatyMember> members) {
        List<SociatyMember> ownerMembers = new ArrayList<SociatyMember>();
        if (!CommonUtils.isEmpty(members)) {
            for (SociatyMember member : members) {
                if (Integer.parseInt(member.role) == 0) {
                    ownerMembers.add(member);
                }
            }
        }
        return ownerMembers;
    }


    private List<SociatyMember> getAdminMembers(List<SociatyMember> members) {
        List<SociatyMember> adminMembers = new ArrayList<SociatyMember>();
        if (!CommonUtils.isEmpty(members)) {
            for (SociatyMember member : members) {
                if (Integer.parseInt(member.role) == 1) {
                    adminMembers.add(member);
                }
            }
        }
        return adminMembers;
    }

    /**
     * Case-sensitive substring match on uname over the full cached list; a null cache gives an
     * empty list, which updateView shows as the empty state.
     */
    private List<SociatyMember> searchMembers(String keyWord) {
        List<SociatyMember> list = new ArrayList<SociatyMember>();
        if (members == null) {
            return list;
        }
        for (SociatyMember member : members) {
            if (member.uname.contains(keyWord)) {
                list.add(member);
            }
        }
        return list;
    }
    /**
     * Only role-99 members are offered for promotion; the chosen ids go to MemberActionSubmit,
     * which calls appointAdmins, and the result returns through onAppointNewAdmins.
     */
    private void showSetAdminDialog(List<SociatyMember> members) {
        ArrayList<EntryItemWrapper> datas = toEntryItems(getNormalMembers(members));
        if (CommonUtils.isEmpty(datas)) {
            toast("没有可设置对象");
        } else {
            MemberActionSubmit submit = new MemberActionSubmit(groupId);
            submit.setActionType(MemberActionSubmit.TYPE_SET_ADMINS);
            ComponentBuilder.create()
                    .with(this)
                    .setTitle(getString(R.string.sociaty_select_admin_str))
                    .setCancelText(getString(R.string.sociaty_cancel))
                    .setConfirmText(getString(R.string.btn_ok))
                    .addAction(new CancelAction())
                    .setItems(datas)
                    .setMode(10)
                    .addAction(submit)
                    .start();
        }
    }

    /**
     * Offers only role-1 members; submitting calls revokeAdmins, and the result returns through
     * onRevokeAdmins.
     */
    private void showRevokeAdminDialog(List<SociatyMember> members) {
        ArrayList<EntryItemWrapper> datas = toEntryItems(getAdminMembers(members));
        if (CommonUtils.isEmpty(datas)) {
            toast("没有可撤销对象");
        } else {
            MemberActionSubmit submit = new MemberActionSubmit(groupId);
            submit.setActionType(MemberActionSubmit.TYPE_REMOVE_ADMINS);
            ComponentBuilder.create()
                    .with(this)
                    .setTitle(getString(R.string.sociaty_remove_admin_str))
                    .setCancelText(getString(R.string.sociaty_cancel))
                    .setConfirmText(getString(R.string.btn_ok))
                    .addAction(new CancelAction())
                    .setItems(datas)
                    .setMode(10)
                    .addAction(submit)
                    .start();
        }
    }

    /**
     * Builds friend entries, then drops any that equal a member entry according to
     * EntryItemWrapper equality, so only entries it counts as equal to a member are removed. The
     * remaining friends are offered for invitation, and submitting calls reqInviteMembers2Sociaty.
     */
    private void showInviteDialog(List<SociatyMember> listmember, Collection<ImFriendInfo> listfriends) {
        ArrayList<EntryItemWrapper> datas = toFriendEntries(listfriends);
        List<EntryItemWrapper> talkList = toEntryItems(listmember);
        if (talkList != null) {
            for (EntryItemWrapper talkFriend : talkList) {
                if (datas.contains(talkFriend)) {
                    datas.remove(talkFriend);
                }
            }
        }
        if (CommonUtils.isEmpty(datas)) {
            toast("没有可邀请对象");
        } else {
            MemberActionSubmit submit = new MemberActionSubmit(groupId);
            submit.setActionType(MemberActionSubmit.TYPE_ADD_MEMBERS);
            if (!CommonUtils.isEmpty(datas)) {
                ComponentBuilder.create()
                        .with(this)
                        .setTitle(getString(R.string.sociaty_invite_member_str))
                        .setCancelText(getString(R.string.sociaty_cancel))
                        .setConfirmText(getString(R.string.btn_ok))
                        .addAction(new CancelAction())
                        .setItems(datas)
                        .setMode(10)
                        .addAction(submit)
                        .start();
            }
        }
    }

    /**
     * The dialog opens only when at least one role-99 member exists; an owner also sees role-1
     * members added after them. The role is read again from the core cache here, not taken from
     * buildMenus.
     */
    private void showRemoveMemberDialog(List<SociatyMember> members) {
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            ArrayList<EntryItemWrapper> datas = toEntryItems(getNormalMembers(members));
            ArrayList<EntryItemWrapper> canDeletedDatas = new ArrayList<EntryItemWrapper>();

            if (!CommonUtils.isEmpty(datas)) {
                canDeletedDatas.addAll(datas);
                final SociatyMemberRole role = CoreManager.getCore(SociatyGroupCore.class).getMemberRoleByCache(groupId, userInfo.userId);
                final SociatyMemberRole current = SociatyMemberUtils.getRole(role.getValue());
                if (SociatyMemberRole.OWNER == current) {
                    ArrayList<EntryItemWrapper> adminDatas = toEntryItems(getAdminMembers(members));
                    if (!CommonUtils.isEmpty(adminDatas)) {
                        canDeletedDatas.addAll(adminDatas);
                    }
                }
                MemberActionSubmit submit = new MemberActionSubmit(groupId);
                submit.setActionType(MemberActionSubmit.TYPE_REMOVE_MEMBERS);
                ComponentBuilder.create()
                        .with(this)
                        .setTitle(getString(R.string.sociaty_del_member_str))
                        .setCancelText(getString(R.string.sociaty_cancel))
                        .setConfirmText(getString(R.string.btn_ok))
                        .addAction(new CancelAction())
                        .setItems(canDeletedDatas)
                        .setMode(10)
                        .addAction(submit)
                        .start();
            } else {
                toast("没有可删除对象");
            }
        }
    }

    /**
     * Returns null for a null list, not an empty one; callers check the result with
     * CommonUtils.isEmpty or a null test.
     */
    private ArrayList<EntryItemWrapper> toEntryItems(List<SociatyMember> members) {
        ArrayList<EntryItemWrapper> elements = null;
        if (members != null) {
            elements = new ArrayList<EntryItemWrapper>(members.size());
            for (SociatyMember member : members) {
                elements.add(new EntryItemWrapper(new SociatyMemberItem(member)));
            }
        }
        return elements;
    }

    /**
     * Skips null friends, so the result can be shorter than the input; returns null for a null
     * collection.
     */
    private ArrayList<EntryItemWrapper> toFriendEntries(Collection<ImFriendInfo> friendInfos) {
        ArrayList<EntryItemWrapper> results = null;
        if (friendInfos != null) {
            results = new ArrayList<EntryItemWrapper>(friendInfos.size());
            PinyinSectionMap sectionMap = new PinyinSectionMap();
            int scanIndex = 0;
            for (ImFriendInfo friendInfo : friendInfos) {
                if (friendInfo != null) {
                    results.add(new EntryItemWrapper(new FriendEntryItem(friendInfo)));
                    // scanIndex moves past both any header slot and the friend itself. For
                    // example, pinyins A, A, B give sections at 0 and 3: A at 0, next 2; A
                    // unchanged, next 3; B at 3, next 5.
                    scanIndex = addPinyinSection(sectionMap, friendInfo, scanIndex) + 1;
                }
            }
        }
        return results;
    }

    /**
     * Records a section at scanIndex only when the friend's pinyin differs from
     * sectionMap.getLastVal(), and then advances the index by one for that slot.
     */
    private int addPinyinSection(PinyinSectionMap sectionMap, ImFriendInfo friendInfo, int scanIndex) {
        String lastValue = sectionMap.getLastVal();
        if (lastValue == null || !lastValue.equals(friendInfo.pinyin)) {
            sectionMap.put(scanIndex, friendInfo.pinyin);
            ++scanIndex;
        }
        return scanIndex;
    }




    /**
     * Holds the rows built by updateView and serves the index scroller. sectionKeys maps adapter
     * positions to section letters and is replaced by each bindMembers call.
     */
    private static class MemberAdapter extends BaseSectionAdapter implements IndexScroller.IndexProvider {
        private SparseArray<Character> sectionKeys = new SparseArray<Character>();

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        public void setSectionKeys(SparseArray<Character> sectionKeys) {
            this.sectionKeys = sectionKeys;
        }

        @Override
        public void clear() {
            super.clear();
            sectionKeys.clear();
        }

        @Override
        public int getPositionForIndex(String title) {
            int locatePosition = 0;

            int index = sectionKeys.indexOfValue(title.charAt(0));

            if (0 <= index && sectionKeys.size() > index) {
                locatePosition = sectionKeys.keyAt(index);
            } else {
                if (!"".equals(title)) {
                    locatePosition = -1;
                }
            }
            return locatePosition;
        }
    }

    /**
     * Submit handler for the selection dialogs: the action type picks which SociatyGroupCore call
     * receives the chosen ids. It is Parcelable so the dialog component can carry it.
     */
    private static class MemberActionSubmit extends SubmitAction {
        int mActionType = 0;
        public static final int TYPE_SET_ADMINS = 0;
        public static final int TYPE_REMOVE_ADMINS = 1;
        public static final int TYPE_ADD_MEMBERS = 2;
        public static final int TYPE_REMOVE_MEMBERS = 3;

        long groupId;

        public void setActionType(int type) {
            mActionType = type;
        }

        public MemberActionSubmit(long groupId) {
            this.groupId = groupId;
        }

        /**
         * Each selected entry's getId is used as a uid; after dispatch finishAll is called whether
         * or not the list is empty, and the results arrive later as core events.
         */
        @Override
        public void submit(Context context, List<IEntryItem> entrys) {
            List<Long> uids = new ArrayList<Long>();
            for (IEntryItem item : entrys) {
                uids.add(item.getId());
            }
            if (mActionType == TYPE_SET_ADMINS) {
                CoreManager.getCore(SociatyGroupCore.class).appointAdmins(groupId, uids);
            } else if (mActionType == TYPE_REMOVE_ADMINS) {
                CoreManager.getCore(SociatyGroupCore.class).revokeAdmins(groupId, uids);
            } else if (mActionType == TYPE_ADD_MEMBERS) {
                CoreManager.getCore(SociatyGroupCore.class).reqInviteMembers2Sociaty(groupId, uids, sociatyName + "", "", 0);
            } else if (mActionType == TYPE_REMOVE_MEMBERS) {
                CoreManager.getCore(SociatyGroupCore.class).kickOffMembers(groupId, uids);
            }
            finishAll();
        }

        /**
         * Writes groupId, then the action type, then the shared static sociatyName; the parcel
         * constructor must read them back in exactly this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(groupId);
            dest.writeInt(mActionType);
            dest.writeString(sociatyName);
        }

        /**
         * Reading assigns the outer class's static sociatyName, so unparceling changes the value
         * that every instance of the activity sees.
         */
        private MemberActionSubmit(Parcel in) {
            groupId = in.readLong();
            mActionType = in.readInt();
            sociatyName = in.readString();
        }

        public static final Parcelable.Creator<MemberActionSubmit> CREATOR = new Parcelable.Creator<MemberActionSubmit>() {
            @Override
            public MemberActionSubmit[] newArray(int size) {
                return new MemberActionSubmit[size];
            }

            @Override
            public MemberActionSubmit createFromParcel(Parcel source) {
                return new MemberActionSubmit(source);
            }
        };

    }
}

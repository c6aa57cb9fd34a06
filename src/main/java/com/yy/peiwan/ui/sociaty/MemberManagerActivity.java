/*
 * Lists the members of one sociaty group in an expandable list and keeps the list current as
 * admin, quit and kick events arrive. The group id comes from "group_id_key" in the saved state,
 * or from the intent when there is none. The current user's cached role is given to
 * MemberManagerAdapter, and the full list is requested from SociatyApiCore once on create. After
 * that, each matching event passes the affected uids and an OP_ code to adapter.updateMembers,
 * then collapses and re-expands all groups so every group is redrawn open. Tapping the search bar
 * opens the member search for the same group.
 */
package com.yy.peiwan.ui.sociaty;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.im.proto.group.GroupProtocol;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.app.IPageLifecycleClient;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.vo.SociatyMember;
import com.garvato.core.sociaty.vo.SociatyMemberRole;

import java.util.ArrayList;
import java.util.List;

public class MemberManagerActivity extends BaseActivity {
    private static final String TAG = MemberManagerActivity.class.getSimpleName();

    private SimpleRightTextTitleBar titleBar;
    private ExpandableListView memberListView;
    private MemberManagerAdapter adapter;
    private RelativeLayout searchBar;

    /**
     * Codes passed to adapter.updateMembers that tell it which change an event carries: revoke
     * admin, remove, or appoint admin.
     */
    public static int OP_REVOKE_ADMIN = -1;
    public static int OP_REMOVE = -2;
    public static int OP_APPOINT_ADMIN = 1;

    private long groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_manager);
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("group_id_key");
        } else {
            groupId = getIntent().getLongExtra("group_id_key", 0l);
        }

        // findViews must run first, because initData sets the adapter on memberListView and
        // configures titleBar.
        findViews();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("group_id_key", groupId);
    }

    private void initData() {
        // A uid of 0 makes getMemberRole look up the logged-in user's role.
        SociatyMemberRole role = getMemberRole(groupId, 0l);
        adapter = new MemberManagerAdapter(this, groupId, role);
        memberListView.setAdapter(adapter);
        initTitleBar();
        // reloadMembers clears the adapter before the request, so the list stays empty until
        // onGetMemberList arrives.
        reloadMembers();
    }

    private void initTitleBar() {
        titleBar.setTitlte("成员管理");
        titleBar.setLeftAction(R.drawable.icon_nav_back, backListener);
    }

    private void findViews() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        memberListView = (ExpandableListView) findViewById(R.id.listview_member);
        searchBar = (RelativeLayout) findViewById(R.id.rl_searchBar);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openMemberSearch(MemberManagerActivity.this, groupId);
            }
        });
    }

    private void reloadMembers() {
        clearData();
        CoreManager.getCore(SociatyApiCore.class).reqMemberList(groupId);
    }

    public void clearData() {
        adapter.clearMembers();
    }

    private void collapseAllGroups() {
        // These two helpers are always called as a pair, collapse first, after each membership
        // update.
        for(int i = 0; i< adapter.getGroupCount(); i++) {
            memberListView.collapseGroup(i);
        }
    }

    private void expandAllGroups(){
        for(int i = 0; i< adapter.getGroupCount(); i++) {
            memberListView.expandGroup(i);
        }
        // Returning true consumes group clicks, so the user cannot collapse a group and all groups
        // stay open.
        memberListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    private SociatyMemberRole getMemberRole(long groupId, long uid){
        // 0 stands for the current user, whose id comes from the auth core. The role is read from
        // SociatyGroupCore's cache, not fetched.
        if(uid == 0l){
            uid = CoreManager.getAuthCore().getUserId();
        }
        return CoreManager.getCore(SociatyGroupCore.class).getMemberRoleByCache(groupId, uid);
    }

    @CoreEvent(coreClientClass = ISociatyApiClient.class )
    public void onGetMemberList(CoreError coreError, List<SociatyMember> memberList) {
        // coreError is not checked. A null list leaves the adapter as reloadMembers cleared it.
        showMembers(memberList);
    }



    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onLostAdminRole(long groupId, long uid, boolean isAdmin, String nick) {
        // Events for other groups are ignored. When isAdmin is set, the current user's role is
        // reread from cache before the row is updated with OP_REVOKE_ADMIN.
        if (this.groupId == groupId ) {
            if(isAdmin) {
                adapter.setRole(getMemberRole(groupId, 0l));
            }
            //刷新
            ArrayList<Integer> ids = new ArrayList<>();
            // The uid is narrowed to int because updateMembers takes the same ArrayList<Integer>
            // that the kick-out event delivers.
            ids.add((int)uid);
            adapter.updateMembers(ids, OP_REVOKE_ADMIN);

            collapseAllGroups();
            expandAllGroups();
        }
    }
    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onGetAdminTitle(long groupId, long uid, boolean isAdmin, String nick) {
        if (this.groupId == groupId ) {
            // Same flow as onLostAdminRole, but with OP_APPOINT_ADMIN.
            if(isAdmin) {
                adapter.setRole(getMemberRole(groupId, 0l));
            }
            //刷新
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add((int)uid);
            adapter.updateMembers(ids, OP_APPOINT_ADMIN);

            collapseAllGroups();
            expandAllGroups();
        }
    }
    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onMemberQuitSociaty(long groupId, long uid) {
        if (this.groupId == groupId ) {
            //刷新
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add((int)uid);
            adapter.updateMembers(ids,OP_REMOVE);

            collapseAllGroups();
            expandAllGroups();
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class )
    public void onGetSociatyRole(long groupId, GroupProtocol.RoleInfo role) {
        // adapter is null until initData runs, so an earlier role event is skipped; otherwise the
        // cached role is reapplied and the list redrawn.
        if(this.groupId == groupId && adapter != null){
            adapter.setRole(getMemberRole(groupId, 0l));
            adapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onRevokeAdmin(boolean success, long groupId, long objectId, String errDesc) {
        Logger2.e(TAG, "------onRevokeAdmin----------" + objectId);
        // Only a successful revoke for this group updates the list and toasts; a failure changes
        // nothing beyond the log line above.
        if(success){
            if (this.groupId == groupId ) {
                //刷新
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add((int)objectId);
                adapter.updateMembers(ids, OP_REVOKE_ADMIN);

                collapseAllGroups();
                expandAllGroups();
                toast("撤销了该管理员");
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onKickOutSociaty(boolean success, long groupId, ArrayList<Integer> uids, boolean kickedByYY) {
        Logger2.e(TAG, "------onKickOutSociaty----------" + uids.size());
        if(success){
            // A null or empty uid list is skipped, so updateMembers is only called with members to
            // remove.
            if (this.groupId == groupId && !CollectionUtils.isEmpty(uids)) {
                adapter.updateMembers(uids,OP_REMOVE);
                collapseAllGroups();
                expandAllGroups();
                toast("请离成功");
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onAppointAdmin(boolean success, long groupId, long objectId, String errDesc) {
        Logger2.e(TAG, "------onAppointAdmin----------" + objectId);

        // As in onRevokeAdmin, nothing happens on failure.
        if(success){
            if (this.groupId == groupId) {
                //刷新
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add((int)objectId);
                adapter.updateMembers(ids, OP_APPOINT_ADMIN);

                collapseAllGroups();
                expandAllGroups();
                toast("设置管理成功");
            }
        }
    }

    @CoreEvent(coreClientClass = IPageLifecycleClient.class)
    public void onFinishSociatyByKicked(long sociatyId) {
        // The sociaty pages close only while this page is active.
        if (this.groupId == sociatyId && isActive()) {
            ActivityNavigator.closeSociatyPage(MemberManagerActivity.this);
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onQuitSociaty(boolean success, long sociatyId, String errDesc) {
        // The quit message is toasted whether or not the quit succeeded; the pages close only on
        // success.
        if (groupId == sociatyId && isActive()) {
            toast(errDesc);
            if (success) {
                ActivityNavigator.closeSociatyPage(MemberManagerActivity.this);
            }
        }
    }

    private void showMembers(List<SociatyMember> memberList) {
        // expandAllGroups after setMembers opens every group of the new data and locks the groups
        // open.
        if(memberList != null){
            adapter.setMembers(memberList);
            expandAllGroups();
        }
    }

    /**
     * A field initializer, so the listener already exists when onCreate reaches initTitleBar.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}

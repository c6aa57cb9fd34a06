/*
 * Searches the members of one sociaty group, given by "group_id_key" in the saved state or the
 * intent, and lets the user manage each result. search and createItemAdapter are SearchActivity
 * hooks: search sends the keyword and group to SociatyApiCore, and createItemAdapter turns each
 * result into a MemberManagerItem that reports clicks back to onClick here. A click toggles a
 * member's admin status, asks for a kick, or opens the profile. The page closes when a quit
 * succeeds or a kicked event arrives for this group while it is active.
 */
package com.yy.peiwan.ui.sociaty;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yy.mobile.list.ListItem;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.app.IPageLifecycleClient;
import com.yy.peiwan.ui.sociaty.item.MemberManagerItem;
import com.yy.peiwan.ui.sociaty.item.MemberManagerItem.MemberManagerItemListener;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.vo.SociatyMember;
import com.garvato.core.sociaty.vo.SociatyMemberRole;

public class MemberManagerSearchActivity extends SearchActivity<SociatyMember> implements MemberManagerItemListener {

    private long groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so the id survives recreation;
        // onSaveInstanceState writes it back under the same key.
        if(savedInstanceState != null){
            groupId = savedInstanceState.getLong("group_id_key");
        }else{
            groupId = getIntent().getLongExtra("group_id_key", 0l);
        }
    }

    @Override
    protected ListItem createItemAdapter(SociatyMember member) {
        // Each row gets the current user's role, read from the cache each time a row is built.
        SociatyMemberRole role = CoreManager.getCore(SociatyGroupCore.class).
                getMemberRoleByCache(groupId, CoreManager.getAuthCore().getUserId());
        MemberManagerItem memberItem = new MemberManagerItem(getContext(),0,member, role);
        memberItem.setItemListener(this);
        return memberItem;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("group_id_key", groupId);
    }

    @Override
    protected void search(String keyWord) {
        CoreManager.getCore(SociatyApiCore.class).searchMember(keyWord, groupId);
    }

    @Override
    public void onClick(SociatyMember member, View v) {
        //撤销， 任命
        if(v.getId() == R.id.item_member_revoke){
            // This role is the target member's, so the button toggles between revoking and
            // appointing for that member.
            SociatyMemberRole role = CoreManager.getCore(SociatyGroupCore.class).
                    getMemberRoleByCache(groupId, StringUtils.safeParseLong(member.uid));
            Button btn = (Button)v;
            // The label changes at once, before any server reply. An admin is revoked and the
            // button then offers to set admin again; anyone else is appointed and the button then
            // offers to revoke.
            if(role == SociatyMemberRole.SOCIATY_ADMIN){
                btn.setText("设为管理");
                CoreManager.getCore(SociatyGroupCore.class).revokeAdmin(groupId, StringUtils.safeParseLong(member.uid));
            }else{
                btn.setText("撤销管理");
                CoreManager.getCore(SociatyGroupCore.class).appointAdmin(groupId, StringUtils.safeParseLong(member.uid));
            }
        }else if(v.getId() == R.id.item_member_leave){ //请离
            // This class does not handle the kick result event, so the row stays in the results.
            CoreManager.getCore(SociatyGroupCore.class).kickOffMember(groupId,StringUtils.safeParseLong(member.uid));
        } else if(R.id.item_member_head == v.getId()){
            // The uid is stored as text and parsed with safeParseLong before every core call and
            // profile open.
            ActivityNavigator.openProfile(v.getContext(), StringUtils.safeParseLong(member.uid));
        }
    }

    @CoreEvent(coreClientClass = IPageLifecycleClient.class)
    public void onFinishSociatyByKicked(long sociatyId) {
        if (groupId == sociatyId && isActive()) {
            ActivityNavigator.closeSociatyPage(MemberManagerSearchActivity.this);
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onQuitSociaty(boolean success, long sociatyId, String errDesc) {
        if (groupId == sociatyId && isActive()) {
            toast(errDesc);
            if (success) {
                ActivityNavigator.closeSociatyPage(MemberManagerSearchActivity.this);
            }
        }
    }

    @Override
    protected String getHintText() {
        return getString(R.string.search_members_manager);
    }
}

/*
 * Searches the members of one sociaty group read-only: each result becomes a MemberItem, and
 * tapping a result opens that member's profile. The group id comes from "group_id_key" in the
 * saved state, or from the intent when there is none (default 0), and it is saved again under the
 * same key.
 */
package com.yy.peiwan.ui.sociaty;

import android.os.Bundle;

import com.yy.mobile.list.ListItem;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.sociaty.item.MemberItem;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.vo.SociatyMember;

public class MemberSearchActivity extends SearchActivity<SociatyMember> implements MemberItem.MemberItemListener {
    private long groupId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            groupId = savedInstanceState.getLong("group_id_key");
        }else{
            groupId = getIntent().getLongExtra("group_id_key", 0l);
        }
    }

    @Override
    protected ListItem createItemAdapter(SociatyMember member) {
        MemberItem memberItem = new MemberItem(getContext(),0,member);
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
        // The group id scopes the keyword search to this sociaty's members.
        CoreManager.getCore(SociatyApiCore.class).searchMember(keyWord, groupId);
    }

    @Override
    public void onClick(SociatyMember member) {
        // The member's text uid is parsed with safeParseLong before the profile is opened.
        ActivityNavigator.openProfile(getContext(), StringUtils.safeParseLong(member.uid));
    }

    @Override
    protected String getHintText() {
        return getString(R.string.search_members);
    }
}

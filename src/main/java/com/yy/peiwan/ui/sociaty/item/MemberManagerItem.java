/*
 * Renders one member in the management list on a MemberRow and decides which of two action buttons
 * the managing user sees. The choice depends on the target's role (from MemberItem.roleOf) and on
 * the manager's own role given at construction. The buttons get fixed view ids when the holder is
 * created. One shared click listener hands the tapped view to the MemberManagerItemListener, which
 * tells the actions apart by that view's id.
 */
package com.yy.peiwan.ui.sociaty.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.list.ListItem;
import com.yy.peiwan.R;
import com.garvato.core.sociaty.vo.SociatyMember;
import com.garvato.core.sociaty.vo.SociatyMemberRole;

/**
 * A member in the member management: the owner gets "appoint / revoke admin"
 * (R.id.item_member_revoke), whoever may manage gets "ask to leave" (R.id.item_member_leave);
 * the owner himself gets no buttons. The listener hears which one was tapped.
 */
public class MemberManagerItem extends ListItem {

    public interface MemberManagerItemListener {
        /**
         * v is the tapped button, whose id is R.id.item_member_revoke or R.id.item_member_leave as
         * assigned in onCreateViewHolder.
         */
        void onClick(SociatyMember member, View v);
    }

    private final SociatyMember member;
    /** the role of the user who manages */
    private final SociatyMemberRole myRole;
    private MemberManagerItemListener listener;

    public MemberManagerItem(Context context, int itemType, SociatyMember member, SociatyMemberRole myRole) {
        super(context, itemType);
        this.member = member;
        this.myRole = myRole;
    }

    public void setItemListener(MemberManagerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        MemberRow row = new MemberRow(parent.getContext());
        // Ids are assigned once per holder, not per bind, since binding only changes text,
        // visibility and listeners; the listener relies on them to tell the buttons apart.
        row.first.setId(R.id.item_member_revoke);
        row.second.setId(R.id.item_member_leave);
        return row;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        MemberRow row = (MemberRow) holder;
        SociatyMemberRole role = MemberItem.roleOf(member);
        row.face(member.logoUrl, member.logoIndex, false);
        row.name.setText(member.uname);
        row.detail.setText(role.getTitle());
        // No action may target the owner, whatever the manager's role.
        boolean target = role != SociatyMemberRole.OWNER;
        // Only an owner manager sees this button. For example, an admin managing another admin
        // gets no appoint/revoke button, only the leave button when hasAdminPower holds.
        row.first.setVisibility(target && myRole == SociatyMemberRole.OWNER ? View.VISIBLE : View.GONE);
        // The label follows the target's current role: revoke for an admin, appoint for anyone
        // else.
        row.first.setText(role == SociatyMemberRole.SOCIATY_ADMIN ? "撤销管理" : "设为管理");
        // A null myRole hides the button instead of calling hasAdminPower on null.
        row.second.setVisibility(target && myRole != null && myRole.hasAdminPower() ? View.VISIBLE : View.GONE);
        row.second.setText("请离");
        // One listener serves both buttons; which action was chosen is carried only by the view
        // passed on.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(member, v);
                }
            }
        };
        row.first.setOnClickListener(click);
        row.second.setOnClickListener(click);
    }
}

/*
 * Sorts sociaty members into three fixed groups by their role string (president, administrator,
 * everyone else) and shows each group as an expandable section with its count. Rows offer appoint
 * and revoke to an owner and removal to any role with admin power. The clicks only call
 * SociatyGroupCore; the list changes later, when the screen passes the affected uids to
 * updateMembers. members holds one list per entry of GROUPS, in the same order, and groupOf maps a
 * member to that index.
 */
package com.yy.peiwan.ui.sociaty;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.ui.sociaty.item.MemberRow;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.vo.SociatyMember;
import com.garvato.core.sociaty.vo.SociatyMemberRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The members of a sociaty in three groups: owner, admins, members. The owner may appoint and
 * revoke admins; whoever has admin power may ask a member to leave (the sociaty core does it, the
 * screen updates the list from its events through updateMembers).
 */
public class MemberManagerAdapter extends BaseExpandableListAdapter {
    private static final String[] GROUPS = {"会长", "管理员", "成员"};

    private final Context context;
    private final long groupId;
    private SociatyMemberRole role;
    /**
     * The constructor always makes exactly GROUPS.length lists. They are only ever cleared, never
     * replaced, so the indices from groupOf stay valid.
     */
    private final List<List<SociatyMember>> members = new ArrayList<>();

    public MemberManagerAdapter(Context context, long groupId, SociatyMemberRole role) {
        this.context = context;
        this.groupId = groupId;
        this.role = role;
        for (int i = 0; i < GROUPS.length; i++) {
            members.add(new ArrayList<SociatyMember>());
        }
    }

    /**
     * The role of the user who manages.
     */
    public void setRole(SociatyMemberRole role) {
        // Setting the role does not redraw; the new role takes effect the next time the rows are
        // rebuilt.
        this.role = role;
    }

    /**
     * Replaces all members; null leaves the three groups empty. Duplicates in the collection are
     * kept as separate rows.
     */
    public void setMembers(Collection<SociatyMember> list) {
        clearGroups();
        if (list != null) {
            for (SociatyMember member : list) {
                members.get(groupOf(member)).add(member);
            }
        }
        notifyDataSetChanged();
    }

    public void clearMembers() {
        clearGroups();
        notifyDataSetChanged();
    }

    private void clearGroups() {
        for (List<SociatyMember> group : members) {
            group.clear();
        }
    }

    /**
     * op: MemberManagerActivity.OP_APPOINT_ADMIN, OP_REVOKE_ADMIN or OP_REMOVE for these uids.
     */
    public void updateMembers(Collection<Integer> uids, int op) {
        if (uids == null) {
            return;
        }
        // Members whose role changes are collected and re-added after the scan, so a member moved
        // into a later group is not met again in the same loop.
        List<SociatyMember> moved = new ArrayList<>();
        for (List<SociatyMember> group : members) {
            for (Iterator<SociatyMember> it = group.iterator(); it.hasNext(); ) {
                SociatyMember member = it.next();
                // The uid string is parsed and narrowed to int so it can be compared with the
                // Integer uids.
                if (uids.contains((int) StringUtils.safeParseLong(member.uid))) {
                    it.remove();
                    // OP_REMOVE just drops the member. Any other op sets the role to administrator
                    // for OP_APPOINT_ADMIN and to plain member otherwise, and the member is then
                    // regrouped.
                    if (op != MemberManagerActivity.OP_REMOVE) {
                        member.role = String.valueOf(op == MemberManagerActivity.OP_APPOINT_ADMIN
                                ? SociatyMember.ROLE_ADMINISTRATOR : SociatyMember.ROLE_MEMBER);
                        moved.add(member);
                    }
                }
            }
        }
        // Re-added members go to the end of their new group.
        for (SociatyMember member : moved) {
            members.get(groupOf(member)).add(member);
        }
        notifyDataSetChanged();
    }

    private int groupOf(SociatyMember member) {
        // Any value other than the president and administrator constants lands in group 2.
        int value = (int) StringUtils.safeParseLong(member.role);
        if (value == SociatyMember.ROLE_PRESIDENT) {
            return 0;
        } else if (value == SociatyMember.ROLE_ADMINISTRATOR) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getGroupCount() {
        return GROUPS.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return members.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return GROUPS[groupPosition];
    }

    @Override
    public SociatyMember getChild(int groupPosition, int childPosition) {
        return members.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The ids come from the member's uid, but hasStableIds reports false, so the list does not
        // rely on them across changes.
        return StringUtils.safeParseLong(getChild(groupPosition, childPosition).uid);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setText(GROUPS[groupPosition] + " (" + getChildrenCount(groupPosition) + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A reused view is recognised by its MemberRow tag; otherwise a new row is made and tagged
        // so that it can be reused later.
        MemberRow row = convertView != null && convertView.getTag() instanceof MemberRow
                ? (MemberRow) convertView.getTag() : new MemberRow(context);
        row.itemView.setTag(row);
        final SociatyMember member = getChild(groupPosition, childPosition);
        final long uid = StringUtils.safeParseLong(member.uid);
        row.face(member.logoUrl, member.logoIndex, false);
        row.name.setText(member.uname);
        row.detail.setText("");
        // Buttons depend on the section, not on the member's role field: group 0 rows get no
        // buttons, group 1 rows offer revoke, and other rows offer appoint.
        boolean isOwnerRow = groupPosition == 0;
        final boolean admin = groupPosition == 1;
        // Only an owner sees appoint and revoke. The listener is set on every row, hidden or not,
        // so each recycled row carries the right member's uid.
        row.first.setVisibility(!isOwnerRow && role == SociatyMemberRole.OWNER ? View.VISIBLE : View.GONE);
        row.first.setText(admin ? "撤销管理" : "设为管理");
        row.first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (admin) {
                    CoreManager.getCore(SociatyGroupCore.class).revokeAdmin(groupId, uid);
                } else {
                    CoreManager.getCore(SociatyGroupCore.class).appointAdmin(groupId, uid);
                }
            }
        });
        // Removal needs a non-null role with admin power. kickOffMember takes uid before groupId,
        // unlike the admin calls.
        row.second.setVisibility(!isOwnerRow && role != null && role.hasAdminPower() ? View.VISIBLE : View.GONE);
        row.second.setText("请离");
        row.second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(SociatyGroupCore.class).kickOffMember(uid, groupId);
            }
        });
        return row.itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Renders one sociaty member on a MemberRow: face, name and, unless showRole is false, the title
 * of the member's role, with both buttons hidden. A row tap goes to an optional MemberItemListener
 * that may be set after construction. roleOf maps the member's raw role string to a
 * SociatyMemberRole. MemberManagerItem uses the same roleOf, so both lists agree on who is owner,
 * admin or plain member.
 */
package com.yy.peiwan.ui.sociaty.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.list.ListItem;
import com.garvato.core.sociaty.vo.SociatyMember;
import com.garvato.core.sociaty.vo.SociatyMemberRole;

/**
 * A member of a sociaty: face, name and title (owner, admin ...); a tap goes to the listener.
 * showRole false leaves the title out.
 */
public class MemberItem extends ListItem {

    public interface MemberItemListener {
        void onClick(SociatyMember member);
    }

    private final SociatyMember member;
    private final boolean showRole;
    /**
     * Not final: it is set later through setListener or setItemListener and may stay null.
     */
    private MemberItemListener listener;

    /**
     * This shorter constructor shows the role line.
     */
    public MemberItem(Context context, int itemType, SociatyMember member) {
        this(context, itemType, member, true);
    }

    public MemberItem(Context context, int itemType, SociatyMember member, boolean showRole) {
        super(context, itemType);
        this.member = member;
        this.showRole = showRole;
    }

    public void setListener(MemberItemListener listener) {
        this.listener = listener;
    }

    /**
     * Same effect as setListener; both names write the one field.
     */
    public void setItemListener(MemberItemListener listener) {
        setListener(listener);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MemberRow(parent.getContext());
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        MemberRow row = (MemberRow) holder;
        row.face(member.logoUrl, member.logoIndex, false);
        row.name.setText(member.uname);
        row.detail.setVisibility(showRole ? View.VISIBLE : View.GONE);
        // The title is set even when the line is hidden, so the text is always current for this
        // member.
        row.detail.setText(roleOf(member).getTitle());
        row.first.setVisibility(View.GONE);
        row.second.setVisibility(View.GONE);
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set does nothing.
                if (listener != null) {
                    listener.onClick(member);
                }
            }
        });
    }

    @Override
    public boolean isItemClickable() {
        return true;
    }

    /**
     * safeParseLong turns the role string into a number, which is narrowed to int and compared
     * with the two role constants. A value equal to ROLE_PRESIDENT gives OWNER, one equal to
     * ROLE_ADMINISTRATOR gives SOCIATY_ADMIN, and any value matching neither becomes MEMBER.
     */
    static SociatyMemberRole roleOf(SociatyMember member) {
        int role = (int) com.yy.mobile.util.StringUtils.safeParseLong(member.role);
        if (role == SociatyMember.ROLE_PRESIDENT) {
            return SociatyMemberRole.OWNER;
        } else if (role == SociatyMember.ROLE_ADMINISTRATOR) {
            return SociatyMemberRole.SOCIATY_ADMIN;
        }
        return SociatyMemberRole.MEMBER;
    }
}

/*
 * Builds one sociaty search result on the shared MemberRow: the group logo, the group name with
 * the first match of the search keyword tinted, an alias-number line, and one button shown only
 * when the user is not yet a member. Both the button and the whole row report to the
 * ItemActionListener given at construction. Each receives the SociatyInfo, and a row tap also
 * receives the membership flag, so the listener can open a different page for a sociaty the user
 * is already in.
 */
package com.yy.peiwan.ui.sociaty.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.list.ListItem;
import com.yy.peiwan.ui.sociaty.item.MemberRow;
import com.garvato.core.sociaty.SociatyInfo;

/**
 * A sociaty found by a search: logo, name (the keyword marked) and number; "join" when the user is
 * not in it yet.
 */
public class SociatyListItem extends ListItem {

    /**
     * Callbacks the search screen supplies: onButtonClick fires from the single visible button,
     * onItemClick from a tap anywhere else on the row.
     */
    public interface ItemActionListener {
        void onButtonClick(SociatyInfo sociaty);

        void onItemClick(SociatyInfo sociaty, boolean isMySociaty);
    }

    private final SociatyInfo info;
    private final boolean mySociaty;
    private final String keyword;
    private final ItemActionListener listener;

    public SociatyListItem(Context context, SociatyInfo info, boolean mySociaty, String keyword, ItemActionListener listener) {
        // The view type is fixed at 0 here rather than taken from the caller, unlike MemberItem
        // and SociatyItem, which pass their own itemType on.
        super(context, 0);
        this.info = info;
        this.mySociaty = mySociaty;
        this.keyword = keyword;
        this.listener = listener;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MemberRow(parent.getContext());
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        MemberRow row = (MemberRow) holder;
        // A group logo has no face index, so null goes in as the index string; true selects
        // FaceHelper's GroupFace type.
        row.face(info.getLogoUrl(), null, true);
        row.name.setText(marked(info.getGroupName()));
        // A null guildAliasId leaves the second line empty rather than showing the prefix with
        // nothing after it.
        row.detail.setText(info.guildAliasId == null ? "" : "群号 " + info.guildAliasId);
        // A sociaty the user is already in shows no join button; the row tap still reaches the
        // listener with mySociaty true.
        row.first.setVisibility(mySociaty ? View.GONE : View.VISIBLE);
        row.first.setText("加入");
        // Visibility is set on every bind because a MemberRow's views keep whatever state an
        // earlier bind gave them.
        row.second.setVisibility(View.GONE);
        row.first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(info);
            }
        });
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(info, mySociaty);
            }
        });
    }

    /**
     * Tints only the first match. For the name "Star Guild" and the keyword "Guild", indexOf gives
     * 5 and the span covers 5 to 10. A null or empty keyword, or no match, returns the plain name.
     * A null name returns an empty string, so setText never receives null.
     */
    private CharSequence marked(String name) {
        if (name == null) {
            return "";
        }
        int start = keyword == null || keyword.isEmpty() ? -1 : name.indexOf(keyword);
        if (start < 0) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges;
        // the color is a fixed opaque ARGB value.
        text.setSpan(new ForegroundColorSpan(0xFF359CF0), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Override
    public boolean isItemClickable() {
        return true;
    }
}

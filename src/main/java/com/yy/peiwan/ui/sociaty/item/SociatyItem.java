/*
 * Shows one sociaty on a MemberRow with its group logo and name, plus a selected mark on the
 * second line when checked. The checked state lives in the item, not in the view. A row tap only
 * calls the ItemClickListener with the info and the item, and nothing here toggles the state on
 * tap. The mark changes only after toggleChecked is called and the row is bound again.
 */
package com.yy.peiwan.ui.sociaty.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.list.ListItem;
import com.garvato.core.sociaty.SociatyInfo;

/**
 * A sociaty that can be ticked (the sociaties a team is sent to).
 */
public class SociatyItem extends ListItem {

    public interface ItemClickListener {
        void onClick(SociatyInfo sociatyInfo, SociatyItem item);
    }

    private final SociatyInfo info;
    private ItemClickListener listener;
    /**
     * Starts false; only toggleChecked flips it, and isChecked and onBindViewHolder read it.
     */
    private boolean checked;

    public SociatyItem(Context context, int itemType, SociatyInfo info) {
        super(context, itemType);
        this.info = info;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public SociatyInfo getSociatyInfo() {
        return info;
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggleChecked() {
        checked = !checked;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MemberRow(parent.getContext());
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        MemberRow row = (MemberRow) holder;
        // A group logo has no face index; true selects the group face type.
        row.face(info.getLogoUrl(), null, true);
        row.name.setText(info.getGroupName());
        // The second line is the only check indicator; it is cleared when unchecked so a reused
        // holder does not keep an old mark.
        row.detail.setText(checked ? "✓ 已选" : "");
        row.first.setVisibility(View.GONE);
        row.second.setVisibility(View.GONE);
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passing the item itself lets the listener call toggleChecked on it and read
                    // the new state through isChecked.
                    listener.onClick(info, SociatyItem.this);
                }
            }
        });
    }

    @Override
    public boolean isItemClickable() {
        return true;
    }
}

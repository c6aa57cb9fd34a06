/*
 * Shows a section title as a padded text view on a light grey background. The view is made once
 * per holder, and each bind only sets its text from the title given at construction.
 */
package com.yy.peiwan.ui.contacts.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.list.ListItem;

/**
 * The title row of a section (a letter, "群" ...); an empty title makes a spacer.
 */
public class SectionHeaderItem extends ListItem {
    private final String title;

    public SectionHeaderItem(Context context, String title, int itemType) {
        super(context, itemType);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        TextView view = new TextView(context);
        // 6 dp in whole pixels. The left side gets twice that, 12 dp, so titles sit further in
        // than the other three edges.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        view.setPadding(pad * 2, pad, pad, pad);
        view.setBackgroundColor(0xFFF2F2F2);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        ((TextView) holder.itemView).setText(title);
    }
}

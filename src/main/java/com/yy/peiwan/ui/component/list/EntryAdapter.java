package com.yy.peiwan.ui.component.list;

import com.yy.mobile.list.BaseSectionAdapter;
import com.yy.mobile.list.ListItem;
import com.yy.peiwan.ui.widget.IndexScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The selector's list: category rows (type 2), entry rows (type 1) and section headers (type 3).
 * addSection puts a header at its final row; sectionChars holds the header letters in row order
 * so the index bar can jump to a letter.
 */
public class EntryAdapter extends BaseSectionAdapter<ListItem> implements IndexScroller.IndexProvider {

    public char[] sectionChars;
    private final List<Integer> sectionPositions = new ArrayList<>();

    public void setNotifyEnabled(boolean enabled) {
        setNotifyOnChange(enabled);
    }

    public void addSection(int position, ListItem header) {
        int at = Math.max(0, Math.min(position, getCount()));
        insertItem(at, header);
        sectionPositions.add(at);
    }

    @Override
    public void clearItems() {
        super.clearItems();
        sectionPositions.clear();
        sectionChars = null;
    }

    @Override
    public void clear() {
        super.clear();
        sectionPositions.clear();
        sectionChars = null;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getPositionForIndex(String index) {
        if (index == null || index.isEmpty() || sectionChars == null) {
            return -1;
        }
        if ("↑".equals(index)) {
            return 0;
        }
        char c = Character.toUpperCase(index.charAt(0));
        int n = Math.min(sectionChars.length, sectionPositions.size());
        for (int i = 0; i < n; i++) {
            if (Character.toUpperCase(sectionChars[i]) == c) {
                return sectionPositions.get(i);
            }
        }
        return -1;
    }
}

package com.yy.mobile.adapter;

import com.yy.mobile.list.ListItem;

/**
 * The section adapter (see com.yy.mobile.list.BaseSectionAdapter).
 */
public class BaseSectionAdapter<T extends ListItem> extends com.yy.mobile.list.BaseSectionAdapter<T> {
}

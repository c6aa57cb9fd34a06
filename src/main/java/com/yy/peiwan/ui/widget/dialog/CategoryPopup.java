/*
 * Builds a full-width popup holding a white ListView backed by CategoryAdapter, which reports
 * picks to the given select listener, and shows it below an anchor view. A tap outside or the back
 * key closes it, and every dismissal is passed on to the optional DismissListener.
 */
package com.yy.peiwan.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.yy.peiwan.ui.adapter.CategoryAdapter;
import com.garvato.core.ent.peiwan.protocols.QueryCategoryListResp;

import java.util.List;

/**
 * The category list that drops down under the home screen's title bar.
 */
public class CategoryPopup extends PopupWindow {

    public interface DismissListener {
        void onDismiss();
    }

    public CategoryPopup(Context context, List<QueryCategoryListResp.QueryCateGoryListRespDataItem> groups,
                         CategoryAdapter.CategorySelectListener selectListener, final DismissListener dismissListener) {
        super(context);
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new CategoryAdapter(context, groups, selectListener));
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take the back key and key input instead of the screen
        // below it.
        setFocusable(true);
        setOutsideTouchable(true);
        // a background is needed for a tap outside to close the popup
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dismiss listener may be null; the popup still closes.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void show(View anchor) {
        // Drops down from the anchor's lower left corner with no offset.
        showAsDropDown(anchor);
    }
}

/*
 * Shows a full-width, bottom-anchored list of categories, reusing the number picker's layouts, and
 * hands the tapped Category to a listener before closing. The caller passes the categories and the
 * listener to the constructor. Unlike the number picker, the selection is reported as the item
 * itself rather than its position, read back through the adapter.
 */
package com.yy.peiwan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.adapter.BaseListAdapter;
import com.garvato.core.ICoreClient;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;

import java.util.List;

public class TypeNameSelectDialog implements View.OnClickListener, ICoreClient {

    Context context;
    public Dialog dialog;
    View rootView;

    ListView listView;
    CategoryAdapter adapter;

    public TypeNameSelectDialog(Context context, List<GetPeipeiInfoByUidResp.Category> categories, final OnCategorySelectListener listener) {
        initView(context,categories,listener);
    }

    /**
     * The categories given here are the only items the list ever shows, since nothing updates the
     * adapter afterwards.
     */
    public void initView(Context context, List<GetPeipeiInfoByUidResp.Category> categories, final OnCategorySelectListener listener) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.order_dialog);
        // The number picker's layout and list id serve this list too.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_num_select, null);

        listView = rootView.findViewById(R.id.num_select_lv);

        Window window = dialog.getWindow();
        window.setContentView(rootView);

        WindowManager.LayoutParams params = window.getAttributes();
        //dialog总宽度
        int dialogWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int dialogHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        params.width = dialogWidth;
        // Two fifths of the screen height: a 1280-pixel-high screen gives 512 pixels.
        params.height = dialogHeight * 2 / 5;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setGravity(Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(true);

        adapter = new CategoryAdapter(this.context);
        adapter.setData(categories);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    // getItemAtPosition goes through the adapter, so the cast relies on it holding
                    // only Category items. A null entry is not reported, yet the dialog still
                    // closes below.
                    Object object = adapterView.getItemAtPosition(i);
                    if (object != null) {
                        GetPeipeiInfoByUidResp.Category category = (GetPeipeiInfoByUidResp.Category) object;
                        listener.onCategorySelected(category);
                    }
                }
                dismiss();
            }
        });



    }

    /**
     * show() and dismiss() both check the current state first, so calling either twice does
     * nothing extra.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return (dialog != null && dialog.isShowing());
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Rows show only category_name, in the text view id reused from the number layout.
     */
    class CategoryAdapter extends BaseListAdapter<GetPeipeiInfoByUidResp.Category> {

        public CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.dialog_item_order_num_select;
        }

        @Override
        public void bindView(int arg0, int arg1, final GetPeipeiInfoByUidResp.Category item, ViewHolder holder, boolean arg3) {
            TextView numberTv = (TextView) holder.findView(R.id.num_tv, TextView.class);
            numberTv.setText(item.category_name);

        }
    }

    /**
     * Receives the tapped category, never null, just before the dialog closes.
     */
    public interface OnCategorySelectListener {
        void onCategorySelected(GetPeipeiInfoByUidResp.Category item);
    }


}

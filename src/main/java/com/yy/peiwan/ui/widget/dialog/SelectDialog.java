/*
 * Shows a full-width, bottom-anchored list of integers that takes two fifths of the screen height,
 * and reports a tap by its row position before closing itself. The caller passes the numbers and a
 * listener to the constructor, then maps the reported position back to its own list to get the
 * chosen value.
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

import java.util.List;

public class SelectDialog implements View.OnClickListener, ICoreClient {

    Context context;
    public Dialog dialog;
    View rootView;

    ListView listView;
    NumberAdapter adapter;

    public SelectDialog(Context context, List<Integer> selects, final OnItemSelectListener listener) {
        initView(context,selects,listener);
    }

    /**
     * Builds the whole dialog at once. The items are fixed from here on, since nothing else
     * updates the adapter.
     */
    public void initView(Context context, List<Integer> selects, final OnItemSelectListener listener) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.order_dialog);
        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_num_select, null);

        listView = rootView.findViewById(R.id.num_select_lv);

        Window window = dialog.getWindow();
        window.setContentView(rootView);

        WindowManager.LayoutParams params = window.getAttributes();
        //dialog总宽度
        int dialogWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int dialogHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        params.width = dialogWidth;
        // Same sizing as the order dialog: a 2000-pixel-high screen gives 800 pixels.
        params.height = dialogHeight * 2 / 5;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setGravity(Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(true);

        adapter = new NumberAdapter(this.context);
        adapter.setData(selects);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The listener gets the position, not the number. With a null listener, a tap
                // still closes the dialog.
                if (listener != null) {
                    listener.onItemSelected(position);
                }
                dismiss();
            }
        });



    }

    /**
     * show() and dismiss() check the current state first, so repeated calls do nothing extra.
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
     * Each row shows its number as text, taken from the list given to initView.
     */
    class NumberAdapter extends BaseListAdapter<Integer> {

        public NumberAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.dialog_item_order_num_select;
        }

        @Override
        public void bindView(int arg0, int arg1, final Integer number, ViewHolder holder, boolean arg3) {
            TextView numberTv = (TextView) holder.findView(R.id.num_tv, TextView.class);
            numberTv.setText(number+"");

        }
    }

    /**
     * Receives the zero-based row index of the tapped number, just before the dialog closes.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }


}

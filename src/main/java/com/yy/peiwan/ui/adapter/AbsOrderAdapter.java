/*
 * Subclasses supply each field of an order through the abstract accessors, and getView builds or
 * reuses a code-built row and fills it with them. The chat, pay and confirm buttons are rebound on
 * every getView. Their visibility depends on the order's status and on bossSide, and their tag is
 * set to the order, so each shared listener reads the order from the clicked view. Listeners and
 * data can be swapped at any time, but rows only change on the next getView, and setData itself
 * triggers no redraw.
 */
package com.yy.peiwan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ListRows;
import com.garvato.core.ent.peiwan.function.OrderStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * An order list: the other party's face and name, what was ordered, the money and the date, and
 * the buttons of the order's state: chat always, pay while it waits for payment, confirm (the boss's
 * list only: the boss confirms a paid order was served) while it waits for that. Each button's tag
 * is the order.
 */
public abstract class AbsOrderAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * Only an adapter built with bossSide true ever shows the confirm button.
     */
    private final boolean bossSide;
    private final List<T> orders = new ArrayList<>();
    /**
     * A listener stays null until its setter is called; null is passed straight to
     * setOnClickListener.
     */
    private View.OnClickListener chatListener;
    private View.OnClickListener payListener;
    private View.OnClickListener confirmListener;

    protected AbsOrderAdapter(Context context, boolean bossSide) {
        this.context = context;
        this.bossSide = bossSide;
    }

    /**
     * The accessors are called once per getView for that row's order. categoryOf, priceOf,
     * amountOf, unitOf, moneyOf and dateOf go through text(), so a null from them shows as an
     * empty string.
     */
    protected abstract String faceOf(T order);

    protected abstract String nameOf(T order);

    protected abstract String categoryOf(T order);

    protected abstract String priceOf(T order);

    protected abstract String amountOf(T order);

    protected abstract String unitOf(T order);

    protected abstract String moneyOf(T order);

    protected abstract String dateOf(T order);

    /**
     * The result is compared with the staus values of OrderStatus.WAIT_PAY and WAIT_RE_SUBMIT; any
     * other value shows only chat.
     */
    protected abstract int statusOf(T order);

    /**
     * Copies the list, with null meaning empty, but does not call notifyDataSetChanged; the caller
     * must.
     */
    protected void setData(List<T> list) {
        orders.clear();
        if (list != null) {
            orders.addAll(list);
        }
    }

    /**
     * Takes effect on visible rows only at their next getView, because bind reattaches the
     * listener each time.
     */
    protected void setChat(View.OnClickListener listener) {
        chatListener = listener;
    }

    protected void setPay(View.OnClickListener listener) {
        payListener = listener;
    }

    protected void setConfirm(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public T getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when setData reorders the orders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the Row held in the recycled view's tag, which the Row constructor sets; any
        // other view is ignored and a new Row is built.
        Row row = convertView != null && convertView.getTag() instanceof Row ? (Row) convertView.getTag() : new Row(context);
        T order = getItem(position);
        FaceHelper.loadFace(faceOf(order), -1, FaceHelper.FaceType.FriendFace, row.face, ImageOptions.faceOptions(),
                R.drawable.default_portrait);
        row.name.setText(nameOf(order) + "  " + text(categoryOf(order)));
        // For example, price "30", amount "2", unit "h" and money "60" produce "￥30 x 2 h    ￥60",
        // with the currency sign before both amounts.
        row.detail.setText("\uffe5" + text(priceOf(order)) + " x " + text(amountOf(order)) + " " + text(unitOf(order))
                + "    \uffe5" + text(moneyOf(order)));
        row.date.setText(text(dateOf(order)));
        int status = statusOf(order);
        // All three buttons are rebound on every call, so a recycled row never keeps the
        // visibility, tag or listener of the order it showed before.
        row.bind(row.chat, order, chatListener, true);
        row.bind(row.pay, order, payListener, status == OrderStatus.WAIT_PAY.staus);
        // Confirm needs both the boss side and the WAIT_RE_SUBMIT status; on the other side it
        // stays hidden for every status.
        row.bind(row.confirm, order, confirmListener, bossSide && status == OrderStatus.WAIT_RE_SUBMIT.staus);
        return row.root;
    }

    /**
     * Maps null to the empty string so the concatenations above never print "null" for these
     * fields.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static class Row {
        final LinearLayout root;
        final RecycleImageView face;
        final TextView name;
        final TextView detail;
        final TextView date;
        final Button chat;
        final Button pay;
        final Button confirm;

        Row(Context context) {
            face = new RecycleImageView(context);
            // The three texts are taken by child index, so name, detail and date depend on
            // textColumn creating its children in that order.
            LinearLayout texts = ListRows.textColumn(context, 3);
            name = (TextView) texts.getChildAt(0);
            detail = (TextView) texts.getChildAt(1);
            date = (TextView) texts.getChildAt(2);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.VERTICAL);
            chat = button(context, "聊天", buttons);
            pay = button(context, "支付", buttons);
            confirm = button(context, "确认", buttons);
            root = ListRows.iconRow(context, 10, face, 5, texts, buttons);
            // The tag lets getView recover this Row from a recycled root.
            root.setTag(this);
        }

        private static Button button(Context context, String text, LinearLayout parent) {
            Button button = new Button(context);
            button.setText(text);
            parent.addView(button);
            return button;
        }

        /**
         * The order goes into the button's tag so that one listener can serve every row by reading
         * v.getTag(); a hidden button is still given its tag and listener.
         */
        void bind(Button button, Object order, View.OnClickListener listener, boolean shown) {
            button.setVisibility(shown ? View.VISIBLE : View.GONE);
            button.setTag(order);
            button.setOnClickListener(listener);
        }
    }
}

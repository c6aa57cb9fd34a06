/*
 * Shows a list holding either order items from setData or transaction items from updateOrders,
 * with each call replacing the whole content. getView tells the two kinds apart by type and fills
 * one recycled Row per position. Click listeners are set once on the adapter and handed to each
 * Row's views together with the item, so a handler reads the clicked order from the view tag.
 * Which buttons show depends on the item's status and on whether the matching listener was set.
 */
package com.yy.peiwan.accounts;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.core.ent.peiwan.function.OrderStatus;
import com.yy.core.ent.peiwan.protocols.QueryOrderResp;
import com.yy.core.ent.peiwan.protocols.QueryPeipeiTransactionsResp.TransactionItem;
import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders (order centre, the order tab of the message centre) or a companion's
 * transactions: face and name, what was ordered, money, date and state, with the buttons the
 * state allows. Each clickable view carries its order as tag and under R.id.item_tag_id.
 */
public class OrderListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Declared as Object so that one adapter can hold either item type; getView casts anything
     * that is not a QueryOrderItem to TransactionItem.
     */
    private final List<Object> orders = new ArrayList<>();

    private View.OnClickListener onItemClickListener;
    private View.OnClickListener onAvatarClickListener;
    private View.OnClickListener onChatClickListener;
    private View.OnClickListener onCancelClickListener;
    private View.OnClickListener onActionClickListener;
    private View.OnClickListener onEvaluateClickListener;

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the content, and null clears it. Neither setter calls notifyDataSetChanged, so the
     * caller must do that for the list to redraw.
     */
    public void setData(List<QueryOrderResp.QueryOrderItem> list) {
        orders.clear();
        if (list != null) {
            orders.addAll(list);
        }
    }

    public void updateOrders(List<TransactionItem> list) {
        orders.clear();
        if (list != null) {
            orders.addAll(list);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnAvatarClickListener(View.OnClickListener listener) {
        onAvatarClickListener = listener;
    }

    public void setOnChatClickListener(View.OnClickListener listener) {
        onChatClickListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        onCancelClickListener = listener;
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        onActionClickListener = listener;
    }

    public void setOnEvaluateClickListener(View.OnClickListener listener) {
        onEvaluateClickListener = listener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the content is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows built here are the only views this adapter hands out, so a recycled view is reused
        // when it is a Row. Every field is rebound below so that nothing from its previous item
        // shows.
        Row row = convertView instanceof Row ? (Row) convertView : new Row(context);
        Object item = getItem(position);
        String logo;
        String text;
        String date;
        int status;
        // Transactions carry no evaluate flag, so they count as evaluated and their evaluate
        // button depends on status alone.
        boolean evaluated = true;
        if (item instanceof QueryOrderResp.QueryOrderItem) {
            QueryOrderResp.QueryOrderItem order = (QueryOrderResp.QueryOrderItem) item;
            logo = order.logo;
            text = text(order.nickname) + "  " + text(order.category_name) + "\n\uffe5" + text(order.price)
                    + " x " + text(order.amount) + " " + text(order.unit) + "    \uffe5" + text(order.money);
            date = order.date;
            status = order.status;
            evaluated = order.evaluate != 0;
        } else {
            TransactionItem transaction = (TransactionItem) item;
            logo = transaction.logo;
            text = text(transaction.nickname) + "  " + text(transaction.category_name) + "\n\uffe5" + transaction.money;
            date = transaction.date;
            status = transaction.status;
        }
        ImageLoader.getInstance().loadImage(logo, row.avatar, ImageConfig.defaultImageConfig(), R.drawable.default_portrait);
        row.text.setText(text);
        // A status with no OrderStatus match, or whose msg is null, adds nothing after the date.
        row.date.setText(text(date) + "  " + statusText(status));
        // The row and the avatar are always shown; with a null listener a click is simply
        // unhandled.
        row.bind(row, item, onItemClickListener, true);
        row.bind(row.avatar, item, onAvatarClickListener, true);
        row.bind(row.chat, item, onChatClickListener, onChatClickListener != null);
        // Cancel appears only while the status is pay or grab, and only if a cancel listener was
        // set.
        row.bind(row.cancel, item, onCancelClickListener, onCancelClickListener != null
                && (status == OrderStatus.pay.staus || status == OrderStatus.grab.staus));
        row.bind(row.action, item, onActionClickListener, onActionClickListener != null
                && (status == OrderStatus.pay.staus || status == OrderStatus.grab.staus
                || status == OrderStatus.startService.staus || status == OrderStatus.endService.staus));
        // One action button serves two steps. It reads 确认完成 for startService and endService and
        // 开始服务 otherwise, even when hidden, so its listener must check the item's status to know
        // which step was pressed.
        row.action.setText(status == OrderStatus.startService.staus || status == OrderStatus.endService.staus ? "确认完成" : "开始服务");
        // Evaluate shows only for items in confirm or autoConfirm that are evaluated; for an order
        // item with evaluate 0 it stays hidden.
        row.bind(row.evaluate, item, onEvaluateClickListener, onEvaluateClickListener != null && evaluated
                && (status == OrderStatus.confirm.staus || status == OrderStatus.autoConfirm.staus));
        return row;
    }

    private static String statusText(int status) {
        // Scans every constant; the first one with a matching staus and a non-null msg wins.
        for (OrderStatus s : OrderStatus.values()) {
            if (s.staus == status && s.msg != null) {
                return s.msg;
            }
        }
        return "";
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** One order: the row itself is the view the list recycles. */
    private static class Row extends LinearLayout {
        final ImageView avatar;
        final TextView text;
        final TextView date;
        final Button chat;
        final Button cancel;
        final Button action;
        final Button evaluate;

        Row(Context context) {
            super(context);
            // 10dp converted to pixels for this screen. It sets all the padding, and five of these
            // make the 50dp avatar square.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(pad, pad, pad, pad);
            avatar = new ImageView(context);
            addView(avatar, new LinearLayout.LayoutParams(pad * 5, pad * 5));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            text = new TextView(context);
            date = new TextView(context);
            texts.addView(text);
            texts.addView(date);
            // Zero width with weight 1 lets the text column take whatever space the avatar and the
            // button column leave.
            addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.VERTICAL);
            chat = button(context, "聊天", buttons);
            cancel = button(context, "取消订单", buttons);
            action = button(context, "开始服务", buttons);
            evaluate = button(context, "查看评价", buttons);
            addView(buttons);
        }

        private static Button button(Context context, String text, LinearLayout parent) {
            Button button = new Button(context);
            button.setText(text);
            parent.addView(button);
            return button;
        }

        /**
         * Sets visibility, both tags and the listener on every call, because a recycled row keeps
         * whatever its previous item set.
         */
        void bind(View view, Object order, View.OnClickListener listener, boolean shown) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
            view.setTag(order);
            view.setTag(R.id.item_tag_id, order);
            view.setOnClickListener(listener);
        }
    }
}

/*
 * Adapts QueryOrderItem records to AbsOrderAdapter. The public setters only forward the list and
 * the chat, pay and confirm click listeners to the base class. Each protected hook hands back one
 * field of the item as it is.
 */
package com.yy.peiwan.ui.adapter;

import android.content.Context;
import android.view.View;

import com.garvato.core.ent.peiwan.protocols.QueryOrderResp;

import java.util.List;

/**
 * The orders the user placed (OrderCenterListActivity): the companion of each order.
 */
public class OrderListAdapter extends AbsOrderAdapter<QueryOrderResp.QueryOrderItem> {

    public OrderListAdapter(Context context) {
        // Passes true to the base constructor, where PeiOrderAdapter passes false. Besides item
        // type and setter names, the two adapters differ in this flag and in whose logo and name
        // the face and name hooks return.
        super(context, true);
    }

    public void setOrders(List<QueryOrderResp.QueryOrderItem> orders) {
        setData(orders);
    }

    public void setOnChatClickListener(View.OnClickListener listener) {
        setChat(listener);
    }

    public void setOnPayClickListener(View.OnClickListener listener) {
        setPay(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setConfirm(listener);
    }

    @Override
    protected String faceOf(QueryOrderResp.QueryOrderItem order) {
        // The companion's logo and name (peipei_ fields) stand for the other side of the order
        // here; PeiOrderAdapter reads the boss_ fields instead.
        return order.peipei_logo;
    }

    @Override
    protected String nameOf(QueryOrderResp.QueryOrderItem order) {
        return order.peipei_name;
    }

    @Override
    protected String categoryOf(QueryOrderResp.QueryOrderItem order) {
        return order.category_name;
    }

    @Override
    protected String priceOf(QueryOrderResp.QueryOrderItem order) {
        return order.price;
    }

    @Override
    protected String amountOf(QueryOrderResp.QueryOrderItem order) {
        return order.amount;
    }

    @Override
    protected String unitOf(QueryOrderResp.QueryOrderItem order) {
        return order.unit;
    }

    @Override
    protected String moneyOf(QueryOrderResp.QueryOrderItem order) {
        return order.money;
    }

    @Override
    protected String dateOf(QueryOrderResp.QueryOrderItem order) {
        return order.date;
    }

    @Override
    protected int statusOf(QueryOrderResp.QueryOrderItem order) {
        // The item's raw int status is returned as is, with no mapping here.
        return order.status;
    }
}

/*
 * Adapts a companion's TransactionItem records to AbsOrderAdapter the same way OrderListAdapter
 * does for placed orders. setItems and the three listener setters forward to the base class, and
 * each hook returns one item field unchanged.
 */
package com.yy.peiwan.ui.adapter;

import android.content.Context;
import android.view.View;

import com.garvato.core.ent.peiwan.protocols.QueryPeipeiTransactionsResp;

import java.util.List;

/**
 * The orders a companion took (PeiOrderListActivity): the boss of each order.
 */
public class PeiOrderAdapter extends AbsOrderAdapter<QueryPeipeiTransactionsResp.TransactionItem> {

    public PeiOrderAdapter(Context context) {
        // Passes false to the base constructor, where OrderListAdapter passes true.
        super(context, false);
    }

    public void setItems(List<QueryPeipeiTransactionsResp.TransactionItem> items) {
        setData(items);
    }

    public void setChatClickListener(View.OnClickListener listener) {
        setChat(listener);
    }

    public void setPayClickListener(View.OnClickListener listener) {
        setPay(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        setConfirm(listener);
    }

    @Override
    protected String faceOf(QueryPeipeiTransactionsResp.TransactionItem order) {
        // The boss's logo and name (boss_ fields) fill the face and name, the other side of the
        // order from the companion's view.
        return order.boss_logo;
    }

    @Override
    protected String nameOf(QueryPeipeiTransactionsResp.TransactionItem order) {
        return order.boss_name;
    }

    @Override
    protected String categoryOf(QueryPeipeiTransactionsResp.TransactionItem order) {
        return order.category_name;
    }

    @Override
    protected String priceOf(QueryPeipeiTransactionsResp.TransactionItem order) {
        return order.price;
    }

    @Override
    protected String amountOf(QueryPeipeiTransactionsResp.TransactionItem order) {
        return order.amount;
    }

    @Override
    protected String unitOf(QueryPeipeiTransactionsResp.TransactionItem order) {
        return order.unit;
    }

    @Override
    protected String moneyOf(QueryPeipeiTransactionsResp.TransactionItem order) {
        return order.money;
    }

    @Override
    protected String dateOf(QueryPeipeiTransactionsResp.TransactionItem order) {
        return order.date;
    }

    @Override
    protected int statusOf(QueryPeipeiTransactionsResp.TransactionItem order) {
        // The item's raw int status goes out unmapped; category, price, amount, unit, money and
        // date come from same-named fields in both adapters.
        return order.status;
    }
}

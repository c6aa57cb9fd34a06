/*
 * Shows a pull-to-refresh list of names backed by the in-memory items list, and fakes network
 * replies with delayed RxJava streams. The anonymous adapter reads items by position for both the
 * count and the binding, so every change to items must be followed by a matching adapter
 * notification on the main thread. A pull-down inserts one row at the top after ten seconds.
 * Reaching the end appends two rows after 200 ms, for as long as hasMore allows it. On destroy,
 * any SmartManager request filed under requestTag is cancelled.
 */
package com.yy.peiwan.test;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.recyle.BaseRecycleAdapter;
import com.yy.core.yyp.smart.SmartManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.view.StarFlashController;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.widget.PtrRecycleView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TestActivity extends BaseActivity {
    Button sendButton;
    RelativeLayout rootLayout;
    StarFlashController helper;
    TextView resultView;
    int counter = 0;
    PtrRecycleView ptrRecycleView;
    RecyclerView.Adapter adapter;
    /**
     * Starts with 15 entries, including repeated names and empty strings; each one becomes its own
     * row, and an empty entry shows as a blank row.
     */
    List<String> items = new ArrayList<String>(){{
        add("allen");
        add("lily");
        add("jack");
        add("");
        add("mick");
        add("jordan");
        add("jack");
        add("");
        add("mick");
        add("jordan");
        add("kobe");
        add("micgrady");
        add("kate");
        add("kate");
        add("alinas");
    }};
    String requestTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test);
        sendButton = (Button) findViewById(R.id.btn_test_send);
        ptrRecycleView = (PtrRecycleView) findView(R.id.ptr_recycleview);
        rootLayout = (RelativeLayout) findViewById(R.id.bkg);
        helper = StarFlashController.create(this);
        // The adapter keeps no copy of the data: count, item lookup and binding all read the
        // activity's items list directly.
        adapter = new BaseRecycleAdapter(){

            @Override
            public Object getItem(int position) {
                // Delegates to getItemAt, so both getItem and binding use the same list lookup.
                return getItemAt(position);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The cast requires every holder passed in to be a BaseRecycleAdapter.ItemHolder;
                // any other holder type would throw ClassCastException here.
                onBindItem((BaseRecycleAdapter.ItemHolder) holder, position);
            }

            @Override
            public View onCreateItemView(ViewGroup parent, int position) {
                TextView textView = new TextView(TestActivity.this);
                textView.setGravity(Gravity.CENTER);
                // A width of -1 is MATCH_PARENT, so each row fills the list width; the height is
                // 40.0 run through DensityUtil.dip2px.
                textView.setLayoutParams(new RecyclerView.LayoutParams(-1, DensityUtil.dip2px(TestActivity.this, 40.0F)));
                return textView;
            }
            public String getItemAt(int position) {
                return items.get(position);
            }

            @Override
            public void onBindItem(BaseRecycleAdapter.ItemHolder holder, int position) {
                // The item view is the TextView built in onCreateItemView, so casting itemView
                // back to TextView holds only while that method stays the view factory.
                TextView textView = (TextView)holder.itemView;
                textView.setText(getItemAt(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        // The handler below supplies both a refresh callback and a load-more callback.
        ptrRecycleView.setMode(PtrRecycleView.Mode.both);
        ptrRecycleView.setPtrRecycleViewHandler(new PtrRecycleView.PtrRecycleViewHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //模拟添加数据
                Observable.just("refresh_item")
                        .delay(10 * 1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String item) throws Exception {
                                addRefreshedItem(item);
                            }

                            //模拟新增一条数据
                            public void addRefreshedItem(String item) {
                                // The row is added to the list before notifyItemInserted(0), so
                                // the adapter sees the new count when it asks. Notifying first
                                // would leave the RecyclerView out of step with the data.
                                items.add(0, item);
                                adapter.notifyItemInserted(0);
                                // Scrolls to position 0 so the newly inserted top row is visible,
                                // then finishLoading is called once the data is in place.
                                ptrRecycleView.getRecycleView().smoothScrollToPosition(0);
                                ptrRecycleView.finishLoading();
                            }
                        });
            }

            @Override
            public void onLoadMore(RecyclerView recycleView) {
                // Two identical entries stand in for one page of loaded data.
                Observable.just(new ArrayList<String>(){{
                    add("loadmore_item");
                    add("loadmore_item");
                }})
                        .delay(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> obj) throws Exception {
                                addLoadMoreItems(obj);
                            }

                            //模拟loadmore成功
                            public void addLoadMoreItems(List<String> items1) throws Exception {
                                Logger.debug("TestActivity", "->accept loadMore");
                                items.addAll(items1);
                                // A full notifyDataSetChanged is used rather than a ranged insert,
                                // so every visible row is rebound.
                                adapter.notifyDataSetChanged();
                                ptrRecycleView.init();
                            }
                        });
            }

            @Override
            public boolean hasMore() {
                // Starting from 15 rows, each load-more adds 2: at 15, 17 and 19 rows this returns
                // true, and at 21 it returns false. Refresh rows also count toward the limit.
                return items.size() <= 20;
            }
        });
        // Vertical, non-reversed linear layout, so position 0 is at the top where refreshed rows
        // are inserted.
        ptrRecycleView.setAdapterAndLayoutManager(adapter, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Replaces the decoration's default divider with R.drawable.divider, drawn between rows.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        ptrRecycleView.getRecycleView().addItemDecoration(dividerItemDecoration);
        resultView = (TextView) findViewById(R.id.tv_result);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling in onDestroy stops SmartManager from delivering a reply for requestTag after
        // the activity is gone.
        SmartManager.getInstance().cancel(requestTag);
    }
}

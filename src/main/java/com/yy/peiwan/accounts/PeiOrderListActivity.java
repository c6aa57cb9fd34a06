/*
 * Pages through the current user's order history. requestOrders asks CenterOrderManager for
 * pageSize orders from offset, passing the last order id and last id seen as cursors.
 * userOrderList turns each returned string map into a TransactionItem, appends it, and advances
 * offset and both cursors. Pull-to-refresh and login reset all three to zero before requesting, so
 * offset 0 marks a first page that replaces the list. Scrolling to the bottom while idle loads the
 * next page unless a load is running or no more data exists. Status pushes for the last tapped
 * order update its row in place.
 */
package com.yy.peiwan.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.util.FileUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.centerorder.CenterOrderManager;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.UserOrderListEntity;
import com.yy.core.ent.peiwan.protocols.QueryPeipeiTransactionsResp.TransactionItem;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.view.BiBaseListView;
import com.yy.peiwan.baseui.widget.view.BiListViewFooter;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.util.NavigationUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PeiOrderListActivity extends BaseActivity implements View.OnClickListener{

    private PeiClassicFrameLayout ptrFrame;
    private BiBaseListView listView;
    private ActionBar actionBar;
    private View emptyView;
    private RotateImageView stateImage;
    private View loadingLayout;

    /**
     * After each non-empty reply this equals orders.size(); 0 means the next reply replaces the
     * list.
     */
    int offset;
    /**
     * requestOrders and showLoading set this; only hideLoading clears it, which runs on both
     * success and error replies. It keeps scrolling from sending a second request.
     */
    boolean loading;//是否正在请求数据
    long uid;
    long lastOrderId = 0;
    final int pageSize = 20;
    /**
     * Set from entity.hasMore == 0 on every successful reply.
     */
    private boolean noMoreData;//是否已经没有更多

    List<TransactionItem> orders = new ArrayList<>();

    private boolean dataLoaded = false;

    /**
     * The order whose row was last tapped; status pushes are matched against its order_id.
     */
    private TransactionItem selectedItem;

    private OrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pei_order_list);

        initViews();

        initList();

        setListeners();

        emptyView.setVisibility(View.GONE);

    }

    protected void initViews() {
        contentView = findView(R.id.root_rly);
        emptyView = findViewById(R.id.empty_rl);
        ptrFrame = (PeiClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        listView = (BiBaseListView)findViewById(R.id.order_listview);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        loadingLayout = findViewById(R.id.loading_layout);
        stateImage = (RotateImageView) findViewById(R.id.state_img);

        // Each first-page reply, success or error, hides this state view through hideStateView.
        showStateLoading();
    }

    protected void initList() {
        adapter = new OrderListAdapter(this);
        listView.setAdapter(adapter);
        BiListViewFooter footer = new BiListViewFooter(this);
        // The footer is both a list row and the load-state displayer, so the bottom check in the
        // scroll listener counts it.
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        listView.setEmptyView(emptyView);
        // offset is still 0 here, so this is the first page.
        requestOrders(offset);
    }

    private void requestOrders(int offset){
        this.loading = true;
        CenterOrderManager.getInstance().queryOrders(AuthManager.getInstance().getUid(), offset, pageSize, lastOrderId, lastId);
    }

    long lastId = 0;

    protected void setListeners() {
        actionBar.setOnTitleClickListener(this);

        adapter.setOnItemClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Object obj = v.getTag(R.id.item_tag_id);
                if (obj != null) {
                    TransactionItem transactionItem = (TransactionItem)obj;
                    // Kept so that a later status push for this order can update its row.
                    selectedItem = transactionItem;
                    String nickname = transactionItem.nickname;
                    NavigationUtils.toPersonPage(PeiOrderListActivity.this, transactionItem.servicerUid);
                }
            }
        });

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {//下拉刷新
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the offset and both cursors makes the reply count as a first page and
                // clear the list.
                PeiOrderListActivity.this.offset = 0;
                lastOrderId = 0;
                lastId = 0;
                PeiOrderListActivity.this.requestOrders(offset);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case SCROLL_STATE_IDLE:
                        // The bottom is reached when the last visible row is the last row, footer
                        // included; with 20 orders plus the footer, that is position 20 of 21
                        // rows.
                        if(listView.getLastVisiblePosition() == listView.getCount()-1){
                            if(!noMoreData){
                                if(!loading){
                                    showLoading();
                                    requestOrders(offset);
                                }
                            } else {
                                showToastMessage("");
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void showLoading(){
        loading = true;
        stateImage.startRotation();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        loading = false;
        stateImage.stopRotation();
        if(loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @NotificationBinding.NotifyObserver(clazz = ICenterOrderClient.class)
    public void userOrderList(UserOrderListEntity entity){
        // Only a first-page reply hides the state view shown by initViews.
        if(offset == 0) {
            hideStateView();
        }
        hideLoading();
        if(ptrFrame != null) {
            ptrFrame.refreshComplete();
        }

        // A failed first page shows the empty view; a failed later page keeps the rows already
        // shown.
        if(entity == null || entity.result != 0) {
            if (offset == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (entity.result == 0) {
            noMoreData = entity.hasMore == 0;
            if (offset == 0) {
                orders.clear();
                // An empty first page clears the adapter and shows the empty view.
                if (entity.orders == null || entity.orders.size() == 0) {
                    adapter.updateOrders(orders);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
            }

            uid = entity.uid;
            if (entity.orders != null) {
                TransactionItem item;
                // Each map holds string values; the numeric ones are parsed through FileUtils.
                for (Map<String, String> orderMap : entity.orders) {
                    item = new TransactionItem();
                    item.order_id = FileUtils.parseLong(orderMap.get("order_id"));
                    item.date = orderMap.get("date");
                    item.servicerUid = FileUtils.parseLong(orderMap.get("servicerUid"));
                    item.category_name = orderMap.get("category_name");
                    item.sid = FileUtils.parseLong(orderMap.get(""));
                    item.price = FileUtils.parseInt(orderMap.get("price"));
                    item.amount = FileUtils.parseInt(orderMap.get("amount"));
                    item.money = FileUtils.parseInt(orderMap.get("money"));
                    item.status = FileUtils.parseInt(orderMap.get("status"));
                    item.asid = FileUtils.parseLong(orderMap.get("asid"));
                    item.channel_name = orderMap.get("channel_name");
                    item.channel_logo = orderMap.get("channel_logo");
                    item.nickname = orderMap.get("nickname");
                    item.logo = orderMap.get("logo");
                    item.id = FileUtils.parseLong(orderMap.get(""));
                    orders.add(item);
                }
            }

            // The offset becomes the total row count and the cursors come from the last row. For
            // example, a first page of 20 sets offset 20 with cursors from orders[19]; a second
            // page of 15 makes it 35.
            if(orders != null && orders.size() > 0){
                lastOrderId = orders.get(orders.size() - 1).order_id;
                this.offset = orders.size();
                lastId = orders.get(orders.size() - 1).id;
            }

            adapter.updateOrders(orders);
            adapter.notifyDataSetChanged();

        }
    }

    public void updateSelectedStatus(int status) {
        if (selectedItem != null) {
            // If the selected order is no longer in the list, nothing changes.
            int index = orders.indexOf(selectedItem);
            if (index != -1) {
                orders.get(index).status = status;
                adapter.updateOrders(orders);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @NotificationBinding.NotifyObserver(clazz =  SOrderClient.class, thread = ThreadMode.UI)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean bean) {
        Logger.info(this, "AnotifyASpeedOrderStatus bean " + bean);
        // Only the first content entry is read, and only when its orderId matches the tapped
        // order.
        if (bean != null && bean.content != null && bean.result == 0 && bean.content.size() > 0
                && selectedItem != null && selectedItem.order_id == bean.content.get(0).orderId) {
            updateSelectedStatus(bean.content.get(0).status);
        }
    }

    @NotificationBinding.NotifyObserver(clazz = ICenterOrderClient.class)
    public void onReqPeiRecordFormError(){
        if(offset == 0) {
            hideStateView();
        }
        if(ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
        hideLoading();
    }

    @NotificationBinding.NotifyObserver(clazz = IAuthNotify.class)
    public void onLogout() {
        orders.clear();
        adapter.updateOrders(orders);
        adapter.notifyDataSetChanged();
    }

    @NotificationBinding.NotifyObserver(clazz = IAuthNotify.class)
    public void onLoginSucceed(long uid) {
        this.offset = 0;
        lastOrderId = 0;
        lastId = 0;
        // The uid argument is unused; requestOrders reads the uid from AuthManager.
        this.requestOrders(offset);
    }


    @Override
    public void onClick(View v) {
        // Only the action bar's left view is handled; it closes the screen.
        if(v == actionBar.getLeftView()){
            finish();
        }
    }
}

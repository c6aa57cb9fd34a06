/*
 * Shows the skills of one category as a paged list with pull-to-refresh. setupList reads the
 * category id, wires up the adapter and the loading footer, and requests 20 items from offset 0.
 * Replies arrive through the IRoomClient notification onQueryPeipeiInfoByCategoryId, which appends
 * the items to dataList and stores the offset and more flag the server returns. A pull-down clears
 * the list and starts again at offset 0, while load-more asks for the next 20 at the stored
 * offset. Tapping a row opens that user's skill page.
 */
package com.yy.peiwan.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.QueryPeipeiInfoByCategoryidResp;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.adapter.PeiListAdapter;
import com.yy.peiwan.baseui.widget.view.BiBaseListView;
import com.yy.peiwan.baseui.widget.view.BiListViewFooter;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.util.NavigationUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用技能列表
 */

public class PeiListFragment extends BaseFragment implements View.OnClickListener {

    private PeiClassicFrameLayout ptrFrameLayout;
    private BiBaseListView listView;
    private PeiListAdapter adapter;
    public long categoryId;
    /**
     * This is the list handed to the adapter: each reply appends to it and a pull-down refresh
     * clears it.
     */
    List<QueryPeipeiInfoByCategoryidResp.PeiItem> dataList = new ArrayList<>();
    /**
     * Paging cursor. It takes the offset from each reply rather than counting items locally, and a
     * refresh resets it to 0.
     */
    int offset = 0;
    /**
     * Copy of the reply's more flag; 0 switches the footer to its no-more state.
     */
    int hasMore = 0;

    public static PeiListFragment newInstance() {
        PeiListFragment fragment = new PeiListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_other, container, false);
        // The order matters: setupList uses the list view and adapter created in initViews, and
        // setListeners attaches handlers to those same views.
        initViews(view);
        setupList();
        setListeners();
        return view;
    }

    public void initViews(View rootView) {
        ptrFrameLayout = (PeiClassicFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        listView = (BiBaseListView) rootView.findViewById(R.id.service_listview);
        adapter = new PeiListAdapter(getActivity());
    }

    public void setupList() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives -1 and missing arguments leave the id at 0. The first request is
            // sent with that value either way.
            categoryId = bundle.getLong("extra_category_id", -1L);
        }
        listView.setAdapter(adapter);
        listView.setLoadMoreOffset(15);   //设置底部剩余多少条时，去网络请求新数据
        BiListViewFooter footView = new BiListViewFooter(getActivity());    //这是加载更多的底view，转圈和没有更多的显示
        listView.addFooterView(footView);
        listView.setDataLoadDisplayer(footView);
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
        requestPeipeiList(categoryId, 20, offset); //组装请求service，获取技能列表数据
    }

    private void requestPeipeiList(long categoryId, int count, int offset) {
        PwServiceApiCore.getInstance().queryPeipeiInfoByCategoryIdReq(categoryId, count, offset);
    }

    @NotifyObserver(clientClass = IRoomClient.class)
    public void onQueryPeipeiInfoByCategoryId(QueryPeipeiInfoByCategoryidResp.QueryPeipeiInfoByCategoryidRespData data) {  //这里参数是数据协议参数
        // Replies for other categories are dropped, so a response delivered to every observer of
        // this notification does not leak into this list. Example: with categoryId 7, a reply with
        // category_id 9 is ignored.
        if (data != null && data.category_id == categoryId) {
            QueryPeipeiInfoByCategoryidResp.PeiItem[] peiItems = data.peipei_list;
            List<QueryPeipeiInfoByCategoryidResp.PeiItem> list = new ArrayList<>();
            for (int i = 0; i < peiItems.length; i++) {
                list.add(peiItems[i]);
            }
            dataList.addAll(list);
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();

            // The next page starts where the server says. Example: a reply with offset 40 makes
            // the next load-more ask for 20 items from 40.
            offset = data.offset;
            hasMore = data.more;  //用来判断是否继续加载更多
            /**
             * 停止加载ui
             */
            ptrFrameLayout.f();
            // showIdle resets the footer after any load. The no-more state is applied on top of it
            // only when the server reports no further pages.
            listView.showIdle();
            if (hasMore == 0) {
                listView.showNoMore();
            }
        }
    }


    public void setListeners() {
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override  //判断内容是否可以下拉刷新
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override  //手机往下拉，就重头加载
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The offset and the list are reset before the request, so the reply becomes the
                // whole list instead of being appended to the old rows.
                offset = 0;
                dataList.clear();
                requestPeipeiList(categoryId, 20, offset);
            }
        });
        listView.setOnLoadMoreListener(new BiBaseListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                listView.showLoading();
                requestPeipeiList(categoryId, 20, offset);  //组装请求service，获取技能列表数据
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row object is cast to PeiItem, and its uid and ch_category_id select the
                // skill page to open.
                Object itemObject = parent.getItemAtPosition(position);
                if (itemObject != null) {
                    QueryPeipeiInfoByCategoryidResp.PeiItem item = (QueryPeipeiInfoByCategoryidResp.PeiItem) itemObject;
                    NavigationUtils.toSkill(getActivity(), item.uid, item.ch_category_id);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}

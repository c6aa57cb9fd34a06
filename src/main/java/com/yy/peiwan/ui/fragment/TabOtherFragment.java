/*
 * Shows a paged list of items for one category, requesting 20 at a time from the service and
 * appending them as replies arrive. initData, which onCreateView does not call itself, reads the
 * category id from the arguments, binds the adapter to the shared peiItems list and sends the
 * first request. Pull-to-refresh resets offset and clears the list before requesting again, and
 * the list's load-more callback requests from the current offset. Replies arrive in
 * onQueryPeipeiInfoByCategoryId, which ignores other categories, appends items, advances offset
 * and marks the list as having no more data when the reply says so.
 */
package com.yy.peiwan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.yy.mobile.plistview.BiBaseListView;
import com.yy.mobile.plistview.BiListViewFooter;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.ui.adapter.PeiListAdapter;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.BasePagerFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiInfoByCategoryidResp.PeiItem;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiInfoByCategoryidResp.QueryPeipeiInfoByCategoryidRespData;
import com.garvato.core.gamevoice.IGameVoiceClient;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TabOtherFragment extends BasePagerFragment implements View.OnClickListener {

    private PeiClassicFrameLayout ptrFrameLayout;
    private PeiListAdapter adapter;
    /**
     * Read from the "extra_category_id" argument, which defaults to -1 when the key is absent; it
     * stays 0 when there is no arguments bundle. It selects which replies this fragment accepts.
     */
    public long categoryId;
    private BiBaseListView listView;
    List<PeiItem> peiItems = new ArrayList<>();

    /**
     * Start index of the next request. It advances by pageSize after each non-empty reply and
     * resets to 0 on refresh; after two non-empty replies it is 40.
     */
    int offset = 0;
    public final int pageSize = 20;
    /**
     * Copy of the reply's more flag; 0 means the list shows no-more-data.
     */
    int hasMore = 0;

    public static TabOtherFragment getInstance() {
        TabOtherFragment fragment = new TabOtherFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_other, container, false);
        initView(root);
        initListener();
        return root;
    }


    @Override
    public void initView(View root) {
        ptrFrameLayout = (PeiClassicFrameLayout) root.findViewById(R.id.ptr_frame_layout);
        listView = (BiBaseListView) root.findViewById(R.id.service_listview);
        adapter = new PeiListAdapter(getActivity());
    }

    @Override
    public void initData() {
        listView.setLoadMoreOffset(15);
        BiListViewFooter footer = new BiListViewFooter(getActivity());
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
        listView.setDataLoadDisplayer(footer);


        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getLong("extra_category_id", -1);
        }


        // The adapter gets the same list that later replies append to.
        adapter.setData(peiItems);
        adapter.notifyDataSetChanged();

        loadPeiItems(categoryId, pageSize, offset);
    }

    private void loadPeiItems(long categoryId, int pageSize, int offset) {
        Logger2.info(TabOtherFragment.class.getSimpleName(), " reqData offset=" + offset + "  ");
        CoreManager.getCore(IPwServiceClient.class).queryPeipeiInfoByCategoryIdReq(categoryId, pageSize, offset);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQueryPeipeiInfoByCategoryId(QueryPeipeiInfoByCategoryidRespData data) {
        // Replies for any other category are ignored, so results for other categories are never
        // appended here.
        if (data.category_id == this.categoryId) {
            listView.onLoadComplete();
            if (data != null && data.peipei_list != null && data.peipei_list.length > 0) {
                PeiItem[] peipei_list = data.peipei_list;
                List<PeiItem> list = new ArrayList<>();
                for (int i = 0; i < peipei_list.length; i++) {
                    list.add(peipei_list[i]);
                }
                // Offset grows by pageSize, not by the number of items received, so a reply with
                // 12 items still moves it from 20 to 40.
                offset = offset + pageSize;

                peiItems.addAll(list);
                adapter.setData(peiItems);
                adapter.notifyDataSetChanged();


                hasMore = data.more;
                Logger2.info(TabOtherFragment.class.getSimpleName(), " onQueryPeipeiInfoByCategoryId offset=" + offset + "hasMore=" + hasMore);

                ptrFrameLayout.refreshComplete();
                listView.onLoadComplete();
                if (hasMore == 0) {
                    listView.onNoMoreData();
                }
            } else {
                // An empty reply ends both the refresh and load-more states and marks the list as
                // complete.
                hasMore = 0;
                adapter.setData(peiItems);
                adapter.notifyDataSetChanged();
                ptrFrameLayout.refreshComplete();
                listView.onNoMoreData();
            }
        }

    }

    @Override
    public void initListener() {
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // offset and the list are reset before the request, so the reply's items become
                // the first page.
                offset = 0;
                peiItems.clear();
                loadPeiItems(categoryId, pageSize, offset);
            }
        });

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Shows the loading footer, then requests the next page at the current offset.
                listView.onLoadingMore();
                loadPeiItems(categoryId, pageSize, offset);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                // Null items from getItemAtPosition are ignored.
                if (obj != null) {
                    PeiItem confirmData = (PeiItem) obj;
                    ActivityNavigator.openPeiDetail(getActivity(), confirmData.uid, confirmData.ch_category_id);
                }


            }
        });
    }


    @Override
    public void onClick(View view) {

    }
}

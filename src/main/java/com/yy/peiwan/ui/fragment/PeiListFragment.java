/*
 * Shows a paged list for one category id taken from the fragment arguments. Pages of 20 are
 * requested through the service core, and onQueryPeipeiInfoByCategoryId appends each reply, stores
 * the server's next offset and more flag, and ends the refresh and load-more states. Pull to
 * refresh resets the offset and clears the list before asking again, while load-more asks from the
 * stored offset.
 */
package com.yy.peiwan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.yy.mobile.plistview.BiBaseListView;
import com.yy.mobile.plistview.BiListViewFooter;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.ui.adapter.PeiListAdapter;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiInfoByCategoryidResp;
import com.garvato.core.gamevoice.IGameVoiceClient;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class PeiListFragment extends BaseFragment implements View.OnClickListener{

	private PeiClassicFrameLayout ptrFrameLayout;
	private BiBaseListView listView;
	private PeiListAdapter listAdapter;
	/**
	 * Read from key "extra_category_id", -1 when the key is absent; stays 0 when there are no
	 * arguments.
	 */
	public long categoryId;

	public static PeiListFragment getInstance(){
		PeiListFragment fragment = new PeiListFragment();
		return fragment;
	}

	List<QueryPeipeiInfoByCategoryidResp.PeiItem> peiItems = new ArrayList<QueryPeipeiInfoByCategoryidResp.PeiItem>();
	/**
	 * Next offset as given by the last reply; 0 asks for the first page.
	 */
	int offset = 0;
	/**
	 * More flag from the last reply; 0 marks the list as complete.
	 */
	int moreFlag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =	inflater.inflate(R.layout.fragment_tab_other , container ,false);
		initView(view);
		initData();
		initListener();
		return view;
	}

	public void initView(View v){
		ptrFrameLayout = (PeiClassicFrameLayout) v.findViewById(R.id.ptr_frame_layout);
		listView = (BiBaseListView) v.findViewById(R.id.service_listview);
		listAdapter = new PeiListAdapter(getActivity());
	}

	@Override
	public void initData() {
		Bundle b = getArguments();
		if (b != null){
			categoryId = b.getLong("extra_category_id",-1);
		}
		listView.setAdapter(listAdapter);
		listView.setLoadMoreOffset(15);
		BiListViewFooter footer = new BiListViewFooter(getActivity());
		listView.addFooterView(footer);
		listView.setDataLoadDisplayer(footer);

		// The adapter holds the same list object that the replies fill.
		listAdapter.setData(peiItems);
		listAdapter.notifyDataSetChanged();

		queryPeiList(categoryId, 20, offset);
	}

	private void queryPeiList(long categoryId, int count, int offset) {
		CoreManager.getCore(IPwServiceClient.class).queryPeipeiInfoByCategoryIdReq(categoryId, count, offset);
	}

	@CoreEvent(coreClientClass = IGameVoiceClient.class)
	public void onQueryPeipeiInfoByCategoryId(QueryPeipeiInfoByCategoryidResp.QueryPeipeiInfoByCategoryidRespData peipeiRespDataObject) {
		// Replies for any other category id are ignored.
		if ((peipeiRespDataObject != null) && (peipeiRespDataObject.category_id == categoryId)) {
			QueryPeipeiInfoByCategoryidResp.PeiItem[] itemlist = peipeiRespDataObject.peipei_list;
			List<QueryPeipeiInfoByCategoryidResp.PeiItem> list = new ArrayList<QueryPeipeiInfoByCategoryidResp.PeiItem>();
			for (int i = 0; i < itemlist.length; i++) {
				list.add(itemlist[i]);
			}

			// Each response appends its items to the shown list.
			peiItems.addAll(list);
			listAdapter.setData(peiItems);
			listAdapter.notifyDataSetChanged();

			// The server's offset replaces the local one, so the next load-more continues where
			// this reply ended.
			offset = peipeiRespDataObject.offset;
			moreFlag = peipeiRespDataObject.more;
			ptrFrameLayout.refreshComplete();
			listView.loadComplete();
			if (moreFlag == 0) {
				listView.setNoMore();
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
				// The list is cleared before the request so the reply refills it from the first
				// page.
				offset = 0;
				peiItems.clear();
				queryPeiList(categoryId, 20, offset);
			}
		});

		listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				listView.showLoadingMore();
				queryPeiList(categoryId, 20, offset);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				Object item = parent.getItemAtPosition(position);
				// A null item is skipped; otherwise the user page opens with the item's uid and
				// ch_category_id.
				if (item != null) {
					QueryPeipeiInfoByCategoryidResp.PeiItem peiItem = (QueryPeipeiInfoByCategoryidResp.PeiItem) item;
					ActivityNavigator.toUserPage(getActivity(), peiItem.uid, peiItem.ch_category_id);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
}

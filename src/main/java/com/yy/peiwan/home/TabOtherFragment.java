/*
 * Shows a paged list of items for one category, with pull-to-refresh and load-more. onLazyLoad
 * wires the list and footer, reads the category id from the arguments and requests the first page.
 * Results arrive through the onQueryPeipeiInfoByCategoryId notification, which ignores other
 * categories, appends to items and advances offset. Refresh clears items and resets offset to 0
 * before requesting, while load-more requests from the current offset. Tapping an item passes its
 * uid and ch_category_id to NavigationUtils.toSkill.
 */
package com.yy.peiwan.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.QueryPeipeiInfoByCategoryidResp;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BasePagerFragment;
import com.yy.peiwan.baseui.adapter.PeiItemAdapter;
import com.yy.peiwan.baseui.widget.view.BiBaseListView;
import com.yy.peiwan.baseui.widget.view.BiListViewFooter;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.util.NavigationUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TabOtherFragment extends BasePagerFragment implements View.OnClickListener {
	/**
	 * Sent as the page size with every request.
	 */
	public final int pageSize = 20;
	/**
	 * Stays 0 when there are no arguments, and becomes -1 when the arguments lack the key.
	 */
	public long categoryId;
	private BiBaseListView listView;
	private PeiItemAdapter adapter;
	List<QueryPeipeiInfoByCategoryidResp.PeiItem> items = new ArrayList<>();
	private PeiClassicFrameLayout ptrFrameLayout;
	/**
	 * The offset for the next request; it grows by 20 after each non-empty page, e.g. 40 after two
	 * pages.
	 */
	int offset = 0;
	/**
	 * Holds the response's more value, where 0 means no further pages.
	 */
	int hasMore = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_other, container, false);
		initViews(view);
		initListeners();
		return view;
	}

	public void initViews(View rootView) {
		ptrFrameLayout = (PeiClassicFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
		listView = (BiBaseListView) rootView.findViewById(R.id.service_listview);
		adapter = new PeiItemAdapter(getActivity());
	}

	@Override
	public void onLazyLoad() {
		listView.setLoadMoreOffset(15);
		BiListViewFooter footer = new BiListViewFooter(getActivity());
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		listView.setDataLoadDisplayer(footer);

		Bundle arguments = getArguments();
		if (arguments != null) {
			// Must be read before the first request, because the request and the response filter
			// both use it.
			categoryId = arguments.getLong("extra_category_id", -1L);
		}
		// The adapter is handed items again after every append and refresh, so the list shows the
		// current contents.
		adapter.setData(items);
		adapter.notifyDataSetChanged();

		requestData(categoryId, pageSize, offset);
	}

	private void requestData(long category_id, int pagenum, int offset) {
		Logger.info(TabOtherFragment.class.getSimpleName(), " reqData offset=" + offset + "  ");
		PwServiceApiCore.getInstance().queryPeipeiInfoByCategoryIdReq(category_id, pagenum, offset);
	}

	@NotifyObserver(value = IRoomClient.class)
	public void onQueryPeipeiInfoByCategoryId(QueryPeipeiInfoByCategoryidResp.QueryPeipeiInfoByCategoryidRespData respData) {
		// A response counts only if its category_id matches this tab's categoryId.
		if (respData != null && respData.category_id == categoryId) {
			listView.showIdle();
			// A null or empty list only clears the loading state and ends the refresh header. offset
			// and hasMore are left as they were.
			if (respData != null && respData.peipei_list != null && respData.peipei_list.length > 0) {
				QueryPeipeiInfoByCategoryidResp.PeiItem[] peipei_list = respData.peipei_list;
				List<QueryPeipeiInfoByCategoryidResp.PeiItem> datas = new ArrayList<>();
				for (int i = 0; i < peipei_list.length; i++) {
					datas.add(peipei_list[i]);
				}
				// Advances by 20 for any non-empty page, whatever its length; a 7-item page still
				// moves offset from 20 to 40.
				offset = offset + 20;
				items.addAll(datas);
				adapter.setData(items);
				adapter.notifyDataSetChanged();
				//判断有没有更多
				hasMore = respData.more;
				Logger.info(TabOtherFragment.class.getSimpleName(), " onQueryPeipeiInfoByCategoryId offset=" + offset + "hasMore=" + hasMore);

				ptrFrameLayout.f();
				listView.showIdle();
				// A more value of 0 switches the list to its no-more state, after the idle state
				// has just been set.
				if (hasMore == 0) {
					listView.showNoMore();
				}
			} else {
				adapter.notifyDataSetChanged();
				ptrFrameLayout.f();
			}
		}
	}


	public void initListeners() {
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resets offset and clears items before requesting, so the response starts a fresh
				// list instead of appending to the old one.
				offset = 0;
				items.clear();
				requestData(categoryId, pageSize, offset);
			}
		});
		listView.setOnLoadMoreListener(new BiBaseListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Shows the loading state while the request is out; the matching response restores
				// idle.
				listView.showLoading();
				requestData(categoryId, pageSize, offset);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long res) {
				// The footer row added with addFooterView yields null here, so the null check
				// keeps footer taps from navigating.
				Object obj = adapterView.getItemAtPosition(position);
				if (obj != null) {
					QueryPeipeiInfoByCategoryidResp.PeiItem item = (QueryPeipeiInfoByCategoryidResp.PeiItem) obj;
					NavigationUtils.toSkill(getActivity(), item.uid, item.ch_category_id);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
}

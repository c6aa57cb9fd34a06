/*
 * Builds the home screen: an action bar, a tab strip over a ViewPager with one page per category,
 * and a popup listing further category groups. Category data comes either from a cached JSON
 * string parsed in applyCategoryData or from the onQueryCategoryList core event. Both paths fill
 * categoryItems and categoryGroups and then call setAdapters, which sets mIsAdapterInit. That flag
 * makes later deliveries and retry queries do nothing, so the tabs are built once per fragment.
 * Other core events switch tabs by category id or react to a kick notice while in a voice channel.
 */
package com.yy.peiwan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.activity.ChannelSearchActivity;
import com.yy.peiwan.ui.activity.CommActivity;
import com.yy.peiwan.ui.adapter.CategoryAdapter;
import com.yy.peiwan.ui.adapter.MainFragmentAdapter;
import com.yy.peiwan.ui.widget.dialog.CategoryPopup;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.home.CustomeViewPager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.QueryCategoryListResp;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = MainFragment.class.getSimpleName();
	/**
	 * Set by setAdapters; once true, further category-list results and retry queries are ignored.
	 */
	private boolean mIsAdapterInit = false;
	private ActionBar actionBar;
	private PagerSlidingTabStrip tabStrip;
	private ImageView moreButton;
	private CustomeViewPager viewPager;

	CategoryPopup categoryPopup;

	/**
	 * Tab categories, index-aligned with the pager pages once setAdapters has put the extra
	 * leading item at index 0.
	 */
	List<QueryCategoryListResp.CategoryItem> categoryItems = new ArrayList<QueryCategoryListResp.CategoryItem>();
	/**
	 * Groups after the first one, shown only in the popup.
	 */
	List<QueryCategoryListResp.QueryCateGoryListRespDataItem> categoryGroups = new ArrayList<QueryCategoryListResp.QueryCateGoryListRespDataItem>();

	@CoreEvent(coreClientClass = IEntClient.class)
	public void onSvcConnectChanged(IEntClient.SvcConnectState state) {
		Logger2.info(TAG, "onSvcConnectChanged" + state);
		// Requests the list only while no tabs exist, so a reconnect after the tabs are built
		// sends nothing.
		if (!mIsAdapterInit && state == IEntClient.SvcConnectState.STATE_READY) {
			CoreManager.getCore(IPwServiceClient.class).queryCategoryListReq();
		}
	}

	public View onCreateView(LayoutInflater inflater ,ViewGroup container ,Bundle savedInstanceState) {
		View view =	inflater.inflate(R.layout.fragment_main , container , false);
		initView(view);
		initData();
		initListener();
		return view;
	}

	public void initView(View v){

		actionBar = (ActionBar) v.findViewById(R.id.action_bar);
		tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.pager_slding_tab);
		moreButton = (ImageView) v.findViewById(R.id.more_iv);
		viewPager = (CustomeViewPager) v.findViewById(R.id.view_pager);

		actionBar.setTitleIcon(R.drawable.title_icon);
	}

	@Override
	public void initData() {
		Logger2.info(TAG, "initData");
		// The cache is applied before the request, so a cached list builds the tabs at once and
		// the reply that arrives later is skipped by the flag.
		getTabContent();

		if (TextUtils.isEmpty(CacheStore.getFirstLoadFlag())){
			// first run: set the flag and query the categories again after a delay
			CacheStore.setFirstLoadFlag("1");
			Logger2.info(TAG, "load again");
			// After 4000 ms the runnable asks again, but only if no list has arrived by then.
			UiHandler.getInstance().postDelayed(delayLoadRunnable, 4000L);
		}
	}

	@Override
	public void initListener() {
		actionBar.setOnTitleClickListener(this);
		moreButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == actionBar.getLeftView()){
			Intent intent = new Intent(getActivity() , ChannelSearchActivity.class);
			startActivity(intent);
		} else if (v == moreButton){
			// The popup exists only after setAdapters, so before that the button does nothing; the
			// left view hidden here is made visible again by the popup's dismiss listener.
			if (categoryPopup != null){
				if (categoryPopup.isShowing()){
					categoryPopup.dismiss();
				} else {
					categoryPopup.show(actionBar);
					actionBar.getLeftView().setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private MainFragmentAdapter pagerAdapter;
	public void setAdapters() {
		mIsAdapterInit = true;
		// Prepending shifts every received category one page to the right, e.g. [A, B] become
		// pages [extra, A, B].
		categoryItems.add(0, addHotItem());

		pagerAdapter = new MainFragmentAdapter(getFragmentManager() , categoryItems);
		viewPager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(viewPager);
		tabStrip.setIndicatotLengthFetcher(new PagerSlidingTabStrip.IndicatorLengthFetcher() {
			@Override
			public float getIndicatorLength(int position) {
				// The same length for every tab: twice 4sp in pixels, e.g. 2 * 12 = 24 px at a
				// scaled density of 3.
				return 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, getResources().getDisplayMetrics());
			}
		});

		// Keeps every category page alive, so switching tabs does not recreate their fragments.
		viewPager.setOffscreenPageLimit(categoryItems.size());

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Only positions that exist in categoryItems send the statistic event.
				if (position < categoryItems.size()) {
					QueryCategoryListResp.CategoryItem categoryItem = categoryItems.get(position);
					CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanTabCategoryEvent("20014639", categoryItem.category_name);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


		categoryPopup = new CategoryPopup(getActivity(), categoryGroups, new CategoryAdapter.CategorySelectListener() {

			@Override
			public void onCategorySelected(long category_id) {
				// Linear search by id; an id that is not a tab leaves the page unchanged, but the
				// popup still closes.
				for (int i = 0; i < categoryItems.size(); i++) {
					QueryCategoryListResp.CategoryItem categoryItem = categoryItems.get(i);
					if (categoryItem.category_id == category_id) {
						int pos = categoryItems.indexOf(categoryItem);
						if (pos != -1) {
							viewPager.setCurrentItem(pos);
						}
						break;
					}
				}

				categoryPopup.dismiss();
			}
		}, new CategoryPopup.DismissListener() {

			@Override
			public void onDismiss() {
				actionBar.getLeftView().setVisibility(View.VISIBLE);
			}
		});

	}


	public void getTabContent() {
		String data = CacheStore.getCategoryListCache();
		// An empty or missing cache skips parsing and waits for the network reply.
		if (!TextUtils.isEmpty(data)){
			applyCategoryData(data);
			Logger2.info(TAG , "getTabContent %s" , data);
		}

		CoreManager.getCore(IPwServiceClient.class).queryCategoryListReq();
		Logger2.info(TAG, "queryCategoryListReq" , data);
	}

	private void applyCategoryData(String data) {
		QueryCategoryListResp.QueryCateGoryListRespData dataObject = JsonParser.parseJsonObject(data, QueryCategoryListResp.class).getData();
		List<QueryCategoryListResp.CategoryItem> categoryItemList = new ArrayList<QueryCategoryListResp.CategoryItem>();
		List<QueryCategoryListResp.QueryCateGoryListRespDataItem> categoryGroupList = new ArrayList<QueryCategoryListResp.QueryCateGoryListRespDataItem>();

		// The first group's categories become tabs and every later non-null group goes to the
		// popup. For example, groups [G0, G1, G2] give tabs from G0's categorys and popup entries
		// G1 and G2. A null group still uses up its index, so when group 0 is null no group
		// supplies tabs.
		if (dataObject.groups != null && dataObject.groups.length > 0) {
			for (int i = 0; i < dataObject.groups.length; i++) {
				QueryCategoryListResp.QueryCateGoryListRespDataItem groupItem = dataObject.groups[i];
				if (groupItem != null) {
					if (i == 0) {
						if (groupItem.categorys != null && groupItem.categorys.length > 0) {
							for (QueryCategoryListResp.CategoryItem categoryItem : groupItem.categorys) {
								if (categoryItem != null) {
									categoryItemList.add(categoryItem);
								}
							}
						}
					} else {
						categoryGroupList.add(groupItem);
					}
				}
			}
		}

		// Clearing first makes the lists hold only this result.
		categoryItems.clear();
		categoryGroups.clear();
		categoryItems.addAll(categoryItemList);
		categoryGroups.addAll(categoryGroupList);

		setAdapters();

	}

	Runnable delayLoadRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mIsAdapterInit) {
				Logger2.info(TAG, "not data delayRunnablle");
				CoreManager.getCore(IPwServiceClient.class).queryCategoryListReq();
			}
		}
	};

	public QueryCategoryListResp.CategoryItem addHotItem() {
		QueryCategoryListResp.CategoryItem categoryItem = new QueryCategoryListResp.CategoryItem();
		// Id 0 and a fixed name make the leading tab, which the popup and onChangeTab can select
		// by id 0.
		categoryItem.category_id = 0;
		categoryItem.category_name = "热门";
		categoryItem.category_pic = "";
		return categoryItem;
	}

	private boolean isInVoiceChannel() {
		return CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel;
	}

	@CoreEvent(coreClientClass = IGameVoiceClient.class)
	public void onChangeTab(long categoryId, String categoryName) {
		// With no tabs yet the request is dropped and nothing opens.
		if (categoryItems.size() != 0) {
			boolean inCurrent = false;
			for (int i = 0; i < categoryItems.size(); i++) {
				QueryCategoryListResp.CategoryItem categoryItem = categoryItems.get(i);
				if (categoryItem.category_id == categoryId) {
					int pos = categoryItems.indexOf(categoryItem);
					if (pos != -1) {
						viewPager.setCurrentItem(pos);
						inCurrent = true;
					}
					break;
				}
			}

			// A category that is not among the tabs opens in its own activity, with its title and
			// id as extras.
			if (!inCurrent) {
				Intent intent = new Intent(getActivity(), CommActivity.class);
				intent.putExtra("extra_title", categoryName);
				intent.putExtra("extra_category_id", categoryId);
				startActivity(intent);
			}
		}
	}

	@CoreEvent(coreClientClass = IGameVoiceClient.class)
	public void onMultiKickNotify(String msg) {
		// The dialog appears only while in a channel and while this fragment is visible;
		// confirming it leaves the channel.
		if (isInVoiceChannel() && isVisible()) {
			DialogManager dialogManager = getDialogManager();
			dialogManager.showOkDialog(getString(R.string.str_kicked_by_other_client), false, false, new DialogManager.ConfirmCallback2() {
				@Override
				public void onConfirm() {
					CoreManager.getGameVoiceCore().leaveChannel();
				}
			});
		}
	}

	@CoreEvent(coreClientClass = IGameVoiceClient.class)
	public void onQueryCategoryList(List<QueryCategoryListResp.CategoryItem> categoryItemList, List<QueryCategoryListResp.QueryCateGoryListRespDataItem> categoryDataItemList) {
		Logger2.info(TAG, "onQueryCategoryList mIsAdapterInit =" + mIsAdapterInit);
		// Only the first list to arrive builds the tabs; later ones are logged and dropped.
		if (!mIsAdapterInit) {
			Logger2.info(TAG, "onQueryCategoryList ......... ");
			categoryItems.clear();
			categoryGroups.clear();
			categoryItems.addAll(categoryItemList);
			categoryGroups.addAll(categoryDataItemList);
			setAdapters();
		}
	}

}

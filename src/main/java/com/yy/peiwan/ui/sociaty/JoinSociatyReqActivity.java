/*
 * Shows the pending join requests for one sociaty group, named by the "groupId" intent extra, as a
 * paged list with approve, reject and profile actions on each row. Pages of 20 are queried from
 * SociatyGroupCore, and the results arrive later through onGetJoinSociatyReqList, whose changeType
 * decides whether a page is appended, a single request moves to the top, or one request is updated
 * in place. joinReqList and the adapter rows are kept in the same order, so an index found in one
 * is valid in the other. Scrolling to the end raises pageNo and queries again while hasMore is
 * true, and a new login restarts from page one.
 */
package com.yy.peiwan.ui.sociaty;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.yy.mobile.list.BaseSectionAdapter;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.CollectionUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.app.IPageLifecycleClient;
import com.yy.peiwan.ui.sociaty.item.JoinReqItem;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.StatusLayoutController;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.JoinSociatyReqInfo;
import com.garvato.core.sociaty.SociatyGroupCore;

import java.util.ArrayList;
import java.util.List;

public class JoinSociatyReqActivity extends BaseActivity {

	private SimpleTitleBar titleBar;
	private ListView listView;
	private StatusLayoutController loadMoreController;
	private View emptyView;
	/**
	 * Starts at 1, and 1 marks the first page, which decides the loading style in showLoading; it
	 * is reset to 1 on re-login.
	 */
	private long pageNo;
	private final int pageSize = 20;
	private long groupId;
	private BaseSectionAdapter adapter;
	/**
	 * True only when the last page came back full; the load-more controller reads it through
	 * hasMore().
	 */
	private boolean hasMore = false;
	/**
	 * Mirrors the adapter rows index for index; prependJoinReq relies on this to remove the same
	 * position from both.
	 */
	private List<JoinSociatyReqInfo> joinReqList;

	private JoinReqItem.JoinReqItemListener itemListener = new JoinReqItem.JoinReqItemListener() {
		@Override
		public void onRejectClick(JoinSociatyReqInfo joinReq) {
			// Needs network and a logged-in user. The row is not removed here; the list only
			// changes when a later onGetJoinSociatyReqList event arrives.
			if (checkNetToast() && !showNoLoginIfNeeded()) {
				CoreManager.getCore(SociatyGroupCore.class).rejectJoinSociaty(joinReq.groupId, joinReq.uid);
			}

		}

		@Override
		public void onHeadClick(long uid) {
			ActivityNavigator.openProfile(getContext(), uid);
		}

		@Override
		public void onApproveClick(JoinSociatyReqInfo joinReq) {
			if (checkNetToast() && !showNoLoginIfNeeded()) {
				CoreManager.getCore(SociatyGroupCore.class).approveJoinSociaty(joinReq.groupId, joinReq.uid);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_sociaty_req);

		// initData runs before the views are found: it creates the adapter and issues the first
		// query, and setupViews later attaches that adapter to the list.
		initData();
		findViews();
		setupViews();
	}

	private void initData() {
		adapter = new BaseSectionAdapter();
		joinReqList = new ArrayList<>();
		// Without the extra the id is 0, and events for any other group are ignored.
		groupId = getIntent().getLongExtra("groupId", 0l);
		pageNo = 1;
		requestJoinReqs();
	}

	private void findViews() {
		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		listView = (ListView) findViewById(R.id.listView);
		emptyView = findViewById(R.id.empty);
	}

	private void setupViews() {
		titleBar.setTitlte("入会申请");
		titleBar.setLeftAction(R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		loadMoreController = new StatusLayoutController((StatusLayout) findViewById(R.id.status_container));
		loadMoreController.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page number advances before the request, so page 2 is asked for after the
				// first scroll to the bottom.
				pageNo++;
				requestJoinReqs();
			}

			@Override
			public boolean hasMore() {
				return hasMore;
			}
		});
		listView.setOnScrollListener(loadMoreController);
	}

	@Override
	public void onLogout() {
		super.onLogout();
		finish();
	}

	@Override
	public void onLoginSucceed(long userId) {
		super.onLoginSucceed(userId);
		// Restarts from an empty list so the reloaded first page is not appended after stale rows.
		pageNo = 1;
		joinReqList.clear();
		adapter.clearItems();
		requestJoinReqs();
	}

	@Override
	public void showLoading() {
		// The first page uses the base activity's full loading state; later pages, such as pageNo
		// 2 after a scroll, use showPageLoading.
		if (pageNo == 1) {
			super.showLoading();
		} else {
			showPageLoading();
		}
	}

	private void requestJoinReqs() {
		showLoading();
		CoreManager.getCore(SociatyGroupCore.class).queryJoinSociatyReq(groupId, pageSize, pageNo);
	}

	@Override
	protected boolean shouldStartLoginActivity() {
		return true;
	}

	@CoreEvent(coreClientClass = ISociatyGroupClient.class)
	public void onGetJoinSociatyReqList(long groupId, long changeType, List<JoinSociatyReqInfo> joinReqs) {
		// The status is hidden for every event, including events for other groups.
		hideStatus();
		if (groupId == this.groupId) {
			// changeType below 0 carries one new request, 0 carries one changed request, and above
			// 0 carries a page of results.
			if (changeType < 0) {
				prependJoinReq(joinReqs);
			} else if (changeType == 0) {
				updateJoinReq(joinReqs);
			} else {
				// A full page means more may follow: 20 results set hasMore, while 13 clear it and
				// stop further load-more calls.
				hasMore = CollectionUtils.size(joinReqs) == pageSize;
				loadMoreController.finishLoadMore();
				appendJoinReqs(joinReqs);
			}
		}
	}

	@CoreEvent(coreClientClass = ISociatyGroupClient.class)
	public void onApproveOperationRes(boolean isSuccess, String msg) {
		toast(msg);
	}

	@CoreEvent(coreClientClass = ISociatyGroupClient.class)
	public void onQuitSociaty(boolean success, long sociatyId, String errDesc) {
		// The message is toasted whether or not the quit succeeded; the sociaty pages close only
		// on success, and only while this page is active.
		if (groupId == sociatyId && isActive()) {
			toast(errDesc);
			if (success) {
				ActivityNavigator.closeSociatyPage(JoinSociatyReqActivity.this);
			}
		}
	}

	@CoreEvent(coreClientClass = IPageLifecycleClient.class)
	public void onFinishSociatyByKicked(long sociatyId) {
		if (groupId == sociatyId && isActive()) {
			ActivityNavigator.closeSociatyPage(JoinSociatyReqActivity.this);
		}
	}

	@CoreEvent(coreClientClass = ISociatyGroupClient.class)
	public void onLostAdminRole(long sociatyId, long uid, boolean isAdmin, String nick) {
		// Reacts only when isAdmin is set for this group. The toast needs the page to be active,
		// but the page finishes either way.
		if (groupId == sociatyId && isAdmin) {
			if (isActive()) {
				toast(String.format(getString(R.string.you_lost_admin), nick));
			}
			finish();
		}
	}

	private void appendJoinReqs(List<JoinSociatyReqInfo> joinReqs) {
		if (joinReqs != null) {
			joinReqList.addAll(joinReqs);
			adapter.setSectionEnabled(false);
			for (JoinSociatyReqInfo info : joinReqs) {
				adapter.addItem(new JoinReqItem(getContext(), info, itemListener));
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void prependJoinReq(List<JoinSociatyReqInfo> joinReqs) {
		// Only a one-element list is handled; any other size is ignored.
		if (joinReqs != null && joinReqs.size() == 1) {
			JoinSociatyReqInfo info = joinReqs.get(0);
			adapter.setSectionEnabled(false);
			// An earlier request from the same uid is removed first, so the user appears once, at
			// the top.
			for(int i = 0; i<joinReqList.size(); i++) {
				JoinSociatyReqInfo tmp = joinReqList.get(i);
				if(tmp!=null && tmp.uid == info.uid) {
					joinReqList.remove(i);
					adapter.removeItem(i);
					break;
				}
			}

			// The request is inserted at 0 in both the adapter and joinReqList so the two stay
			// aligned.
			adapter.insertItem(0, new JoinReqItem(getContext(), info, itemListener));
			joinReqList.add(0, info);
			adapter.notifyDataSetChanged();
		}
	}

	private void updateJoinReq(List<JoinSociatyReqInfo> joinReqs) {
		if (joinReqs != null && joinReqs.size() == 1) {
			JoinSociatyReqInfo info = joinReqs.get(0);
			if(info != null) {
				// Matches on uid, calls update on the incoming info with the stored entry, then
				// redraws. With no match nothing changes.
				for(JoinSociatyReqInfo tmpInfo : joinReqList) {
					if(tmpInfo != null && tmpInfo.uid == info.uid) {
						info.update(tmpInfo);
						refreshAdapter();
						break;
					}
				}
			}
		}
	}

	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

}

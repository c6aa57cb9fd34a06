/*
 * Provides a base screen for paged keyword search, typed by the result class. A search starts from
 * the IME search action or the button, which is enabled only for non-blank input; it resets to
 * page 1 and reads the keyword. Scrolling to the end asks the status controller for more and loads
 * the next page with the same keyword. Subclasses send the request in doSearchPage and supply rows
 * through createItem. Results come back through onGetSearchResult into handleSearchResult, which
 * replaces or appends to results, and refreshList rebuilds the list; pageIndex, keyword and
 * results are shared across these steps.
 */
package com.yy.peiwan.ui.sociaty;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.list.BaseSectionAdapter;
import com.yy.mobile.list.ListItem;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.StatusLayoutController;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchActivity<Result> extends BaseActivity implements View.OnClickListener {
  private View backView;
  View searchButton;
  private EasyClearEditText searchInput;
  private ListView listView;
  private View emptyView;
  private View noNetworkView;

  private StatusLayoutController statusHelper;
  private BaseSectionAdapter adapter;
  private String keyword;
  /**
   * 1-based page number of the latest request; stepped back when a load-more request can't be sent
   * or fails.
   */
  int pageIndex = 1;
  List<Result> results;
  protected final int pageSize = 40;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_sociaty);

    initData();
    findViews();
    setupListeners();
  }

  private void initData() {
    adapter = new BaseSectionAdapter();
    results = new ArrayList<>();
  }

  private void findViews() {
    backView = findViewById(R.id.icon_back);
    searchButton = findViewById(R.id.search_btn);
    searchInput = (EasyClearEditText) findViewById(R.id.search_input);
    listView = (ListView) findViewById(R.id.listView);
    emptyView = findViewById(R.id.empty_search);
    noNetworkView = findViewById(R.id.no_network);
  }

  private void setupListeners() {
    listView.setAdapter(adapter);
    listView.setEmptyView(emptyView);

    statusHelper = new StatusLayoutController((StatusLayout) findViewById(R.id.status_container));
    statusHelper.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {
      @Override
      public void loadMore() {
        loadNextPage();
      }
      @Override
      public boolean hasMore() {
        // More pages are assumed only while every requested page came back full: with pageSize 40
        // and pageIndex 2, 80 results give true and 75 give false.
        return CollectionUtils.size(results) >= (pageIndex * pageSize);
      }
    });
    listView.setOnScrollListener(statusHelper);

    searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());

    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          searchFirstPage();
        }

        // Returns false so the editor's default handling of the action still runs.
        return false;
      }
    });


    searchInput.addTextChangedListener(new SimpleTextWatcher() {

      @Override
      public void afterTextChanged(Editable editable) {
        String inputStr = editable.toString().trim();
        // Blank or whitespace-only input disables the button.
        searchButton.setEnabled(inputStr.length() > 0);
      }

    });

    if (getHintText() != null)
      searchInput.setHint(getHintText());
    // Starts disabled because the input is empty at start.
    searchButton.setEnabled(false);

    backView.setOnClickListener(this);
    searchButton.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The keyboard pops up only while there are no results, so returning to a filled list doesn't
    // cover it.
    if (CollectionUtils.isEmpty(results))
      KeyboardUtils.showKeyboardDelayed(this, searchInput, 500L);
    // The argument is availability, so true hides the no-network banner.
    setNoNetworkVisible(NetworkUtils2.isNetworkAvailable(getContext()));
  }

  @Override
  public void onClick(View v) {
    if (v == backView) {
      KeyboardUtils.hideKeyboard(this);
      finish();
    } else if (v == searchButton) {
      searchFirstPage();
    }
  }

  @Override
  public void onConnectivityChange(IConnectivityCore.ConnectivityState old, IConnectivityCore.ConnectivityState state) {
    super.onConnectivityChange(old, state);
    // Any state other than NetworkUnavailable counts as available.
    setNoNetworkVisible(state != IConnectivityCore.ConnectivityState.NetworkUnavailable);
  }

  @Override
  public void hideStatus() {
    super.hideStatus();
    // Also hides the load-more state of the status controller.
    statusHelper.hide();
  }

  @Override
  public void showLoading() {
    // The first page uses the full loading state; later pages use showPageLoading instead.
    if (pageIndex == 1) {
      super.showLoading();
    } else {
      showPageLoading();
    }
  }

  private void setNoNetworkVisible(boolean isNetworkAvailable) {
    if (isNetworkAvailable)
      noNetworkView.setVisibility(View.GONE);
    else
      noNetworkView.setVisibility(View.VISIBLE);
  }

  private void searchFirstPage() {
    pageIndex = 1;
    doSearch();
  }

  final void loadNextPage() {
    // Incremented before the request so doSearch and doSearchPage see the new page, and put back
    // if the request couldn't be sent.
    pageIndex++;
    if (!doSearch()) {
      pageIndex--; // 恢复页号
    }
  }

  private boolean doSearch() {
    // Returns false without searching when checkNetToast reports no network.
    if (checkNetToast()) {
      // The keyword is read from the input for page 1; load-more pages reuse it.
      if (pageIndex == 1) {
        keyword = searchInput.getText().toString();
      }
      showLoading();
      doSearchPage(keyword, pageIndex);
      return true;
    } else {
      return false;
    }
  }

  protected void refreshList() {
    adapter.setSectionEnabled(false);
    // Rows are rebuilt from the whole results list each time, without sections; null results leave
    // the list empty.
    adapter.clear();

    if (results != null) {
      for (Result r : results) {
        adapter.addItem(createItem(r));
      }
    }

    adapter.notifyDataSetChanged();
  }

  @CoreEvent(coreClientClass = ISociatyApiClient.class)
  public void onGetSearchResult(CoreError error, List<Result> sociatyInfos) {
    handleSearchResult(error, sociatyInfos);
  }

  protected final void handleSearchResult(CoreError error, List<Result> sociatys) {
    hideStatus();
    if (error == null) {
      if (pageIndex == 1) {
        // Page 1 replaces the list, even with null, which refreshList treats as empty; later pages
        // append.
        results = sociatys;
      } else {
        if (results == null) {
          results = sociatys;
        } else {
          results.addAll(sociatys);
        }
      }
      refreshList();
      KeyboardUtils.hideKeyboard(this);
    } else {
      // A failed load-more steps pageIndex back so the next scroll retries the same page, while
      // page 1 stays at 1.
      if (pageIndex > 1) {
        pageIndex--;
      }
      toast(R.string.str_network_not_capable);
    }
  }

  protected void search(String keyword) {
    Logger2.debug("Search", "you should implements search(String keyword)");
  }

  /**
   * The default implementation only records the page and logs through search.
   */
  protected void doSearchPage(String keyword, int pageNo) {
    pageIndex = pageNo;
    search(keyword);
  }

  protected String getKeyword() {
    return keyword;
  }

  protected ListItem createItem(Result result) {
    return createItemAdapter(result);
  }

  /**
   * The row of a result; the search screens give it under this name or as createItem.
   */
  protected ListItem createItemAdapter(Result result) {
    // Reached only when a subclass overrides neither createItem nor this method.
    throw new IllegalStateException(getClass().getSimpleName() + " makes no result rows");
  }

  protected String getHintText() {
    return "请输入搜索关键字";
  }

  /**
   * Leaves only afterTextChanged to implement.
   */
  private abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  }

}

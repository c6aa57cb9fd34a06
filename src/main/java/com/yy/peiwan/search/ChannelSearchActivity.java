/*
 * Lets the user search channels and companion users by keyword, switching between a panel of past
 * searches and a scrolling result area. A search starts from the keyboard's search action or a
 * tapped history entry and goes through doSearch. doSearch clears old rows, puts the term first in
 * history, shows the loading view and sends one HTTP request built from the shared requestParams.
 * The reply arrives on the main thread and is split into a channel list and a companion list, and
 * each list's handler counts itself in resultCount and builds its rows. A sequence number drops
 * replies from searches that a newer one has replaced, and emptying the text field returns to the
 * history panel.
 */
package com.yy.peiwan.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yy.common.http.BaseObserver;
import com.yy.common.http.HttpManager;
import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.ui.widget.image.CircleImageView;
import com.yy.core.auth.AuthManager;
import com.yy.core.consts.UrlConsts;
import com.yy.core.request.RequestParams;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.baseui.widget.view.LoadingView;
import com.yy.peiwan.baseui.widget.view.RoundCornerImageView;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.util.SearchHistoryUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChannelSearchActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {
    /**
     * Nine history labels that refreshHistory fills from the stored history; historyTvIds lists
     * their view ids in the same order, so index i of one array matches index i of the other.
     */
    TextView[] historyTvs = new TextView[9];
    int[] historyTvIds = {R.id.search_tv1, R.id.search_tv2, R.id.search_tv3,
            R.id.search_tv4, R.id.search_tv5, R.id.search_tv6, R.id.search_tv7,
            R.id.search_tv8, R.id.search_tv9};
    View channelHistoryLl1, channelHistoryLl2, channelHistoryLl3;
    EditText searchEt;
    TextView cancelTv, clearHistoryTv, emptyTv;
    ImageView clearSearchIv, emptyIv, moreChannelIv;
    LinearLayout historyLl, channelLl, peiPeiLl, emptyLl;
    LoadingView loadingView6;
    RelativeLayout moreChannelRl;
    ScrollView contentScrollView;
    TextView channelTitleTv, peiPeiTitleTv;
    View channelLine, peiPeiLine;

    /**
     * Term of the latest search, set by doSearch before the request is sent.
     */
    String keyword;
    /**
     * Counts how many of the two result lists, channel and companion, have been handled since the
     * last reset; isAllResultEmpty needs it to reach 2.
     */
    int resultCount;
    public static String TAG = "ChannelSearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initViews must run first, because initData and initListeners use the views it looks up,
        // and refreshHistory in initData already touches the history rows and labels.
        initViews();
        initData();
        initListeners();
    }

    protected void initViews() {
        // The loading overlay is attached to the activity here but stays hidden until doSearch
        // shows it.
        loadingView6 = new LoadingView(this);
        loadingView6.showIn(this);
        loadingView6.setMessage("加载中...");
        loadingView6.setVisibility(View.GONE);

        for (int i = 0; i < historyTvIds.length; i++) {
            historyTvs[i] = (TextView) findView(historyTvIds[i]);
        }
        channelHistoryLl1 = findView(R.id.channel_search_history_ll1);
        channelHistoryLl2 = findView(R.id.channel_search_history_ll2);
        channelHistoryLl3 = findView(R.id.channel_search_history_ll3);
        channelLl = (LinearLayout) findView(R.id.channel_ll);
        peiPeiLl = (LinearLayout) findView(R.id.pei_pei_ll);
        contentScrollView = (ScrollView) findView(R.id.content_scroll_view);
        clearSearchIv = (ImageView) findView(R.id.clear_search_conten_iv);
        searchEt = (EditText) findView(R.id.search_et);
        cancelTv = (TextView) findView(R.id.cancel_tv);
        clearHistoryTv = (TextView) findView(R.id.clear_history_tv);
        emptyTv = (TextView) findView(R.id.empty_tv);
        emptyLl = (LinearLayout) findView(R.id.empty_ll);
        emptyIv = (ImageView) findView(R.id.empty_iv);
        historyLl = (LinearLayout) findView(R.id.history_ll);
        channelTitleTv = (TextView) findView(R.id.channel_title_tv);
        peiPeiTitleTv = (TextView) findView(R.id.pei_title_tv);
        channelLine = findView(R.id.channel_line);
        peiPeiLine = findView(R.id.pei_line);
        moreChannelRl = (RelativeLayout) findView(R.id.more_channel_rl);
        moreChannelIv = (ImageView) findView(R.id.more_channel_iv);
    }

    /**
     * Shows one history row for 1–2 stored entries, two rows for 3–5 and all three for 6 or more;
     * for example, 4 entries show rows one and two. Labels past the list size are hidden, and with
     * more than nine entries only the first nine appear. Each visible label keeps its term in its
     * tag so its click handler can run that search again.
     */
    private void refreshHistory() {
        ArrayList<String> list = SearchHistoryUtil.getHistory();
        int size = list.size();
        if (size == 0) {
            channelHistoryLl1.setVisibility(View.GONE);
            channelHistoryLl2.setVisibility(View.GONE);
            channelHistoryLl3.setVisibility(View.GONE);
            historyLl.setVisibility(View.GONE);
        } else if (size < 3) {
            channelHistoryLl1.setVisibility(View.VISIBLE);
            channelHistoryLl2.setVisibility(View.GONE);
            channelHistoryLl3.setVisibility(View.GONE);
            historyLl.setVisibility(View.VISIBLE);
        } else if (size < 6) {
            channelHistoryLl1.setVisibility(View.VISIBLE);
            channelHistoryLl2.setVisibility(View.VISIBLE);
            channelHistoryLl3.setVisibility(View.GONE);
            historyLl.setVisibility(View.VISIBLE);
        } else {
            channelHistoryLl1.setVisibility(View.VISIBLE);
            channelHistoryLl2.setVisibility(View.VISIBLE);
            channelHistoryLl3.setVisibility(View.VISIBLE);
            historyLl.setVisibility(View.VISIBLE);
        }
        // Labels are only touched when there is history; with none, the whole panel was already
        // hidden above.
        if (size > 0) {
            for (int i = 0; i < historyTvs.length; i++) {
                TextView textView = historyTvs[i];
                if (i >= size) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(list.get(i));
                    textView.setTag(list.get(i));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Puts the tapped term in the field with the cursor at its end, then
                            // runs the same search path as the keyboard action.
                            String searchString = (String) v.getTag();
                            searchEt.setText(searchString);
                            searchEt.setSelection(searchString.length());
                            doSearch(searchString);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the fixed query parameters once. searchChannels later sets only q, so every search
     * reuses these values, including the user id read when the activity was created.
     */
    protected void initData() {
        refreshHistory();
        requestParams = RequestParams.create();
        requestParams.put("typ", -1);
        requestParams.put("app", 40);
        requestParams.put("v", 1);
        requestParams.put("start", 0);
        requestParams.put("rows", 10);
        requestParams.put("uid", AuthManager.getInstance().getUserId());

    }


    /**
     * Sends the request on an IO thread and handles the reply on the main thread. The URL is
     * SEARCH_URL followed by requestParams as a query string, with q overwritten by this keyword.
     */
    private void searchChannels(String keyword) {
        requestParams.put("q", keyword);
        // Each call takes a new number, and a callback whose number no longer matches searchSeq is
        // dropped. For example, searching "a" and then "b" gives numbers 1 and 2, so a late reply
        // for "a" returns early.
        final int seq = ++searchSeq;
        HttpManager.getInstance().create(PeiPeiService.class)
                .search(UrlConsts.SEARCH_URL + requestParams.toQueryString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchResultConfig>() {
                    @Override
                    public void onSuccess(SearchResultConfig searchResultConfig) {
                        Logger.info(TAG, "searchResultConfig=" + searchResultConfig);
                        if (seq != searchSeq) {
                            return;
                        }
                        // Each list is passed on only when the reply, its response and that list's
                        // module are all present.
                        if (searchResultConfig != null) {
                            if (searchResultConfig.response != null) {
                                if (searchResultConfig.response.channel != null) {
                                    onChannelResult(searchResultConfig.response.channel.docs);
                                }
                                if (searchResultConfig.response.peiwan != null) {
                                    onPeiPeiResult(searchResultConfig.response.peiwan.docs);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the current search fails, the loading view is hidden and the empty
                        // view is shown in place of results.
                        super.onError(e);
                        if (seq != searchSeq) {
                            return;
                        }
                        if (loadingView6 != null) {
                            loadingView6.setVisibility(View.GONE);
                        }
                        if (emptyLl != null) {
                            emptyLl.setVisibility(View.VISIBLE);
                        }
                        Logger.error(TAG, "searchResultConfig error=" + e);
                    }
                });
    }

    /**
     * Shared query parameters created in initData; searchChannels changes the q entry in place for
     * each search.
     */
    private RequestParams requestParams;
    /**
     * Number of the most recent search request; callbacks compare against it to drop stale
     * replies.
     */
    private int searchSeq;

    /**
     * Sends taps on the more row, clear-history, cancel and clear-text views to onClick, and the
     * keyboard's action key to onEditorAction.
     */
    protected void initListeners() {
        moreChannelRl.setOnClickListener(this);
        clearHistoryTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        searchEt.setOnEditorActionListener(this);
        clearSearchIv.setOnClickListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field hides the clear icon and the empty view and switches back to
                // the history panel. Any text shows the icon but does not start a search.
                if (s.length() == 0) {
                    clearSearchIv.setVisibility(View.INVISIBLE);
                    emptyLl.setVisibility(View.GONE);
                    showSearchHistory();
                } else {
                    clearSearchIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds the companion list with one inflated row per result, showing portrait, price and
     * unit, nickname, age and order count. A sex value of "1" picks the male badge, and any other
     * value picks the female one. The result is stored as the row's tag so a tap opens that user's
     * skill page using uid parsed as a long; a failure there is caught and logged.
     */
    public void showPeiPeiResults(List<SearchResultConfig.PeiPeiSearchResult> peiPeiSearchResults) {
        peiPeiLl.removeAllViews();
        //解析itemLayout
        LayoutInflater inflater = LayoutInflater.from(this);
        for (SearchResultConfig.PeiPeiSearchResult mode : peiPeiSearchResults) {
            View view = inflater.inflate(R.layout.service_item, null);
            view.setClickable(true);
            //获取控件
            CircleImageView serviceRoundIv = (CircleImageView) view.findViewById(R.id.round_iv);
            RelativeLayout ageBgRl = (RelativeLayout) view.findViewById(R.id.age_bg_rl);

            ImageView sexIv = (ImageView) view.findViewById(R.id.sex_iv);
            TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
            TextView unitTv = (TextView) view.findViewById(R.id.unit_tv);
            TextView priceTv = (TextView) view.findViewById(R.id.price_tv);
            TextView ageTv = (TextView) view.findViewById(R.id.age_tv);
            TextView numTv = (TextView) view.findViewById(R.id.num_tv);
            ImageLoader.getInstance().loadImage(mode.thumbUrl, serviceRoundIv, ImageConfig.defaultConfig(), R.drawable.default_portrait);
            // String.valueOf on the float price shows a decimal even for whole prices, so 20
            // appears as "20.0".
            priceTv.setText(String.valueOf(mode.price));
            unitTv.setText(" / " + mode.unit);
            nameTv.setText(mode.nick);
            ageTv.setText(String.valueOf(mode.age));
            numTv.setText("接单"+mode.orderCount+"次");
            if ("1".equals(mode.sex)) {
                ageBgRl.setBackgroundResource(R.drawable.bg_male_age);
                sexIv.setImageResource(R.drawable.p_boy_whight);
            } else {
                ageBgRl.setBackgroundResource(R.drawable.bg_female_age);
                sexIv.setImageResource(R.drawable.p_girl_whight);
            }
            //添加到父View
            if (view != null) {
                peiPeiLl.addView(view);
            }
            view.setTag(mode);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        SearchResultConfig.PeiPeiSearchResult searchResult = (SearchResultConfig.PeiPeiSearchResult) tag;
                        try {
                            NavigationUtils.toSkillActivity(getContext(), Long.valueOf(searchResult.uid));

                        } catch (Throwable e) {
                            Logger.error(TAG, "toSkillActivity e=" + e);

                        }

                    }

                }
            });
        }
    }

    /**
     * Rebuilds the channel list with one 80dp-high row per non-null result, showing cover, name,
     * online count and asid as the channel ID. Tapping a row parses type, sid and ssid as longs
     * and opens that channel; a value that fails to parse is caught and logged.
     */
    public void showChannelResults(List<SearchResultConfig.ChannelSearchResult> channelSearchResults) {
        //清空之前的数据
        channelLl.removeAllViews();
        //解析itemLayout
        LayoutInflater inflater = LayoutInflater.from(this);
        // All rows share one params object: full width, and 80dp converted to pixels for the
        // screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 80.0F));
        for (int i = 0; i < channelSearchResults.size(); i++) {
            SearchResultConfig.ChannelSearchResult mode = channelSearchResults.get(i);

            // Null entries are skipped, so the child count can be smaller than the list size, and
            // the collapse check below counts children.
            if (mode != null) {
                View view = inflater.inflate(R.layout.channel_item, null);
                //获取控件
                RoundCornerImageView roundIv = (RoundCornerImageView) view.findViewById(R.id.round_iv);
                TextView channelNameTv = (TextView) view.findViewById(R.id.channel_name_tv);
                TextView onlineNumberTv = (TextView) view.findViewById(R.id.online_number_tv);
                TextView dispatchWorkTv = (TextView) view.findViewById(R.id.dispatch_work);
                ImageLoader.getInstance().loadImage(mode.thumbUrl, roundIv, ImageConfig.defaultConfig(), R.drawable.default_portrait);
                dispatchWorkTv.setText("频道ID：" + mode.asid);
                onlineNumberTv.setText(mode.online + "");
                channelNameTv.setText(mode.name);
                view.setTag(mode);
                view.setClickable(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag != null) {
                            SearchResultConfig.ChannelSearchResult channelSearchResult = (SearchResultConfig.ChannelSearchResult) tag;
                            try {
                                NavigationUtils.toChannel(ChannelSearchActivity.this,
                                        Long.valueOf(channelSearchResult.type),
                                        Long.valueOf(channelSearchResult.sid),
                                        Long.valueOf(channelSearchResult.ssid));
                            } catch (Throwable e) {
                                Logger.error(TAG, "tochannel error=" + e);

                            }

                        }

                    }
                });

                //添加到父View
                if (view != null) {
                    channelLl.addView(view, layoutParams);
                }
            }
        }
        // The threshold and hiding both use child indexes: children 0–2 stay
        // visible and index 3 onward are hidden. With 5 rows, 3 and 4 are hidden until "more" is
        // tapped.
        if (channelLl.getChildCount() > 3) {
            moreChannelRl.setVisibility(View.VISIBLE);
            for (int i = 0; i < channelLl.getChildCount(); i++) {
                if (i > 2) {
                    channelLl.getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else {
            moreChannelRl.setVisibility(View.GONE);
        }

    }


    /**
     * Handles the companion list of a reply. It counts the list toward resultCount, hides the
     * loading view, and shows the section title and divider only when there are results. It then
     * updates the empty view.
     */
    public void onPeiPeiResult(List<SearchResultConfig.PeiPeiSearchResult> peiPeiSearchResults) {
        resultCount++;
        loadingView6.setVisibility(View.GONE);
        if (peiPeiSearchResults != null && peiPeiSearchResults.size() > 0) {
            peiPeiTitleTv.setVisibility(View.VISIBLE);
            peiPeiLine.setVisibility(View.VISIBLE);
            showPeiPeiResults(peiPeiSearchResults);
        } else {
            peiPeiTitleTv.setVisibility(View.GONE);
            peiPeiLine.setVisibility(View.GONE);
        }
        if (isAllResultEmpty()) {
            emptyLl.setVisibility(View.VISIBLE);

        } else {
            emptyLl.setVisibility(View.GONE);
        }
    }

    /**
     * Channel counterpart of onPeiPeiResult, with the same steps for the channel section's title,
     * divider and rows.
     */
    public void onChannelResult(List<SearchResultConfig.ChannelSearchResult> channelSearchResults) {
        loadingView6.setVisibility(View.GONE);

        resultCount++;
        if (channelSearchResults != null && channelSearchResults.size() > 0) {
            channelTitleTv.setVisibility(View.VISIBLE);
            channelLine.setVisibility(View.VISIBLE);
            showChannelResults(channelSearchResults);
        } else {
            channelTitleTv.setVisibility(View.GONE);
            channelLine.setVisibility(View.GONE);
        }

        if (isAllResultEmpty()) {
            emptyLl.setVisibility(View.VISIBLE);

        } else {
            emptyLl.setVisibility(View.GONE);
        }
    }

    /**
     * True only after both lists of the current search have been handled and neither section has
     * any rows. With only one list handled, resultCount is 1, so this stays false and the empty
     * view stays hidden.
     */
    public boolean isAllResultEmpty() {
        return resultCount == 2 && channelLl.getChildCount() == 0
                && peiPeiLl.getChildCount() == 0;
    }

    /**
     * Responds only to the search action. Text that is blank after trimming shows a prompt;
     * otherwise the trimmed text is searched. That action returns true to mark it handled, and
     * other actions return false for default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String trim = searchEt.getText().toString().trim();
            if (TextUtils.isEmpty(trim)) {
                ToastUtils.showToast("请输入搜索的频道ID");
            } else {
                doSearch(trim);
            }
            handle = true;
        }
        return handle;
    }

    /**
     * Clears the result rows and the count of handled lists so isAllResultEmpty starts over for
     * the next search.
     */
    private void resetResults() {
        resultCount = 0;
        channelLl.removeAllViews();
        peiPeiLl.removeAllViews();
    }

    private void doSearch(String trim) {
        keyword = trim;
        // Old rows and resultCount are cleared before the request is sent, so rows and counts from
        // the previous search cannot mix with the new reply.
        resetResults();
        showSearchResults();
        // Only the stored list changes here; the history rows are rebuilt when the history panel
        // is shown again.
        saveHistory(trim);
        // The more row stays hidden until showChannelResults decides whether the new channel list
        // needs it.
        hideMoreChannel();
        searchChannels(keyword);
        hideKeyboard();
        // The loading view is shown after the request is sent; either result handler or onError
        // hides it again.
        loadingView6.setVisibility(View.VISIBLE);

    }

    private void hideMoreChannel() {
        if (moreChannelRl != null) {
            moreChannelRl.setVisibility(View.GONE);

        }
    }

    /**
     * Moves the term to the front of the stored history, removing any existing copy first so it is
     * never stored twice; for example, [b, a, c] plus a becomes [a, b, c].
     */
    private void saveHistory(String trim) {
        ArrayList<String> list = SearchHistoryUtil.getHistory();
        if (list.contains(trim)) {
            list.remove(trim);
        }
        list.add(0, trim);
        SearchHistoryUtil.saveHistory(list);
    }

    /**
     * Hides the history panel and shows the result area.
     */
    public void showSearchResults() {
        historyLl.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the results and rebuilds the history panel from storage, so terms saved by doSearch
     * appear here.
     */
    public void showSearchHistory() {
        contentScrollView.setVisibility(View.GONE);
        refreshHistory();
    }

    /**
     * The clear icon empties the field, and the text watcher then brings back history. Cancel
     * closes the activity, and clear-history wipes storage and redraws the panel. The more row
     * hides itself and shows every channel row that showChannelResults collapsed.
     */
    @Override
    public void onClick(View v) {
        if (v == clearSearchIv) {
            searchEt.setText("");
        } else if (v == cancelTv) {
            finish();
        } else if (v == clearHistoryTv) {
            SearchHistoryUtil.clearHistory();
            refreshHistory();
        } else if (v == moreChannelRl) {
            moreChannelRl.setVisibility(View.GONE);
            for (int i = 0; i < channelLl.getChildCount(); i++) {
                channelLl.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Hides the soft keyboard using the focused view's window, or the search field's window when
     * nothing has focus. It tries only when the input method reports it is active, and any
     * exception is logged.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            try {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(searchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                Logger.exception(TAG, "hideImm Exception", e);
            }
        }

    }
}

/*
 * Shows the app's current log file in a list and lets the user search it, with highlighted matches
 * to step through. readLog loads the file through UiHandler and posts message 1, whose handler
 * cuts the text into 900-character slices and hands them to the adapter. search resets the state
 * and runs calculateStartPos, which records every match per slice and builds one
 * SpannableStringBuilder per slice; message 2 then shows the count and scrolls to the first
 * matching slice. searchPre and searchNext move a cursor, made of a slot in matchPages and a
 * position inside that slice, together with a 1-based match counter. Both wrap around, and they
 * move the blue background span to the new match.
 */
package com.yy.peiwan.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NumberUtils;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.setting.adapter.LogListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogActivity extends BaseActivity {

    /**
     * Log text cut into 900-character pieces; each piece's index is the "page" used throughout the
     * search code and is also the list position scrolled to.
     */
    private List<String> logSlices; //切片后的日志集合

    private EasyClearEditText searchInput;
    private View searchImage;
    private TextView resultTextView; //记录搜搜下标

    private Button preButton;        // 上一个按钮
    private Button nextButton;        //   下一个按钮
    private ListView logListView;    //日志List
    /**
     * 1-based number of the selected match among all matches, shown as "current/total".
     */
    private int currentMatchIndex;    //当前匹配索引
    /**
     * Index into matchPages, not a slice index.
     */
    private int currentPageIndex;    //当前页索引
    /**
     * Index into the selected slice's list in matchPositions.
     */
    private int currentPosIndex;        //当前位置索引,相对于当前页来说
    private int totalMatchCount;        //总匹配数
    /**
     * Indices, as decimal strings, of slices holding at least one match; they are in ascending
     * order because calculateStartPos walks the slices in order.
     */
    private List<String> matchPages;    //记录匹配的页面索引列表
    /**
     * Keyed by slice index string; each value lists the match start offsets within that slice,
     * also as strings, in the order they were found.
     */
    private HashMap<String, List<String>> matchPositions;    //索引-匹配位置列表
    /**
     * One builder per slice once a search has run, at the same indexes as logSlices.
     */
    private List<SpannableStringBuilder> spannableList;    //高亮显示的文本
    /**
     * The blue background span on the selected match, kept so it can be removed before the next
     * one is placed.
     */
    private CharacterStyle lastHighlightSpan;    //上一个高亮的区域
    private String logContent;    //读取到的日志内容
    private LogListAdapter adapter;
    /**
     * Slice index of the selected match, the parsed value of matchPage(currentPageIndex).
     */
    private int currentPage;
    /**
     * Its length sets how many characters highlightCurPos covers.
     */
    private String searchKeyword;
    private SimpleTitleBar titleBar;

    /**
     * 开始读取日志文件
     */
    public void readLog() {
        UiHandler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.warn("[LogActivity]", "is reading log");
                // The file read is the configured log file name inside the Logger2 log directory.
                String path = com.yy.mobile.util.log.Logger2.getLogPath();
                com.yy.mobile.util.log.Logger2.LogConfig logSetting = com.yy.mobile.util.log.Logger2.getLogConfig();
                path = path + File
                        .separator + logSetting.logFileName;
                Logger2.warn("[LogActivity]", path);
                byte[] bytes = FileUtils.readFile(path);
                // When readFile returns null, nothing is posted and the list stays empty.
                if (bytes != null) {
                    // Decoded with the platform default charset.
                    logContent = new String(bytes);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        }, 0);
    }

    /**
     * Built with the default constructor while the activity is created, so messages are handled on
     * that thread's looper, where the adapter and views are touched. Message 1 follows a finished
     * file read and message 2 a finished match scan.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sliceLog();
                    adapter.setLogSlices(logSlices);
                break;
                case 2:
                    updateResultCount();
                    scrollToFirst();
                break;
            }
            super.handleMessage(msg);
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {

        public void afterTextChanged(Editable e) {
            String key = e.toString().trim();

            try {
                // trim() removes only characters up to the ASCII space, so full-width spaces are
                // stripped here, with a trim after each so that mixed runs of both kinds go.
                while (key.startsWith("　")) {//这里的"　"是全角。   
                    key = key.substring(1, key.length()).trim();
                }
                while (key.endsWith("　")) {
                    key = key.substring(0, key.length() - 1).trim();
                }
            } catch (Exception ex) {
                Logger2.error("[AboutActivity]", "数据越界异常: ", ex);
            }

            // This only restyles the input and shows the search icon; the search itself runs from
            // the icon or the keyboard search action.
            if (key != null && key.length() > 0) {
                searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_actived);
                searchImage.setVisibility(View.VISIBLE);
            } else {
                searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_unactived);
                searchImage.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        currentPageIndex = 0;
        initTitleBar();
        // The read starts before the adapter exists, but message 1 is handled on this thread only
        // after onCreate returns, by which time the adapter is set.
        readLog();
        logListView = (ListView) findViewById(R.id.log_listview);
        adapter = new LogListAdapter(this);
        logListView.setAdapter(adapter);
        resultTextView = (TextView) this.findViewById(R.id.result_textview);
        searchImage = this.findViewById(R.id.search_img);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchInput = (EasyClearEditText) findViewById(R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_unactived);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // search() reads the input again itself, so this value is overwritten there.
                    searchKeyword = searchInput.getText().toString();
                    search();
                }
                // Returning false lets the editor's default handling of the action go on.
                return false;
            }
        });
        preButton = (Button) findViewById(R.id.pre_btn);
        nextButton = (Button) findViewById(R.id.next_btn);

        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPre();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchNext();
            }
        });
    }

    private void initTitleBar(){
        titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        titleBar.setTitlte("Log");
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 重置数据
     */
    public void resetData() {
        currentPosIndex = 0;
        currentPageIndex = 0;
        totalMatchCount = 0;
        // The counter is 1-based, so a new search starts on match 1.
        currentMatchIndex = 1;
        if (matchPages == null) {
            matchPages = new ArrayList<String>();
        } else {
            matchPages.clear();
        }
        if (spannableList == null) {
            spannableList = new ArrayList<SpannableStringBuilder>();
        } else {
            spannableList.clear();
        }

        if (matchPositions == null) {
            matchPositions = new HashMap<String, List<String>>();
        } else {
            matchPositions.clear();
        }
    }

    /**
     * 计算文本位置
     */
    public void calculateStartPos(String text) {
        if (logSlices == null) {
            return;
        }
        boolean isFirst = true;
        // Each slice is searched alone, so a match that crosses the border between two slices is
        // not found; Pattern.quote makes regex characters in the keyword literal, and the match
        // ignores case.
        for (int index = 0; index < logSlices.size(); index++) {
            String pageText = logSlices.get(index);
            Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(pageText);
            String pageIndex = String.valueOf(index);

            SpannableStringBuilder style = new SpannableStringBuilder(pageText);
            // Every slice gets a builder even when it has no match, which keeps spannableList
            // index-aligned with logSlices.
            spannableList.add(style);

            while (matcher.find()) {

                // Example: keyword "err" found at offsets 10 and 400 of slice 2 adds "2" to
                // matchPages once, stores ["10","400"] under key "2", and raises totalMatchCount
                // by 2.
                totalMatchCount++;
                if (!matchPages.contains(pageIndex)) {
                    matchPages.add(pageIndex);
                }

                List<String> list = matchPositions.get(pageIndex);
                if (list == null) {
                    list = new ArrayList<String>();
                    matchPositions.put(pageIndex, list);
                }
                list.add(String.valueOf(matcher.start()));

                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);

                // Only the first match in the whole log gets the blue background, which fits the
                // counter starting at 1; every match gets red text.
                if (isFirst) {
                    BackgroundColorSpan span2 = new BackgroundColorSpan(Color
                            .BLUE);
                    style.setSpan(span2, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lastHighlightSpan = span2;
                    isFirst = false;
                }
                style.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

    }

    public void updateResultCount() {
        // With no matches it also clears the highlighted slices.
        if (totalMatchCount == 0) {
            resultTextView.setText("共" + 0 + "条结果");
            resetTextview();
        } else {
            resultTextView.setText("匹配结果：" + currentMatchIndex + "/"
                    + totalMatchCount + "条");
        }
    }

    /**
     * 获取每次搜索的下一个位置
     */
    public int startPostion(int pageIndex, int index) {
        // Returns -1 when index is outside the slice's position list.
        int pos = -1;
        if (matchPositions != null) {
            List<String> indexs = matchPositions.get(String.valueOf(pageIndex));
            if (index >=0 && index < indexs.size()) {
                pos = NumberUtils.parseInt(indexs.get(index));
            }
        }
        return pos;
    }

    /**
     * 获取位置列表
     * @param pageIndex 索引
     */
    public List<String> postionList(int pageIndex) {
        // Returns null before any search and for slices without matches; searchPre and searchNext
        // stop on null.
        if (matchPositions != null) {
            return matchPositions.get(String.valueOf(pageIndex));
        }
        return null;
    }

    /**
     * Maps a slot in matchPages to its slice index string, or null when out of range.
     */
    public String matchPage(int index) {
        if (matchPages != null && index >=0 && index < matchPages.size()) {
            return matchPages.get(index);
        }
        return null;
    }

    public SpannableStringBuilder spannableStringBuilder(int index) {
        if (spannableList != null && index >=0 && index < spannableList.size()) {
            return spannableList.get(index);
        }
        return null;
    }

    /**
     * The scan runs through UiHandler, and message 2 then applies the count and scroll in
     * handleMessage.
     */
    public void highlight(final String keyword) {
        UiHandler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                calculateStartPos(keyword);
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }, 0);
    }


    public void resetTextview() {
        spannableList.clear();
        adapter.setHighlightSlices(spannableList);
    }

    public void search() {
        KeyboardUtils.hideSoftInput(LogActivity.this);
        // resetData runs before the keyword is read, so even an empty keyword clears the old match
        // state.
        resetData();
        searchKeyword = searchInput.getText().toString();
        String text = searchKeyword;
        if (text != null && text.length() > 0) {
            searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_actived);
            searchImage.setVisibility(View.VISIBLE);
            highlight(text);
        } else {
            searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_unactived);
            searchImage.setVisibility(View.GONE);
        }
    }

    public void searchPre() {
        if (matchPages == null || matchPages.size() == 0) {
            return;
        }
        List<String> subList = postionList(currentPage);

        if (subList == null) {
            Logger2.warn("[LogActivity]", "not exit subList:");
            return;
        }
        // With one match in total there is nowhere to move, so the highlight and counter stay as
        // they are.
        if(matchPages.size() == 1 && subList.size() == 1) {
            return;
        }
        // The old span is removed from currentPage's builder before currentPage can change.
        removeLastHighlightPos();
        // At a slice's first match, step to the previous matching slice and its last match,
        // wrapping from the first slot to the last. Example: matchPages ["0","3"] at slot 0
        // position 0 gives currentPageIndex 1, currentPage 3, and currentPosIndex equal to slice
        // 3's match count minus one.
        if (currentPosIndex == 0) {
            if (currentPageIndex == 0) {
                currentPageIndex = matchPages.size() - 1;
            } else {
                currentPageIndex--;
            }
            currentPage = NumberUtils.parseInt(matchPage(currentPageIndex));
            List<String> positions = postionList(currentPage);
            if (positions != null) {
                currentPosIndex = positions.size() - 1;
            }
        } else {
          currentPosIndex -- ;
        }
        // The counter wraps from 1 to totalMatchCount in step with the position.
        if (currentMatchIndex == 1) {
            currentMatchIndex = totalMatchCount;
        } else {
            currentMatchIndex--;
        }

        highlightCurPos();

        updateResultCount();

        scrollToPage(currentPage);

    }

    public void searchNext() {
        if (matchPages == null || matchPages.size() == 0) {
            return;
        }

        List<String> subList = postionList(currentPage);

        if (subList == null) {
            Logger2.warn("[LogActivity]", "not exit subList:");
            return;
        }
        if(matchPages.size() == 1 && subList.size() == 1) {
            return;
        }

        removeLastHighlightPos();

        // At a slice's last match, go to the first match of the next matching slice, wrapping back
        // to the first slot. Example: matchPages ["0","3"], slice 0 holds 2 matches and
        // currentPosIndex is 1; this gives currentPageIndex 1, currentPage 3, currentPosIndex 0,
        // and the counter goes from 2 to 3.
        if (currentPosIndex == subList.size() - 1) {
            if (currentPageIndex == matchPages.size() - 1) {
                currentPageIndex = 0;
            } else {
                currentPageIndex++;
            }
            currentPage = NumberUtils.parseInt(matchPage(currentPageIndex));
            currentPosIndex = 0;
        } else {
            currentPosIndex ++;
        }
        if (currentMatchIndex == totalMatchCount) {
            currentMatchIndex = 1;
        } else {
            currentMatchIndex++;
        }

        highlightCurPos();

        updateResultCount();

        scrollToPage(currentPage);
    }

    public void removeLastHighlightPos() {
        SpannableStringBuilder builder = spannableStringBuilder(currentPage);
        if (builder != null) {
            builder.removeSpan(lastHighlightSpan);
        }
    }

    public void highlightCurPos() {
        // The span covers searchKeyword.length() characters from the stored start offset; -1 means
        // there is no stored position, so nothing is drawn.
        int pos = startPostion(currentPage, currentPosIndex);

        if (pos == -1) {
            return;
        }

        SpannableStringBuilder spannable = spannableStringBuilder(currentPage);
        if (spannable != null) {
            BackgroundColorSpan span2 = new BackgroundColorSpan(Color
                    .BLUE);
            spannable.setSpan(span2, pos, searchKeyword.length() + pos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastHighlightSpan = span2;
        }

        // Hands the list to the adapter again after the span change.
        adapter.setHighlightSlices(spannableList);
    }

    public void scrollToPage(int pageIndex) {
        logListView.setSelection(pageIndex);
    }

    /**
     * Runs after a scan and makes the first match's slice the currentPage; resetData has already
     * set currentPageIndex and currentPosIndex to 0, so stepping starts from that match.
     */
    public void scrollToFirst() {
        if (matchPages != null && matchPages.size() > 0) {
            currentPage = NumberUtils.parseInt(matchPages.get(0));
            adapter.setHighlightSlices(spannableList);
            scrollToPage(currentPage);
        }
    }

    public void sliceLog() {
        if (logContent == null || logContent.length() <= 0) {
            return;
        }

        if (logSlices == null) {
            logSlices = new ArrayList<String>();
        } else {
            logSlices.clear();
        }

        // Rounds the slice count up. Example: 2000 characters gives 2000 / 900 = 2 with a
        // remainder of 200, so count is 3 and the slices are [0,900), [900,1800) and [1800,2000).
        int count = logContent.length() / 900;
        if (logContent.length() % 900 != 0) {
            count++;
        }

        for (int index = 0; index < count; index++) {
            int start = index * 900;
            int end = (index + 1) * 900;
            if (index == count - 1) {
                end = logContent.length();
            }

            String text = logContent.substring(start, end);

            if (text != null && text.length() > 0) {
                logSlices.add(text);
            }
        }
    }
}

/*
 * Displays the IM search-result layout and keeps references to its search input field and cancel
 * button, which init looks up once the layout is set.
 */
package com.yy.peiwan.ui.im;

import android.os.Bundle;
import android.widget.Button;

import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

/**
 * 搜索结果界面
 */
public class MyListSearchResultActivity extends BaseActivity {

    private EasyClearEditText searchInput;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search_result_im);
        init();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout and returns
     * null before it exists.
     */
    public void init() {
        cancelButton = (Button) findViewById(R.id.search_img_cancel);
        searchInput = (EasyClearEditText) findViewById(R.id.search_input);
    }
}

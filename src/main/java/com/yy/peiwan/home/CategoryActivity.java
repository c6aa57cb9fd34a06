/*
 * Hosts a single category page. It reads the category id and name from intent extras, uses the
 * name as the action-bar title and places a CategoryTabFragment in the content container. The
 * fragment is added only on first creation, because after a restore the fragment manager brings it
 * back itself. A page-show statistic is reported on every onCreate, including recreations.
 */
package com.yy.peiwan.home;

import android.os.Bundle;
import android.view.View;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.core.auth.AuthManager;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Defaults to -1 when the extra is missing. The value is passed on unchanged to both the
        // fragment and the report.
        long categoryId = getIntent().getLongExtra("extra_category_id", -1);
        String categoryName = getIntent().getStringExtra("extra_category_name");
        initActionBar(categoryName);
        // Adding the fragment again after a state restore would stack a second copy over the
        // restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.category_content, CategoryTabFragment.newInstance(categoryId, categoryName),
                            "home_tab_category").commitAllowingStateLoss();
        }
        reportPageShow(categoryId);
    }

    private void initActionBar(String title) {
        actionBar = (ActionBar) findView(R.id.action_bar);
        actionBar.setLeftIcon(R.drawable.ico_back_black, this);
        actionBar.setTitle(title);
        // Title clicks also reach onClick, which reacts only to the left view, so tapping the
        // title does nothing.
        actionBar.setOnTitleClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == actionBar.getLeftView()) {
            finish();
        }
    }

    // 上报分类页面展示，key1为分类id
    private void reportPageShow(long pwcateid) {
        // key1 carries the category id as text, so a missing extra reports "-1".
        Property property = new Property();
        property.putString("key1", "" + pwcateid);
        StatisticsReporter.getInstance().report(AuthManager.getInstance().getUid(),
                "0111",
                "0001", property);
    }

}

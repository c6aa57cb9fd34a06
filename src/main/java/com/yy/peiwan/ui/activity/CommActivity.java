/*
 * Hosts a PeiListFragment for one category. onCreate runs initView, initData and initListener in
 * that order. initData reads the category id and optional title from the launching intent, hands
 * the id to the fragment with a force-fetch flag, and swaps the fragment into the container.
 * Tapping the action bar's left view closes the screen.
 */
package com.yy.peiwan.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.fragment.PeiListFragment;
import com.yy.peiwan.ui.utils.ToastUtils;

public class CommActivity extends BaseActivity implements View.OnClickListener{

    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        actionBar = (ActionBar) findViewByIdCompat(R.id.action_bar);
    }

    public void initData() {
        long id = getIntent().getLongExtra("extra_category_id", -1);
        String title = getIntent().getStringExtra("extra_title");
        // A missing extra comes back as -1. In that case an error toast is shown and the activity
        // finishes before any fragment is created.
        if (id == -1) {
            ToastUtils.show("数据有误");
            finish();
            return;
        }
        if (title != null) {
            actionBar.setTitle(title);
        }
        PeiListFragment playerFragment = PeiListFragment.getInstance();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_category_id", id);
        // The fragment gets its category id only through these arguments, so they must be set
        // before the transaction commits.
        bundle.putBoolean("extra_force_get_data", true);
        playerFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fl,playerFragment)
                .commit();
    }

    public void initListener() {
        actionBar.setOnTitleClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == actionBar.getLeftView()) {
            finish();
        }
    }

}

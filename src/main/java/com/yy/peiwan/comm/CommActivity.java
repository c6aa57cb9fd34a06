/*
 * Opens the skill list for one category. onCreate inflates the layout and finds the action bar,
 * then reads the category id and the optional title from the intent. It places a PeiListFragment
 * with that id in the container and registers the click listener. When the category id is missing,
 * it shows a toast and closes the activity before any fragment is created.
 */
package com.yy.peiwan.comm;

import android.os.Bundle;
import android.view.View;

import com.yy.common.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;

/**
 * 通用技能列表
 */

public class CommActivity extends BaseActivity implements View.OnClickListener {
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm);

        // initViews has to run first, because initFragment sets the title on the action bar that
        // initViews looks up.
        initViews();
        initFragment();
        bindListeners();
    }

    public void initViews() {
        actionBar = (ActionBar) findViewById(R.id.action_bar);
    }

    public void initFragment() {
        long categoryId = getIntent().getLongExtra("extra_category_id", -1L);
        String title = getIntent().getStringExtra("extra_title");
        // -1 is the default given to getLongExtra, so it marks an intent without a category. The
        // return stops the fragment transaction from running on an activity that is already
        // finishing.
        if (categoryId == -1L) {
            ToastUtils.show("");
            finish();
            return;
        }
        //设置创建的分类的title
        if (title != null) {
            actionBar.setTitle(title);
        }

        //创建技能列表
        PeiListFragment fragment = PeiListFragment.newInstance();
        //设置数据携带方式，这个bundle可以直接传递给PeiListFragment的arguments
        Bundle bundle = new Bundle();
        // The fragment reads this key back in setupList. Without it, the fragment would request
        // the list with its fallback id.
        bundle.putLong("extra_category_id", categoryId);
        bundle.putBoolean("extra_force_get_data", true);
        //传递给fragment
        fragment.setArguments(bundle);
        //将fragment添加到布局上
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.container_fl, fragment).
                commit();
    }

    @Override
    public void onClick(View v) {
        if (v == actionBar.getLeftView()) {
            finish();
        }
    }

    public void bindListeners() {
        actionBar.setOnTitleClickListener(this);
    }
}

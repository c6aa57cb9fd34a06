/*
 * Shows a "join team" screen whose only behaviour is a back button in the title bar that finishes
 * the activity.
 */
package com.yy.peiwan.ui.sociaty;

import android.os.Bundle;
import android.view.View;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

public class JoinTeamByCodeActivity extends BaseActivity{
    private SimpleTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_team_by_code);

        initData();
        findViews();
        setupViews();
    }

    private void initData() {

    }

    private void findViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
    }

    private void setupViews() {
        titleBar.setTitlte("加入组队");
        titleBar.setLeftBtn(R.drawable.icon_nav_back);
        // setLeftAction binds the click that finishes the page; the icon is the same one passed to
        // setLeftBtn above.
        titleBar.setLeftAction(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}

/*
 * Opens a person's page for the uid in the "extra_uid" intent extra by hosting a
 * PersonPageFragment for that uid. A missing extra defaults to 0, which is treated as no user: the
 * screen shows a toast and closes.
 */
package com.yy.peiwan.profile.view;

import android.os.Bundle;

import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;

public class PersonPageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_page);
        long uid = getIntent().getLongExtra("extra_uid", 0);
        if (uid == 0) {
            ToastUtils.show("");
            finish();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.root_person_page, PersonPageFragment.newInstance(uid)).commitAllowingStateLoss();
        }
    }
}

// Stand-in for the UDB auth SDK UI (com.yy.udbauth.ui.tools): the activity that hosts an SDK page.
package com.yy.udbauth.ui.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentHostActivity extends FragmentActivity {
    static final String EXTRA_FRAGMENT = "udbauth_fragment";
    static final String EXTRA_ARGS = "udbauth_args";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        try {
            Fragment fragment = (Fragment) Class.forName(name).newInstance();
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}

/*
 * Shows the about screen: a version label, a view that opens a fixed web page in an external
 * viewer, and a button that starts the update check inherited from UpdateActivity. Layout buttons
 * bound to onClickButton add their tag strings to secretInput. checkSecretInput compares the last
 * four characters of that string with the current time as HHmm and opens LogActivity on a match.
 * The action bar's title clicks come back to onClick, where only the left view closes the screen.
 */
package com.yy.peiwan.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.VersionHelper;
import com.yy.peiwan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends UpdateActivity implements View.OnClickListener {

    private ActionBar actionBar;
    private View checkUpdateButton;
    private View policyView;
    /**
     * Every tag tapped so far, joined in order; created on the first non-empty tag, only its last
     * four characters are checked, and it is emptied after a match.
     */
    private String secretInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initActionBar();
        policyView = findViewById(R.id.policy);
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://app.example/html/declare.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        TextView version = (TextView) findViewById(R.id.version);
        VersionHelper.Version appVersion = VersionHelper.getVersion(getContext());
        // The label is the prefix string followed directly by the version name from VersionHelper.
        version.setText(getString(R.string.str_about_version_str_prefix)+appVersion.getVersionName(this));
        checkUpdateButton = findViewById(R.id.btn_check_new_version);
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initActionBar() {
        // Registers this activity as the title click listener, so onClick below gets the action
        // bar's clicks and has to tell the left view apart from the rest.
        actionBar = (ActionBar) findViewByIdCompat(R.id.action_bar);
        actionBar.setOnTitleClickListener(this);
    }

    /**
     * Click handler bound from the layout; the tapped view's tag string is fed to checkSecretInput,
     * and an empty or missing tag is ignored there.
     */
    public void onClickButton(View view) {
        String s = (String)view.getTag();
        checkSecretInput(s);
    }

    /**
     * Local time in 24-hour form without the colon, always four digits: 14:05 gives "1405" and
     * 09:30 gives "0930".
     */
    private String buildTimeCode() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(System.currentTimeMillis())).replace(":", "");
    }

    // Opens the log screen when the last four tapped digits match the current HHmm ('0' digits match anything)
    private void checkSecretInput(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (secretInput == null) {
            secretInput = new String();
        }
        secretInput += s;
        int len = secretInput.length();
        // Fewer than four characters cannot be compared against the four-digit code yet.
        if(len < 4) {
            return;
        }
        boolean open = true;
        String code = buildTimeCode();
        // Example: at 14:05 the code is "1405"; tapping 1, 4, 9, 5 gives key "1495", which matches
        // because the code's third digit is '0' and is skipped.
        String key = secretInput.substring(len-4, len);
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            char cc = code.charAt(i);
            if(cc == '0'){
                continue;
            }
            if(c != cc){
                open = false;
                break;
            }
        }
        if(open) {
            openLogActivity();
            // Emptying the buffer means the next attempt needs four fresh characters and cannot
            // match again on the same trailing digits.
            secretInput = "";
        }
    }

    private void openLogActivity() {
        Intent intent = new Intent(this, LogActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the left view closes the screen; any other title click does nothing.
        if(v == actionBar.getLeftView()){
            finish();
        }
    }
}

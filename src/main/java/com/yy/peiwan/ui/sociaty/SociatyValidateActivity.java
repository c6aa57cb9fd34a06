/*
 * Collects a verification message and submits a request to join a group, then closes when the join
 * result arrives. The group id (extra "gid", 0 when absent) and the logo URL come from the launch
 * intent. The title bar's right text sends them with the typed message through SociatyGroupCore,
 * and its left button closes. The keyboard is shown on resume and hidden on pause, so it follows
 * the screen's visibility.
 */
package com.yy.peiwan.ui.sociaty;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SdkResCodeUtils;
import com.garvato.core.sociaty.SociatyGroupCore;

public class SociatyValidateActivity extends BaseActivity {

    private SimpleRightTextTitleBar titleBar;
    private EditText inputEdit;

    private long groupId;
    private String logoUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_sociaty);

        readIntentExtras();
        initViews();
        setupTitleBar();
    }

    private void readIntentExtras() {
        groupId = getIntent().getLongExtra("gid", 0);
        logoUrl = getIntent().getStringExtra("logoUrl");
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        inputEdit = findViewById(R.id.valid_edit);
    }

    private void setupTitleBar() {

        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setTitlte("验证信息");
        titleBar.setRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJoinRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(this, inputEdit, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
    }

    private void submitJoinRequest() {
        // Nothing is sent unless checkNetToast() returns true.
        if (checkNetToast()) {
            CoreManager.getCore(SociatyGroupCore.class)
                    .reqJoinSociaty(groupId, inputEdit.getText().toString(), logoUrl);
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onAcceptJoinSociaty(boolean isSucceed, String aid,  int reason, int errorCode, int isAccept) {
        Logger2.e(this,"onAcceptJoinSociaty:reCode:%s reason:%s", reason, SdkResCodeUtils.getJoinSociatyReason(reason));
        toast(SdkResCodeUtils.getJoinSociatyReason(reason));
        finish();
    }
}

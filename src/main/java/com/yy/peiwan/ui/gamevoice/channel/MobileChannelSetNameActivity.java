/*
 * Lets the user edit a mobile channel's name in a single text field. The confirm text in the title
 * bar starts disabled and a text watcher enables it only while the trimmed text is not blank. If
 * the launching intent has a REQUEST_PAGE extra above zero, confirm sends the name to the game
 * voice core and waits for an event: updateMobileChannelInfo returns the name with result code 500
 * and finishes, while failure or error only show a toast. Otherwise confirm returns the field text
 * right away with result code 456.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.yy.mobile.ui.widget.EditTextWithClear;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;

public class MobileChannelSetNameActivity extends BaseActivity {

    private SimpleRightTextTitleBar titleBar;

    private EditTextWithClear nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gamevoice_mobilechannel_set_name);
        initTitleBar();
        nameEditText = (EditTextWithClear) findViewById(R.id.edit_name);

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is passed through StringUtils.trimAll before the check, so a field that
                // is blank after trimming leaves confirm disabled.
                String txt = nameEditText.getText().toString();
                txt = StringUtils.trimAll(txt);
                if (StringUtils.isBlank(txt)) {
                    titleBar.getRightText().setEnabled(false);
                } else {
                    titleBar.getRightText().setEnabled(true);
                }
            }
        });


        // A name passed in the channelName extra fills the field, with the cursor placed at the
        // end. setText triggers the watcher, so a name that is not blank enables confirm.
        // initTitleBar has already run at this point.
        String channelName = getIntent().getStringExtra("channelName");
        if (!StringUtils.isEmpty(channelName)) {
            nameEditText.setText(channelName);
            nameEditText.setSelection(nameEditText.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("手频名称");
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileChannelSetNameActivity.this.finish();
            }
        });

        titleBar.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing extra defaults to 0, which selects the local return path. Any positive
                // value sends the name to the server through the core.
                if (getIntent().getIntExtra("REQUEST_PAGE", 0) > 0) {
                    String name = nameEditText.getText().toString().trim();
                    //修改手频名称
                    CoreManager.getCore(IGameVoiceCore.class).changeMobileChannelName(StringUtils.trimAll(name));
                } else {
                    // The local path returns the field text without any trimming.
                    Intent intent = new Intent();
                    intent.putExtra("channelName", nameEditText.getText().toString());
                    setResult(456, intent);
                    MobileChannelSetNameActivity.this.finish();
                }
            }
        });
        // Starts disabled; from then on only the text watcher changes it.
        titleBar.getRightText().setEnabled(false);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo mobileChannelInfo) {
        Intent intent = new Intent();
        String name = StringUtils.trimAll(nameEditText.getText().toString().trim());
        intent.putExtra("channelName", name);
        setResult(500, intent);
        finish();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyChangeMobileChannelNameFail() {
        // The screen stays open after a failure, so the user can confirm again.
        toast("修改手频名称失败");
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyChangeMobileChannelNameError() {
        toast("修改手频名称时发生异常,请稍后再试");
    }
}

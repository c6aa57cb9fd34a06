/*
 * Full-screen text editor configured by intent extras for title, initial text, tips, line limits
 * and a mode string, and it hands the trimmed text back to the caller. onCreate gives SIGNATURE
 * mode the weighted-length watcher and every other mode a plain character LengthFilter. The action
 * bar's right view calls submitResult, which picks a result code for each mode; for ROOM it
 * publishes the name through NotificationCenter instead of returning a result.
 */
package com.yy.peiwan.baseui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.common.util.ActivityUtil;
import com.yy.common.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.channel.client.IChannelUIClient;

public class InputTextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cap on weighted length for the SIGNATURE watcher, and the default character cap when the
     * intent gives none.
     */
    private static final int MAX_NAME_LEN = 20;

    ActionBar actionBar;
    private EditText editText;
    /**
     * Mode string from key_set_only_sign; it picks the length rule in onCreate and the branch in
     * submitResult, and null takes the fallback branch.
     */
    private String inputType = "";
    private boolean artistLocked = false;
    public String artistUid = "";
    public String initialText = "";
    private ConfirmDialog textInputHelper;
    private TextView tipsText;
    /**
     * Stored only when the key_artist_name_date extra is nonzero; a value of 1 together with
     * artistLocked disables editing.
     */
    private int nameDate;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_text_activity);
        Intent intent = getIntent();
        String typeTitle = getString(R.string.str_input_text_activity_title);
        String defText = "";
        String tips = "";
        int maxLen = 20;
        int maxLine = 100;
        boolean isSingleLine = false;
        if (intent != null) {
            artistUid = intent.getStringExtra("key_artist_uid");
            typeTitle = intent.getStringExtra("key_set_title");
            inputType = intent.getStringExtra("key_set_only_sign");
            artistLocked = intent.getBooleanExtra("key_artist_name", false);
            isSingleLine = intent.getBooleanExtra("key_set_single_line", false);
            maxLen = intent.getIntExtra("key_set_max_text_num", MAX_NAME_LEN);
            maxLine = intent.getIntExtra("key_set_lines", 100);
            if(!FileUtils.isEmpty(intent.getStringExtra("key_set_text"))){
                defText = intent.getStringExtra("key_set_text");
                this.initialText = defText;
            }
            tips = intent.getStringExtra("key_tips_text");
            if(intent.getIntExtra("key_artist_name_date", 0) != 0){
                this.nameDate = intent.getIntExtra("key_artist_name_date", 0);
            }
        }

        actionBar = (ActionBar)findViewById(R.id.title_bar);
        actionBar.setOnTitleClickListener(this);
        actionBar.setTitle(typeTitle);
        editText = (EditText)findViewById(R.id.edt_input_text); 
        // SIGNATURE length is weighted, so a LengthFilter that counts raw characters cannot
        // express it and the watcher trims instead; maxLen is ignored in that mode.
        if (inputType != null && inputType.equals("SIGNATURE")) {
            editText.addTextChangedListener(lengthWatcher);
        }else{
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLen)});
        }
        editText.setLines(maxLine);
        editText.setSingleLine(isSingleLine);
        editText.setText(defText);
        editText.setSelection(editText.length());
        // ADJUST_RESIZE shrinks the layout for the soft keyboard so the field is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 

        tipsText = (TextView) findViewById(R.id.tips_text);
        if (FileUtils.isEmpty(tips) == false){
            tipsText.setText(tips);
            tipsText.setVisibility(View.VISIBLE);
        }
        
        // 主播名字已锁定时，禁用“名字”输入栏
        if (artistLocked && nameDate == 1) {
            editText.setEnabled(false);
        }
    }

    /**
     * Trims SIGNATURE input back to MAX_NAME_LEN weighted units after each edit.
     */
    private TextWatcher lengthWatcher = new TextWatcher(){
        private int selectionStart;
        private int selectionEnd;

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();

            // The watcher detaches while it deletes and resets the text, so those edits do not
            // re-enter afterTextChanged, and it reattaches at the end.
            editText.removeTextChangedListener(lengthWatcher);
            // Each pass deletes the character just before the cursor and steps the cursor back; if
            // the cursor is at the start, it deletes from the end instead. Example: 41 ASCII
            // characters weigh 20.5, which rounds to 21, so one is removed, leaving 40 at weight
            // 20.
            while (calcWeightedLength(s.toString()) > MAX_NAME_LEN) {
                Toast.makeText(InputTextActivity.this, "最多只能输入20个字!", Toast.LENGTH_SHORT).show();
                if (selectionStart <= 0) {
                    selectionStart = s.length();
                    selectionEnd = s.length();
                }
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            editText.setText(s);
            editText.setSelection(selectionStart);
            editText.addTextChangedListener(lengthWatcher);
        }
    };

    /**
     * 计算字符的加权长度（因为中文是英文两倍）
     */
    private long calcWeightedLength(CharSequence cs) {
        // Characters 1 to 126 count as half a unit and every other character as one unit;
        // Math.round then rounds the sum half up. Example: "ab中" gives 0.5 + 0.5 + 1 = 2, and
        // "abc" gives 1.5, which rounds to 2.
        double len = 0;
        for (int i = 0; i < cs.length(); ++i) {
            char c = cs.charAt(i);
            if (c > 0 && c < 127) {
                len += 0.5;
            } else {
                len += 1;
            }
        }
        return Math.round(len);
    }

    /**
     * Result codes are 4 for SIGNATURE, 2 for NICKNAME and for a null mode, and 3 for SCHOOL; ROOM
     * sets no result. NICKNAME, SCHOOL and ROOM reject empty trimmed input with a toast. An
     * unrecognized non-null mode does nothing, and the activity stays open.
     */
    public void submitResult() {
        Logger.debug(this, "ly--ResultNewIntent="+inputType);
        if (inputType != null) {
            if (inputType.equals("SIGNATURE")) {
                String inputText = editText.getText().toString().trim();
                Logger.debug(this, "zs-- ResultNewIntent " + inputText);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result_input_text", inputText);
                setResult(4, resultIntent);
                finish();
            } else if (inputType.equals("NICKNAME")) {
                String nickname = editText.getText().toString().trim();
                if (StringUtils.isEmpty(nickname)) {
                    Toast.makeText(InputTextActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result_input_text", nickname);
                    setResult(2, resultIntent);
                    finish();
                }
            } else if (inputType.equals("SCHOOL")) {
                String inputText = editText.getText().toString().trim();
                if (StringUtils.isEmpty(inputText)) {
                    Toast.makeText(InputTextActivity.this, "学校不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result_input_text", inputText);
                    setResult(3, resultIntent);
                    finish();
                }
            } else if (inputType.equals("ROOM")) {
                String inputText = editText.getText().toString().trim();
                if (StringUtils.isEmpty(inputText)) {
                    Toast.makeText(InputTextActivity.this, "聊天室名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // ROOM hands the name to the IChannelUIClient observer and hides the keyboard
                    // before closing, without a result intent.
                    NotificationCenter.INSTANCE
                    .getObserver(IChannelUIClient.class)
                    .onUpdateChannelName(inputText);
                    ActivityUtil.hideKeyboard(this);
                    finish();
                }
            }
        } else {
            // With no mode extra, the input is returned like a nickname but without the empty
            // check.
            String longNicknameResult = editText.getText().toString().trim();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result_input_text", longNicknameResult);
            setResult(2, resultIntent);
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The dialog is hidden and dismissed only if it exists and is still showing when the
        // activity is destroyed.
        if (textInputHelper != null && textInputHelper.isShowing()) {
            textInputHelper.hide();
            textInputHelper.dismiss();
        }
    }

	@Override
    public void onClick(View v) {
        // The left view closes without setting a result; the right view submits.
        if (v == actionBar.getLeftView()) {
            finish();
        } else if (v == actionBar.getRightView()) {
            submitResult();
        }
    }
}

/*
 * Edits one line of text and returns it to the caller. It reads the "title", "initValue" and
 * "maxLen" extras, caps the input length, and strips anything StringUtils.sanitize removes as the
 * user types. The OK button returns the text as "value" with RESULT_OK and is enabled only while
 * the trimmed text is non-empty. Back finishes with no result set, which Android reports as
 * RESULT_CANCELED.
 */
package com.yy.peiwan.ui.sociaty;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

public class EditSimpleTextActivity extends BaseActivity {

    private String title;
    private String initValue;
    /**
     * Length limit, always positive once readIntent has run.
     */
    private int maxLength;

    private final String defaultTitle = "编辑";
    private final int defaultMaxLength = 200;

    private InputFilter[] inputFilters;

    private SimpleRightTextTitleBar titleBar;
    private EditText inputText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_simple_text);

        readIntent();
        bindViews();
        setupViews();
    }

    private void readIntent() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            initValue = getIntent().getStringExtra("initValue");
            // A missing or non-positive "maxLen" falls back to 200.
            maxLength = getIntent().getIntExtra("maxLen", defaultMaxLength);
            if (maxLength <= 0) {
                maxLength = defaultMaxLength;
            }
            inputFilters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            // Cut so the initial text fits the filter; e.g. a 25-character value with maxLen 20
            // keeps its first 20.
            if (initValue != null && initValue.length() > maxLength) {
                initValue = initValue.substring(0, maxLength);
            }
        }
    }

    private void bindViews() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        inputText = (EditText) findViewById(R.id.input_text);
    }

    private void setupViews() {
        if (title != null) {
            titleBar.setTitlte(title);
        } else {
            titleBar.setTitlte(defaultTitle);
        }
        titleBar.setRightTextBtn(getString(R.string.btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Returned as typed, untrimmed; the caller reads it from "value".
                data.putExtra("value", inputText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set before setText so the initial value is also subject to the filter.
        inputText.setFilters(inputFilters);
        if (initValue != null) {
            inputText.setText(initValue);
        }
        // Added after the initial setText, so that text does not fire it.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String unicodeStr = StringUtils.sanitize(s.toString());
                // setText fires this watcher again; replacing only when sanitizing changes the
                // text lets the nested call stop once the text comes back unchanged. The cursor is
                // moved to the end of the cleaned text.
                if (unicodeStr != null && !unicodeStr.equals(s.toString())) {
                    inputText.setText(unicodeStr);
                    inputText.setSelection(unicodeStr.length());
                }
                titleBar.getRightText().setEnabled(isInputNotEmpty());
            }
        });
        // Sets the button's first state, since the watcher did not run for the initial value.
        titleBar.getRightText().setEnabled(isInputNotEmpty());
    }

    private boolean isInputNotEmpty() {
        return !StringUtils.isEmpty(inputText.getText().toString().trim());
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.showSoftInput(this, inputText, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this);
    }
}

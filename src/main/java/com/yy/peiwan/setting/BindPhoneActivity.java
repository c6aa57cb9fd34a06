/*
 * Lets the user enter a phone number and an SMS code, and gives all feedback through toasts.
 * Getting a code checks the trimmed number and, if it is accepted, stores it in the phone field.
 * Submitting requires that stored number and a non-empty code, then shows both joined by '+'.
 */
package com.yy.peiwan.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;

/**
 * 绑定手机号界面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private SimpleTitleBar titleBar;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private TextView submitView;

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initViews();
    }

    private void initViews() {
        titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        titleBar.setTitlte("绑定手机号");

        phoneEdit = (EditText)findViewById(R.id.phone_et);
        codeEdit = (EditText)findViewById(R.id.code_et);
        getCodeView = (TextView)findViewById(R.id.get_code_tv);
        submitView = (TextView)findViewById(R.id.submit_btn);

        getCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_tv:
                requestCode();
                break;
            case R.id.submit_btn:
                submitCode();
                break;
        }
    }

    private void requestCode() {
        String input = phoneEdit.getText().toString().trim();
        // Empty input and input of any length other than 11 characters are rejected. Only the
        // length is checked, so any 11-character text is accepted, e.g. "12345678901", while a
        // 10-character entry gets the second toast.
        if (input.length() == 0) {
            ToastUtils.showToast("请输入手机号");
        } else if (input.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
        } else {
            phone = input;
            ToastUtils.showToast(phone);
        }
    }

    private void submitCode() {
        String code = codeEdit.getText().toString().trim();
        // phone stays null until requestCode accepts a number. A later rejected entry does not
        // clear it, so the last accepted number is the one used.
        if (phone == null) {
            ToastUtils.showToast("请先获取验证码");
        } else if (code.length() == 0) {
            ToastUtils.showToast("请输入短信验证码");
        } else {
            ToastUtils.showToast(phone+"+"+code);
        }
    }

}

/*
 * Shows the add-friend or join-group validation screen: either an identity fragment where the user
 * writes a message, or a question fragment where they answer the question passed in the intent.
 * The title bar's submit action first shows a captcha input dialog when the intent carries image
 * data, and otherwise submits at once. submit() sends the friend or group request to the matching
 * core using the intent's uid, folder, key, value, question id or group id, then sets result 4001
 * and closes the screen. Creating the screen finishes each activity still held in activityStack.
 */
package com.yy.peiwan.ui.im.addfriend;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * 添加好友/加群验证：1、身份验证；2、问题验证
 */
public class FriendValidateActivity extends BaseActivity {

    SimpleRightTextTitleBar titleBar;

    String title;
    ValidationByIdentityFragment identityFragment;
    ValidationByQuestionFragment questionFragment;

    /**
     * 1 selects the identity form and 2 the question form; any other value adds no fragment and
     * leaves the title null.
     */
    int validationType = 1;
    /**
     * 3 means add a friend; submit() handles any other value as a group join.
     */
    int addType = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_layout);

        // Arguments are read first because initTitleBar uses the title chosen there.
        readIntentArgs();
        initTitleBar();
        // Finishes each activity still referenced in activityStack and empties the stack before
        // adding this one, so afterwards only this activity is referenced there.
        Iterator<WeakReference<Activity>> it = activityStack.iterator();
        while (it.hasNext()) {
            WeakReference<Activity> stack = it.next();
            if (stack != null && stack.get() != null)
                stack.get().finish();
            it.remove();
        }
        activityStack.add(new WeakReference<Activity>(this));
    }

    private void readIntentArgs() {
        validationType = getIntent().getIntExtra("validation_type", 1);
        addType = getIntent().getIntExtra("add_type", 3);

        if (validationType == 1) {
            title = "身份验证";
            identityFragment = ValidationByIdentityFragment.getDefault();
            // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
            // state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, identityFragment, "tag_identity").commitAllowingStateLoss();
        } else if (validationType == 2) {
            // The variable briefly holds the title text and is then reused for the question from
            // the intent; a missing question becomes an empty string.
            String question = "问题验证";
            title = question;
            question = getIntent().getStringExtra("question");
            questionFragment = ValidationByQuestionFragment.getDefault(question == null ? "" : question);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, questionFragment, "tag_question").commitAllowingStateLoss();
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);

        titleBar.setLeftButton(R.drawable.icon_nav_back, v -> finish());
        titleBar.setTitlte(title);
        // The confirm path saves the identity text to the per-uid cache before submitting, and
        // cancel clears that cache; in the question form the identity lookup finds nothing, so
        // only submit runs.
        titleBar.setRightText("提交",v -> showVerifyCodeDialog(new DialogManager.InputListener() {

            @Override
            public void onConfirm(Dialog dialog, EditText edt) {
                identityFragment = (ValidationByIdentityFragment) getSupportFragmentManager().findFragmentByTag("tag_identity");
                if(identityFragment != null) {
                    identityFragment.save();
                }
                submit();
            }

            @Override
            public void onCancel() {
                identityFragment = (ValidationByIdentityFragment) getSupportFragmentManager().findFragmentByTag("tag_identity");
                if(identityFragment != null) {
                    identityFragment.delete();
                }
            }

            @Override
            public void onDismiss(Dialog dialog) {

            }
        }));

    }



    /**
     * With no image_data the listener is never used and submit runs directly. If the data fails to
     * decode or the bytes are not an image, no dialog appears and nothing is submitted.
     */
    private void showVerifyCodeDialog(DialogManager.InputListener listener) {
        String verfyPNG = getIntent().getStringExtra("image_data");
        Logger2.info(this, "zs -- showVeryCode imgData" + verfyPNG);
        if (TextUtils.isEmpty(verfyPNG)) {
            submit();
            return;
        }

        try {
            byte[] decodedString = Base64.decode(verfyPNG, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedByte != null) {// 展示验证码
                getDialogManager().showImageInputDialog("", "", "", 0, decodedByte, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        // When checkNetToast returns false, this returns before sending, setting a result or
        // finishing, so the screen stays open.
        if (!checkNetToast()) return;

        if (addType == 3) {// 加好友
            if (validationType == 1) {// 提交身份验证信息
                Logger2.info(this, "ly--submit validate id");
                identityFragment = (ValidationByIdentityFragment) getSupportFragmentManager().findFragmentByTag("tag_identity");
                if (identityFragment != null) {
                    String desc = identityFragment.getText();
                    int uid = getIntent().getIntExtra("uid", 0);
                    int fldId = getIntent().getIntExtra("fldId", 0);
                    String key = getIntent().getStringExtra("key");
                    String value = getIntent().getStringExtra("value");
                    CoreManager.getCore(IImFriendCore.class).requestAddBuddyVerify(uid, fldId, desc, key, value);
                    ToastUtil.show(this, "发送请求成功，等待对方确认", true);
                }
            } else if (validationType == 2) {// 提交问题答案
                Logger2.info(this, "ly--submit validate question");
                questionFragment = (ValidationByQuestionFragment) getSupportFragmentManager().findFragmentByTag("tag_question");
                if (questionFragment != null) {
                    String answer = questionFragment.getText();
                    int uid = getIntent().getIntExtra("uid", 0);
                    int questionId = getIntent().getIntExtra("questionId", 0);
                    CoreManager.getCore(IImFriendCore.class).requestAddBuddyByQuestion(uid, questionId, answer);
                }
            }
        } else {// 加群
            // A group join with the question form sends nothing, yet still sets the result and
            // closes below.
            if (validationType == 1) {// 提交身份验证信息
                identityFragment = (ValidationByIdentityFragment) getSupportFragmentManager().findFragmentByTag("tag_identity");
                if (identityFragment != null) {
                    String desc = identityFragment.getText();
                    int gid = getIntent().getIntExtra("gid", 0);
                    CoreManager.getCore(IImGroupCore.class).requestJoinGroup(gid, desc);
                }
            }
        }

        // Every branch past the network check reaches this, including one where a fragment lookup
        // found nothing and no request was sent.
        setResult(4001);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

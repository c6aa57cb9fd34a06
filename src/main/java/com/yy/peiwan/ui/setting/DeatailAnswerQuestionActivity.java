/*
 * Lets the user type the answer to a friend-verification question and saves it through the
 * IImFriendCore service. The question title comes from the launching intent. onCreate reads the
 * title, then builds the title bar, views and listeners in that order, because initListeners needs
 * completeView from the title bar and the other views from initViews. onResume reloads the
 * reverify switch and any stored answer from the core. The switch writes its state back to the
 * core on every toggle. The complete button picks one of two core setters by the switch state and
 * then opens the verify settings screen, and a text watcher caps the answer at 15 characters.
 */
package com.yy.peiwan.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.text.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;

/**
 *<br> Description:   设置问题答案
 */
public class DeatailAnswerQuestionActivity extends BaseActivity {

    /**
     * Right-hand text button, inflated in initTitleBar, that saves the answer.
     */
    private TextView completeView;        //完成
    private TextView titleView;        // 问题标题
    private Switch needReverifySwitch;// 保护开关
    private EditText answerEdit;        //答案编辑框

    /**
     * Read from the "SETQUESTIONTITLE" extra and passed unchanged to whichever core setter saves
     * the answer.
     */
    public String questionTitle;        //保护问题标题
    private SimpleTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend_set_question);
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with the title extra set.
        Bundle bundle = getIntent().getExtras();
        questionTitle = bundle.getString("SETQUESTIONTITLE");
        initTitleBar();
        initViews();
        initListeners();
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_add_verification));
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View rightView = inflater.inflate(R.layout.layout_titlebar_right_text_extra, null);
        completeView = (TextView) rightView.findViewById(R.id.tv_right_button);
        completeView.setText(getString(R.string.str_add_complent));
        titleBar.setRightView(rightView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info(this, "zs -- getIsNeedReverify " +CoreManager.getCore(IImFriendCore.class).getIsNeedReverify());
        needReverifySwitch.setChecked(CoreManager.getCore(IImFriendCore.class).getIsNeedReverify());
        // Only a non-empty stored answer replaces the field's text, and the cursor is then moved
        // to the end of it.
        if(!StringUtils.isEmpty(CoreManager.getCore(IImFriendCore.class).getAnswer())){
            answerEdit.setText(CoreManager.getCore(IImFriendCore.class).getAnswer());
            answerEdit.setSelection(answerEdit.length());
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.set_name_title);
        needReverifySwitch = (Switch) findViewById(R.id.set_switch);
        answerEdit = (EditText) findViewById(R.id.et_answer_question);
        titleView.setText(questionTitle);
        // The field has just been inflated here, so this puts the cursor after any text the layout
        // supplies.
        answerEdit.setSelection(answerEdit.length());
    }

    private void initListeners() {
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer is rejected with a toast and nothing is saved; the text is not
                // trimmed, so an answer of only spaces passes.
                if (!answerEdit.getText().toString().equals("")) {
                    // A checked switch saves through setTwoAddFriendVerify and an unchecked one
                    // through setAddBuddyQuestionLimit, both with the same title and answer.
                    if (needReverifySwitch.isChecked()){
                        CoreManager.getCore(IImFriendCore.class).setTwoAddFriendVerify(questionTitle,answerEdit.getText().toString());
                    } else {
                        CoreManager.getCore(IImFriendCore.class).setAddBuddyQuestionLimit(questionTitle,answerEdit.getText().toString());
                    }
                    ActivityNavigator.toVerifySetting(getContext());
                } else {
                    Toast.makeText(DeatailAnswerQuestionActivity.this, "设置答案不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        needReverifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle reaches the core at once and does not wait for the complete button,
                // so leaving without saving still keeps the new switch state.
                CoreManager.getCore(IImFriendCore.class).setNeedReverify(isChecked);
            }
        });

        answerEdit.addTextChangedListener(answerWatcher);
    }

    /**
     * Length guard for the answer field: beforeTextChanged keeps the sequence it is given, and
     * afterTextChanged trims the input once that sequence is longer than 15 characters.
     */
    private TextWatcher answerWatcher = new TextWatcher() {

        private int selectionStart;
        private int selectionEnd;
        private CharSequence text;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            text = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = answerEdit.getSelectionStart();
            selectionEnd = answerEdit.getSelectionEnd();
            if (text.length() > 15) {
                Toast.makeText(DeatailAnswerQuestionActivity.this, "最多只能输入15个字!", Toast.LENGTH_SHORT).show();
                // Deletes from one before the selection start to the selection end. With the
                // cursor at 16 after typing a 16th character, delete(15, 16) removes just that
                // character.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                answerEdit.setText(s);
                answerEdit.setSelection(tempSelection);
            }
        }
    };
}

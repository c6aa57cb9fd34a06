/*
 * Edits the rule for who may add the user as a friend, with four strategies numbered 1 to 4: 1 and
 * 2 are sent to IImFriendCore at once, 3 uses a score limit typed into scoreEdit, and 4 opens the
 * question setting screen. updateStrategyView keeps one check mark visible and turns score editing
 * and the keyboard on only for strategy 3. The score is sent only when the user leaves through the
 * title back button or the back key, and it must be from 1 to 99999. A blank or "0" entry is
 * instead replaced by 1, sent, and shown in a toast while the screen stays open. The current
 * settings are loaded from the core in onResume, and the core's result callbacks fill the same
 * views through setVertity or matching code.
 */
package com.yy.peiwan.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.text.TextChecker;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;

/**
 * 
 * <ul>
 * 添加好友设置验证选项
 * <li>
 * </ul>
 *
 */
public class AddFriendSettingActivity extends BaseActivity {
    private SimpleTitleBar titleBar;
    private LinearLayout strategyLayout1;
    private LinearLayout strategyLayout2;
    private LinearLayout strategyLayout3;
    private LinearLayout strategyLayout4;

    private ImageView markImage1;
    private ImageView markImage2;
    private ImageView markImage3;
    private ImageView markImage4;

    private TextView questionTitleText;
    private EditText scoreEdit;
    /**
     * True while strategy 3 is active or the score field has been touched or typed in; the back
     * handlers send a typed score only when this is set.
     */
    private boolean scoreEditing = false;
    /**
     * Set by the text watcher when the field becomes empty or "0"; the back handlers then restore
     * the score to 1 instead of leaving.
     */
    private boolean scoreReset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend_verification);
        initTitleBar();
        initViews();
        bindListeners();
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_add_verification));
        titleBar.setLeftImageButton(R.drawable.icon_nav_back,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not stay open over the screen or the toast.
                hideIME(scoreEdit);
                // The first two branches send a score of 1, show a toast and do not call finish,
                // so the user sees the corrected value before leaving.
                if(scoreReset){
                    scoreReset = false;
                    scoreEdit.setText(String.valueOf(1));
                    CoreManager.getCore(IImFriendCore.class).setAddBuddyScoreLimit(1);
                    Toast.makeText(AddFriendSettingActivity.this, R.string.jifen_settting_tip, Toast.LENGTH_SHORT).show();
                }else if(scoreEditing && TextChecker.isEmpty(scoreEdit.getText())){
                    scoreEdit.setText(String.valueOf(1));
                    CoreManager.getCore(IImFriendCore.class).setAddBuddyScoreLimit(1);
                    Toast.makeText(AddFriendSettingActivity.this, R.string.jifen_settting_tip, Toast.LENGTH_SHORT).show();
                }else {
                    // A typed score is sent only if it is numeric and from 1 to 99999; other
                    // values are not sent, but the screen still closes.
                    if(!TextChecker.isEmpty(scoreEdit.getText())&& StringUtils.isNumeric(scoreEdit.getText().toString())&& scoreEditing)
                    {
                        if(Integer.valueOf(scoreEdit.getText().toString())>0&&Integer.valueOf(scoreEdit.getText().toString())<=99999)
                        {
                            scoreEditing = false;
                            CoreManager.getCore(IImFriendCore.class).setAddBuddyScoreLimit(Integer.valueOf(scoreEdit.getText().toString()));
                        }
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        int temp = CoreManager.getCore(IImFriendCore.class).getTactics();
        int jifen = CoreManager.getCore(IImFriendCore.class).getScore();
        // Runs on every return to the front, for example after the question setting screen, so the
        // mark, score and question title match what the core holds.
        setVertity(temp,CoreManager.getCore(IImFriendCore.class).getQuestion(),jifen);
    }

    private void initViews() {
        strategyLayout1 = (LinearLayout)findViewById(R.id.add_friend_strategy_01);
        strategyLayout2 = (LinearLayout)findViewById(R.id.add_friend_strategy_02);
        strategyLayout3 = (LinearLayout)findViewById(R.id.add_friend_strategy_03);
        strategyLayout4 = (LinearLayout)findViewById(R.id.add_friend_strategy_04);

        markImage1 = (ImageView)findViewById(R.id.iv_mark_blue1);
        markImage2 = (ImageView)findViewById(R.id.iv_mark_blue2);
        markImage3 = (ImageView)findViewById(R.id.iv_mark_blue3);
        markImage4 = (ImageView)findViewById(R.id.iv_mark_blue4);

        questionTitleText = (TextView)findViewById(R.id.question_title);
        scoreEdit = (EditText) findViewById(R.id.edit_jifen);
        // The default "1" is set before bindListeners adds the text watcher, so it does not
        // trigger the reset logic.
        scoreEdit.setText(String.valueOf(1));
        scoreEdit.setSelection(scoreEdit.length());
        // Marks the strategy the core currently holds before any callback or onResume refresh
        // arrives.
        updateStrategyView(CoreManager.getCore(IImFriendCore.class).getTactics());
    }

    private void bindListeners() {
        scoreEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field switches to strategy 3 and focuses it; returning false leaves
                // the touch to the EditText so it still places the cursor.
                scoreEditing = true;
                updateStrategyView(3);
                return false;
            }
        });

        scoreEdit.addTextChangedListener(new TextWatcher() { //处理重新输入分值

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself while it rewrites the text and adds itself back at
                // the end, because each setText below would otherwise call afterTextChanged again.
                scoreEdit.removeTextChangedListener(this);
                String ss = s.toString();
                int len = s.toString().length();
                // An empty field or a lone "0" is cleared and flagged, so the back handlers will
                // restore 1.
                if((len == 1 && ss.equals("0")) || len == 0){
                    scoreReset = true;
                    scoreEdit.setText(String.valueOf(""));
                }
                // A single non-zero digit clears the reset flag; parsing and rewriting it leaves
                // the same digit with the cursor at the end.
                if(!StringUtils.isEmpty(s.toString()) && len == 1  && !ss.equals("0")){
                    scoreReset = false;
                    String st = String.valueOf(Integer.valueOf(s.toString()));
                    scoreEdit.setText(st);
                    scoreEdit.setSelection(scoreEdit.length());
                }
                // Longer input loses its leading zeros: "007" parses to 7, "7" is shorter than 3
                // characters, so the field is rewritten to "7"; "250" stays as it is because its
                // length does not change.
                if(!StringUtils.isEmpty(s.toString()) && len > 1){
                    scoreReset = false;
                    scoreEditing = true;
                    String st = String.valueOf(Integer.valueOf(s.toString()));
                    if(st.length() != len){
                        scoreEdit.setText(st);
                        scoreEdit.setSelection(scoreEdit.length());
                    }
                }
                scoreEdit.addTextChangedListener(this);
            }
        });

        // Strategies 1 and 2 are sent to the core straight away and clear any pending reset.
        strategyLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scoreReset = false;
                updateStrategyView(1);
                CoreManager.getCore(IImFriendCore.class).setAddBuddyNeedVerify();
            }
        });

        strategyLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scoreReset = false;
                updateStrategyView(2);
                CoreManager.getCore(IImFriendCore.class).setAddBuddyRejectVerify();
            }
        });

        // Strategy 3 only switches the view and focuses the field; the score itself is sent from
        // the back handlers.
        strategyLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateStrategyView(3);
            }
        });

        strategyLayout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scoreReset = false;
                updateStrategyView(4);
                // The question itself is chosen on the next screen; onResume shows it here when
                // the user comes back.
                ActivityNavigator.navigateToQuestionSetting(getContext());
            }
        });

    }
    /**
     * true makes the score field focusable, focuses it and shows the keyboard; false clears focus
     * and hides the keyboard.
     */
    public void setFocus(boolean isFocus)
    {
        if(isFocus)
        {
            scoreEdit.setFocusable(true);	//设置输入框可聚集
            scoreEdit.setFocusableInTouchMode(true);
            scoreEdit.requestFocus(); //请求获取焦点
            showIME(scoreEdit);
        }
        else
        {
            scoreEdit.clearFocus(); //取消焦点
            hideIME(scoreEdit);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the mark for strategy 1 to 4, hides the others, and sets scoreEditing and keyboard
     * focus, which only strategy 3 turns on.
     */
    private void updateStrategyView(int strategy) {
        switch (strategy) {
            case 1:
                markImage1.setVisibility(View.VISIBLE);
                markImage2.setVisibility(View.INVISIBLE);
                markImage3.setVisibility(View.INVISIBLE);
                markImage4.setVisibility(View.INVISIBLE);
                scoreEditing = false;
                setFocus(false);
                break;
            case 2:
                markImage1.setVisibility(View.INVISIBLE);
                markImage2.setVisibility(View.VISIBLE);
                markImage3.setVisibility(View.INVISIBLE);
                markImage4.setVisibility(View.INVISIBLE);
                scoreEditing = false;
                setFocus(false);
                break;
            case 3:
                markImage1.setVisibility(View.INVISIBLE);
                markImage2.setVisibility(View.INVISIBLE);
                markImage3.setVisibility(View.VISIBLE);
                markImage4.setVisibility(View.INVISIBLE);
                scoreEditing = true;
                setFocus(true);
                break;
            case 4:
                markImage1.setVisibility(View.INVISIBLE);
                markImage2.setVisibility(View.INVISIBLE);
                markImage3.setVisibility(View.INVISIBLE);
                markImage4.setVisibility(View.VISIBLE);
                scoreEditing = false;
                setFocus(false);
                break;

            // Unknown values mark the first row and drop focus but leave scoreEditing unchanged.
            default:
                markImage1.setVisibility(View.VISIBLE);
                markImage2.setVisibility(View.INVISIBLE);
                markImage3.setVisibility(View.INVISIBLE);
                markImage4.setVisibility(View.INVISIBLE);
                setFocus(false);
                break;
        }
    }
    /**
     * Result of loading the verification settings; only retCode 200 updates the screen, through
     * setVertity.
     */
    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void requestMyAddFriendVerity(int retCode, int tactics, String question, String errorMsg, int score, boolean needMobile){
        if(retCode == 200){
            Logger2.debug(this, "dv --tactics "+ tactics);
            setVertity(tactics,question,score);
        }
    }
    
    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void setAddFriendVerity(int retCode, int tactics, String question, String errorMsg, int score, boolean needMobile){
        if(retCode == 200){
            if(tactics == 1){
                updateStrategyView(1);
            }else if(tactics == 2){
                updateStrategyView(2);
            }else if(tactics == 3){
                updateStrategyView(3);
                if(score>0 && score<=99999){
                    scoreEdit.setText(String.valueOf(score));
                }else{
                    scoreEdit.setText(String.valueOf(1));
                }
            }else if(tactics == 4){
                if(!TextChecker.isEmpty(question)){
                    questionTitleText.setText(question);
                }
                updateStrategyView(4);
            }
        }
    }
    
    /**
     * Shows tactics 1 to 4 on the screen; any other tactics value changes nothing. For 3 a score
     * outside 1 to 99999 is shown as 1, so 0 or 120000 appear as "1". For 4 an empty question
     * keeps the current title. Setting the score text here also runs the text watcher, for example
     * "250" sets scoreEditing without rewriting the text.
     */
    public void setVertity(int tactics , String question , int score){
        if(tactics == 1){
            updateStrategyView(1);
        }else if(tactics == 2){
            updateStrategyView(2);
        }else if(tactics == 3){
            updateStrategyView(3);
            if(score>0 && score<=99999){
                scoreEdit.setText(String.valueOf(score));
            }else{
                scoreEdit.setText(String.valueOf(1));
            }
            scoreEdit.setSelection(scoreEdit.length());
        }else if(tactics == 4){
            if(!TextChecker.isEmpty(question)){
                questionTitleText.setText(question);
            }
            updateStrategyView(4);
        }
    }

    /**
     * The back key goes through the same three checks as the title back button, but it reads the
     * number with StringUtils.parseIntSafe instead of Integer.valueOf.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(scoreReset){
                scoreReset = false;
                scoreEdit.setText(String.valueOf(1));
                CoreManager.getCore(IImFriendCore.class).setAddBuddyScoreLimit(1);
                Toast.makeText(this, R.string.jifen_settting_tip, Toast.LENGTH_SHORT).show();
                // Returns without passing the key to super.onKeyDown, so the default back handling
                // is skipped and the restored score of 1 stays on screen.
                return false;
            }else if(scoreEditing && TextChecker.isEmpty(scoreEdit.getText())){
                scoreEdit.setText(String.valueOf(1));
                CoreManager.getCore(IImFriendCore.class).setAddBuddyScoreLimit(1);
                Toast.makeText(this, R.string.jifen_settting_tip, Toast.LENGTH_SHORT).show();
                return false;
            }else{
                // A valid typed score is sent before the key goes on to super.onKeyDown for normal
                // back handling.
                if(!TextChecker.isEmpty(scoreEdit.getText())){
                    if(scoreEditing){
                        if(StringUtils.parseIntSafe(scoreEdit.getText().toString())>0 && StringUtils.parseIntSafe(scoreEdit.getText().toString())<=99999){
                            scoreEditing = false;
                            CoreManager.getCore(IImFriendCore.class).setAddBuddyScoreLimit(StringUtils.parseIntSafe(scoreEdit.getText().toString()));
                        }
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

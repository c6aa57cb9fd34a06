/*
 * Lets the user pick which of four questions is used for friend verification. Each row's label
 * text is the question itself: a tap marks that row, stores the label through
 * IImFriendCore.setQuestion and opens the question screen with the same text. On every resume the
 * stored question is read back, equalQuestion turns it into a row number by comparing it with the
 * four labels, and updateSelectedQuestion shows that row's check mark. onCreate finds the views
 * before the listeners are bound, because those listeners read the label views.
 */
package com.yy.peiwan.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;

/**
 * 
 * <ul>
 * 设置添加好友验证问题选项
 * <li>
 * </ul>
 *
 */
public class AddFriendQuestionActivity extends BaseActivity {
    private SimpleTitleBar titleBar;
    private LinearLayout townQuestionLayout;
    private LinearLayout gamePositionQuestionLayout;
    private LinearLayout realNameQuestionLayout;
    private LinearLayout telephoneQuestionLayout;

    /**
     * Check marks for rows 1 to 4 in that order; updateSelectedQuestion keeps just one of them
     * visible.
     */
    private ImageView markImage1;
    private ImageView markImage2;
    private ImageView markImage3;
    private ImageView markImage4;

    /**
     * Row labels, used both as the text stored as the question and as the values equalQuestion
     * matches against, so the stored question only maps to a row if it equals one of these strings
     * exactly.
     */
    private TextView townNameText;
    private TextView gamePositionText;
    private TextView realNameText;
    private TextView telephoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend_reduce_question);
        initTitleBar();
        initViews();
        // Listeners are bound after initViews because their handlers read the label TextViews
        // found there.
        bindClickListeners();
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_add_verification));
        titleBar.setLeftImageButton(R.drawable.icon_nav_back,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.debug(this, "dv -- question "+ CoreManager.getCore(IImFriendCore.class).getQuestion());
        // Runs every time the screen comes back to the front, for example after the question
        // screen closes, so the mark follows the question currently held by the core rather than
        // the last row tapped.
        updateSelectedQuestion(equalQuestion(CoreManager.getCore(IImFriendCore.class).getQuestion()));

    }

    private void initViews() {
        townQuestionLayout = (LinearLayout)findViewById(R.id.add_friend_question_01);
        gamePositionQuestionLayout = (LinearLayout)findViewById(R.id.add_friend_question_02);
        realNameQuestionLayout = (LinearLayout)findViewById(R.id.add_friend_question_03);
        telephoneQuestionLayout = (LinearLayout)findViewById(R.id.add_friend_question_04);

        markImage1 = (ImageView)findViewById(R.id.iv_mark_blue1);
        markImage2 = (ImageView)findViewById(R.id.iv_mark_blue2);
        markImage3 = (ImageView)findViewById(R.id.iv_mark_blue3);
        markImage4 = (ImageView)findViewById(R.id.iv_mark_blue4);

        townNameText = (TextView)findViewById(R.id.my_town_name);
        gamePositionText = (TextView)findViewById(R.id.my_game_position);
        realNameText = (TextView)findViewById(R.id.my_real_name);
        telephoneText = (TextView)findViewById(R.id.my_telephone);
    }

    private void bindClickListeners() {

        // All four rows do the same three steps with their own index and label: mark the row,
        // store the label as the question, then open the question screen with that text.
        townQuestionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSelectedQuestion(1);

                // The question is stored before navigating, so the next screen and this screen's
                // onResume both read the new value.
                CoreManager.getCore(IImFriendCore.class).setQuestion( townNameText.getText().toString());
                ActivityNavigator.navigateToQuestion(getContext(),townNameText.getText().toString());
            }
        });

        gamePositionQuestionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSelectedQuestion(2);
                CoreManager.getCore(IImFriendCore.class).setQuestion(gamePositionText.getText().toString());
                ActivityNavigator.navigateToQuestion(getContext(),gamePositionText.getText().toString());
            }
        });

        realNameQuestionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSelectedQuestion(3);
                CoreManager.getCore(IImFriendCore.class).setQuestion(realNameText.getText().toString());
                ActivityNavigator.navigateToQuestion(getContext(),realNameText.getText().toString());
            }
        });

        telephoneQuestionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSelectedQuestion(4);
                CoreManager.getCore(IImFriendCore.class).setQuestion(telephoneText.getText().toString());
                ActivityNavigator.navigateToQuestion(getContext(),telephoneText.getText().toString());
            }
        });

    }

    /**
     * Shows the mark for row 1 to 4 and hides the other three; the marks are not tied to the
     * stored question until onResume or a row tap calls this.
     */
    private void updateSelectedQuestion(int selected) {
        switch (selected) {
            case 1:
                markImage1.setVisibility(View.VISIBLE);
                markImage2.setVisibility(View.INVISIBLE);
                markImage3.setVisibility(View.INVISIBLE);
                markImage4.setVisibility(View.INVISIBLE);
                break;
            case 2:
                markImage1.setVisibility(View.INVISIBLE);
                markImage2.setVisibility(View.VISIBLE);
                markImage3.setVisibility(View.INVISIBLE);
                markImage4.setVisibility(View.INVISIBLE);
                break;
            case 3:
                markImage1.setVisibility(View.INVISIBLE);
                markImage2.setVisibility(View.INVISIBLE);
                markImage3.setVisibility(View.VISIBLE);
                markImage4.setVisibility(View.INVISIBLE);
                break;
            case 4:
                markImage1.setVisibility(View.INVISIBLE);
                markImage2.setVisibility(View.INVISIBLE);
                markImage3.setVisibility(View.INVISIBLE);
                markImage4.setVisibility(View.VISIBLE);
                break;

            // Any value outside 1 to 4 falls back to marking the first row.
            default:
                markImage1.setVisibility(View.VISIBLE);
                markImage2.setVisibility(View.INVISIBLE);
                markImage3.setVisibility(View.INVISIBLE);
                markImage4.setVisibility(View.INVISIBLE);
                break;
        }
    }
    /**
     * Returns the row whose label equals the question, checked in row order, else 1. For example,
     * if the question equals the third label the result is 3; a question matching no label gives
     * 1, so the first row gets marked. question must not be null because equals is called on it.
     */
    public int equalQuestion(String question){
        int quertionNub = 1 ;
        if(question.equals(townNameText.getText().toString())){
            quertionNub = 1;
        }else if (question.equals(gamePositionText.getText().toString())){
            quertionNub = 2;
        }else if (question.equals(realNameText.getText().toString())){
            quertionNub = 3;
        }else if (question.equals(telephoneText.getText().toString())){
            quertionNub =4;
        }
        return quertionNub;
    }

}

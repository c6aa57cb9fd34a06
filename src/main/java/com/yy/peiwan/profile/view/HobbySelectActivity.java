/*
 * Lets the user pick up to five hobbies from the list held by ProfileManager and returns the picks
 * to the caller. On create it sets up the title bar, finds the flow layout and asks the
 * HobbyPresenter to load hobbies. The profile notification then calls onHobbyConfigRes, which
 * resets the presenter's selection and rebuilds one tappable tag per hobby. Taps toggle isSelect
 * on the shared hobby objects and keep the presenter's selectedCount in step. The confirm text
 * returns the presenter's hobby string as the result.
 */
package com.yy.peiwan.profile.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.notification.ThreadMode;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.ProfileManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.profile.presenter.HobbyPresenter;
import com.yy.peiwan.util.AutoLinefeedLayout;

public class HobbySelectActivity extends BaseMvpActivity implements View.OnClickListener {

    LayoutInflater inflater;

    private SimpleRightTextTitleBar titleBar;

    private AutoLinefeedLayout hobbyLayout;

    @Override
    protected BasePresenter createPresenter() {
        return createHobbyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onHobbyConfigRes uses it to inflate one item per hobby.
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_hobby_select);
        initTitleBar();
        // The layout is found before loadHobbies is called, so the response handler, which skips
        // the rebuild while hobbyLayout is null, finds it set.
        initHobbyLayout();
        ((HobbyPresenter) presenter).loadHobbies();
    }

    @Override
    public void onClick(View v) {

    }

    private void initTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("");
        titleBar.setRightText("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 6 with the presenter's hobby string under "HOBBY_STRING".
                // The back button finishes without setting a result, which Android reports as
                // RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("HOBBY_STRING", ((HobbyPresenter) presenter).getHobbyString());
                setResult(6, intent);
                finish();
            }
        });
        titleBar.setLeftImageButton(R.drawable.ico_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initHobbyLayout() {
        hobbyLayout = (AutoLinefeedLayout) findViewById(R.id.hobby_layout);
    }

    protected HobbyPresenter createHobbyPresenter() {
        return new HobbyPresenter();
    }

    /**
     * The annotation registers this method for IProfileClient notifications delivered on the UI
     * thread, which the view changes below need.
     */
    @NotifyObserver(clazz = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onHobbyConfigRes() {
        ((HobbyPresenter) presenter).resetSelection();
        if (hobbyLayout != null) {
            // Removes the old tags first, so repeated notifications do not pile up duplicate rows.
            hobbyLayout.removeAllViews();
            for (int i = 0; i < ProfileManager.getInstance().hobbies.size(); i++) {
                View view = inflater.inflate(R.layout.hobby_item, null);
                TextView textView = (TextView) view.findViewById(R.id.hobby_tv);
                textView.setText(ProfileManager.getInstance().hobbies.get(i).hobbyName);
                // Text color and background follow each hobby's isSelect, so earlier choices still
                // show as selected after a rebuild.
                if (ProfileManager.getInstance().hobbies.get(i).isSelect) {
                    textView.setTextColor(0xff131313);
                    textView.setBackgroundResource(R.drawable.hobby_bg_select);
                } else {
                    textView.setTextColor(0xff666666);
                    textView.setBackgroundResource(R.drawable.hobby_bg_nunselect);
                }

                // The tag holds the hobby's list index, so the click handler can tell which hobby
                // was tapped.
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // Ignores an index that is out of range, which happens if the list has
                        // shrunk since these views were built.
                        if (index < ProfileManager.getInstance().hobbies.size()) {
                            // A sixth pick is refused: with five selected, tapping an unselected
                            // tag only shows the toast. Tapping a selected tag still clears it and
                            // drops the count to four.
                            if (((HobbyPresenter) presenter).selectedCount >= 5 && !ProfileManager.getInstance().hobbies.get(index).isSelect) {
                                showToastMessage("最多只能选择五项");
                            } else {
                                // Flips the flag on the ProfileManager object itself, so any other
                                // code that reads ProfileManager.hobbies sees the new choice.
                                ProfileManager.getInstance().hobbies.get(index).isSelect = !ProfileManager.getInstance().hobbies.get(index).isSelect;
                                if (ProfileManager.getInstance().hobbies.get(index).isSelect) {
                                    ((TextView) v).setTextColor(0xff131313);
                                    v.setBackgroundResource(R.drawable.hobby_bg_select);
                                    ((HobbyPresenter) presenter).selectedCount++;
                                } else {
                                    ((TextView) v).setTextColor(0xff666666);
                                    v.setBackgroundResource(R.drawable.hobby_bg_nunselect);
                                    ((HobbyPresenter) presenter).selectedCount--;
                                }
                            }
                        }
                    }
                });

                hobbyLayout.addView(view);
            }
        }
    }

}

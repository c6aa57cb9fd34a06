/*
 * Hosts the feedback form fragment under an action bar whose left view closes the screen, and lets
 * other code intercept the back key. Listeners register through setIKeyEvent and are asked in list
 * order on each fresh back press; the first that returns true consumes it. The list is cleared in
 * onDestroy so no listener outlives the activity.
 */
package com.yy.peiwan.ui.setting.suggest;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    ActionBar actionBar;

    /**
     * Order matters: earlier entries get the back key first.
     */
    private List<BackKeyListener> keyListeners = new ArrayList<BackKeyListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_suggest_activity);

        actionBar = (ActionBar) findViewByIdCompat(R.id.action_bar);
        actionBar.setOnTitleClickListener(this);

        addClassifyFragment();
    }

    private void addClassifyFragment() {
        SuggestFragment suggestFragment = SuggestFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replace rather than add keeps a single fragment in the container if onCreate runs again,
        // and allowing state loss keeps the commit from throwing after state has been saved.
        fragmentManager
                .beginTransaction()
                .replace(R.id.layout_suggest_classify_fragment, suggestFragment, "layout_suggest_classify_fragment")
                .commitAllowingStateLoss();
    }

    public interface BackKeyListener {
        boolean handleBackKey();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero limits this to the first down event of a held back key.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            for (BackKeyListener listener : keyListeners) {
                if (listener.handleBackKey()) {
                    // Returning false here skips super.onKeyDown, so the default back handling
                    // does not start for this press.
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view == actionBar.getLeftView()) {
            finish();
        }
    }


    public void setIKeyEvent(BackKeyListener iKeyEvent) {
        if (null != iKeyEvent) {
            Logger2.info(this, "setIKeyEvent IKeyInterface = " + iKeyEvent.toString());
            keyListeners.add(iKeyEvent);
        }
    }


    /**
     * The index follows List.add, so 0 puts the listener ahead of all others and an index past the
     * size throws.
     */
    public void setIKeyEvent(BackKeyListener backKeyListener, int index) {
        if (null != backKeyListener) {
            Logger2.info(this, "setIKeyEvent IKeyInterface = " + backKeyListener.toString() + " index = " + index);
            keyListeners.add(index, backKeyListener);
        }
    }

    private void clearKeyListeners() {
        keyListeners.clear();
    }

    public void removeIKeyEvent(BackKeyListener backKeyListener) {
        if (keyListeners.contains(backKeyListener)) {
            Logger2.info(this, "removeIKeyEvent IKeyInterface = " + backKeyListener.toString());
            keyListeners.remove(backKeyListener);
        }
    }

    @Override
    protected void onDestroy() {
        clearKeyListeners();
        super.onDestroy();
    }
}

package com.yy.peiwan.ui.home;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.ui.utils.ActivityNavigator;

/**
 * What the home tabs share: the "add" popup (add a friend / a group). A tab that comes to the
 * front, or shows its no-login page, closes a popup left open.
 */
public class HomeTabManager {
    private static final String TAG = "HomeTabManager";
    private static final HomeTabManager INSTANCE = new HomeTabManager();

    private PopupMenu addPopup;

    public static HomeTabManager getInstance() {
        return INSTANCE;
    }

    /**
     * The message tab came to the front.
     */
    public void onShown() {
        dismissAddPopup();
    }

    /**
     * The message tab shows its no-login page.
     */
    public void onNoLogin() {
        dismissAddPopup();
        Logger2.info(TAG, "message tab without login");
    }

    public void onContactsTabResume() {
        dismissAddPopup();
    }

    public void onContactsNoLogin() {
        dismissAddPopup();
        Logger2.info(TAG, "contacts tab without login");
    }

    /**
     * The add menu under anchor. groupFirst lists "add group" before "add friend".
     */
    public void showAddPopup(View anchor, final Activity activity, boolean groupFirst) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissAddPopup();
        final int addFriend = 0;
        final int addGroup = 1;
        addPopup = new PopupMenu(activity, anchor);
        if (groupFirst) {
            addPopup.getMenu().add(0, addGroup, 0, "添加群");
            addPopup.getMenu().add(0, addFriend, 1, "添加好友");
        } else {
            addPopup.getMenu().add(0, addFriend, 0, "添加好友");
            addPopup.getMenu().add(0, addGroup, 1, "添加群");
        }
        addPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ActivityNavigator.toAddFriendOrGroup(activity, item.getItemId(), "");
                return true;
            }
        });
        addPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                if (addPopup == menu) {
                    addPopup = null;
                }
            }
        });
        addPopup.show();
    }

    private void dismissAddPopup() {
        if (addPopup != null) {
            addPopup.dismiss();
            addPopup = null;
        }
    }
}

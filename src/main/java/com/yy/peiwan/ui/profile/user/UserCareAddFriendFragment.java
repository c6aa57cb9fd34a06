/*
 * Shows add or delete friend and send-message buttons for one user, whose uid comes from the
 * fragment arguments set by instance. Friend state is read from IImFriendCore when the view is
 * built and refreshed by the core's add and delete notifications, which updateButtons turns into
 * button text, style and visibility. Both click handlers first check the network and the login;
 * the add and delete actions only start requests, and the buttons change only when the matching
 * notification arrives.
 */
package com.yy.peiwan.ui.profile.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.im.addfriend.AddFriendStrategyManager;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserCareAddFriendFragment extends BaseFragment {
    private long uid;
    private boolean isMySelf;

    private TextView sendMsgButton;
    private TextView addFriendButton;
    private boolean isFriend;
    private List<Long> uidList = new ArrayList<>();
    private View rootView;

    /**
     * Writes the uid under extra_uid, the key that onCreate reads back.
     */
    public static UserCareAddFriendFragment instance(long uid){
        UserCareAddFriendFragment userCareAddFriendFragment = new UserCareAddFriendFragment();
        Bundle args = new Bundle();
        args.putLong("extra_uid", uid);
        userCareAddFriendFragment.setArguments(args);
        return  userCareAddFriendFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getArguments().getLong("extra_uid");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_care_addfriend, container, false);
        isMySelf = uid == CoreManager.getAuthCore().getUserId();
        Logger2.warn("wangwu", "wangwu, isMySelf = " + isMySelf + ", uid = " + uid + ", login uid = " + CoreManager.getAuthCore().getUserId());
        uidList = new ArrayList<>();
        uidList.add(uid);
        // Snapshot of the friend state, which the add button's click handler uses to choose
        // between delete and add.
        isFriend = CoreManager.getCore(IImFriendCore.class).isMyFriend(uid);
        addFriendButton = (TextView) rootView.findViewById(R.id.add_user_friend);
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!checkNetToast()){
                    return;
                }
                if (!isLogined()){
                    ActivityNavigator.toLogin(getContext(), true, false);
                }else {
                    if (isFriend) {//删除好友
                        getDialogManager().setCanceledOnClickOutside(true);
                        getDialogManager().setCanceledOnClickBackKey(true);
                        getDialogManager().showConfirmDialog(getString(R.string.str_delete_friend_title), true, new DialogManager.ConfirmCallback() {
                            @Override public void onCancel() {
                            }

                            @Override public void onConfirm() {
                                // Only sends the request; the button and the flag change in
                                // onDeleteFriendNotify.
                                CoreFactory.getCore(IImFriendCore.class).deleteFriend(uid);
                            }
                        });
                    } else {//添加好友
                        // Only Error is caught here, not Exception. The activity is held weakly so
                        // the strategy request does not keep it alive.
                        try {
                            AddFriendStrategyManager.getInstance().start();
                            AddFriendStrategyManager.getInstance().requestAddFriendStrategy(new WeakReference<BaseActivity>((BaseActivity) getActivity()), uid);
                        } catch (Error e) {
                            Logger2.errorWithThrowable(this, "addFriend error ", e, new Object[0]);
                        }
                    }
                }
            }
        });

        sendMsgButton = (TextView) rootView.findViewById(R.id.send_msg);
        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!checkNetToast()){
                    return;
                }
                if (!isLogined()){
                    ActivityNavigator.toLogin(getContext(), true, false);
                }else {
                    // Checks the friend state again at click time instead of trusting the isFriend
                    // field, so a change since the last notification picks the right chat.
                    if (CoreManager.getCore(IImFriendCore.class).isMyFriend(uid)) {
                        ActivityNavigator.toFriendChat(getActivity(), uid);
                    } else {
                        ActivityNavigator.toStrangerChat(getActivity(), uid);
                    }
                }
            }
        });
        // updateButtons below sets the same visibility again from a fresh query.
        if(!isFriend) {
            sendMsgButton.setVisibility(View.GONE);
        }
        updateButtons(CoreManager.getCore(IImFriendCore.class).isMyFriend(uid));
        return rootView;
    }

    /**
     * A friend gets the delete style and a visible send button; a non-friend gets the add style
     * and a hidden send button.
     */
    private void updateButtons(boolean isFriend) {
        if (isFriend) {
            addFriendButton.setText(R.string.str_delete_friend);
            addFriendButton.setBackgroundResource(R.drawable.half_inverse_btn_bg);
            addFriendButton.setTextColor(getResources().getColor(R.color.text_color_tertiary));

            sendMsgButton.setVisibility(View.VISIBLE);
        } else {
            addFriendButton.setText(R.string.str_add_friend);
            addFriendButton.setBackgroundResource(R.drawable.half_btn_bg);
            addFriendButton.setTextColor(getResources().getColor(R.color.white));

            sendMsgButton.setVisibility(View.GONE);
        }
    }

    @CoreEvent(coreClientClass = IImFriendClient.class) public void onAddFriendNotify(long uid, int result, ImFriendInfo friend) {
        // The flag follows the core for the matching uid even while hidden, so the next click
        // chooses the correct action.
        if (uid == this.uid) {
            isFriend = CoreManager.getCore(IImFriendCore.class).isMyFriend(this.uid);
        }
        if (!isVisible()) {
            return;
        }

        if (uid == this.uid) {
            updateButtons(CoreManager.getCore(IImFriendCore.class).isMyFriend(this.uid));
        }
    }

    @CoreEvent(coreClientClass = IImFriendClient.class) public void onDeleteFriendNotify(long userId, CoreError imError) {
        // Buttons and toast change only when the uid matches and no error came back. The flag
        // follows the same rule, even when the fragment is hidden.
        if (userId == this.uid && imError == null) {
            isFriend = false;
        }
        if (!isVisible()) {
            return;
        }
        if (userId == this.uid && imError == null) {
            updateButtons(false);
            toast(R.string.delete_friend_success);
        }
    }
}

package com.yy.peiwan.profile.presenter;

import com.yy.common.mLog.Logger;
import com.yy.core.profile.ProfileManager;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * 兴趣选择页的Presenter：兴趣表由ProfileManager取回(IProfileClient.onHobbyConfigRes)，
 * 选中状态保存在表里，这里记已选数目(最多五项)并拼出结果。
 */
public class HobbyPresenter extends BasePresenter<MvpView> {

    private static final String TAG = "HobbyPresenter";

    /** How many hobbies are selected; the page keeps it in step with each tap. */
    public int selectedCount;

    public void loadHobbies() {
        Logger.info(TAG, "loadHobbies");
        ProfileManager.getInstance().requestHobbyConfig();
    }

    /**
     * Counts the hobbies the freshly loaded list has selected.
     */
    public void resetSelection() {
        int count = 0;
        for (int i = 0; i < ProfileManager.getInstance().hobbies.size(); i++) {
            if (ProfileManager.getInstance().hobbies.get(i).isSelect) {
                count++;
            }
        }
        selectedCount = count;
    }

    /**
     * The selected hobbies' names, in list order, separated by commas.
     */
    public String getHobbyString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ProfileManager.getInstance().hobbies.size(); i++) {
            if (ProfileManager.getInstance().hobbies.get(i).isSelect) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(ProfileManager.getInstance().hobbies.get(i).hobbyName);
            }
        }
        return builder.toString();
    }
}

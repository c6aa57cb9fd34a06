/*
 * Backs the boss's game page. It gives the base presenter the boss's side and the A_CUR_GAME keys
 * for keeping the picked game, and hands a successful game-list answer to onGames.
 */
package com.yy.peiwan.order.speedorder.presenter;

import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.SoConstants;
import com.yy.core.speedorder.bean.AGameListBean;
import com.yy.peiwan.order.speedorder.view.base.SpeedOrderPresenter;

/**
 * The boss's game page: the games an order can be placed for.
 */
public class RobOrderPresenter extends SpeedOrderPresenter {

    @Override
    protected int getSide() {
        return SoConstants.ATYPE;
    }

    @Override
    protected String gameIdKey() {
        return SoConstants.A_CUR_GAME_id;
    }

    @Override
    protected String gameNameKey() {
        return SoConstants.A_CUR_GAME_NAME;
    }

    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void AGameList(AGameListBean bean) {
        // Failed or missing answers are dropped, and onGames then skips an empty list.
        if (bean != null && bean.result == 0) {
            onGames(bean.content);
        }
    }
}

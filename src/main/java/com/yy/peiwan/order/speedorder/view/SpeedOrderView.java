package com.yy.peiwan.order.speedorder.view;

import com.yy.core.speedorder.bean.GameContent;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.peiwan.baseui.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed-order pages as their presenters drive them. The game picker shows games and the online
 * count; the radar page shows the member count and then the accepted offers. A page ignores the
 * calls meant for the other.
 */
public interface SpeedOrderView extends MvpView {
    default void showGameList(List<GameContent> contents) {
    }

    default void updateCount(long count) {
    }

    default void updateMemberAmount(long amount) {
    }

    default void showAcceptPage(ArrayList<OrderContent> orContent) {
    }
}

package com.yy.peiwan.channel.presenter;

import java.util.Locale;

/**
 * The waiting list popup of a user: the single title tells his place among the waiting.
 */
public class UserWaitListPresenter extends WaitListPresenter {

    @Override
    protected CharSequence singleTitle(int opt, int rank, int count) {
        if (opt == WaitPresenter.OPT_PP) {
            return String.format(Locale.getDefault(), "等候小伙伴(%d)", count);
        }
        return String.format(Locale.getDefault(), "等候用户(%d) 你排在第%d位", count, rank);
    }
}

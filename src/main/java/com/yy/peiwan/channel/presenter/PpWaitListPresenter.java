package com.yy.peiwan.channel.presenter;

import java.util.Locale;

/**
 * The waiting list popup of the room's companion side: the single title counts the waiting.
 */
public class PpWaitListPresenter extends WaitListPresenter {

    @Override
    protected CharSequence singleTitle(int opt, int rank, int count) {
        if (opt == WaitPresenter.OPT_PP) {
            return String.format(Locale.getDefault(), "等候小伙伴(%d)", count);
        }
        return String.format(Locale.getDefault(), "等候用户(%d)", count);
    }
}

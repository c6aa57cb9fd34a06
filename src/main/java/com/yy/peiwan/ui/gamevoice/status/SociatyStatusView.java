package com.yy.peiwan.ui.gamevoice.status;

import android.content.Context;
import android.view.View;

/**
 * The status row under the name the channel-list screens import it by; see
 * {@link com.yy.peiwan.ui.gamevoice.item.SociatyStatusView}.
 */
public class SociatyStatusView extends com.yy.peiwan.ui.gamevoice.item.SociatyStatusView {

    public SociatyStatusView(Context context, int itemType, View.OnClickListener retryListener) {
        super(context, itemType, retryListener);
    }
}

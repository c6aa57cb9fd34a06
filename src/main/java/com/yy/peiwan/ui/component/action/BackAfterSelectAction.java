/*
 * Action that hands the given intent back to the caller as an OK result, then finishes the
 * activity.
 */
package com.yy.peiwan.ui.component.action;

import android.app.Activity;
import android.content.Intent;

public class BackAfterSelectAction extends ActivityAction {
    @Override
    public void onDoAction(Activity context, Intent intent) {
        super.onDoAction(context, intent);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }
}

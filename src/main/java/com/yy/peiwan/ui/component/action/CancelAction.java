/*
 * Action that finishes the given activity without setting a result, and ignores a null activity.
 */
package com.yy.peiwan.ui.component.action;

import android.app.Activity;
import android.content.Intent;

public class CancelAction extends ActivityAction {
    @Override
    public void onDoAction(Activity context, Intent intent) {
        if (context != null) {
            context.finish();
        }
    }
}

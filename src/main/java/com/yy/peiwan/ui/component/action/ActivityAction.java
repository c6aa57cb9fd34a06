/*
 * Serializable base action that runs against an activity and an intent; the default onDoAction
 * does nothing.
 */
package com.yy.peiwan.ui.component.action;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class ActivityAction implements Serializable {
    public static final int INTENT_REQ_CODE_STEP_INTO = 1;

    public void onDoAction(Activity context, Intent intent) {

    }
}

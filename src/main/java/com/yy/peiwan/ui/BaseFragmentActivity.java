/*
 * Abstract activity base that stays registered with CoreManager from onCreate to onDestroy and
 * reports resume and pause to the statistics core. On each resume it first asks the auth core to
 * check for a kick-off notice, then passes the current user id to the statistics core.
 */
package com.yy.peiwan.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

public abstract class BaseFragmentActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager.addClient(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreManager.removeClient(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreManager.getAuthCore().checkNotifyKickoff();
        // Only the statistics reporting on resume is guarded; a failure is logged and onResume
        // carries on. The matching onPause call has no such guard.
        try {
            long disprotectedCertId = CoreFactory.getCore(IAuthCore.class).getUserId();
            CoreFactory.getCore(IHiidoStatisticCore.class).onResume(disprotectedCertId, this);
        } catch (Throwable th) {
            Logger2.error(this, "[wren] onResume", th);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CoreFactory.getCore(IHiidoStatisticCore.class).onPause(BaseFragmentActivity.this);
    }
}

/*
 * Base activity that registers itself as a CoreManager client from onCreate until onDestroy. Each
 * resume triggers a kick-off check and reports the user and activity to the statistics core, and
 * each pause reports the pause. The three init hooks are declared for subclasses, but nothing here
 * calls them.
 */
package com.yy.peiwan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

public abstract class BaseActivityNew extends Activity {

    /**
     * 初始化view中的所有控件 <br/>
     * 必须实现
     */
    protected abstract void initViews();

    /**
     * 初始化组件间的数据 <br/>
     * 必须实现
     */
    protected abstract void initData();


    /**
     * 初始化事件监听
     */
    protected abstract void initListeners();


    /**
     * Unchecked cast. A wrong target type throws ClassCastException where the result is assigned,
     * not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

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

        try {
            // A failure in the statistics call is logged and does not break onResume. The onPause
            // report below has no such guard, so an exception there propagates.
            CoreFactory.getCore(IHiidoStatisticCore.class)
                    .onResume(CoreFactory.getCore(IAuthCore.class).getUserId(), this);   //这里传Activity
        } catch (Throwable t) {
            Logger2.error(this, "[dev01] onResume", t);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        CoreFactory.getCore(IHiidoStatisticCore.class).onPause(this);
    }

}

/*
 * Binds an activity to a presenter that it creates itself, and forwards creation, state saving and
 * destruction to that presenter. The subclass supplies the presenter from createPresenter, which
 * runs on each onCreate after super; if it returns null, every forward is skipped.
 */
package com.yy.peiwan.baseui.mvp;

import android.os.Bundle;

import com.yy.peiwan.baseui.BaseActivity;

/**
 * MVP基础类（Activity as View）
 * @param <V> 该View对应的IView
 * @param <P> 该View对应的Presenter
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends BasePresenter<V>> extends
BaseActivity implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null ) {
            // An activity has no separate view-teardown step, so both presenter teardown calls run
            // here, with the view one first.
            presenter.onDestroyView();
            presenter.onDestroy();
        }
        presenter = null;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }
}

/*
 * Wires a presenter to a BasePopupComponent in the same way as the fragment base. The presenter is
 * created in onCreate after super and passed this component and the saved state. It then receives
 * state saving and view teardown, and it is dropped after onDestroy. Unlike the fragment base,
 * creation is not logged.
 */
package com.yy.peiwan.baseui.mvp;

import android.os.Bundle;

import com.yy.peiwan.baseui.BasePopupComponent;

/**
 * MVP基础类（Fragment as View）
 * @param <V> 该View对应的IView
 * @param <P> 该View对应的Presenter
 */
public abstract class BaseMvpPopupFragment<P extends BasePresenter, V extends MvpView> extends BasePopupComponent implements MvpView {
    
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.onCreate(this, savedInstanceState);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Nulled so that no later callback reaches a presenter that has been torn down.
        presenter = null;
    }
}

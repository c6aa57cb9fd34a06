/*
 * Attaches a presenter to a fragment and relays the fragment lifecycle to it. In onCreate it
 * creates the presenter and hands it this fragment and the saved state. The presenter is then told
 * of state saving, of view teardown in onDestroyView and of final teardown in onDestroy, after
 * which the fragment drops it. The type parameters run presenter first, then view, and the
 * presenter is bound to the raw BasePresenter.
 */
package com.yy.peiwan.baseui.mvp;

import android.os.Bundle;

import com.yy.common.mLog.Logger;
import com.yy.peiwan.baseui.BaseFragment;

/**
 * MVP基础类（Fragment as View）
 * @param <V> 该View对应的IView
 * @param <P> 该View对应的Presenter
 */
public abstract class BaseMvpFragment<P extends BasePresenter, V extends MvpView> extends BaseFragment implements MvpView {
    
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(this, "onCreate");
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
            // This can fire more than once while the fragment and its presenter stay alive,
            // because a fragment's view can be torn down and rebuilt.
            presenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
    }
}

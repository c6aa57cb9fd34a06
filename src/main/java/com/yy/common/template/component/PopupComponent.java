/*
 * DialogFragment base for popups hosted by a ComponentTemplate, with the same orientation tracking
 * as Component. show is guarded by canShow, so a second show before dismissal is ignored; the flag
 * is cleared after a successful show and restored in onDismiss. Errors from show and onDestroyView
 * are logged instead of propagated. isOverlay reports true for every popup.
 */
package com.yy.common.template.component;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yy.common.mLog.Logger;
import com.yy.common.template.ComponentTemplate;

public abstract class PopupComponent extends RxDialogFragment implements IPopupComponent {

    private ComponentTemplate template;
    private int orientation;
    /**
     * Set true in onActivityCreated via setInitialized.
     */
    private boolean initialized = false;
    /**
     * True until a show succeeds, then false until onDismiss.
     */
    private boolean canShow = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.orientation = getActivity().getResources().getConfiguration().orientation;

        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.onOrientationChanged(true);
        }
        this.setInitialized(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reopens the gate so the popup can be shown again.
        canShow = true;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If super.show throws, canShow stays true, so a later call can retry.
        if (canShow) {
            try {
                super.show(manager, tag);
                canShow = false;
            }catch (Throwable t){
                Logger.error(this, "catch到的error: " + t);
            }
        }
    }

    public void dismissSafely() {
        // Unlike dismiss, dismissAllowingStateLoss does not throw after the host's state has been
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void setTemplate(ComponentTemplate template) {
        this.template = template;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.orientation != newConfig.orientation) {
            this.orientation = newConfig.orientation;
            this.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void onOrientationChanged(boolean landscape) {
    }

    @Override
    public void onDestroyView() {
        // The view is detached from its parent before the normal teardown. If detaching throws,
        // super.onDestroyView is skipped and the error is only logged.
        try {
            // 先把视图从父容器中移除
            if (getView() != null && getView().getParent() != null) {
                ((ViewGroup) getView().getParent()).removeView(getView());
            }
            super.onDestroyView();
        }catch (Throwable t){
            Logger.exception(this, t);
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}

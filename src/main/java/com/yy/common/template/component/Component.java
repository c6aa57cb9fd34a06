/*
 * Fragment base for components hosted by a ComponentTemplate. In onActivityCreated it records the
 * current orientation, calls onOrientationChanged(true) only when starting in landscape, marks
 * itself ready, and reports creation to the template's ComponentObserver service. Later
 * configuration changes call the hook only when the orientation actually differs from the stored
 * one.
 */
package com.yy.common.template.component;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.common.mLog.Logger;
import com.yy.common.template.ComponentTemplate;
import com.yy.common.template.observer.ComponentObserver;

public abstract class Component extends RxFragment implements IComponent {

    private ComponentTemplate template;
    /**
     * Package-private and false by default; isOverlay returns it.
     */
    boolean enabled;
    private int orientation;
    private boolean ready = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored orientation is the baseline for onConfigurationChanged. A portrait start does
        // not call the hook, so subclasses should treat portrait as their initial layout.
        this.orientation = getActivity().getResources().getConfiguration().orientation;
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.onOrientationChanged(true);
        }
        this.setReady(true);
        Logger.info(this, "Component onActivityCreated className=" + this.getClass().getSimpleName());
        // Only notifies if setTemplate ran before this point; with no template, or no observer
        // service, creation is silent.
        if (template != null && template.getService(ComponentObserver.class) != null ) {
            template.getService(ComponentObserver.class).onComponentCreated(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        return this.enabled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes that leave orientation alone, such as locale or keyboard, do not
        // reach the hook.
        if (this.orientation != newConfig.orientation) {
            this.orientation = newConfig.orientation;
            this.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Default does nothing; subclasses override it to switch layouts, receiving true for
     * landscape.
     */
    public void onOrientationChanged(boolean landscape) {
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

}

package com.yy.common.template;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.yy.common.mLog.Logger;
import com.yy.common.template.callback.ComponentCallback;
import com.yy.common.template.component.ComponentContainer;
import com.yy.common.template.component.IComponent;
import com.yy.common.template.observer.ComponentObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One room layout: a container fragment and the components it holds, named by class so that the
 * template needs none of the screens' code. A template is attached to one screen at a time; after
 * destroy it can be shown again.
 */
public class Template implements ComponentTemplate {

    private static final String TAG = "Template";
    private static final String CONTAINER_TAG = "template_container";

    private final int templateId;
    private final String containerClass;
    private final String[] componentClasses;

    private TemplateContainer container;
    private ComponentContainer containerFragment;
    private Bundle extras;

    /**
     * Tells the container fragment when a component of this template is ready.
     */
    private final ComponentObserver componentObserver = new ComponentObserver() {
        @Override
        public void onComponentCreated(IComponent component) {
            if (containerFragment instanceof ComponentCallback) {
                ((ComponentCallback) containerFragment).onComponentReady(component);
            }
        }
    };

    public Template(int templateId, String containerClass, String... componentClasses) {
        this.templateId = templateId;
        this.containerClass = containerClass;
        this.componentClasses = componentClasses;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void attach(TemplateContainer container) {
        this.container = container;
    }

    public void detach() {
        if (containerFragment != null) {
            containerFragment.setVisible(false);
        }
        container = null;
    }

    /**
     * Removes the container (and with it the components) from the screen it was shown in.
     */
    public void destroy() {
        if (containerFragment != null && containerFragment.isAdded()) {
            FragmentManager fm = containerFragment.getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(containerFragment).commitAllowingStateLoss();
            }
        }
        containerFragment = null;
        container = null;
    }

    /**
     * Extras the screen was opened with (e.g. "from"), handed to the container and the
     * components as arguments; null clears them.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Puts the container into the view containerViewId of the attached screen.
     */
    public void show(FragmentManager fm, int containerViewId) {
        if (container == null) {
            Logger.warn(TAG, "show without a screen, template " + templateId);
            return;
        }
        Fragment shown = fm.findFragmentByTag(CONTAINER_TAG);
        if (containerFragment == null || containerFragment != shown) {
            Fragment fragment = null;
            try {
                fragment = Fragment.instantiate(container.getContext(), containerClass, arguments());
            } catch (Exception e) {
                Logger.error(TAG, "can not make container " + containerClass + ": " + e);
            }
            if (!(fragment instanceof ComponentContainer)) {
                Logger.error(TAG, "not a component container: " + containerClass);
                return;
            }
            containerFragment = (ComponentContainer) fragment;
            containerFragment.setTemplate(this);
            fm.beginTransaction().replace(containerViewId, containerFragment, CONTAINER_TAG).commitAllowingStateLoss();
        }
        containerFragment.setVisible(true);
    }

    /**
     * New fragments of the components, in display order; a class that can't be made is left out.
     */
    public List<Fragment> createComponents(Context context) {
        List<Fragment> components = new ArrayList<>();
        for (String name : componentClasses) {
            try {
                components.add(Fragment.instantiate(context, name, arguments()));
            } catch (Exception e) {
                Logger.error(TAG, "can not make component " + name + ": " + e);
            }
        }
        return components;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceType) {
        if (serviceType == ComponentObserver.class) {
            return (T) componentObserver;
        }
        return null;
    }

    private Bundle arguments() {
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putLong("templeId", templateId);
        return args;
    }
}

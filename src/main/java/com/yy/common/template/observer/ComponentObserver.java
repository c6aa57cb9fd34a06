package com.yy.common.template.observer;

import com.yy.common.template.component.IComponent;

/**
 * A template service told when a component of the template has its activity created.
 */
public interface ComponentObserver {

    void onComponentCreated(IComponent component);
}

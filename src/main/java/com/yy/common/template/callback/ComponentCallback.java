package com.yy.common.template.callback;

import com.yy.common.template.component.IComponent;

/**
 * A template's container fragment, told when each of its components is ready.
 */
public interface ComponentCallback {

    void onComponentReady(IComponent component);
}

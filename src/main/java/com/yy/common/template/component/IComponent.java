package com.yy.common.template.component;

import android.support.v4.app.Fragment;

import com.yy.common.template.ComponentTemplate;

/**
 * A part of a page template, shown as a fragment.
 */
public interface IComponent {

    void setTemplate(ComponentTemplate template);

    Fragment getFragment();

    /**
     * Whether the component lies over the others (popups always do).
     */
    boolean isOverlay();
}

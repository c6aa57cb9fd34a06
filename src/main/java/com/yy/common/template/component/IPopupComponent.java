package com.yy.common.template.component;

/**
 * A component shown as a dialog over the page.
 */
public interface IPopupComponent extends IComponent {
}

package com.yy.common.template.component;

/**
 * Marks a popup component that lives inside a template's screen and follows it; the template
 * asks it for nothing else.
 */
public interface ComponentCallback {
}

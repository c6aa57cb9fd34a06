package com.yy.common.template;

/**
 * A page template that holds components. Components reach the template's services (such as the
 * ComponentObserver) through it.
 */
public interface ComponentTemplate {

    /**
     * The template's service of that type; null when it offers none.
     */
    <T> T getService(Class<T> serviceType);
}

package com.yy.common.javascript.module;

/**
 * A module of the web pages' script API: the page calls a method of the module by name with JSON
 * parameters; the method answers at once (its return value) or later through the callback.
 */
public interface IApiModule {

    /**
     * Hands a later answer back to the page.
     */
    interface IJSCallback {
        void invokeCallback(String result);
    }

    /**
     * One method of a module.
     */
    interface IApiMethod {
        String invoke(String params, IJSCallback callback);
    }

    /** The name the page calls the module by. */
    String getModuleName();

    String invoke(String method, String params, IJSCallback callback);

    /** The page is gone; the module lets go of it. */
    void destroy();
}

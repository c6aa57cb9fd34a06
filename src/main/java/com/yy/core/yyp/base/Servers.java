package com.yy.core.yyp.base;

/**
 * The svc servers of one service, chosen by the environment (Dev, Product, Test, selfDefind).
 */
public interface Servers {

    /** The environment in use, as the ordinal of Env.SvcSetting. */
    int currentEnvId();

    /** The svc app id of the environment in use. */
    int currentAppId();
}

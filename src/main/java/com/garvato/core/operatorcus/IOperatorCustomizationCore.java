/*
 * Contract for the operator-customization core: initialization, proxy switches, the monthly
 * traffic information and its web URL, the activation prompt flag, and per-environment proxy
 * settings.
 */
package com.garvato.core.operatorcus;

import com.garvato.core.IBaseCore;

public interface IOperatorCustomizationCore extends IBaseCore {
    void init();

    boolean isHttpProxyOn();

    boolean isSdkProxyOn();

    boolean isProxyShouldEnable();

    MonthlyTrafficInformation getMonthlyTrafficInfo();

    boolean isActivateShown();

    void setActivateShown(boolean isActivateShown);

    String getMonthlyTrafficWebUrl();

    boolean isShenquProxyOn(String env);

    String getShenquProxyUrl(String env);
}

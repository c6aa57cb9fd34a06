package com.yy.core.pay;

/**
 * Whether WeChat pay is offered, as the pay switch of the server says.
 */
public interface PaySwitchManager {

    /** Asks the server again. */
    void refresh();

    boolean isEnabled();
}

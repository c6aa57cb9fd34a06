package com.garvato.core.logs;

import com.garvato.core.IBaseCore;

/**
 * Pulls logs on request and sends them as feedback.
 */
public interface LogPullerCore extends IBaseCore {

}

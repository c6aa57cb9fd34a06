package com.garvato.core.logs;

import com.garvato.core.IBaseCore;

/**
 * Automatically reports logs when something goes wrong.
 */
public interface AutoReportLogCore extends IBaseCore {

}

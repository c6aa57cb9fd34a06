/*
 * Declares update operations for a core module, extending IBaseCore with update info and
 * reporting.
 */
package com.garvato.core.update;

import com.garvato.core.IBaseCore;

public interface IUpdateCore extends IBaseCore {

    NewUpdateInfo getUpdateInfo();

    //检查更新
    void update(UpdateRequest updateRequest, boolean showDefaultDialog);

    void checkIfNeedReportUpdateSuccess();
}

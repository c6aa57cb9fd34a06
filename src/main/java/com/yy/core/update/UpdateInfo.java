package com.yy.core.update;

import com.yy.mobile.util.DontProguardClass;

/**
 * The update check's answer: flag 1 forces an update, 2 offers one the user may decline, 3 has it
 * downloaded without asking, any other value has none; channal is the text shown with it.
 */
@DontProguardClass
public class UpdateInfo {

    public int flag;
    public String channal;

    @Override
    public String toString() {
        return "UpdateInfo{flag=" + flag + ", channal=" + channal + "}";
    }
}

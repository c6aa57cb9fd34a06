package com.yy.core.update;

import com.yy.mobile.util.DontProguardClass;

/**
 * The update check's answer: flag 1 offers an update, 2 forces it, 3 has none; channal is the
 * text shown with it.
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

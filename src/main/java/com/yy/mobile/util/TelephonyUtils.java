/*
 * Reads a system property through reflection on the hidden SystemProperties class and treats any
 * non-empty value as MIUI. Any reflection failure answers false.
 */
package com.yy.mobile.util;

import java.lang.reflect.Method;

/**
 * 手机系统信息。
 */
public class TelephonyUtils {

    /**
     * True on MIUI (the system property ro.miui.ui.version.name is set).
     */
    public static boolean isMIUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object name = get.invoke(null, "ro.miui.ui.version.name");
            return name != null && name.toString().length() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}

package com.yy.mobile.util;

import android.content.Context;

/**
 * Sources of device values the statistics SDK supplies once privacy is accepted.
 */
public class DeviceCapability {

    /**
     * Supplies a device value.
     */
    public interface Provider {
        String getValue(Context context);
    }

    /**
     * Supplies the device id.
     */
    public interface IdProvider {
        String getId(Context context);
    }

    private static volatile Provider provider;
    private static volatile IdProvider idProvider;

    public static void register(Provider valueProvider) {
        provider = valueProvider;
    }

    public static void setIdProvider(IdProvider provider) {
        idProvider = provider;
    }

    /**
     * The value of the registered provider, "" when none.
     */
    public static String getValue(Context context) {
        Provider current = provider;
        String value = current == null ? null : current.getValue(context);
        return value == null ? "" : value;
    }

    /**
     * The id of the id provider, "" when none.
     */
    public static String getId(Context context) {
        IdProvider current = idProvider;
        String id = current == null ? null : current.getId(context);
        return id == null ? "" : id;
    }
}

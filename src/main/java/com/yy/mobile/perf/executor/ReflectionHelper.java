/*
 * Reads a field by name from the object's own class, even a private one, through setAccessible.
 * getDeclaredField doesn't search superclasses; on any failure the error is logged and null is
 * returned.
 */
package com.yy.mobile.perf.executor;

import android.util.Log;

import java.lang.reflect.Field;

public final class ReflectionHelper {

    public static Object getFieldValue(Object target, String fieldName) {
        Class cls = target.getClass();
        Object value = null;
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(target);
        } catch (NoSuchFieldException e) {
            Log.e("ReflectionHelper", "Empty Catch on getFieldValue" , e);
        } catch (Exception e) {
            Log.e("ReflectionHelper", "Empty Catch on getFieldValue" , e);
        }
        return value;
    }
}

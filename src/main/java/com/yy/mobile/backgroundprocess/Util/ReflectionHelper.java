/*
 * Reflection helpers that create objects through constructors of any visibility, read and write
 * fields, and invoke methods by name. Each method makes the member accessible, catches failures
 * raised during lookup and access, logs them through LogHelper, and returns a fallback (null,
 * INVALID_VALUE or 0) instead of throwing. Lookup differs per method: the plain field helpers
 * search only the runtime class's own declared members, the reflect-prefixed ones fall back to
 * public members including inherited ones, and the super-class ones walk the ancestor chain.
 * Callers must check for the fallback, since a missing member and a genuine null value look the
 * same.
 */
package com.yy.mobile.backgroundprocess.Util;

import com.yy.mobile.util.log.LogHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @brief 反射相关的一些工具方法
 */
public final class ReflectionHelper {

    /**
     * Returned by getIntFieldValue when the field can't be read; since -1 is also a legal int, a
     * field that holds -1 can't be told apart from a failure.
     */
    public static final int INVALID_VALUE = -1;
    private static final String TAG = "ReflectionHelper";

    /**
     * Loads className with Class.forName, finds the constructor declared with exactly
     * parameterTypes (primitives given as int.class and so on) whatever its visibility, and calls
     * it with values. Returns null if the class, the constructor or the call fails; an exception
     * thrown by the constructor itself arrives wrapped in InvocationTargetException and lands in
     * the generic catch.
     */
    public static Object newInstanceByConstructor(String className,
                                                  Class[] parameterTypes, Object[] values) {
        try {
            Class clazz = Class.forName(className);
            Constructor constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(values);
        } catch (NoSuchMethodException e) {
            LogHelper.error(TAG, "getObjectByConstructor NoSuchMethodException " + e);
        } catch (Exception e1) {
            LogHelper.error(TAG, "getObjectByConstructor Exception " + e1);
        }
        return null;
    }

    /**
     * Sets a field declared directly on the runtime class of object, public or not; inherited
     * fields are not found here and only log NoSuchFieldException. A null object throws
     * NullPointerException because getClass runs before the try. If the field's type can't hold a
     * String, field.set throws IllegalArgumentException, which is logged.
     */
    public static void setStringField(Object object, String fieldName, String value) {
        Class clazz = object.getClass();
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (NoSuchFieldException e) {
            LogHelper.error(TAG, "modifyFileValue NoSuchFieldException " + e);
        } catch (Exception e1) {
            LogHelper.error(TAG, "modifyFileValue NoSuchMethodException " + e1);
        }
    }

    /**
     * Reads a field declared on the runtime class itself, not a superclass; primitive values come
     * back boxed. Returns null on lookup or access failure, which callers can't tell apart from a
     * field holding null. A null object throws NullPointerException before the try.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        Class clazz = object.getClass();
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException e) {
            LogHelper.error(TAG, "getFieldValue NoSuchFieldException " + e);
        } catch (Exception e1) {
            LogHelper.error(TAG, "getFieldValue NoSuchMethodException " + e1);
        }
        return null;
    }

    /**
     * Reads a static field declared on clazz itself; the null receiver works only because the
     * field is static, so naming an instance field makes Field.get throw NullPointerException,
     * which is logged and becomes a null result.
     */
    public static Object getStaticFieldValue(Class clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (NoSuchFieldException e) {
            LogHelper.error(TAG, "getStaticFieldValue NoSuchFieldException " + e);
        } catch (Exception e1) {
            LogHelper.error(TAG, "getStaticFieldValue NoSuchMethodException " + e1);
        }
        return null;
    }

    /**
     * Reads a field declared on the runtime class as an int; Field.getInt also widens byte, short
     * and char fields. Returns INVALID_VALUE on failure, and a null object throws before the try.
     */
    public static int getIntFieldValue(Object object, String fieldName) {
        Class clazz = object.getClass();
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(object);
        } catch (NoSuchFieldException e) {
            LogHelper.error(TAG, "getIntFileValue NoSuchFieldException " + e);
        } catch (Exception e1) {
            LogHelper.error(TAG, "getIntFileValue NoSuchMethodException " + e1);
        }
        return INVALID_VALUE;
    }

    /**
     * Static counterpart of getIntFieldValue: clazz doubles as the receiver, which Field.getInt
     * ignores for static fields. Unlike getIntFieldValue it returns 0 on failure, so a failed read
     * looks like a field holding 0.
     */
    public static int getIntFieldValueFromClass(Class clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(clazz);
        } catch (NoSuchFieldException e) {
            LogHelper.error(TAG, "getIntFileValueFromClass NoSuchFieldException " + e);
        } catch (Exception e1) {
            LogHelper.error(TAG, "getIntFileValueFromClass NoSuchMethodException " + e1);
        }
        return 0;
    }

    /**
     * Tries the runtime class's declared fields first, then getField, which also finds public
     * fields inherited from superclasses or interfaces; a non-public inherited field is found by
     * neither. Any Exception, including the NullPointerException from a null object, is logged
     * rather than thrown.
     */
    public static void setReflectField(Object object, String fieldName, Object value) {
        try {
            Field field;
            try {
                field = object.getClass().getDeclaredField(fieldName);
            } catch (Exception e) {
                field = object.getClass().getField(fieldName);
            }
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e2) {
            LogHelper.error(TAG, "setReflectField Exception " + e2);
        }
    }

    /**
     * Walks up from the immediate superclass, skipping the runtime class itself, and sets the
     * first declaration of fieldName it meets, so a nearer ancestor's field shadows a farther one.
     * If no ancestor up to Object declares it, nothing is set and nothing is logged.
     */
    public static void setSuperClassFieldValue(Object object, String fieldName, Object value) {
        try {
            Field field = null;
            Class superClass = object.getClass().getSuperclass();
            while (superClass != null) {
                try {
                    field = superClass.getDeclaredField(fieldName);
                    if (field != null) {
                        break;
                    }
                } catch (Exception e2) {
                    // not declared here, try the next superclass
                }
                superClass = superClass.getSuperclass();
            }
            if (field != null) {
                field.setAccessible(true);
                field.set(object, value);
            }
        } catch (Exception e) {
            LogHelper.error(TAG, "setSuperClassReflectFieldValue Exception " + e);
        }
    }

    /**
     * Same ancestor walk as setSuperClassFieldValue. For example, with C extends B extends A and
     * the field declared in A, the loop tries B, then A, and reads A's field from the C instance.
     * Returns null both when no ancestor declares the field and when access fails.
     */
    public static Object getSuperClassFieldValue(Object object, String fieldName) {
        try {
            Class superClass = object.getClass().getSuperclass();
            Field field = null;
            while (superClass != null) {
                try {
                    field = superClass.getDeclaredField(fieldName);
                    if (field != null) {
                        break;
                    }
                } catch (Exception e2) {
                    // not declared here, try the next superclass
                }
                superClass = superClass.getSuperclass();
            }
            if (field != null) {
                field.setAccessible(true);
                return field.get(object);
            }
        } catch (Exception e) {
            LogHelper.error(TAG, "getSuperClassReflectFieldValue Exception " + e);
        }
        return null;
    }

    /**
     * Same lookup order as setReflectField, but it catches Throwable, so even errors raised while
     * reading are logged and turned into null.
     */
    public static Object getReflectFieldValue(Object object, String fieldName) {
        try {
            Field field;
            try {
                field = object.getClass().getDeclaredField(fieldName);
            } catch (Exception e) {
                field = object.getClass().getField(fieldName);
            }
            field.setAccessible(true);
            return field.get(object);
        } catch (Throwable e) {
            LogHelper.error(TAG, "getReflectFieldValue Throwable " + e);
        }
        return null;
    }

    /**
     * Invokes a no-argument method by name: declared methods of the runtime class first, then
     * public methods including inherited ones. The result is null for void methods and for any
     * failure; an exception thrown by the method itself arrives wrapped in
     * InvocationTargetException and is only logged.
     */
    public static Object invokeReflectFunction(Object object, String funcName) {
        try {
            Method method;
            try {
                method = object.getClass().getDeclaredMethod(funcName);
            } catch (Exception e) {
                method = object.getClass().getMethod(funcName);
            }
            method.setAccessible(true);
            return method.invoke(object);
        } catch (Exception e) {
            LogHelper.error(TAG, "invokeReflectFunction Exception " + e);
        }
        return null;
    }

    /**
     * Unlike invokeReflectFunction it looks up only public methods through getMethod, inherited
     * ones included, and doesn't call setAccessible. parameterTypes must match the declared
     * signature exactly; returnValue stays null when lookup or the call fails.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object invokeObjectMethod(Object object, String methodName, Class[] parameterTypes,
                                            Object[] values) {
        Object returnValue = null;
        try {
            Class thisClass = object.getClass();
            Method thisMethod = thisClass.getMethod(methodName, parameterTypes);
            returnValue = thisMethod.invoke(object, values);
        } catch (Exception e) {
            LogHelper.error(TAG, "invokeObjectMethod Exception " + e);
        }
        return returnValue;
    }

}

package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.yy.mobile.util.log.Logger2;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the SDK message handlers (YYHandler and the others in this package). A message whose
 * what is N is handed to every method of the handler annotated with a handler annotation whose
 * one int element is N: msg.obj is the only argument, or the arguments when it is an Object[]
 * that fits the method. Handler annotations are the ones declared inside this class or its
 * subclasses, e.g. {@code @SdkMessage(id = 41008)} here or {@code @YYHandler.MessageHandler(message = 1)}.
 */
public class AnnotatedHandler extends Handler {
    private static final String TAG = "YYHandler";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface SdkMessage {
        int id();
    }

    private static final Map<Class<?>, SparseArray<List<Method>>> METHODS = new ConcurrentHashMap<>();

    /**
     * A null looper means the main looper.
     */
    public AnnotatedHandler(Looper looper) {
        super(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        List<Method> methods = methodsOf(getClass()).get(msg.what);
        if (methods == null) {
            return;
        }
        for (Method method : methods) {
            Object[] args = argsFor(method, msg.obj);
            if (args == null) {
                Logger2.warn(TAG, "args of message " + msg.what + " do not fit " + method.getName());
                continue;
            }
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                Logger2.error(TAG, "handler " + method.getName() + " of message " + msg.what + " failed", e.getCause());
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Logger2.error(TAG, "can not call " + method.getName() + " for message " + msg.what, e);
            }
        }
    }

    /**
     * Whether this handler has a method for messages whose what is the given one.
     */
    public boolean canHandleMessage(int what) {
        return methodsOf(getClass()).get(what) != null;
    }

    private static Object[] argsFor(Method method, Object obj) {
        int count = method.getParameterTypes().length;
        if (obj instanceof Object[] && (((Object[]) obj).length == count) && count != 1) {
            return (Object[]) obj;
        }
        if (count == 0) {
            return new Object[0];
        }
        if (count == 1) {
            return new Object[]{obj};
        }
        return null;
    }

    /**
     * Message id to annotated methods, found once per handler class.
     */
    private static SparseArray<List<Method>> methodsOf(Class<?> clazz) {
        SparseArray<List<Method>> methods = METHODS.get(clazz);
        if (methods != null) {
            return methods;
        }
        methods = new SparseArray<>();
        for (Class<?> c = clazz; c != null && c != AnnotatedHandler.class && c != Handler.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                for (Annotation annotation : method.getAnnotations()) {
                    Integer id = idOf(annotation);
                    if (id == null) {
                        continue;
                    }
                    method.setAccessible(true);
                    List<Method> list = methods.get(id);
                    if (list == null) {
                        list = new ArrayList<>();
                        methods.put(id, list);
                    }
                    list.add(method);
                }
            }
        }
        METHODS.put(clazz, methods);
        return methods;
    }

    private static Integer idOf(Annotation annotation) {
        Class<? extends Annotation> type = annotation.annotationType();
        Class<?> owner = type.getEnclosingClass();
        if (owner == null || !AnnotatedHandler.class.isAssignableFrom(owner)) {
            return null;
        }
        Method[] elements = type.getDeclaredMethods();
        if (elements.length != 1 || elements[0].getReturnType() != int.class) {
            return null;
        }
        try {
            return (Integer) elements[0].invoke(annotation);
        } catch (Exception e) {
            return null;
        }
    }
}

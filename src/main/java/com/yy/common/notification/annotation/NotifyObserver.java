package com.yy.common.notification.annotation;

import com.yy.common.notification.ThreadMode;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an observer method of a client interface: NotificationCenter calls it when the client
 * method of the same name is called, on the thread the mode names. The client is given under one
 * of several keys (callers differ); the first one set is used.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NotifyObserver {

    Class<?> value() default Void.class;

    Class<?> client() default Void.class;

    Class<?> clientClass() default Void.class;

    Class<?> clazz() default Void.class;

    Class<?> notifyClass() default Void.class;

    Class<?> observer() default Void.class;

    Class<?> target() default Void.class;

    Class<?> interfaceType() default Void.class;

    Class<?> listener() default Void.class;

    Class<?> type() default Void.class;

    ThreadMode threadMode() default ThreadMode.same;

    ThreadMode mode() default ThreadMode.same;

    ThreadMode thread() default ThreadMode.same;

    ThreadMode runThread() default ThreadMode.same;
}

package com.yy.common.notification.annotation;

import com.yy.common.notification.ThreadMode;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds an observer method to the client interface given as observer, on the thread the mode
 * names.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NotificationBinding {

    Class<?> observer();

    ThreadMode threadMode() default ThreadMode.same;
}

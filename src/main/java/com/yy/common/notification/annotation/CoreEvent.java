/*
 * Runtime-visible method annotation naming a core client class and a thread mode, which defaults
 * to ThreadMode.same, kept at runtime so reflection can read it.
 */
package com.yy.common.notification.annotation;

import com.yy.common.notification.ThreadMode;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CoreEvent {

    Class<?> coreClientClass();

    ThreadMode threadMode() default ThreadMode.same;
}

/*
 * Marks a type with the presenter class it is bound to, kept at runtime for reflection.
 */
package com.yy.android.sniper.annotation.mvp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于 IDelegate 关联 IDlegatePresenter
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DelegateBind {
    // Required; the annotation has no default.
    Class<?> presenter();
}

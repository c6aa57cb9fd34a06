package com.yy.mobile.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不要Proguard混淆类
 */
@Target({ElementType.TYPE/**类*/})
@Retention(RetentionPolicy.RUNTIME)
public @interface DontProguardClass {
}

package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Register the annotation of the target to the Bus.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface BusClass {

}

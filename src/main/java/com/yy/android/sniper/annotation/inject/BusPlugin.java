package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Remind the compiler to enroll the annotation of the target to the Bus.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface BusPlugin {

}

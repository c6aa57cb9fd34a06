package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * If the method is annotated,
 * it indicates that this method will be registered into bus so that these methods can be used for
 * calling.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface BusEvent {
    /**
     * This is no longer used.
     * @return The correspoing name of the bus.
     */
    @Deprecated
    String busName() default "";

    /**
     * This is no longer used.
     * @return Exectuing in UI Thread or WorkThread
     */
    @Deprecated
    boolean mainThread() default true;

    /**
     * This is no longer used.
     * @return Handled asynchronously or synchronously
     */
    @Deprecated
    boolean sync() default false;

    // Bus type as a plain int, default 0. CLASS retention keeps it in the class file, but runtime
    // reflection cannot read it.
    int busType() default 0;

    /**
     * Thread schduler of the function. UI, IO, Computation or Background
     */
    int scheduler() default 0;
}

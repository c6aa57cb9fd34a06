/*
 * Source-only type annotation grouping StateCreater entries; only annotation processors see it,
 * never runtime code.
 */
package com.yy.android.sniper.annotation.store;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface StateFactory {
    StateCreater[] elements();
}

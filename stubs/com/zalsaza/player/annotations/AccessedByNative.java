// Stand-in for the zalsaza media SDK (com.zalsaza.player.annotations): marks fields the native player reads.
package com.zalsaza.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AccessedByNative {
}

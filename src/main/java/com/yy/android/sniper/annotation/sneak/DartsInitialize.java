package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用 @DartsInitialize 注解，注释在 DartsRegister 注解的 Class 成员函数上，使其在  Class 实例化后方法自动执行。
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface DartsInitialize {

    // Defaults to true. CLASS retention means only bytecode-level tools, not reflection, see it.
    boolean automatic() default true;
}

package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * If the object is annotated by this annotation, that the object will be automatically injected after that the object is created successfully.
 * 本类作用目标为 field，当业务类 A 需要加载声明 DartsRegister 注解的 B 类时，使用 @DartsHit 修饰 B 类的字段，完成自动转入操作
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface DartsHit {
}

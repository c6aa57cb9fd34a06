package com.yy.android.sniper.annotation.store;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * It is used for to annotate the Element Type of Source, base on an Action generater.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface ActionCreater {
    /**
     * Name that will be used to generateying for the next action.<br>
     *     推荐使用 Request + 类名 命名规范
     * @return
     */
    String className();

    /**
     * package path of the further action.
     * @return
     */
    String packagePath() default "";

    /**
     * The super interface that the generated class is going to impl. in.
     * super interface.
     * @return interface path.
     */
    String superInterface() default "com.yy.mobile.model.Action";
    // Fields of the generated action, empty by default. SOURCE retention means only annotation
    // processors see these values; nothing reaches the class file.
    FieldDescription[] fields() default {};
}

package com.yy.android.sniper.annotation.store;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used as an element of StateFactory.elements(). SOURCE retention keeps it to annotation
 * processing.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface StateCreater {

    // Name of the generated state class. It is required, with no default.
    String className();
    // Deprecated and defaults to empty.
    @Deprecated
    String packageName() default "";
    /**
     * The super interface that the generated class is going to impl. in.
     * super interface.
     * @return interface path.
     */
    String parentClass() default "com.yy.mobile.model.store.State";
    // Members of the generated state, described the same way as ActionCreater fields. Empty by
    // default.
    FieldDescription[] fields() default {};

    /**
     * The class builder of the State for processing in some states.
     * @return
     *         "" represents that no builder for processing the generate code.
     *         xxx represents the fully name of the class xxx.
     */
    String builderClass() default "com.yy.mobile.model.store.State.Builder";

    /**
     * To judge the class is the root of the state tree,
     * This method is decided to giving the <code> State(@Nullable State previousState)</code>
     * is not null. if the value is default, the constructor will be
     * <code> State(@Nullable State previousState) super(previousState) </code>
     * @return
     *          whether should add abstract method <code>State(@Nullable State previousState)</code>
     */
    boolean rootState() default false;


}

package com.yy.android.sniper.annotation.store;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use for description the field or variable in the Source class.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface FieldDescription {
    /**
     * The field name of the generated class.
     * @return
     */
    String fieldName();

    /**
     * The description of the field
     * @return the description of the parameter of the filed type.
     * @return "" indicates default Type as its String class. Otherwise, the parameter must be fullname of the class.
     */
    String[] fieldParameterizedDescription() default {};

    /**
     * The type of the field that will be used to define a member. The String type represent
     * any kind of Class.
     * @return the type of the field.
     */
    String fieldTypeDescription();

    /**
     * The default value that will be used for presetting a value of the member
     * @return
     */
    String fieldValue() default "";
}

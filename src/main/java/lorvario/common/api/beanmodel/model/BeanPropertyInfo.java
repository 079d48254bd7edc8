/*
 * Runtime annotation for fields that describes a property: allowed instance types, numeric bounds,
 * whether it is required, and a title.
 */
package lorvario.common.api.beanmodel.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {
        ElementType.FIELD
})
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface BeanPropertyInfo {

    Class<?>[] elementInstanceTypes() default {};

    Class<?>[] instanceTypes() default {};

    // A bound is unset while it stays NaN, because annotation members cannot be null; use
    // Float.isNaN to test it, since NaN is unequal even to itself.
    float max() default Float.NaN;

    float min() default Float.NaN;

    boolean required() default false;

    String title() default "";

}

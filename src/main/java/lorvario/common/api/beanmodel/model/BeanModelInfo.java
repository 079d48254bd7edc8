/*
 * Annotation carrying display metadata (description, display name, font, input kind) for a type or
 * a field. It is kept at runtime so it can be read by reflection. @Inherited lets a subclass see
 * it when it sits on a superclass.
 */
package lorvario.common.api.beanmodel.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {
        ElementType.TYPE,
        ElementType.FIELD
})
@Documented
@Inherited
public @interface BeanModelInfo {

    @Deprecated
    String INPUT_TEXTAREA = "textarea";

    String description() default "";

    String displayName() default "";


    String font() default "";

    String input() default "";

}

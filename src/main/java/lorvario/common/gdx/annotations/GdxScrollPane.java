/*
 * Runtime-retained, inherited field annotation with a required widget name and an optional skin
 * and style, both defaulting to empty strings.
 */
package lorvario.common.gdx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface GdxScrollPane {

    String widget();

    String skin() default "";

    String style() default "";
}

/*
 * Runtime-retained field annotation for a slider: skin, style, a default range of 0 to 1 stepped
 * by 0.1, giving eleven positions, and a vertical flag.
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
public @interface GdxSlider {

	String skin() default "";

	String style() default "";

	float min() default 0;

	float max() default 1;

	float step() default 0.1f;

	boolean vertical() default false;
}

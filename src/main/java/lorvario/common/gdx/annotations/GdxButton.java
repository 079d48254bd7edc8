/*
 * Runtime-retained field annotation describing a button: skin and style names, optional text or
 * image, and three flags. Every element has a default, so a bare @GdxButton is valid.
 */
package lorvario.common.gdx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Text wins over image; with neither, a ButtonEx of the style is made.
 */
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface GdxButton {

	String skin() default "";

	String style() default "";

	String text() default "";

	String image() default "";

	boolean disabled() default false;

	boolean dialogDefault() default false;

	boolean checkedUntouchable() default false;
}

/*
 * Runtime-retained field annotation describing a label: skin, style and text, wrapping, two
 * alignment strings, a font scale of 1 by default, and the flags fit and ex, which start true.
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
public @interface GdxLabel {

	String skin() default "";

	String style() default "";

	String text() default "";

	boolean wrap() default false;

	String align() default "";

	String lineAlign() default "";

	float fontScale() default 1f;

	boolean fit() default true;

	boolean ex() default true;
}

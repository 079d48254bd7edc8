/*
 * Runtime-visible annotation for method parameters, holding a name string and an enum class that
 * defaults to Enum itself.
 */
package lorvario.util.net.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RequestParam {
	String value();

	Class<? extends Enum> elementType() default Enum.class;
}

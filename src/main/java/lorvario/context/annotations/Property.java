/*
 * Runtime-visible name and value pair for a type or field. It can be used alone or repeated inside
 * Properties.
 */
package lorvario.context.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Property
{
    String name();

    // An empty value is turned into null when injected, not parsed.
    String value() default "";
}

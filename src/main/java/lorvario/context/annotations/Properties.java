/*
 * Runtime-visible annotation that groups several Property entries on a type or field. When placed
 * on a class, subclasses inherit it.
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
public @interface Properties
{
    Property[] value();
}

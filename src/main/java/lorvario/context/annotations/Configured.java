/*
 * Defines a documented, inherited marker annotation for fields that has no members.
 */
package lorvario.context.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Target;

@Documented
@Inherited
@Target(ElementType.FIELD)
public @interface Configured {
	
}

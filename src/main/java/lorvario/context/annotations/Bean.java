/*
 * Defines a runtime-visible type annotation with a singleton flag that defaults to false;
 * @Inherited lets Class.getAnnotation report it on subclasses.
 */
package lorvario.context.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Bean {
	
	boolean singleton() default false;
	
}

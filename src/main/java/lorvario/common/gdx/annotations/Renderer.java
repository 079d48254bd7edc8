/*
 * Runtime-retained field annotation whose one element picks a renderer info. value has no default,
 * so every use must supply it.
 */
package lorvario.common.gdx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * value names the info "renderers/&lt;value&gt;.renderer".
 */
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Renderer {

	String value();
}

package lorvario.common.api.bind;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View to property bind.
 */
@Target(value = {
        ElementType.FIELD
})
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Bind {

    // Text members default to the empty string, since annotation members cannot be null. With
    // bindEnabled or bindVisible set, the value drives view state and model2view is skipped.
    String value() default "";

    String transform() default "";

    String param() default "";
    /**
     * view enabled property value = property value
     */
    boolean bindEnabled() default false;
    /**
     * view visible property value = property value
     */
    boolean bindVisible() default false;
    /**
     * inverts the visible value.
     * <p/>
     * Note: not supported by all adapters
     */
    boolean inverse() default false;

    /**
     * 0 => no update task
     */
    float updateInterval() default 0;
}

package lorvario.context.annotations;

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
        ElementType.FIELD, ElementType.METHOD
})
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Bind {

    // Text members default to the empty string, since annotation members cannot be null. With
    // bindEnabled or bindVisible set, the value drives view state and model2view is skipped.
    // The property path; callers write it as a one element array too.
    String[] value() default "";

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
     * button checked property value = property value
     */
    boolean bindChecked() default false;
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

    /**
     * field = property value, even where the field is a Bindable
     */
    boolean inject() default false;

    BindUpdateReason skipUpdateOn() default BindUpdateReason.none;

    /**
     * bound methods are also called with the holder's value on bind
     */
    boolean invokeOnBind() default true;
}

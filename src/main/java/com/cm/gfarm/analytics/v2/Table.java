/*
 * Runtime-visible annotation for types that carries a table name and an engine, both empty unless
 * set, for code reading it by reflection.
 */
package com.cm.gfarm.analytics.v2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {

	public String name() default "";

	public String engine() default "";

}

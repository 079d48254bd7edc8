/*
 * Base for pooled beans: supplies a pluggable toString, a shared localization lookup keyed by the
 * simple class name, and console output helpers. Both static hooks, TO_STRING and localApi, are
 * shared by every subclass instance.
 */
package lorvario.util.lang;

import lorvario.common.api.local.LocalApi;
import lorvario.common.api.pool.model.Poolable;
import lorvario.context.annotations.Bean;

@Bean
public abstract class AbstractEntity implements Poolable {

	public static final String KEY_ID = "id";

	public static final String KEY_NAME = "name";

	/**
	 * Предпочтительный способ вывода отладочной информации.
	 */
	public static Callable.CRP<String, Object> TO_STRING = null;

	public static transient LocalApi localApi;

	@Override
	public String toString() {
		// Without a TO_STRING hook the default Object form, class@hash, is used.
		return TO_STRING == null ? super.toString() : TO_STRING.call(this);
	}

	public String toShortString() {
		return this.getClass().getSimpleName() + ":" + hashCode();
	}

	@Override
	public void reset() {
	}

	public static long systime() {
		return GenericBean.systime();
	}

	public String getComponentMessage(CharSequence key) {
		return getComponentMessage(key, (Class<?>) null);
	}

	public String getComponentMessage(CharSequence key, Class<?> clazz) {

		String simpl;
        if(clazz == null) {
            Class<? extends AbstractEntity> aClass = this.getClass();
            simpl = aClass.getSimpleName();
        } else {
            simpl = clazz.getSimpleName();
        }

		// With no localApi, the joined key itself is returned; for example, class Foo and key
		// title give Foo, the separator, then title.
		return localApi == null ? simpl + LocalApi.KEY_SEPARATOR + key : localApi.getMessage(simpl, key);
	}

	public String getComponentMessage(CharSequence key1, CharSequence key2) {
		String simpl = this.getClass().getSimpleName();

		return localApi == null ? simpl + LocalApi.KEY_SEPARATOR + key1 + LocalApi.KEY_SEPARATOR + key2 : localApi.getMessage(
				simpl, key1, key2);
	}

	public static final void out(Object o) {
		System.out.println(o);
	}

	/**
	 * Formats with String.format, then prints one line.
	 */
	public static final void out(String format, Object... args) {
		out(String.format(format, args));
	}
}

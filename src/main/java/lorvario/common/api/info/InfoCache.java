package lorvario.common.api.info;

import lorvario.util.lang.Callable;

/**
 * Infos of one type loaded by id, each loaded once.
 */
public interface InfoCache<T> extends Callable.CRP<T, String> {

	T getInfo(String id);

	<X extends T> X getInfo(Class<X> customType, String id);
}

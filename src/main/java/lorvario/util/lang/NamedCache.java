/*
 * Cache keyed by names, built empty or with a factory for missing values.
 */
package lorvario.util.lang;

public class NamedCache<V> extends Cache<V, String> {

	public NamedCache() {
	}

	public NamedCache(Callable.CRP<V, String> factory) {
		super(factory);
	}
}

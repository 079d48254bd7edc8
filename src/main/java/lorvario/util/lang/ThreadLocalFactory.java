package lorvario.util.lang;

/**
 * One instance per thread, made by the factory or by the no-argument constructor of the type.
 */
public class ThreadLocalFactory<T> extends ThreadLocal<T> {

	final Class<T> type;

	final Callable.CRP<T, Class<T>> factory;

	public ThreadLocalFactory(Class<T> type, Callable.CRP<T, Class<T>> factory) {
		this.type = type;
		this.factory = factory;
	}

	public static <T> ThreadLocalFactory<T> create(Class<T> type) {
		return create(type, null);
	}

	public static <T> ThreadLocalFactory<T> create(Class<T> type, Callable.CRP<T, Class<T>> factory) {
		return new ThreadLocalFactory<T>(type, factory);
	}

	@Override
	protected T initialValue() {
		return factory != null ? factory.call(type) : LangHelper.newInstance(type);
	}
}

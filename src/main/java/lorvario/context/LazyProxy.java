/*
 * Defers creating a value until get() is first called, then caches it and passes it once to the
 * callback registered through onCreate. Adapter keeps the cached target and leaves creation to
 * subclasses. ContextAdapter creates the value by asking an IContext for a bean of its class.
 */
package lorvario.context;

import lorvario.util.lang.Callable;

/**
 * Lazy holder of a value: the actual value is created only when it is first requested.
 * 
 */
public interface LazyProxy<T>
{
	T get();

	boolean created();

	void onCreate(Callable.CP<T> callback);

	// ////////////////////////////////////////////////////////////////////////
	//
	// Adapters
	//
	// ////////////////////////////////////////////////////////////////////////

	public static abstract class Adapter<T> implements LazyProxy<T>
	{
		Callable.CP<T> createCallback;

		T target;

		public T get()
		{
			// A null result from create() is not cached, so each later get() calls create() again
			// until it returns non-null.
			if (target == null)
			{
				target = create();
				if (createCallback != null)
				{
					createCallback.call(target);
				}
			}
			return target;
		}

		public boolean created()
		{
			return target != null;
		}

		public void onCreate(final Callable.CP<T> cp)
		{
			// Only one callback is kept, and registering it after creation does not fire it.
			createCallback = cp;
		}

		protected abstract T create();
	}

	public static class ContextAdapter<T> extends Adapter<T>
	{
		IContext context;

		Class<T> type;

		public ContextAdapter(IContext context, Class<T> type)
		{
			this.context = context;
			this.type = type;
		}

		@Override
		protected T create()
		{
			return context.getBean(type);
		}
	}
}

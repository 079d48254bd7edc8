/*
 * Mutable value cell that tells listeners before and after each change. Impl keeps the value and
 * creates its Listeners list only on first use; set fires beforeSet, assigns, then fires afterSet,
 * so a beforeSet listener still reads the old value through get. ImmutableImpl wraps another
 * holder, reading its value and sharing its listener list, and throws on every write.
 */
package lorvario.util.lang;

public interface Holder<T> extends HolderView<T> {

	/**
	 * Listeners get beforeSet and afterSet unless the same instance is set again.
	 */
	void set(T value);

	void setValue(T value);

	void setNull();

	/**
	 * Clears the value and the listeners without telling them, for reuse.
	 */
	void reset();

	class Impl<T> implements Holder<T> {

		protected T value;

		/**
		 * Null until a listener is first added, so holders that nobody observes allocate no list.
		 */
		protected Listeners<HolderListener<T>> listeners;

		public Impl() {
		}

		public Impl(T value) {
			this.value = value;
		}

		public static <T> Impl<T> create() {
			return new Impl<T>();
		}

		public static <T> Impl<T> create(T value) {
			return new Impl<T>(value);
		}

		@Override
		public T get() {
			return value;
		}

		@Override
		public T getValue() {
			return get();
		}

		@Override
		public void set(T newValue) {
			T oldValue = value;
			// Identity, not equals: setting an equal but distinct instance still notifies, while
			// setting the same instance does nothing.
			if (oldValue != newValue) {
				fireBeforeSet(newValue, oldValue);
				value = newValue;
				fireAfterSet(newValue, oldValue);
			}
		}

		@Override
		public void setValue(T value) {
			set(value);
		}

		@Override
		public void setNull() {
			set(null);
		}

		@Override
		public void reset() {
			value = null;
			if (listeners != null) {
				listeners.clear();
			}
		}

		@Override
		public boolean isNull() {
			return get() == null;
		}

		@Override
		public boolean isNotNull() {
			return get() != null;
		}

		@Override
		public boolean is(T v) {
			return LangHelper.equals(get(), v);
		}

		@Override
		@SafeVarargs
		public final boolean is(T... values) {
			T v = get();
			for (T cur : values) {
				if (LangHelper.equals(v, cur)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean isNot(T v) {
			return !is(v);
		}

		protected void fireBeforeSet(T newValue, T oldValue) {
			if (listeners != null) {
				try {
					// begin fixes the listeners present now; one removed by an earlier listener
					// during this pass is skipped, and one added during it is not called until the
					// next set.
					listeners.begin();
					while (listeners.hasNext()) {
						listeners.getNext().beforeSet(this, newValue, oldValue);
					}
				} finally {
					// In finally so a throwing listener still ends this notification level; the
					// exception then propagates and, when thrown from beforeSet, leaves the value
					// unchanged.
					listeners.end();
				}
			}
		}

		protected void fireAfterSet(T newValue, T oldValue) {
			if (listeners != null) {
				try {
					listeners.begin();
					while (listeners.hasNext()) {
						listeners.getNext().afterSet(this, newValue, oldValue);
					}
				} finally {
					listeners.end();
				}
			}
		}

		@Override
		public Listeners<HolderListener<T>> getListeners() {
			if (listeners == null) {
				listeners = new Listeners<HolderListener<T>>();
			}
			return listeners;
		}

		@Override
		public void addListener(HolderListener<T> listener) {
			getListeners().add(listener);
		}

		@Override
		public void addListener(HolderListener<T> listener, boolean notify) {
			addListener(listener);
			if (notify) {
				// The old value is passed as null, so the listener cannot tell this first call
				// from a real change away from null by its arguments.
				listener.afterSet(this, get(), null);
			}
		}

		@Override
		public void removeListener(HolderListener<T> listener) {
			// Checked first so the assert names a missing listener when assertions are on; with
			// them off, a missing one is ignored.
			boolean removed = listeners != null && listeners.contains(listener);
			assert removed : "Not a listener: " + listener;
			if (removed) {
				listeners.remove(listener);
			}
		}

		@Override
		public void removeListenerSafe(HolderListener<T> listener) {
			if (listeners != null) {
				listeners.remove(listener);
			}
		}

		@Override
		public String toString() {
			return String.valueOf(get());
		}
	}

	/**
	 * Read-only view of another holder: its value and its listeners; set throws.
	 */
	class ImmutableImpl<T> extends Impl<T> {

		/**
		 * Source of both the value and the listener list of this view.
		 */
		final Holder<T> holder;

		public ImmutableImpl(Holder<T> holder) {
			this.holder = holder;
		}

		@Override
		public T get() {
			return holder.get();
		}

		@Override
		public void set(T value) {
			// setValue, setNull and reset all go through set, so each of them throws too.
			throw new UnsupportedOperationException();
		}

		@Override
		public void reset() {
			set(null);
		}

		@Override
		public Listeners<HolderListener<T>> getListeners() {
			// The inherited one-argument addListener calls this, so listeners added through the
			// view land on the wrapped holder.
			return holder.getListeners();
		}

		@Override
		public void addListener(HolderListener<T> listener, boolean notify) {
			holder.addListener(listener, notify);
		}

		@Override
		public void removeListener(HolderListener<T> listener) {
			holder.removeListener(listener);
		}

		@Override
		public void removeListenerSafe(HolderListener<T> listener) {
			holder.removeListenerSafe(listener);
		}
	}
}

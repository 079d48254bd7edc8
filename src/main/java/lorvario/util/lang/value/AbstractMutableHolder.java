package lorvario.util.lang.value;

import lorvario.util.lang.Holder;

/**
 * Holder of a mutable value (MInt, MBoolean...) that keeps its own value instance: setting copies into it.
 * Listeners get spare instances for the new value in beforeSet and the old value in afterSet; these are
 * reused, so they must not keep them.
 */
public abstract class AbstractMutableHolder<T> extends Holder.Impl<T> {

	T spare, old;

	final T initial;

	protected AbstractMutableHolder(T value) {
		super(value);
		initial = createValue();
		copy(value, initial);
	}

	protected abstract T createValue();

	protected abstract void copy(T from, T to);

	protected abstract boolean equal(T a, T b);

	/**
	 * @return the spare instance, to be filled with the new value and passed to {@link #apply(Object)}
	 */
	protected T spare() {
		if (spare == null) {
			spare = createValue();
		}
		return spare;
	}

	/**
	 * Sets the value held in the spare instance, unless it equals the current one.
	 */
	protected void apply(T newValue) {
		if (equal(newValue, value)) {
			return;
		}
		if (old == null) {
			old = createValue();
		}
		fireBeforeSet(newValue, value);
		copy(value, old);
		copy(newValue, value);
		fireAfterSet(value, old);
	}

	@Override
	public void set(T newValue) {
		T n = spare();
		copy(newValue, n);
		apply(n);
	}

	/**
	 * Quietly sets the value given at construction and drops the listeners, for reuse.
	 */
	@Override
	public void reset() {
		copy(initial, value);
		if (listeners != null) {
			listeners.clear();
		}
	}
}

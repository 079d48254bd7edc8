package lorvario.util.lang;

/**
 * Read side of a {@link Holder}: the value and the listeners told of its changes.
 */
public interface HolderView<T> {

	T get();

	T getValue();

	boolean isNull();

	boolean isNotNull();

	boolean is(T value);

	@SuppressWarnings("unchecked")
	boolean is(T... values);

	boolean isNot(T value);

	Listeners<HolderListener<T>> getListeners();

	void addListener(HolderListener<T> listener);

	/**
	 * @param notify
	 *            true to call the listener's afterSet at once, with the current value and a null old value
	 */
	void addListener(HolderListener<T> listener, boolean notify);

	void removeListener(HolderListener<T> listener);

	/**
	 * Removes the listener if it is there.
	 */
	void removeListenerSafe(HolderListener<T> listener);
}

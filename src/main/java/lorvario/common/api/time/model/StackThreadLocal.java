package lorvario.common.api.time.model;

import java.util.Stack;

/**
 * One stack per thread.
 */
public class StackThreadLocal<T> extends ThreadLocal<Stack<T>> {

	public static <T> StackThreadLocal<T> create() {
		return new StackThreadLocal<T>();
	}

	@Override
	protected Stack<T> initialValue() {
		return new Stack<T>();
	}

	public void push(T t) {
		get().push(t);
	}

	/**
	 * Pops the top, which must be the given element.
	 */
	public void pop(T t) {
		T top = get().pop();
		assert top == t;
	}

	@Override
	public String toString() {
		return String.valueOf(get());
	}
}

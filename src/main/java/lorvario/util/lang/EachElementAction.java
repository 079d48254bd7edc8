/*
 * Callback run with an element and its index, plus a helper that wraps a callback so that its
 * boolean result is negated.
 */
package lorvario.util.lang;

public interface EachElementAction<T> {

	boolean run(T el, int index);

	static class Methods {
		public static final <T> EachElementAction<T> inverse(final EachElementAction<T> wrap) {
			return new EachElementAction<T>() {

				@Override
				public final boolean run(T el, int index) {
					return !wrap.run(el, index);
				}
			};
		}
	}
}

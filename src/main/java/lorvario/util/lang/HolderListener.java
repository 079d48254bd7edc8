/*
 * Callback pair around a holder's change, with an Adapter of empty methods so a listener overrides
 * only the one it needs.
 */
package lorvario.util.lang;

public interface HolderListener<T> {

	void beforeSet(HolderView<T> holder, T newValue, T oldValue);

	void afterSet(HolderView<T> holder, T newValue, T oldValue);

	class Adapter<T> implements HolderListener<T> {

		@Override
		public void beforeSet(HolderView<T> holder, T newValue, T oldValue) {
		}

		@Override
		public void afterSet(HolderView<T> holder, T newValue, T oldValue) {
		}

		/**
		 * @return a listener that runs the callback after each set
		 */
		public static <T> HolderListener<T> createAfterSetCallback(final Runnable callback) {
			return new Adapter<T>() {
				@Override
				public void afterSet(HolderView<T> holder, T newValue, T oldValue) {
					// Values are ignored; the callback runs whenever afterSet fires, including the
					// immediate call made by addListener with notify.
					callback.run();
				}
			};
		}
	}
}

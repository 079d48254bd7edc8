/*
 * Two-argument boolean test between an object and a second value. Factories combine tests by or,
 * by and, and by negation, and shared instances test exact class, reference identity, or always
 * return true.
 */
package lorvario.util.lang;

public interface ObjectsCall<T, S> {

	boolean compare(T object, S except);

	public static class Methods {

		@SuppressWarnings("unchecked")
		public static final <T, S> ObjectsCall<T, S> compareByInstance() {
			return (ObjectsCall) compareByInstance;
		}

		/**
		 * Create composite or
		 */
		public static final <T, S> ObjectsCall<T, S> or(final ObjectsCall<T, S>... items) {
			// Members are tried in order and the loop stops at the first true result, so later
			// members are not called; an empty list returns false.
			return new ObjectsCall<T, S>() {

				@Override
				public final boolean compare(T t, S s) {
					boolean res = false;
					for (ObjectsCall<T, S> item : items) {
						if (item.compare(t, s)) {
							res = true;
							break;
						}
					}
					return res;
				}
			};
		}

		/**
		 * Create composite and
		 */
		public static final <T, S> ObjectsCall<T, S> and(final ObjectsCall<T, S>... items) {
			// Stops at the first member that returns false; an empty list returns true, since no
			// member fails.
			return new ObjectsCall<T, S>() {

				@Override
				public final boolean compare(T t, S s) {
					for (ObjectsCall<T, S> item : items) {
						if (!item.compare(t, s)) {
							return false;
						}
					}
					return true;
				}
			};
		}

		public static final <T, S> ObjectsCall<T, S> inverse(final ObjectsCall<T, S> call) {
			return new ObjectsCall<T, S>() {

				@Override
				public final boolean compare(T t, S s) {
					return !call.compare(t, s);
				}
			};
		}

	}

	/**
	 * Exact class match only: an instance of a subclass of xClass gives false, and a null object
	 * throws NullPointerException from getClass().
	 */
	public static final ObjectsCall<Object, Class> compareByClass = new ObjectsCall<Object, Class>() {
		@Override
		public final boolean compare(Object object, Class xClass) {
			return object.getClass() == xClass;
		}
	};

	/**
	 * Compares references, not equals: two equal but distinct strings give false.
	 */
	public static final ObjectsCall<Object, Object> compareByInstance = new ObjectsCall<Object, Object>() {
		@Override
		public final boolean compare(Object object, Object xClass) {
			return object == xClass;
		}
	};

	public static final ObjectsCall ignoreCompareTrue = new ObjectsCall() {
		@Override
		public final boolean compare(Object object, Object xClass) {
			return true;
		}
	};

}

/*
 * Objects that expose an id, with helpers to find one by id, read its id as text and join ids with
 * commas.
 */
package lorvario.util.lang;

public interface IdAware<T> {

	T getId();

	class Impl {

		public static <K, T extends IdAware<K>> T find(Iterable<T> elements, K id) {
			for (T e : elements) {
				if (LangHelper.equals(e.getId(), id)) {
					// Linear scan: the first match wins when ids repeat, and null comes back when
					// none match.
					return e;
				}
			}
			return null;
		}

		/**
		 * @return the id of an IdAware as a string, else null
		 */
		public static String getStringId(Object o) {
			return o instanceof IdAware ? String.valueOf(((IdAware<?>) o).getId()) : null;
		}

		public static String toCSVString(Iterable<? extends IdAware<?>> elements) {
			StringBuilder sb = new StringBuilder();
			for (IdAware<?> e : elements) {
				if (sb.length() > 0) {
					// Comma only between ids, so an empty input gives an empty string.
					sb.append(',');
				}
				sb.append(e.getId());
			}
			return sb.toString();
		}
	}
}

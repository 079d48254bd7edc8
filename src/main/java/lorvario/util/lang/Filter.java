/*
 * Runs a predicate over any Iterable to collect or count the elements it accepts; both apply forms
 * build on findAll, which appends into a gdx Array.
 */
package lorvario.util.lang;

import com.badlogic.gdx.utils.Array;

public interface Filter<T> {

	boolean accept(T value);

	class Util {

		/**
		 * Adds to target the elements of source that the filter accepts.
		 */
		public static <T> void findAll(Iterable<T> source, Array<T> target, Filter<T> filter) {
			// Appends without clearing target, so what it already held stays, and an element that
			// repeats in source is added each time it is accepted.
			for (T e : source) {
				if (filter.accept(e)) {
					target.add(e);
				}
			}
		}

		public static <T> Array<T> apply(Filter<T> filter, Iterable<T> source, Array<T> target) {
			findAll(source, target, filter);
			return target;
		}

		public static <T> int count(Filter<T> filter, Iterable<T> source) {
			int n = 0;
			for (T e : source) {
				if (filter.accept(e)) {
					n++;
				}
			}
			return n;
		}

		public static <T> Array<T> apply(Filter<T> filter, Iterable<T> source) {
			return apply(filter, source, new Array<T>());
		}
	}
}

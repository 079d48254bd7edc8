package lorvario.util.lang;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.registry.Registry;

/**
 * Filter with settings that reset() clears.
 */
public abstract class AbstractFilter<T> extends AbstractEntity implements Filter<T> {

	/**
	 * With reset set, list() clears the settings when it is done.
	 */
	public boolean reset;

	/**
	 * Adds the accepted elements of the source to the result.
	 */
	public void list(Iterable<? extends T> source, Registry<T> result) {
		for (T e : source) {
			if (accept(e)) {
				result.add(e);
			}
		}
		if (reset) {
			reset();
		}
	}

	public int count(Iterable<? extends T> source) {
		return count(source, false);
	}

	/**
	 * With distinct, an accepted element counts only when no counted one is its duplicate.
	 */
	public int count(Iterable<? extends T> source, boolean distinct) {
		Array<T> counted = distinct ? new Array<T>() : null;
		int n = 0;
		for (T e : source) {
			if (accept(e)) {
				if (distinct) {
					if (containsDistinct(e, counted)) {
						continue;
					}
					counted.add(e);
				}
				n++;
			}
		}
		return n;
	}

	public boolean containsDistinct(T e, Array<T> array) {
		return array.contains(e, true);
	}
}

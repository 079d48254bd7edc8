/*
 * Generic bounds with a default and a step; nothing checks that min is at most max.
 */
package lorvario.util.lang.value;

public class Range<T> {

	public T min;

	public T max;

	/** default value */
	public T def;

	public T step;

	public Range() {
	}

	public Range(T min, T max, T def) {
		this.min = min;
		this.max = max;
		this.def = def;
	}

	@Override
	public String toString() {
		return min + "..." + max;
	}
}

package lorvario.util.lang;

import com.badlogic.gdx.utils.Array;

import java.util.List;

/**
 * Accepts the values it holds.
 */
public class ArrayFilter<T> extends Array<T> implements Filter<T> {

	public ArrayFilter(int capacity) {
		super(capacity);
	}

	/**
	 * Adds the constants of the enum type named by the values.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addValues(List<String> values, Class<? extends Enum> type) {
		for (String v : values) {
			add((T) Enum.valueOf(type, v));
		}
	}

	@Override
	public boolean accept(T value) {
		return contains(value, false);
	}
}

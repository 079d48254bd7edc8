package lorvario.util.lang;

public class Func {

	public interface F1<T> {
		float eval(T e);
	}

	/**
	 * @return the element with the least value, the first of equal ones; null if there is none
	 */
	public static <T> T findMin(F1<T> f, Iterable<T> elements) {
		T result = null;
		float min = 0;
		for (T e : elements) {
			float v = f.eval(e);
			if (result == null || v < min) {
				result = e;
				min = v;
			}
		}
		return result;
	}
}

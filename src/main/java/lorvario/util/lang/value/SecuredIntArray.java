package lorvario.util.lang.value;

/**
 * Ints stored XORed with this object's hash code, as in {@link SecuredInt}.
 */
public class SecuredIntArray {

	final int[] values;

	public SecuredIntArray(int[] a) {
		values = a == null ? null : new int[a.length];
		for (int i = 0; values != null && i < a.length; i++) {
			values[i] = a[i] ^ hashCode();
		}
	}

	public int get(int i) {
		return values[i] ^ hashCode();
	}

	public int get(Enum<?> key) {
		return get(key.ordinal());
	}

	/**
	 * @return a copy of the plain values
	 */
	public int[] getArray() {
		if (values == null) {
			return null;
		}
		int[] a = new int[values.length];
		for (int i = 0; i < a.length; i++) {
			a[i] = get(i);
		}
		return a;
	}
}

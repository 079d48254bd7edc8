/*
 * Always stores its int XORed with the object's hash code and decodes it in get. The static
 * helpers treat null as zero and as not positive.
 */
package lorvario.util.lang.value;

public class SecuredInt {

	int value;

	public SecuredInt() {
		super();
		set(0);
	}

	public SecuredInt(int value) {
		super();
		set(value);
	}

	public int get() {
		return value ^ hashCode();
	}

	public void set(int newValue) {
		value = newValue ^ hashCode();
	}

	public void add(int a) {
		set(get() + a);
	}

	@Override
	public String toString() {
		return String.valueOf(get());
	}
	
	public static boolean isPositive(SecuredInt a) {
		return a != null && a.get() > 0;
	}

	public static int get(SecuredInt a) {
		return a != null ? a.get() : 0;
	}
	
	
}

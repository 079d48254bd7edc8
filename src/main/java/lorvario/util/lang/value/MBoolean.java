/*
 * Mutable boolean box with a public field that MBooleanHolder copies and compares directly.
 */
package lorvario.util.lang.value;

public class MBoolean {

	public boolean value;

	public MBoolean() {
	}

	public MBoolean(boolean value) {
		this.value = value;
	}

	public boolean getBoolean() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}

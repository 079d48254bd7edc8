/*
 * Holds a float whose raw bits are XORed with the object's hash code while secured, and decoded on
 * every read. Securing is on by default when assertions are disabled.
 */
package lorvario.util.lang.value;

import lorvario.util.lang.LangHelper;

public class MFloat {

	private float value;
	private boolean secured = !LangHelper.isAssert();

	public MFloat() {
		setValue(0);
	}

	public MFloat(float x) {
		setValue(x);
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}

	public float getValue() {
		if (secured) {
			return Float.intBitsToFloat(Float.floatToRawIntBits(value)
					^ this.hashCode());
		} else {
			return value;
		}
	}

	public void setValue(float x) {
		if (secured) {
			value = Float.intBitsToFloat(Float.floatToRawIntBits(x) ^ this.hashCode());
		} else {
			value = x;
		}
	}

	public boolean isSecured() {
		return secured;
	}

	/**
	 * Decodes before switching the flag, so the stored bits are re-encoded under the new mode.
	 */
	public void setSecured(boolean secured) {
		float v = getValue();
		this.secured = secured;
		setValue(v);
	}

}

/*
 * Holds an int that is stored XORed with the object's hash code while secured and decoded on each
 * read. Securing is on by default when assertions are disabled.
 */
package lorvario.util.lang.value;

import lorvario.util.lang.LangHelper;

public class MInt {
	
	/** For secured it's XORed with 'this' hash */
	private int value;
 	private boolean secured = !LangHelper.isAssert();

	public MInt() {
		setValue(0);
	}
	
	public MInt(int n) {
		setValue(n);
	}
	
	/**
	 * Sets the flag before the value, so the value is encoded under the requested mode from the
	 * start.
	 */
	public MInt(int n, boolean secured2) {
		setSecured(secured2);
		setValue(n);
	}

	public int getValue() {
		if (secured) {
			return value ^ this.hashCode();
		}
		return value;
	}

	public void setValue(int value) {
		if (secured) {
			this.value = value ^ this.hashCode();
		} else {
			this.value = value;
		}
	}

	public boolean isSecured() {
		return secured;
	}

	public void setSecured(boolean secured) {
		int n = this.getValue();
		this.secured = secured;
		this.setValue(n);
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}

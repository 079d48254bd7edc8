/*
 * Holds a long stored XORed with the object's int hash code, sign-extended, while secured.
 * getValue decodes it, and setSecured converts the stored form when the mode changes.
 */
package lorvario.util.lang.value;

import lorvario.util.lang.LangHelper;

public class MLong {
	
	/** For secured it's XORed with 'this' hash */
	private long value;
 	private boolean secured = !LangHelper.isAssert();

	public MLong() {
		setValue(0);
	}

	public MLong(long n) {
		setValue(n);
	}
	
	@Override
	public String toString() {
		return String.valueOf(getValue());
	}

	public long getValue() {
		if (secured) {
			return value ^ this.hashCode();
		}
		return value;
	}

	public void setValue(long n) {
		if (secured) {
			this.value = n ^ this.hashCode();
		} else {
			this.value = n;
		}
	}

	public boolean isSecured() {
		return secured;
	}

	public void setSecured(boolean secured) {
		long n = this.getValue();
		this.secured = secured;
		this.setValue(n);
	}

}

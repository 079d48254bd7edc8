/*
 * Carries one fired event; getType and getPayload cast unchecked to whatever the caller expects,
 * and is compares the type by identity.
 */
package lorvario.util.lang.event;

public class PayloadEvent {

	public PayloadEnum<?> type;

	public Object payload;

	@SuppressWarnings("unchecked")
	public <T> T getType() {
		return (T) type;
	}

	@SuppressWarnings("unchecked")
	public <T> T getPayload() {
		return (T) payload;
	}

	public boolean is(PayloadEnum<?> type) {
		return this.type == type;
	}

	@Override
	public String toString() {
		return type + ": " + payload;
	}
}

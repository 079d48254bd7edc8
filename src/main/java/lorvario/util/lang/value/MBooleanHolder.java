/*
 * Keeps a boolean in an MBoolean through the base holder. Each setter fills the spare instance it
 * gets from spare() and passes it to apply, where the validator, when set, runs first. copy and
 * equal tell the base class how to move and compare the boxed value.
 */
package lorvario.util.lang.value;

public class MBooleanHolder extends AbstractMutableHolder<MBoolean> {

	/** Run before each change, e.g. to check the thread */
	public Runnable validator;

	public MBooleanHolder() {
		this(false);
	}

	public MBooleanHolder(boolean value) {
		super(new MBoolean(value));
	}

	@Override
	protected MBoolean createValue() {
		return new MBoolean();
	}

	@Override
	protected void copy(MBoolean from, MBoolean to) {
		to.value = from.value;
	}

	@Override
	protected boolean equal(MBoolean a, MBoolean b) {
		return a.value == b.value;
	}

	@Override
	protected void apply(MBoolean newValue) {
		if (validator != null) {
			validator.run();
		}
		super.apply(newValue);
	}

	public boolean getBoolean() {
		return value.value;
	}

	/**
	 * @return true if the value changed
	 */
	public boolean setBoolean(boolean b) {
		// Compared before apply, so the result reflects the value held before this call. apply and
		// the validator still run when b equals that value.
		boolean changed = value.value != b;
		MBoolean n = spare();
		n.value = b;
		apply(n);
		return changed;
	}

	public boolean setTrue() {
		return setBoolean(true);
	}

	public boolean setFalse() {
		return setBoolean(false);
	}

	public boolean isTrue() {
		return value.value;
	}

	public boolean isFalse() {
		return !value.value;
	}

	/**
	 * @return the new value
	 */
	public boolean inverse() {
		setBoolean(!value.value);
		return value.value;
	}

	public void toggle() {
		inverse();
	}

	public void setFrom(MBooleanHolder holder) {
		setBoolean(holder.getBoolean());
	}

	/**
	 * True when no holder is true; an empty argument list gives true.
	 */
	public static boolean isFalse(MBooleanHolder... holders) {
		for (MBooleanHolder h : holders) {
			if (h.getBoolean()) {
				return false;
			}
		}
		return true;
	}
}

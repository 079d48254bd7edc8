package lorvario.util.lang.value;

public class MLongHolder extends AbstractMutableHolder<MLong> {

	public MLongHolder() {
		super(new MLong());
	}

	/**
	 * @return a holder whose value is secured even with assertions on
	 */
	public static MLongHolder secured() {
		MLongHolder h = new MLongHolder();
		h.value.setSecured(true);
		return h;
	}

	@Override
	protected MLong createValue() {
		return new MLong();
	}

	@Override
	protected void copy(MLong from, MLong to) {
		to.setValue(from.getValue());
	}

	@Override
	protected boolean equal(MLong a, MLong b) {
		return a.getValue() == b.getValue();
	}

	public long getLong() {
		return value.getValue();
	}

	/**
	 * @return true if the value changed
	 */
	public boolean setLong(long n) {
		boolean changed = getLong() != n;
		MLong m = spare();
		m.setValue(n);
		apply(m);
		return changed;
	}

	/**
	 * @return the new value
	 */
	public long add(long n) {
		setLong(getLong() + n);
		return getLong();
	}
}

/*
 * Holds an int in an MInt through the base holder, writing new values through a spare instance and
 * apply. Here id and range are only stored.
 */
package lorvario.util.lang.value;

public class MIntHolder extends AbstractMutableHolder<MInt> {

	public String id;

	public Range<Integer> range;

	public MIntHolder() {
		this(0);
	}

	public MIntHolder(int value) {
		super(new MInt(value));
	}

	@Override
	protected MInt createValue() {
		return new MInt();
	}

	@Override
	protected void copy(MInt from, MInt to) {
		to.setValue(from.getValue());
	}

	@Override
	protected boolean equal(MInt a, MInt b) {
		return a.getValue() == b.getValue();
	}

	public String getId() {
		return id;
	}

	public int getInt() {
		return value.getValue();
	}

	public float getFloat() {
		return value.getValue();
	}

	/**
	 * @return true if the value changed
	 */
	public boolean setInt(int n) {
		// Taken before apply, so it compares with the value held before the call.
		boolean changed = getInt() != n;
		MInt m = spare();
		m.setValue(n);
		apply(m);
		return changed;
	}

	/**
	 * @return the new value
	 */
	public int add(int n) {
		// Int arithmetic wraps: Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
		setInt(getInt() + n);
		return getInt();
	}
}

/*
 * Holds a float in an MFloat through the base holder. setFloat fills a spare instance and passes
 * it to apply. The optional range only feeds the progress bounds; it does not limit the values
 * that are set.
 */
package lorvario.util.lang.value;

/**
 * As a progress it spans its range, 0..1 without one.
 */
public class MFloatHolder extends AbstractMutableHolder<MFloat> implements ProgressFloat {

	public Range<Float> range;

	public MFloatHolder() {
		this(0);
	}

	public MFloatHolder(float value) {
		super(new MFloat(value));
	}

	public MFloatHolder(float value, Range<Float> range) {
		this(value);
		this.range = range;
	}

	@Override
	protected MFloat createValue() {
		return new MFloat();
	}

	@Override
	protected void copy(MFloat from, MFloat to) {
		to.setValue(from.getValue());
	}

	/**
	 * NaN equals NaN here, so setting NaN again is no change.
	 */
	@Override
	protected boolean equal(MFloat a, MFloat b) {
		// Float.compare also tells 0.0f from -0.0f, so writing -0.0f over 0.0f counts as a change.
		return Float.compare(a.getValue(), b.getValue()) == 0;
	}

	public MFloatHolder setSecured(boolean secured) {
		value.setSecured(secured);
		return this;
	}

	public float getFloat() {
		return value.getValue();
	}

	public int getInt() {
		// The cast truncates toward zero: 2.7f gives 2, and -2.7f gives -2.
		return (int) value.getValue();
	}

	public void setFloat(float x) {
		MFloat m = spare();
		m.setValue(x);
		apply(m);
	}

	public void add(float x) {
		setFloat(getFloat() + x);
	}

	public void setRange(float min, float max) {
		// Created on first use; an existing range keeps its def and step.
		if (range == null) {
			range = new Range<Float>();
		}
		range.min = min;
		range.max = max;
	}

	@Override
	public float getProgressValue() {
		return getFloat();
	}

	@Override
	public float getProgressMin() {
		return range == null ? 0 : range.min;
	}

	@Override
	public float getProgressMax() {
		return range == null ? 1 : range.max;
	}

	@Override
	public float getProgressNormal() {
		return ProgressFloat.Stub.getProgressNormal(this);
	}
}

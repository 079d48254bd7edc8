/*
 * Tracks a count against a limit, where UNLIMITED (-1) lifts the limit, and keeps the appendable
 * flag in step with them. The instance listens to both int holders and recomputes appendable after
 * every set of either one. Subclasses bind it to a model and may drive the limit from that model.
 * clear restores the count to 0 and the limit to limitDefault, while reset unbinds and resets all
 * three holders. The static helpers apply one count to several capacities or test whether all of
 * them are full.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;

public class AbstractCapacity<T> extends BindableImpl<T> implements HolderListener<MInt>,ProgressFloat {

	public final static int UNLIMITED = -1;

	public int limitDefault;

	public final MIntHolder limit = new MIntHolder(0);

	public final MIntHolder count = new MIntHolder(0);

	public final MBooleanHolder appendable = new MBooleanHolder(false);

	/**
	 * Registering here makes appendable follow count and limit even before any bind.
	 */
	public AbstractCapacity() {
		limit.addListener(this);
		count.addListener(this);
	}

	@Override
	public String toString() {
		return String.format("id=%s, %d/%d, app=%s", model instanceof IdAware ? ((IdAware) model).getId() : null,
				count.getInt(), limit.getInt(), appendable.getBoolean());
	}

	@Override
	protected void onBind(T model) {
		super.onBind(model);

		// avoid adding the listener again
		if (limit.getListeners().isEmpty()) {
			limit.addListener(this);
		}
		if (count.getListeners().isEmpty()) {
			count.addListener(this);
		}
	}

	@Override
	protected void onUnbind(T model) {
		super.onUnbind(model);
	}

	@Override
	public void beforeSet(HolderView<MInt> h, MInt newValue, MInt oldValue) {

	}

	@Override
	public void afterSet(HolderView<MInt> h, MInt newValue, MInt oldValue) {
		// With limit 5 and count 5, appendable becomes false; with limit -1, it is true for any
		// count.
		int limitInt = limit.getInt();
		appendable.setBoolean(limitInt == UNLIMITED || count.getInt() < limitInt);
	}

	public void clear() {
		count.setInt(0);
		limit.setInt(limitDefault);
	}

	@Override
	public float getProgressValue() {
		return count.getFloat();
	}

	@Override
	public float getProgressNormal() {
		return ProgressFloat.Stub.getProgressNormal(this);
	}

	@Override
	public float getProgressMin() {
		return 0;
	}

	@Override
	public float getProgressMax() {
		return limit.getFloat();
	}

	/**
	 * A zero limit gives NaN (0/0) or infinity, and both are reported as 0. For example, count 3
	 * with limit 4 gives 0.75.
	 */
	public float getCompletion() {
		float c = count.getFloat() / limit.getFloat();
		if (Float.isNaN(c) || Float.isInfinite(c)) {
			return 0;
		} else {
			return c;
		}
	}

	public boolean isUnlimited() {
		return limit.getInt() == UNLIMITED;
	}

	public StringBuilder setText(StringBuilder sb) {
		sb.append(count.getInt());
		sb.append('/');
		sb.append(limit.getInt());
		return sb;
	}

	public StringBuilder getText() {
		return setText(StringHelper.clearSB());
	}

	public void setUnlimited() {
		limit.setInt(UNLIMITED);
	}

	public void setup(int value, int limit) {
		count.setInt(value);
		this.limit.setInt(limit);
	}

	public void add(int delta) {
		count.add(delta);
	}

	/**
	 * Limit 10 with count 7 gives 3.
	 */
	public int getFreeSpace() {
		return limit.getInt() - count.getInt();
	}

	/**
	 * Limit 10 with count 7 sets the count to 10 and returns 3, the space that was filled.
	 */
	public int setValueToMax() {
		int freeSpace = getFreeSpace();
		count.set(limit.get());
		return freeSpace;
	}

	@Override
	public void reset() {
		unbindSafe();
		count.reset();
		limit.reset();
		appendable.reset();
	}

	/**
	 * An unlimited capacity is never full; a count at or above a finite limit counts as full, so
	 * 3/3 and 4/3 are both full.
	 */
	public boolean isFull() {
		return !isUnlimited() && limit.getInt() <= count.getInt();
	}

	/**
	 * Adds one only when not full and reports whether it did, so 2/3 becomes 3/3 and returns true,
	 * then the next call returns false.
	 */
	public boolean increase() {
		if (isFull()) {
			return false;
		}
		count.setInt(count.getInt() + 1);
		return true;
	}

	/**
	 * Subtracts one only while the count is above zero, so the count never goes below 0 through
	 * this method.
	 */
	public boolean decrease() {
		if (isEmpty()) {
			return false;
		}
		count.setInt(count.getInt() - 1);
		return true;
	}

	public boolean isEmpty() {
		return count.getInt() <= 0;
	}

	public static void setCount(int newCount, Iterable<? extends AbstractCapacity<?>> limited) {
		for (AbstractCapacity<?> s : limited) {
			s.count.setInt(newCount);
		}
	}

	public static void setCount(int count, AbstractCapacity<?>... counts) {
		for (AbstractCapacity<?> c : counts) {
			c.count.setInt(count);
		}
	}

	/**
	 * An empty iterable yields true, because no element can fail the test.
	 */
	public static boolean isFull(Iterable<? extends AbstractCapacity<?>> limited) {
		for (AbstractCapacity<?> l : limited) {
			if (!l.isFull()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With no arguments this also returns true.
	 */
	public static boolean isFull(AbstractCapacity<?>... counts) {
		for (AbstractCapacity<?> c : counts) {
			if (!c.isFull()) {
				return false;
			}
		}
		return true;
	}

}

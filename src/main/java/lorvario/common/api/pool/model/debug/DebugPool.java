/*
 * Adds debug bookkeeping to the fast pool: each object given out by get is kept in a used list
 * until put takes it back, so the total size is free plus used. Asserts check that an object is
 * never both free and used and, optionally, that the total stays within assertSizeMax. When
 * trackAllocation is on, each get records an Allocation keyed by object identity, and put removes
 * it.
 */
package lorvario.common.api.pool.model.debug;

import com.badlogic.gdx.utils.Array;

import java.util.IdentityHashMap;
import java.util.Map;

import lorvario.common.api.pool.model.FastPool;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.Allocation;
import lorvario.util.lang.Callable;

public class DebugPool<T> extends FastPool<T> {

	/**
	 * Created on the first tracked get; identity keys keep objects with their own equals apart.
	 */
	Map<T, Allocation> allocationMap;

	public int useCount;

	final Array<T> used = new Array<T>(false, 16);

	/**
	 * Zero or less turns the size check off.
	 */
	public int assertSizeMax = 0;

	@Configured
	public boolean trackAllocation = false;

	public DebugPool(Class<T> type, Callable.CR<T> factory) {
		super(type, factory);
	}

	public int getTotalSize() {
		return free.size + used.size;
	}

	@Override
	public synchronized T get() {
		T result = super.get();
		assert !used.contains(result, true);
		used.add(result);
		assert !free.contains(result, true);
		if (trackAllocation) {
			if (allocationMap == null) {
				allocationMap = new IdentityHashMap<T, Allocation>();
			}
			allocationMap.put(result, new Allocation());
		}
		// assertSize does its check in its own assert and returns true, so with assertions
		// disabled neither check runs.
		assert assertSize();

		return result;
	}

	private boolean assertSize() {
		assert assertSizeMax <= 0 || getTotalSize() <= assertSizeMax : "Pool size assertion failed, max="
				+ assertSizeMax + ", actual=" + getTotalSize();
		return true;
	}

	@Override
	public synchronized void put(T t) {
		assert used.contains(t, true);
		assert !free.contains(t, true);
		used.removeValue(t, true);

		if (allocationMap != null) {
			allocationMap.remove(t);
		}
		// Counts returns, not gets.
		useCount++;
		super.put(t);
	}

	/**
	 * Puts back every object handed out.
	 */
	public synchronized void putUsed() {
		// Goes from the end because each put removes the object from used; removing the last
		// element of this unordered array leaves the indices below it in place.
		for (int i = used.size - 1; i >= 0; i--) {
			put(used.get(i));
		}
	}

	public int getUsedCount() {
		return used.size;
	}

	public boolean isManaged(T t) {
		return free.contains(t, true) || used.contains(t, true);
	}

	public boolean isTrackAllocation() {
		return trackAllocation;
	}

	public void setTrackAllocation(boolean trackAllocation) {
		this.trackAllocation = trackAllocation;
	}

	public Allocation getAllocation(Object t) {
		return allocationMap == null ? null : allocationMap.get(t);
	}

	@Override
	public synchronized void destroy() {
		used.clear();
		if (allocationMap != null) {
			allocationMap.clear();
			allocationMap = null;
		}
		super.destroy();
	}

}

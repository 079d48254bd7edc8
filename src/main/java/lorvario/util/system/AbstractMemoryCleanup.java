package lorvario.util.system;

import lorvario.util.lang.GenericBean;

/**
 * Frees memory when MemoryManager asks; runs at most once every minIntervalFrames frames.
 */
public abstract class AbstractMemoryCleanup extends GenericBean {

	public int minIntervalFrames;

	/**
	 * The frame of the last run.
	 */
	public long cleanMemoryFrame = Long.MIN_VALUE / 2;

	public abstract void cleanMemory();
}

/*
 * Keeps a list of cleanup beans and runs them when free memory falls below a threshold. check goes
 * through the static instance, and checkMemory compares LangHelper.getMemFree against threshold.
 * doClearMemory calls each cleaner unless it already ran within its minimum interval of frames,
 * then stamps the current frame on it.
 */
package lorvario.util.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

/**
 * Invokes registered cleaners when free memory runs low
 */
public class MemoryManager extends GenericBean {

	public static MemoryManager instance;
	public static void check() {
		MemoryManager i = instance; 
		if (i != null) {
			i.checkMemory();
		}
	}
	
	/**
	 * Cleaners are invoked when free memory (bytes) is less than threshold
	 */
	long threshold = 5 * 1024 * 1024;

	final Array<AbstractMemoryCleanup> cleaners = LangHelper.array();

	public <T extends AbstractMemoryCleanup> T addCleaner(Class<T> cleanerClass) {
		// Cleaners are obtained from the bean context, not constructed here.
		T r = context.getBean(cleanerClass);
		if (log.isDebugEnabled()) {
			r.debug();
		}
		cleaners.add(r);
		return r;
	}

	public synchronized void checkMemory() {
		long memFree = LangHelper.getMemFree();
		if (memFree < threshold) {
			cleanMemory();
		}
	}
	
	public void cleanMemory() {
		doClearMemory();
	}
	
	/**
	 * Invoke cleaners
	 */
	protected final void doClearMemory() {
		long frameId = Gdx.graphics.getFrameId();
		for (AbstractMemoryCleanup r : cleaners) {
			// A cleaner last run at frame 100 with minIntervalFrames 30 is skipped until frame
			// 130.
			if (frameId - r.cleanMemoryFrame < r.minIntervalFrames) {
				continue;
			}
			if (log.isDebugEnabled()) {
				log.debug("invoking %s.cleanMemory()", r.getSimpleName());
			}
			r.cleanMemory();
			r.cleanMemoryFrame = frameId;
		}
	}
}

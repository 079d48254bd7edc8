package lorvario.common.gdx.util;

import lorvario.util.lang.LangHelper;

/**
 * Work split in two: async runs off the gdx thread, then sync (or syncError with what async threw)
 * runs on it, unless canceled was set meanwhile.
 */
public abstract class AsyncSync {

	public boolean canceled;

	public abstract void async() throws Exception;

	public void sync() {
	}

	public void syncError(Throwable e) {
		LangHelper.handleRuntime(e);
	}
}

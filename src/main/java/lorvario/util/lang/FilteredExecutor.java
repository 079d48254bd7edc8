package lorvario.util.lang;

import java.util.concurrent.Executor;

public interface FilteredExecutor extends Executor {

	/**
	 * @return true if the current thread may run the task itself
	 */
	boolean accept();
}

package lorvario.common.api.unit;

import lorvario.common.api.time.model.Task;

/**
 * Task scheduled by a unit. Use it through {@link UnitTaskWrapper}.
 */
public interface UnitTask<T extends Task> extends UnitData {

	void cancel();

	T getTask();

	boolean isPending();

	boolean isRunning();
}

package lorvario.common.api.unit;

import lorvario.common.api.time.model.Task;

/**
 * Aggregator of {@link Task} scheduled by unit. Do not use them directly, use {@link UnitTaskWrapper} instead.
 */
public interface UnitTask<T extends Task> extends UnitData {

	public static class Helper {

		/**
		 * Cancels the task if pending; always returns null so the caller can clear its reference.
		 */
		public static <UT extends UnitTask<?>> UT cancelSafe(UT unitTask) {
			// A running or finished task is left as is; only a pending one is cancelled. Use as
			// task = cancelSafe(task).
			if (unitTask != null && unitTask.isPending()) {
				unitTask.cancel();
			}
			return null;
		}
	}

	public void cancel();

	public T getTask();

	public boolean isPending();

	public boolean isRunning();

}

/*
 * Lifecycle states a scheduled task reports, such as pending or running.
 */
package lorvario.common.api.time.model;

public enum TaskState {
	PENDING, PAUSED, RUNNING, FINISHED, CANCELLED
}

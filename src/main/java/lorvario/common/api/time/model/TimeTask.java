package lorvario.common.api.time.model;

import lorvario.util.lang.value.ProgressFloat;

/**
 * Times are float seconds on the Time model of its TimeTaskManager.
 */
public class TimeTask extends Task {

	public float created;

	float time;

	/**
	 * Seconds left while paused; NaN while not paused.
	 */
	float timeLeft = Float.NaN;

	public float getTime() {
		return time;
	}

	@Override
	public float getProgressValue() {
		return manager.getModel().getTime() - created;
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
		return time - created;
	}

	@Override
	public void reset() {
		created = 0;
		time = 0;
		timeLeft = Float.NaN;
		super.reset();
	}
}

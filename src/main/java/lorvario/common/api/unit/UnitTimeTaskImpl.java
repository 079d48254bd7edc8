package lorvario.common.api.unit;

import lorvario.common.api.time.model.TimeTask;

public class UnitTimeTaskImpl extends UnitTaskImpl<TimeTask> implements UnitTimeTask {

	@Override
	public float getProgressMax() {
		return task.getProgressMax();
	}

	@Override
	public float getProgressMin() {
		return task.getProgressMin();
	}

	@Override
	public float getProgressNormal() {
		return task.getProgressNormal();
	}

	@Override
	public float getProgressValue() {
		return task.getProgressValue();
	}
}

package lorvario.common.api.unit;

import lorvario.common.api.time.model.SystemTimeTask;

public interface UnitSystemTimeTask extends UnitTask<SystemTimeTask> {
}

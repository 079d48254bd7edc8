package lorvario.common.api.unit;

import lorvario.common.api.time.model.SystemTimeTask;

/**
 * Unit task scheduled on system time.
 */
public interface UnitSystemTimeTask extends UnitTask<SystemTimeTask> {

}

package lorvario.common.api.unit.impl;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.unit.model.UnitSystemTimeTask;

/**
 * Unit task driven by the system time manager, scheduled in milliseconds.
 */
public class UnitSystemTimeTaskImpl extends UnitTaskImpl<SystemTimeTask> implements UnitSystemTimeTask {


}

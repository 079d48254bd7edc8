/*
 * Unit task bound to a system-time task; it adds no members of its own.
 */
package lorvario.common.api.unit;

import lorvario.common.api.time.model.SystemTimeTask;

public class UnitSystemTimeTaskImpl extends UnitTaskImpl<SystemTimeTask> implements UnitSystemTimeTask {


}

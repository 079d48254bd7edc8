/*
 * Base for unit events, which UnitImpl.fireEvent takes from and returns to the pool.
 */
package lorvario.common.api.unit.impl;

public abstract class AbstractUnitEvent extends AbstractUnitData {
}

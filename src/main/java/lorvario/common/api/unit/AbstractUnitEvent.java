package lorvario.common.api.unit;

/**
 * Pooled event data; Unit returns it to the pool after all listeners have run.
 */
public abstract class AbstractUnitEvent extends AbstractUnitData {
}

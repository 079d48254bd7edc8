package lorvario.common.api.unit;

/**
 * Pooled message data; Unit returns it to the pool once handlers have run.
 */
public abstract class AbstractUnitMessage extends AbstractUnitData {
}

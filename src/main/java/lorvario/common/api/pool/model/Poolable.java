package lorvario.common.api.pool.model;

/**
 * Reset by its pool when put back.
 */
public interface Poolable {

	void reset();
}

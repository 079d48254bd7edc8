package lorvario.common.api.unit;

/**
 * Logic that is shared between components.
 */
public interface UnitController {

	void update(Unit unit, float deltaTime);
}

package lorvario.common.api.unit;

/**
 * Logic that is shared between components.
 */
public interface UnitController {

	/**
	 * Receives the unit as an argument, so the controller need not keep a reference to it.
	 */
	void update(Unit unit, float deltaTime);

}

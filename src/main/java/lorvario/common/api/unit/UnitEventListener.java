/*
 * Callback that receives each event a unit fires, together with that source unit.
 */
package lorvario.common.api.unit;

public interface UnitEventListener {

	public void unitEvent(Unit source, AbstractUnitEvent event);
}

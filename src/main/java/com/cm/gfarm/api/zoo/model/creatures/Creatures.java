package com.cm.gfarm.api.zoo.model.creatures;

import com.cm.gfarm.api.zoo.model.ZooExtension;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.CreatureInfo;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitData;

/**
 * Creature: controller to perform different creature actions.
 */
@Deprecated
public interface Creatures extends ZooExtension {

	/**
	 * Overloads take either the live Unit or its UnitData.
	 */
	public ZooCell getCell(Unit creature);

	public ZooCell getCell(UnitData creature);

	public void removeCreature(Creature creature);

	/**
	 * Moves the creature onto the cell; directCreatureTo and moveCreatureTo are the separate
	 * walking calls.
	 */
	public void teleportCreatureTo(Unit creature, ZooCell cell);

	public void pauseMove(Unit creature);

	public void resumeMove(Unit creature);

	/**
	 * Force direct action on creature walking through the path.
	 * 
	 * @param cell
	 *            destination cell on the path to go directly
	 */
	public void directCreatureTo(Unit creature, ZooCell cell);

	/**
	 * UnitData form of directCreatureTo.
	 */
	public void directCreatureTo(UnitData creature, ZooCell cell);

	/** Walks to specified cell position */
	public boolean moveCreatureTo(Unit creature, ZooCell cell);

	/** Walks to specified cell position */
	public boolean moveCreatureTo(Creature creature, ZooCell cell);

	/**
	 * Grid-coordinate form of moveCreatureTo.
	 */
	public boolean moveCreatureTo(Creature creature, int x, int y);

	/**
	 * Places the new creature at float coordinates; the other overload places it at a cell.
	 */
	public Creature createCreature(CreatureInfo info, ObjType type, float x, float y);

	public Creature createCreature(CreatureInfo info, ObjType type, ZooCell workerCell);

}

/*
 * Picks visitor definitions at random by type, and moves visitors away from a building's area.
 * random copies matching infos into a shared scratch array, lets the randomizer choose one, and
 * clears the array again. updateVisitorPath teleports visitors standing inside the building's
 * bounds and re-targets moving visitors whose path crosses those bounds. Both the new spots and
 * the new destinations are resolved against the zoo's visitors spot.
 */
package com.cm.gfarm.api.visitor;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.VisitorType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.context.annotations.Info;
import lorvario.util.math.RectInt;

public class VisitorApi extends AbstractGdxApi{

	@Info("nyaCharacters")
	public InfoSet<NyaCharacterInfo> nyaCharacters;
	
	
	@Info("visitors")
	public InfoSet<VisitorInfo> visitors;
	
	
	/**
	 * Shared scratch list, emptied after each pick, so random must not run concurrently or
	 * re-entrantly.
	 */
	final Array<VisitorInfo> _tmp = new Array<VisitorInfo>();	
	
	public VisitorInfo randomAdministrative(Randomizer randomizer) {
		return random(randomizer, VisitorType.ADMINISTRATOR);
	}
	
	public VisitorInfo random(Randomizer randomizer, VisitorType visitorType) {
		for (int i = visitors.size()-1; i >= 0; --i) {
			VisitorInfo visitorInfo = visitors.getByIndex(i);
			if (visitorInfo.visitorType == visitorType) {
				_tmp.add(visitorInfo);
			}
		}
		VisitorInfo result = randomizer.randomElement(_tmp);
		_tmp.clear();
		return result;
	}
	
	public void updateVisitorPath(BuildingAllocation allocation, Array<? extends ZooUnitComponent> visitors) {
		// An allocation with no building has no bounds, so nothing is moved.
		if (allocation.building == null) {
			return;
		}
		RectInt bounds = allocation.building.bounds;
		for (ZooUnitComponent unitComponent : visitors) {
			Movable movable = unitComponent.get(Movable.class);
			ZooCell finalDest = null;
			// For a moving visitor, the last path cell is its destination, kept so it can be
			// re-resolved after a teleport.
			boolean moving = movable.moving.getBoolean();
			Array<ZooCell> path = movable.path;
			if (moving) {
				finalDest = path.peek();
			}
			ZooCell cell = movable.cell;
			if (cell == null) {
				continue;
			}
			Zoo zoo = movable.getZoo();
			ZooCell visitorsSpot = zoo.cells.getVisitorsSpot();
			// A visitor inside the bounds is teleported to the cell that findClosestReachableCell
			// returns for its cell and the visitors spot; a pending destination is re-resolved the
			// same way.
			if (bounds.contains(cell.getX(), cell.getY())) {
				ZooCell finalCell = zoo.sectors.findClosestReachableCell(cell, visitorsSpot);
				movable.teleportTo(finalCell);
				if (finalDest != null) {
					finalDest = zoo.sectors.findClosestReachableCell(finalDest, visitorsSpot);
					movable.moveTo(finalDest);
				}
			} else if (moving) {
				// Walks the path from its end and stops at the first cell inside the bounds,
				// re-targeting the visitor only once.
				for (int i = path.size - 1; i >= 0; --i) {
					ZooCell cell2 = path.get(i);
					if (bounds.contains(cell2.getX(), cell2.getY())) {
						ZooCell dest = zoo.sectors.findClosestReachableCell(finalDest, visitorsSpot);
						movable.moveTo(dest);
						break;
					}
				}
			}
		}
	}
	
}

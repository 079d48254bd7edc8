/*
 * Chooses a building for a visitor to head to. Square windows of cells are scanned while cellMask
 * records every cell already seen, so overlapping windows are not rechecked. A pick is the first
 * ready, visitable building that passes the visitor's activation and chance checks and offers a
 * free target cell. It is written into the one reused result object. findActivatableBuildings
 * returns a reused array too, so callers must read both before the next call.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.visitor.model.info.VisitorsInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.buildings.BuildingEntrance;
import com.cm.gfarm.api.zoo.model.buildings.BuildingEntranceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.VisitableBuilding;
import com.cm.gfarm.api.zoo.model.cells.CellIterator;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.cells.impl.CellsImpl;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import java.util.List;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.GenericBean;
import lorvario.util.math.RectInt;

/**
 * A helper that proposes a visitor an interesting building for visiting.
 * Respects cells mask.
 */
public class BuildingFinder extends GenericBean {

	/**
	 * When true, buildings already listed in visitor.activatedBuildings can still be picked.
	 */
	public boolean ignoreActivatedBuildings;

	@Deprecated
	@Info
	VisitorsInfo info;

	@Autowired
	ZooApi zooApi;

	/**
	 * Single instance handed back by every successful search.
	 */
	final BuildingFinderResult result = new BuildingFinderResult();
	final RectInt rc = new RectInt();
	final CellIterator cellIterator = new CellIterator();

	/**
	 * Marks cells already examined; shared by all windows of one search.
	 */
	final CellsMask cellMask = new CellsMask();
	
	// reused between calls to avoid allocations
	final Array<VisitableBuilding> activatableBuildings = new Array<VisitableBuilding>();

	/**
	 * Checks a window of the given radius around each path cell in path order and stops at the
	 * first hit, recording that path cell. Radius 2 gives a 5x5 window clipped to the map.
	 */
	public BuildingFinderResult findInterestingBuildingOnThePath(Visitor visitor, ZooCell currentCell, List<ZooCell> path, int radius) {
		assert path != null;

		BuildingFinderResult result = null;

		CellsImpl cells = currentCell.cells;

		cellMask.bind(cells.map);
		// The visitor's own cell is pre-marked so it is never examined.
		cellMask.set(currentCell, true);

		int pathSize = path.size();
		for (int i = 0; i < pathSize; i++) {
			ZooCell cell = path.get(i);

			cellIterator.bounds.set(cell.x, cell.y, 1, 1).expand(radius).intersect(cells.getBounds());

			result = findInerestingBuilding(visitor, cellIterator, cellMask, cells);

			if (result != null) {
				result.pathCell = cell;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns the first building in iteration order that passes every check, or null. For a
	 * visitor who is not happy, activate stays false, so nothing is ever picked.
	 */
	BuildingFinderResult findInerestingBuilding(Visitor visitor, CellIterator cellIterator, CellsMask cellMask, CellsImpl cells) {
		BuildingFinderResult result = null;

		for (ZooCell visibleCell : cellIterator.iterate(cells.map)) {
			if (cellMask.isSet(visibleCell)) {
				continue;
			}
			
			// Empty cells are marked so later windows skip them.
			if (visibleCell.building == null) {
				cellMask.set(visibleCell, true);
				continue;
			}
			
			Building building = visibleCell.building;

			RectInt bounds = building.boundsWithSidewalk;
			assert bounds.contains(visibleCell.cx, visibleCell.cy);

			// ignore all building cells, whethet it is
			// "visitable" or no.
			// we dont want to multiple visits on
			// the different cells of the same building
			cellMask.set(bounds, true);
			assert cellMask.isAllSet(bounds);

			BuildingType buildingType = building.info.type;
			if (!buildingType.visitable || !building.isReady()) {
				continue;
			}			

			Unit buildingUnit = visibleCell.building.getUnit();
			assert buildingUnit.containsComponent(VisitableBuilding.class);

			VisitableBuilding vb = buildingUnit.get(VisitableBuilding.class);

			// activatedBuildings holds unit refs, so the check uses the unit's ref.
			if (!ignoreActivatedBuildings && visitor.activatedBuildings.contains(buildingUnit.getRef())) {
				continue;
			}

			boolean activate = false;

			if (visitor.isHappy()) {
				float rnd = buildingUnit.getManager().getRandomizer().randomFloat(1);

				// Activates when the random value is at most the configured chance: a chance of
				// 0.3 and a roll of 0.25 activates.
				activate = info.happyVisitorBuildingActivationChance >= rnd;
				
				// don't visit unoccupied habitats
				if(activate){
					if(building.info.type == BuildingType.HABITAT){
						Habitat habitat = building.getUnit().get(Habitat.class);
						activate = habitat.containsSpecies();
					}
				}
			}

			if (!activate) {
				continue;
			}

			// A building with no free target cell is skipped and scanning continues.
			ZooCell targetCell = findBuildingTargetCell(visitor, vb);
			if (targetCell == null) {
				continue;
			}

			assert building.isReady();

			// The shared result is reset, then filled; pathCell is set by the path search caller.
			result = this.result;
			result.reset();
			result.building = building;
			result.buildingVisibleCell = visibleCell;
			result.targetCell = targetCell;

			result.wish = null;

			break;
		}

		return result;
	}

	/**
	 * Queued entrances: a lone entrance is used as is, otherwise the non-full entrance nearest the
	 * visitor by distanceTo is used. Unqueued buildings use a free enclosure cell closest to the
	 * visitor. Returns null with no entrance type, when every entrance is full, or when no free
	 * cell is found.
	 */
	public ZooCell findBuildingTargetCell(Visitor visitor, VisitableBuilding vb) {
		ZooCell result = null;

		BuildingEntranceType entranceType = vb.info.entranceType;
		if (entranceType != null) {
			if (entranceType.queued) {
				assert vb.entrances.size > 0;

				BuildingEntrance entrance = vb.entrances.size == 1 ? vb.entrances.get(0) : null;

				if (entrance == null) {
					ZooCell visitorCell = visitor.getCell();
					int closestDistance = 0;
					for (BuildingEntrance tmp : vb.entrances) {
						if (tmp.isFull()) {
							continue;
						}

						int distance = tmp.traversibleCell.distanceTo(visitorCell);
						if (entrance == null || distance < closestDistance) {
							entrance = tmp;
							closestDistance = distance;
						}
					}
				}

				if (entrance != null) {
					result = entrance.findFirstFreeCell();
				}
			} else {
				assert vb.enclosure != null;
				ZooCell visitorCurrentCell = visitor.getCell();
				result = vb.enclosure.findClosesFreeCell(visitorCurrentCell);
			}

		}
		return result;
	}

	public ZooCell findBuildingTargetCell(Visitor visitor, Building building) {
		VisitableBuilding vb = building.getUnit().get(VisitableBuilding.class);
		return findBuildingTargetCell(visitor, vb);
	}

	/**
	 * Scans one window around target; unlike the path search, no cell is pre-marked.
	 */
	public BuildingFinderResult findInterestingBuilding(Visitor visitor, ZooCell target, int radius) {
		CellsImpl cells = target.cells;
		cellMask.bind(cells.map);

		cellIterator.bounds.set(target.x, target.y, 1, 1).expand(radius).intersect(cells.getBounds());

		return findInerestingBuilding(visitor, cellIterator, cellMask, cells);
	}

	/**
	 * Visitable buildings not yet activated by the visitor, in manager order. A maxResults of 0 or
	 * less means no limit.
	 */
	public Array<VisitableBuilding> findActivatableBuildings(Visitor visitor, int maxResults) {
		activatableBuildings.clear();
		
		IntArray activated = visitor.activatedBuildings;
		Array<VisitableBuilding> visitables = visitor.getUnit().getManager().getComponents(VisitableBuilding.class);
		for (VisitableBuilding visitable : visitables) {
			int ref = visitable.getUnit().getRef();
			if (activated.contains(ref)) {
				continue;
			}
			activatableBuildings.add(visitable);
			if(maxResults > 0 && activatableBuildings.size >= maxResults){
				break;
			}
		}

		return activatableBuildings;
	}

	public Array<VisitableBuilding> findActivatableBuildings(Visitor visitor) {
		return findActivatableBuildings(visitor, 0);
	}

	/**
	 * Compares squared distance from the cell's center to each building's bounds center. Ties keep
	 * the earlier entry, and an empty list gives null.
	 */
	public VisitableBuilding findClosestBuilding(ZooCell cell, Array<VisitableBuilding> buildings) {
		VisitableBuilding building = null;
		float bestD2 = Float.MAX_VALUE;
		for (VisitableBuilding vb : buildings) {
			Building b = vb.get(Building.class);
			RectInt bounds = b.bounds;
			float dx = cell.cx - bounds.getCenterX();
			float dy = cell.cy - bounds.getCenterY();
			float d2 = dx * dx + dy * dy;
			if (d2 < bestD2) {
				bestD2 = d2;
				building = vb;
			}
		}
		return building;
	}
}

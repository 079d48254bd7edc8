/*
 * Brings a player's zoo in line with a freshly loaded map template. beforeStart builds a temporary
 * template zoo, grows the player grid to the template size, copies magic spots and remaps sectors.
 * It then runs buildings, statiks, roads and obstacles twice: a remove pass that clears player
 * items, then an add pass that places template items where every covered cell can be built.
 * Afterwards a few building ids are capped at one copy across warehouse and map, and teaparty
 * table parts freed by that removal are merged into the copy that remains. accept stores the
 * version code, which the building remove pass compares against a threshold.
 */
package com.cm.gfarm.api.player.model.update;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.cells.MagicSpot;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.sectors.Sectors;
import com.cm.gfarm.api.zoo.model.sectors.info.AreaExtensionInfo;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.ArrayList;
import java.util.Collections;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.RectInt;

/**
 * Synchronizes the player zoo with the map template.
 */
public class ZooUpdateRefreshMap extends ZooUpdate {

	/**
	 * Unit id prefix; buildings whose unit id starts with it are removed outside bought sectors
	 * even when the template has no such building.
	 */
	public static final String WITCH_CHARIOT_PREFIX = "witch";

	/**
	 * Ordered list of area extensions; extendZooAreaIfNeeded walks it from the last entry backward
	 * to work out how the grid grew.
	 */
	@Info("areaExtensions")
	public InfoSet<AreaExtensionInfo> areaExtensions;

	/**
	 * Saved by accept so the building remove pass can gate circus removal on it.
	 */
	private int versionCode;

	/**
	 * Always accepts, so this refresh runs for every save; only the version code is kept.
	 */
	@Override
	public boolean accept(int version, int versionCode) {
		this.versionCode = versionCode;
		return true;
	}

	@Override
	public boolean beforeStart() {

		// The template zoo is marked temporal before loading and serves only as a source to
		// compare against; it is destroyed at the end of beforeStart.
		Zoo templateZoo = zooApi.createZoo(false);
		templateZoo.temporal = true;
		templateZoo.loadTemplate();

		extendZooAreaIfNeeded(templateZoo);

		syncMagicSpots(templateZoo);

		// Sectors are synced before the item passes because those passes test bounds against
		// bought sectors.
		syncSectors(zoo.sectors, templateZoo.sectors);
		
		// Every remove pass runs before any add pass, so the add passes see cells already cleared
		// of player statiks, designer roads and out-of-sector items.
		updateBuildingsOutsideBoughtSectors(templateZoo, true); 
		updateStatiks(templateZoo, true);
		updateRoads(templateZoo, true);
		updateObstaclesOutsideBoughtSectors(templateZoo, true);
		
		updateBuildingsOutsideBoughtSectors(templateZoo, false); 
		updateStatiks(templateZoo, false);
		updateRoads(templateZoo, false);
		updateObstaclesOutsideBoughtSectors(templateZoo, false); 
		
		removeExceedingBuildings("ship1", 1);
		removeExceedingBuildings("statueTurtle", 1);
		// Parts collected from removed teaparty tables are handed to the remaining table so its
		// active parts are kept.
		Array<BuildingPartInfo> teapartyTableParts = removeExceedingBuildings("teapartyTable", 1);
		if (teapartyTableParts != null && teapartyTableParts.size > 0) {
			appendBuildingParts("teapartyTable", teapartyTableParts);
		}

		templateZoo.destroy();
		return true;
	}

	/**
	 * Replays area extensions from the end of the list backward until the summed sizes match the
	 * template. Example: player 100x100, template 120x110, and the last two extensions each 10x5;
	 * after two steps the sum is 120x110, so the loop stops. A larger player grid logs an error
	 * and changes nothing; an overshoot logs an error but still applies the extensions collected
	 * so far.
	 */
	private void extendZooAreaIfNeeded(Zoo templateZoo) {
		int tz_w = templateZoo.cells.getWidth();
		int tz_h = templateZoo.cells.getHeight();

		if (zoo.cells.getWidth() == tz_w && zoo.cells.getHeight() == tz_h) {
			return;
		}

		if (zoo.cells.getWidth() > tz_w || zoo.cells.getHeight() > tz_h) {
			String message = "template size " + templateZoo.cells.getSizeString() + " player zoo size " + zoo.cells.getSizeString();
			log.error(message);
			return;
		}

		ArrayList<AreaExtensionInfo> extensions = new ArrayList<>();
		int x = zoo.cells.getWidth();
		int y = zoo.cells.getHeight();
		for (int i = areaExtensions.size() - 1; i >= 0; i--) {
			AreaExtensionInfo extension = areaExtensions.getByIndex(i);
			extensions.add(extension);
			x += extension.getExtensionWidth();
			y += extension.getExtensionHeight();
			if (x == tz_w && y == tz_h) {
				break;
			} else if (x > tz_w || y > tz_h) {
				String message = "template size " + templateZoo.cells.getSizeString() + " calculated size " + x + "x" + y;
				log.error(message);
				break;
			}
		}
		// Reversal restores list order, so the expansions are applied from the earliest collected
		// entry to the last one.
		Collections.reverse(extensions);

		for (AreaExtensionInfo extension : extensions) {
			zoo.expand(extension.east, extension.north, extension.west, extension.south);
		}
	}

	/**
	 * First places each template magic spot at the player cell with the same coordinates, then
	 * puts every type missing from the template at its default position.
	 */
	private void syncMagicSpots(Zoo templateZoo) {
		for (int j = 0; j < templateZoo.cells.magicSpots.size; j++) {
			MagicSpot ms = templateZoo.cells.magicSpots.get(j);
			zoo.cells.updateMagicSpot(ms.type, zoo.cells.find(ms.cell.getX(), ms.cell.getY()));
		}
		for (MagicSpotType type : MagicSpotType.values()) {
			MagicSpot ms = null;
			for (int j = 0; j < templateZoo.cells.magicSpots.size; j++) {
				MagicSpot tms = templateZoo.cells.magicSpots.get(j);
				if (tms.type == type) {
					ms = tms;
					break;
				}
			}
			if (ms == null) {
				zoo.cells.updateMagicSpot(type, zoo.cells.find(type.defPosX, type.defPosY));
			}
		}
	}

	/**
	 * Remove pass: drops player buildings not wholly inside bought sectors when the template has
	 * that id, the unit id has the witch prefix, or it is a circus and the version code is at
	 * least the threshold. Add pass: for each template building outside bought sectors, clears its
	 * area, removes the displaced buildings, and builds the template copy if every cell is
	 * buildable.
	 */
	void updateBuildingsOutsideBoughtSectors(Zoo templateZoo, boolean removePass) { 
		Array<Building> templateUnits = templateZoo.unitManager.getComponents(Building.class);
		Array<Building> buildings;
		Building building;
		if (removePass) {
			buildings = zoo.unitManager.getComponents(Building.class);
		} else {
			buildings = null;
		}
		RectInt bounds;
		if (removePass) { 
			for (int i = buildings.size - 1; i >= 0; i--) {
				building = buildings.get(i);
				if (!zoo.sectors.wholeBoundsInBoughtSector(building.bounds)) {
					if (countBuildings(templateUnits, building.info.id) > 0) {
						building.buildings.removeBuilding(building, true);
					} else if (building.getUnitId().startsWith(WITCH_CHARIOT_PREFIX)) {
						building.buildings.removeBuilding(building, true);
					} else if (building.info.type == BuildingType.CIRCUS && versionCode >= ZooVersion.V_1_1_66.code()) {
						building.buildings.removeBuilding(building, true);
					}
				}
			}
		} else {
			Array<Building> buildingsToBeMoved = new Array<Building>();
			for (Building templateBuilding : templateUnits) {
				bounds = templateBuilding.bounds;
				if (!zoo.sectors.wholeBoundsInBoughtSector(bounds)) {
					zoo.clearArea(bounds,buildingsToBeMoved);
					// clearArea fills buildingsToBeMoved; each entry is taken out and removed with
					// false as the second argument, unlike the true used in the remove pass.
					while (buildingsToBeMoved.size > 0) {
						Building moved = buildingsToBeMoved.removeIndex(0);
						moved.buildings.removeBuilding(moved, false);
					}
					ZooCell cell = findCellIfBuildable(zoo, bounds);
					if (cell != null) {
						zoo.buildings.build(templateBuilding.info, bounds.x, bounds.y, templateBuilding.rotated.getBoolean());
					}
				}
			}
		}
	}

	/**
	 * Counts template buildings with the given info id; the caller only checks whether the result
	 * is above zero.
	 */
	private int countBuildings(Array<Building> templateUnits, String buildingId) {
		int r = 0;
		for (int i = templateUnits.size - 1; i >= 0; i--) {
			Building building = templateUnits.get(i);
			if (building.info.id.equals(buildingId)) {
				r++;
			}
		}
		return r;
	}

	/**
	 * There may be statics that are unnecessary for the player, add them if
	 * needed
	 */
	void updateStatiks(Zoo templateZoo, boolean removePass) {
		RegistryView statiks;
		Statik statik;
		int i;
		// Removes every statik not flagged generated, walking the registry from its end.
		if (removePass) {
			statiks = zoo.statiks.statiks;
			for (i = statiks.size(); --i >= 0;) {
				statik = (Statik) statiks.get(i);
				if (!statik.generated) {
					statik.remove();
				}
			}
		} else {
			for (Statik templateStatik : templateZoo.statiks.statiks) {
				// The template humpty dumpty is skipped while the easter table exists or the event
				// is active, so the player's own copy stays.
				if (templateStatik.info.id.equals(zoo.easter.humptyDumptyInfo.obstacleHumptyDumpty) && zoo.easter.tableExistsOrEventActive()) {
					// keep players humpty dumpty
				} else if (templateStatik.cell.getX() == 129 && templateStatik.cell.getY() == 65) {
					// skip the template statik at 129:65
				} else {
					ZooCell cell = findCellIfBuildable(zoo, templateStatik.bounds);
					if (cell != null) {
						zoo.statiks.add(templateStatik.info, cell, templateStatik.rotated);
					}
				}
			}
		}
	}

	/**
	 * There may be road that are unnecessary for the player, add them if needed
	 */
	void updateRoads(Zoo templateZoo, boolean removePass) {
		if (removePass) {
			// Clears designer-mode road cells; the index steps back after each clear, so the cell
			// that moves into this slot once the road is removed is not skipped.
			for (int i = 0; i < zoo.roads.roadCells.size(); i++) {
				ZooCell cell = zoo.roads.roadCells.get(i);
				if (zoo.roads.isDesignerModeRoad(cell)) {
					zoo.roads.setRoad(cell, null, true, false);
					i--;
				}
			}
		} else {
			RoadTypeInfo roadTypeToSet;
			for (ZooCell templateCell : templateZoo.roads.roadCells) {
				ZooCell cell = zoo.cells.get(templateCell.getX(), templateCell.getY());
				// The add pass only fills cells that have no road, copying the template type and
				// its ignore-junction flag.
				if (cell.getRoadType() == null) {
					roadTypeToSet = templateCell.getRoadType();
					zoo.roads.setRoad(cell, roadTypeToSet, true, templateCell.isRoadTypeIgnoreJunction());
				}
			}
		}
	}

	/**
	 * there can be obstacles out of bounds of buyable area of new maps if
	 * stayOutside of buyable bounds
	 */
	void updateObstaclesOutsideBoughtSectors(Zoo templateZoo, boolean removePass) { 
		Obstacle obstacle;
		RegistryView obstacles;
		int i;
		// Unlike buildings, obstacles use isBoundsInBoughtSector rather than the whole-bounds
		// check; removal goes through removeSilent.
		if (removePass) { 
			obstacles = zoo.obstacles.obstacles;
			for (i = obstacles.size(); --i >= 0;) {
				obstacle = (Obstacle) obstacles.get(i);
				if (!zoo.sectors.isBoundsInBoughtSector(obstacle.bounds)) {
					obstacle.removeSilent();
				}
			}
		} else {
			for (Obstacle templateObstacle : templateZoo.obstacles.obstacles) {
				if (!zoo.sectors.isBoundsInBoughtSector(templateObstacle.bounds)) {
					ZooCell cell = findCellIfBuildable(zoo, templateObstacle.bounds);
					if (cell != null) {
						zoo.obstacles.add(templateObstacle.info, cell, templateObstacle.rotated);
					}
				}
			}
		}
	}

	/**
	 * Returns the cell at bounds.x, bounds.y when every cell in bounds passes canBuild(true). Each
	 * cell's road is cleared just for the check and restored right after, so existing roads do not
	 * block placement. On the first failing cell it returns null and resets the shared iterator
	 * because the loop is left early.
	 */
	private ZooCell findCellIfBuildable(Zoo zoo, RectInt bounds) {
		RoadTypeInfo tmpRoadType;
		ZooCell cell = zoo.cells.get(bounds.x, bounds.y);
		for (ZooCell c : cell.iterate(bounds)) {
			tmpRoadType = c.getRoadType();
			c.setRoadType(null);
			boolean canBuild = c.canBuild(true);
			c.setRoadType(tmpRoadType);
			if (!canBuild) {
				cell = null;
				zoo.cells.resetIterator();
				break;
			}
		}
		return cell;
	}

	// new sector naming and coordinates
	private void syncSectors(Sectors sectors, Sectors templateSectors) {
		Array<Sector> sectorsToProcess = null;
		for (Sector sector : sectors.sectors) {
			Sector templateSector = templateSectors.findById(sector.id);
			if (templateSector != null) {
				// the same sector - just update bounds
				sector.bounds.set(templateSector.bounds);
			} else {
				// invalid sector
				if (sector.bought.getBoolean()) {
					// if this is a bought sector - remember it for future
					// handling
					if (sectorsToProcess == null) {
						sectorsToProcess = new Array<>();
					}
					sectorsToProcess.add(sector);
				}
				zoo.sectors.sectors.remove(sector);
			}
		}

		for (Sector templateSector : templateSectors.sectors) {
			if (sectors.findById(templateSector.id) == null) {
				sectors.addSector(templateSector.id, templateSector.bounds.x, templateSector.bounds.y, templateSector.bounds.w, templateSector.bounds.h, false);
			}
		}

		if (sectorsToProcess != null) {
			Sector sectorToUnlock;
			int sx;
			int r;
			RectInt tmp = new RectInt();
			for (Sector oldSector : sectorsToProcess) {
				sectorToUnlock = null;
				sx = 0;
				for (int i = 0; i < sectors.sectors.size(); i++) {
					Sector sector = sectors.sectors.get(i);
					if (!sector.bought.getBoolean()) {
						// A sector with identical bounds wins. Otherwise the largest intersection,
						// scored as w+h, is chosen. Example: a 3x5 intersection scores 8.
						if (sector.bounds.x == oldSector.bounds.x && sector.bounds.y == oldSector.bounds.y
							&& sector.bounds.w == oldSector.bounds.w && sector.bounds.h == oldSector.bounds.h) {
							// perfect!
							sectorToUnlock = sector;
							break;
						} else {
							tmp.set(sector.bounds);
							tmp.intersect(oldSector.bounds);
							if (tmp.w > 0 && tmp.h > 0) {
								r = tmp.w + tmp.h;
								// Ties keep the earlier sector, since only a strictly larger score
								// replaces it.
								if ((sectorToUnlock == null || sx < r)) {
									sectorToUnlock = sector;
									sx = r;
								}
							}
						}
					}
				}
				if (sectorToUnlock != null) {
					sectorToUnlock.bought.setTrue();
				}
			}
		}
		// Pushes bought flags to cells before the building check; this is repeated below only if
		// more sectors got unlocked.
		zoo.sectors.setBoughtFlagToCells();

		// !!! some buildings may be in-the-air so any available sector should be unlocked

		Array<Building> buildings = sectors.zoo.unitManager.getComponents(Building.class);
		Building building;
		boolean addedSector = false;
		for (int i = 0; i < buildings.size; i++) {
			building = buildings.get(i);
			if (building.info.type == BuildingType.STATIC_CLICKABLE
			|| building.info.type == BuildingType.OBSTACLE
			|| building.info.type == BuildingType.STATIC
			|| building.info.type == BuildingType.SECTOR_ICON) {
			} else {
				//check if sector is closed
				for (int j = 0; j<zoo.sectors.sectors.size(); j++) {
					Sector sector = zoo.sectors.sectors.get(j);
					// Tests the four corners, using x+w and y+h as the far edges; a building
					// reaching into a closed sector at any corner opens it.
					if (sector.bounds.contains(building.bounds.x,building.bounds.y)
						|| sector.bounds.contains(building.bounds.x,building.bounds.y+building.bounds.h)
						|| sector.bounds.contains(building.bounds.x+building.bounds.w,building.bounds.y+building.bounds.h)
						|| sector.bounds.contains(building.bounds.x+building.bounds.w,building.bounds.y)) {
						if (sector.bought.isFalse()) {
							sector.bought.setTrue();
							addedSector = true;
						}
					}
				}
			}
		}
		if (addedSector) {
			zoo.sectors.setBoughtFlagToCells();
		}

		zoo.sectors.save();
	}

	/**
	 * Cuts the total count of an id across warehouse slots and placed buildings down to maxCount,
	 * returning the active composite parts of what was removed, or null when nothing exceeds. For
	 * each level from 1 to 9, warehouse slots at that level go first (non-upgradable slots match
	 * any level), then placed buildings at that level or without an upgrade. Example: 2 stored in
	 * one slot and 1 placed, max 1: d is 2, the slot is removed whole and the placed one stays.
	 */
	private Array<BuildingPartInfo> removeExceedingBuildings(String id, int maxCount) {
		int d = findNumExceeding(id, maxCount);
		if (d <= 0) {
			return null;
		}
		Array<BuildingPartInfo> parts = new Array<>();
		for (int i = 1; i < 10; i++) {
			for (int j = 0; j < zoo.warehouse.buildings.size(); j++) {
				WarehouseSlot slot = zoo.warehouse.buildings.get(j);
				if (slot.buildingInfo.getId().equals(id)) {
					if (!slot.buildingInfo.type.upgradable || slot.buildingUpgradeLevel == i) {
						// A slot whose amount fits within d is removed whole with j stepped back;
						// otherwise its amount is reduced by d, which covers the rest of the
						// excess.
						if (slot.amount.getInt() <= d) {
							d -= slot.amount.getInt();
							int count = slot.getCompositeBuildingActivePartCount();
							if (count > 0) {
								parts.addAll(slot.compositeBuildingActiveParts);
							}
							slot.remove();
							j--;
						} else {
							slot.add(-d);
							d = 0;
						}
						if (d == 0) {
							return parts;
						}
					}
				}
			}
			Array<Building> units = zoo.unitManager.getComponents(Building.class);
			for (int j = units.size - 1; j >= 0; j--) {
				Building building = units.get(j);
				if (building.info.getId().equals(id)) {
					Upgrade upgrade = building.findUpgrade();
					if (upgrade == null || upgrade.level.getInt() == i) {
						CompositeBuilding composite = building.findCompositeBuilding();
						if (composite != null && composite.active.size > 0) {
							parts.addAll(composite.active);
						}
						building.remove(true);
						if (composite != null) {
							zoo.compositeBuildings.save();
						}
						d--;
						if (d == 0) {
							return parts;
						}
					}
				}
			}
		}
		return parts;
	}

	/**
	 * Adds parts, skipping duplicate ids, to the first placed building of this id that has a
	 * composite. If there is none, they go to the first warehouse slot of this id after its part
	 * list is created, and the warehouse is saved.
	 */
	private void appendBuildingParts(String id, Array<BuildingPartInfo> parts) {
		Array<Building> units = zoo.unitManager.getComponents(Building.class);
		for (int j = 0; j < units.size; j++) {
			Building building = units.get(j);
			if (building.info.getId().equals(id)) {
				CompositeBuilding composite = building.findCompositeBuilding();
				if (composite != null) {
					for (int k = 0; k < parts.size; k++) {
						BuildingPartInfo part = parts.get(k);
						addIfNotContains(composite.active, part);
					}
					return;
				}
			}
		}
		for (int j = 0; j < zoo.warehouse.buildings.size(); j++) {
			WarehouseSlot slot = zoo.warehouse.buildings.get(j);
			if (slot.buildingInfo.getId().equals(id)) {
				slot.createCompositeBuildingActiveParts();
				for (int k = 0; k < parts.size; k++) {
					BuildingPartInfo part = parts.get(k);
					addIfNotContains(slot.compositeBuildingActiveParts, part);
				}
				zoo.warehouse.save();
				return;
			}
		}
	}

	/**
	 * A part whose id already appears is skipped; a null part never matches and is appended.
	 */
	private void addIfNotContains(Array<BuildingPartInfo> list, BuildingPartInfo part) {
		for (int i = 0; i < list.size; i++) {
			if (part != null && list.get(i).getId().equals(part.getId())) {
				return;
			}
		}
		list.add(part);
	}

	/**
	 * Sum of warehouse amounts plus placed units for the id, minus maxCount; zero or less means
	 * nothing to remove.
	 */
	private int findNumExceeding(String id, int maxCount) {
		int count = 0;
		for (int j = 0; j < zoo.warehouse.buildings.size(); j++) {
			WarehouseSlot slot = zoo.warehouse.buildings.get(j);
			if (slot.buildingInfo.getId().equals(id)) {
				count += slot.amount.getInt();
			}
		}
		Array<Building> units = zoo.unitManager.getComponents(Building.class);
		for (int j = 0; j < units.size; j++) {
			if (units.get(j).info.getId().equals(id)) {
				count++;
			}
		}
		return count - maxCount;
	}
}

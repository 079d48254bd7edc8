/*
 * Keeps every non-static building of the zoo: it creates a building unit, gives it components by
 * building type, places it on the cell grid, and later moves, times, upgrades, sells and removes
 * it. A build runs in a fixed order: unit and components first, then bounds, then grid cells, then
 * entrances, then initial state, then profits. The unit is added and buildingCreate fired only at
 * the end. Build and upgrade timers all use one callback, which moves a building to COMPLETED or
 * UPGRADED when its time runs out. The id sequence, the habitat count, the list of opened building
 * infos, the focused-building holder and the upgrades flag are shared by all of these methods.
 * clear() resets each of them.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.AttractionSelection;
import com.cm.gfarm.api.zoo.model.buildings.BoxOfficeSelection;
import com.cm.gfarm.api.zoo.model.buildings.BuildingEnclosure;
import com.cm.gfarm.api.zoo.model.buildings.BuildingEntrance;
import com.cm.gfarm.api.zoo.model.buildings.BuildingEntranceType;
import com.cm.gfarm.api.zoo.model.buildings.BuildingMove;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.DecorationSelection;
import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.components.Decoration;
import com.cm.gfarm.api.zoo.model.buildings.components.NurseryBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.Obstacle;
import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.VisitableBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.WarehouseBuilding;
import com.cm.gfarm.api.zoo.model.buildings.events.BuildingMovedEvent;
import com.cm.gfarm.api.zoo.model.buildings.impl.selection.AttractionSelectionImpl;
import com.cm.gfarm.api.zoo.model.buildings.impl.selection.BuildingSelectionImpl;
import com.cm.gfarm.api.zoo.model.buildings.impl.selection.DecorationSelectionImpl;
import com.cm.gfarm.api.zoo.model.buildings.impl.selection.HabitatSelectionImpl;
import com.cm.gfarm.api.zoo.model.cells.CellIterator;
import com.cm.gfarm.api.zoo.model.cells.CellPerimeterIterator;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesMovedEvent;

import java.util.Iterator;
import java.util.NoSuchElementException;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitSystemTimeTaskWrapper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Map2D;

public class BuildingsImpl extends ZooAdapter implements Buildings {

	@Autowired
	LazyProxy<AttractionSelectionImpl> attractionSelection;

	@Autowired
	LazyProxy<BoxOfficeSelection> boxOfficeSelection;
	
	@Autowired
	BuildingAllocationImpl buildingAllocation;

	@Autowired
	BuildingApi buildingApi;

	/**
	 * Highest building id handed out or loaded so far. New buildings get ++buildingIdSeq, so the
	 * first id is 1. Loaded ids raise it through Math.max, so ids drawn later never repeat a
	 * loaded one.
	 */
	int buildingIdSeq;

	@Autowired
	LazyProxy<BuildingSelectionImpl> buildingSelection;

	/**
	 * Scratch iterators shared by all calls. initBuildingEntrances overwrites the perimeter
	 * iterator's bounds each time, so two calls must not overlap.
	 */
	final CellIterator cellsIterator = new CellIterator();

	final CellPerimeterIterator cellsPerimeterIterator = new CellPerimeterIterator();

	/**
	 * Counts habitats built while the zoo is not loading. removeBuilding does not lower it; only
	 * clear() resets it.
	 */
	int constructedHabitatCount;
	
	@Autowired
	LazyProxy<DecorationSelectionImpl> decorationSelection;

	@Autowired
	LazyProxy<HabitatSelectionImpl> habitatSelection;

	@Autowired
	PlayerApi playerApi;
	
	@Autowired
	BuildingsSerializer serializer;
	
	/**
	 * Gives the allocation helper its back reference, so this must run before beginMove or
	 * getBuildingAllocation is used.
	 */
	public void init() {
		super.init();
		buildingAllocation.buildings = this;
	};
	
	/**
	 * Fired by a building's state task or an upgrade's task. A BUILDING state finishes through
	 * endBuild. UPGRADING becomes UPGRADED. Any other temporal state is left as it is.
	 */
	final Callable.CP<Unit> stateEndCallback = new Callable.CP<Unit>() {
		@Override
		public void call(Unit unit) {
			Building building = unit.get(Building.class);
			BuildingState state = building.state.get();
			assert state.temporal;
			if (state == BuildingState.BUILDING) {
				endBuild(building);
			}
			else if (state == BuildingState.UPGRADING) {
				updateBuildingState(building, BuildingState.UPGRADED);
			}
		}
	};

	/**
	 * Scratch point that receives computed species positions in moveBuilding.
	 */
	final PointFloat tmpPoint = new PointFloat();

	/**
	 * Distinct infos of buildings that have been opened at least once, compared by identity.
	 * Obstacles and statics are never added.
	 */
	final Array<BuildingInfo> createdBuildings = new Array<BuildingInfo>();

	@Override
	protected void onLevelChange(int value) {
		// An office's locked flag depends on the level, so every office is rechecked. Upgrades are
		// only switched on here, never off.
		Array<OfficeBuilding> officeBuildings = unitManager.getComponents(OfficeBuilding.class);
		for(OfficeBuilding officeBuilding : officeBuildings) {
			updateOfficeBuilding(officeBuilding);
		}
		if (value >= zoo.info.buildingUpgradesUnlockLevel) {
			setUpgradesEnabled(true);
		}
	}
	
	/**
	 * Builds the ring of grid cells just outside the building, at sidewalk distance and clipped to
	 * the grid. Each queued entrance gets its traversable cell on that ring, followed by the ring
	 * cells up to the next entrance. Example: a 20-cell ring with entrances at ring indices 3 and
	 * 13 gives the first entrance cells 3..12 and the second cells 13..19 and 0..2. An enclosure
	 * instead gets the row just below bounds.y across the width and the column just left of
	 * bounds.x across the height.
	 */
	void initBuildingEntrances(Building building, VisitableBuilding vb) {
		RectInt bounds = building.bounds;
		BuildingInfo buildingInfo = building.info;
		
		Cells cells = zoo.cells;
		RectInt perimeterBounds = cellsPerimeterIterator.bounds;
		// Expanding first and then intersecting keeps the ring inside the grid when the building
		// sits at an edge.
		perimeterBounds.set(bounds).expand(zooInfo.buildingSidewalkSize).intersect(zoo.cells.getBounds());
		Array<ZooCell> pcells = cellsPerimeterIterator.getPerimeterCells(cells.getCellMap());

		Iterator<BuildingEntrance> entranceIterator = vb.entrances.iterator(); 
		while(entranceIterator.hasNext()) {
			BuildingEntrance entrance = entranceIterator.next();
			entrance.cells.clear();
			
			// entrance cell 
			int entranceOffsetX = buildingInfo.entrancePoints[entrance.index * 2];
			int entranceOffsetY = buildingInfo.entrancePoints[entrance.index * 2 + 1];
			// A rotated building swaps width and height, so its entrance offsets are swapped the
			// same way.
			if(building.rotated.getBoolean()) {
				int tmp = entranceOffsetX;
				entranceOffsetX = entranceOffsetY;
				entranceOffsetY = tmp;
			}
			int entranceX = entranceOffsetX + building.bounds.x;
			int entranceY = entranceOffsetY + building.bounds.y; 
			entrance.cell = cells.getCellMap().get(entranceX, entranceY);
			assert entrance.cell.building == building;
			
			// cell from which entrance path will lead 
			entrance.traversibleCell = entrance.cell.isTraversable() ?
					entrance.cell : entrance.cell.findTraversableSibling();
			assert entrance.traversibleCell != null;
			// must be a building cell on visitable building sidewalk 
			assert (!vb.info.sidewalk) || (entrance.traversibleCell.building == building);
			
			// add first cell
			int firstCellIndex = pcells.indexOf(entrance.traversibleCell, true);
			assert firstCellIndex != -1;
			ZooCell firstCell = pcells.get(firstCellIndex);
			entrance.cells.add(firstCell);
		}
			
		// A second pass is needed because the stop test below compares against every entrance's
		// traversibleCell, and all of them are set only once the first pass is done.
		entranceIterator = vb.entrances.iterator(); 
		while(entranceIterator.hasNext()) {
			BuildingEntrance entrance = entranceIterator.next();
			int firstCellIndex = pcells.indexOf(entrance.traversibleCell, true);
			
			// add other cells until next entrance point cell
			for(int i = 1; i < pcells.size; i++) {
				int index = (i + firstCellIndex) % pcells.size;
				ZooCell cell = pcells.get(index);
				boolean entranceCell = false; 
				for(int j = 0; j < vb.entrances.size; j++) {
					BuildingEntrance tmp = vb.entrances.get(j);
					if(tmp.traversibleCell == cell) {
						entranceCell = true;
						break;
					}
				}
				if(entranceCell) {
					break;
				}
				// must be a building cell
				assert (!vb.info.sidewalk) || (cell.building == building);
				entrance.cells.add(cell);
			}
		}
		
		// Enclosures serve entrance types that are not queued. Their cells are rebuilt on every
		// call, including after a move.
		BuildingEnclosure enclosure = vb.enclosure;
		if(enclosure != null) {
			enclosure.cells.clear();
			Map2D<ZooCell> map = cells.getCellMap(); 
			for (int ix = bounds.x; ix < bounds.getMaxX(); ix++) {
				ZooCell cell = map.get(ix, bounds.y - 1);
				enclosure.cells.add(cell);
			}
			for (int iy = bounds.y; iy < bounds.getMaxY(); iy++) {
				ZooCell cell = map.get(bounds.x - 1, iy);
				enclosure.cells.add(cell);
			}
		}
	}

	@Override
	public Building build(BuildingInfo info, int x, int y, boolean rotated) {
		// No state and id 0 mean a fresh id, the BUILDING state with a timer from now, and upgrade
		// level 1.
		return build(info, x, y, rotated, null, 0, 1, 0, 0);
	}

	@Override
	public Building build(BuildingInfo info, int x, int y) {
		return build(info, x, y, false);
	}
	
	@Override
	public Building buildInstant(BuildingInfo info, int x, int y, boolean rotated, int upgradeLevel, int profitCycleCount) {
		// Starts in READY with a fresh id and the given upgrade level and profit cycles, so no
		// build timer runs.
		return build(info, x, y, rotated, BuildingState.READY, 0, upgradeLevel, profitCycleCount, 0);
	}

	/**
	 * Shared by the public overloads and loading. STATIC types only go into the statiks and return
	 * null, so callers may get null. stateEndTime has three meanings. Zero means the timer is
	 * computed from now. A positive value is an absolute end time. A negative value is a paused
	 * timer whose remaining time is its absolute value.
	 */
	Building build(BuildingInfo info, int x, int y, boolean rotated, BuildingState state, int buildingId, int upgradeLevel, int profitCycleCount, long stateEndTime) {
		Building building;
		if (info.type == BuildingType.STATIC) {
			ZooCell cell = zoo.cells.get(x, y);
			zoo.getStatiks().add(info, cell, rotated);
			building = null;
		}
		else {
			Unit unit = zoo.createUnit(ObjType.BUILDING, info, x, y);
			Obj obj = unit.get(Obj.class);
			// Obj bounds are swapped before they are copied into building.bounds further down.
			if (rotated) {
				// width and height should be swapped because of rotation
				obj.bounds.setSize(obj.bounds.h, obj.bounds.w);
			}

			building = unit.getOrCreate(Building.class);
			building.info = info;
			building.buildings = this;
			// Every building gets the same focused-building holder, so setFocusedBuilding is seen
			// by all of them.
			building.focusedBuilding = focusedBuilding;
			// Example: with buildingIdSeq 5, a new building gets id 6. A loaded id 9 is kept and
			// moves the sequence to 9.
			if (buildingId <= 0) {
				building.buildingId = ++buildingIdSeq;
			}
			else {
				building.buildingId = buildingId;
				buildingIdSeq = Math.max(buildingIdSeq, buildingId);
			}

			// The office flag is checked apart from the type switch, so an office may also get a
			// type-specific extension below.
			if (info.type.office) {
				OfficeBuilding officeBuilding = addBuildingExtension(building, OfficeBuilding.class);
				updateOfficeBuilding(officeBuilding);
			}
			
			switch (info.type) {
				case ATTRACTION:
					addBuildingExtension(building, Attraction.class);
					break;

				case BOX_OFFICE:
					addBuildingExtension(building, BoxOffice.class);
					break;
					
				case NURSERY:
					NurseryBuilding nb = addBuildingExtension(building, NurseryBuilding.class);
					nb.nursery = zoo.nursery;
					break;

				case HABITAT:
					Habitat habitat = addBuildingExtension(building, Habitat.class);
					habitat.habitats = zoo.habitats;
					// Habitats created during loading are not counted again.
					if (!zoo.isLoading()) {
						++constructedHabitatCount;
					}
					break;

				case OBSTACLE:
					Obstacle obstacle = addBuildingExtension(building, Obstacle.class);
					obstacle.obstacles = zoo.obstacles;
					obstacle.info = info;
					obstacle.durability.setInt(info.obstacleDurability);
					break;

				case DECORATION:
				case NYA_DECORATION:
					Decoration decoration = addBuildingExtension(building, Decoration.class);
					decoration.info = info;
					break;

				case WAREHOUSE:
					WarehouseBuilding wb = addBuildingExtension(building, WarehouseBuilding.class);
					wb.warehouse = zoo.warehouse;
					break;
					
				default:
					break;
			}

			// The endTime of -1 is below the current time, so no timer is scheduled here. Only the
			// infos for this level and the next are set, and XP is awarded only outside loading
			// for types that are not open.
			Upgrade upgrade = building.findUpgrade();
			if (upgrade != null) {
				upgrade.buildings = this;
				upgrade.buildingUpgrades = buildingApi.getUpgrades(building.info);
				upgrade(upgrade, upgradeLevel, -1);
			}

			// bind box office selection instantly 
			if (info.type == BuildingType.BOX_OFFICE) {
				boxOfficeSelection.get().bind(unit);
			}
			
			// set initial state
			if (state == null) {
				state = BuildingState.BUILDING;
			}

			// buildTime and upgradeTime are multiplied by 1000 before being added to systime(), so
			// they are taken as seconds.
			if (state.temporal) {
				if (stateEndTime == 0) {
					if (state == BuildingState.BUILDING) {
						stateEndTime = systime() + info.buildTime * 1000L;
					}
					else if (state == BuildingState.UPGRADING) {
						assert upgrade != null;
						BuildingUpgradeInfo upgradeInfo = upgrade.info.get();
						stateEndTime = systime() + upgradeInfo.upgradeTime * 1000L;
					}
				}
				assert stateEndTime != 0;
				// a negative end time marks a paused task
				boolean paused = stateEndTime < 0;
				UnitSystemTimeTaskWrapper task = building.stateTask; 
				if (paused) {
					task.schedule(stateEndCallback, -stateEndTime + systime());
					task.pause();
				}
				else {
					// If the end time has already passed, for example while the game was closed,
					// the state is set directly and no callback runs. Open types go to COMPLETED
					// and the others go straight to READY.
					if (stateEndTime > systime()) {
						task.schedule(stateEndCallback, stateEndTime);
					}
					else if (info.type.open) {
						state = BuildingState.COMPLETED;
					}
					else {
						state = BuildingState.READY;
					}
				}
			}
			
			// Bounds must be final before cells.setBuilding marks the grid. initBuildingEntrances
			// asserts that entrance cells already point to this building.
			building.rotated.setBoolean(rotated);
			building.bounds.set((int)obj.bounds.x, (int)obj.bounds.y, (int)obj.bounds.w, (int)obj.bounds.h);

			building.boundsWithSidewalk.set(building.bounds);
			if (info.sidewalk) {
				building.boundsWithSidewalk.expand(zooInfo.buildingSidewalkSize);
			}

			zoo.cells.setBuilding(building);			

			if (info.type.visitable) {
				VisitableBuilding vb = addBuildingExtension(building, VisitableBuilding.class);
				vb.building = building;
				vb.info = info;

				BuildingEntranceType entranceType = info.entranceType;
				if(entranceType != null) {
					// Queued types get one pooled entrance per x,y pair in entrancePoints. Other
					// entrance types get one enclosure.
					if(entranceType.queued) {
						int entranceCount = info.entrancePoints.length / 2;
						for(int i = 0; i < entranceCount; i++) {
							BuildingEntrance entrance = poolApi.get(BuildingEntrance.class);
							entrance.index = i;
							vb.entrances.add(entrance);
						}
					} else {
						vb.enclosure = poolApi.get(BuildingEnclosure.class);
					}
					initBuildingEntrances(building, vb);
				}
			}

			// Fires buildingStatusChange and saves. Profits are registered next, with the given
			// cycle count.
			updateBuildingState(building, state);
			
			zoo.profits.onBuild(building, profitCycleCount);

			// The unit is added only after every component is in place, and buildingCreate
			// follows.
			unit.add();
			fireEvent(ZooEventType.buildingCreate, building);
			save();
		}
		return building;
	}

	void updateOfficeBuilding(OfficeBuilding officeBuilding) {
		int level = getLevelValue();
		// Example: at player level 4 with unlockLevel 5 the office is locked, and it unlocks when
		// onLevelChange reports level 5.
		int requiredLevel = officeBuilding.info.unlockLevel;
		officeBuilding.locked.setBoolean(level < requiredLevel);
	}

	<T extends BuildingExtension> T addBuildingExtension(Building building, Class<T> type) {
		// Adds the component to the building's unit and links it back to this manager, the
		// building and its info, so each extension needs no further wiring.
		T result = building.getUnit().addComponent(type);
		result.buildings = this;
		result.building = building;
		result.info = building.info;
		return result;
	}

	@Override
	public void moveBuilding(Building building, int x, int y, boolean rotated) {
        Unit unit = building.getUnit();
		Cells cells = zoo.cells;
		Map2D<ZooCell> map = cells.getCellMap();

		// Looked up before the bounds change, so it refers to the old position.
		ZooCell from = map.get(building.bounds);
		ZooCell to = map.get(x, y);

		fireBuildingMoveEvent(unit, building, from, to, false);
		
		// Must run while bounds still hold the old position, so the old cells are cleared.
		cells.removeBuilding(building);
		
		RectInt bounds = building.bounds;
		building.rotated.setBoolean(rotated);
		if (rotated) {
			// width and height should be swapped because of rotation
			bounds.set(x, y, building.info.height, building.info.width);
		}
		else {
			bounds.set(x, y, building.info.width, building.info.height);
		}
		
		building.boundsWithSidewalk.set(bounds);
		if (building.info.sidewalk) {
			building.boundsWithSidewalk.expand(zooInfo.buildingSidewalkSize);
		}
		cells.setBuilding(building);

		Obj obj = unit.get(Obj.class);
		// Keeps the unit's Obj bounds in step with the building's new bounds.
		obj.bounds.set(bounds);
		
		VisitableBuilding vb = unit.find(VisitableBuilding.class);
		if(vb != null) {
			initBuildingEntrances(building, vb);
		}

		// An adult and a baby species are placed relative to their habitat, so they are
		// repositioned and each fires SpeciesMovedEvent.
		if (building.info.type == BuildingType.HABITAT) {
			Habitat habitat = building.get(Habitat.class);
			Species species = habitat.getSpecies();
			if (species != null) {
				zoo.habitats.calculateSpeciesLocation(species, habitat, tmpPoint);
				Unit speciesUnit = species.getUnit();
				Obj speciesObj = speciesUnit.get(Obj.class);
				speciesObj.bounds.setPos(tmpPoint.x, tmpPoint.y);
				species.getUnit().fireEvent(SpeciesMovedEvent.class);
			}
			BabySpecies babySpecies = habitat.getBabySpecies();
			if (babySpecies != null) {
				zoo.habitats.calculateSpeciesLocation(babySpecies, habitat, tmpPoint);
				Unit babySpeciesUnit = babySpecies.getUnit();
				Obj babySpeciesObj = babySpeciesUnit.get(Obj.class);
				babySpeciesObj.bounds.setPos(tmpPoint.x, tmpPoint.y);
				babySpecies.getUnit().fireEvent(SpeciesMovedEvent.class);
			}
		}

		fireBuildingMoveEvent(unit, building, from, to, true);
		unit.fireEvent(BuildingMovedEvent.class);

		save();
	}

	@Override
	public void moveBuilding(Building building, int x, int y) {
		moveBuilding(building, x, y, building.rotated.getBoolean());
	}

	void fireBuildingMoveEvent(Unit unit, Building building, ZooCell from, ZooCell to, boolean after) {
		// The pooled payload goes back to the pool right after the event fires, so listeners must
		// not keep it.
		BuildingMove payload = poolApi.get(BuildingMove.class);
		payload.after = after;
		payload.from = from;
		payload.to = to;
		payload.building = building;
		unitManager.fireEvent(ZooEventType.buildingMove, payload);
		poolApi.put(payload);
	}

	@Override
	public void removeBuilding(Building building) {
		// The building is marked removed first. A habitat's species is then sold, so its price is
		// credited before the cells and the unit go.
		building.setRemoved();

		if (building.info.type == BuildingType.HABITAT) {
			Habitat habitat = building.getUnit().get(Habitat.class);
			Species species = habitat.getSpecies();
			if (species != null) {
				zoo.habitats.sellSpecies(species);
			}
		}
		zoo.cells.removeBuilding(building);
		unitManager.fireEvent(ZooEventType.buildingRemove, building);
		Unit unit = building.getUnit();
		unit.remove();
		save();
	}

	@Override
	public void speedUp(Building building) {
		// Finishing a build this way also fires buildingFinalize, which the timer path in
		// stateEndCallback does not. An upgrade is handed to the upgrade component.
		if (building.isBuilding()) {
			endBuild(building);
			unitManager.fireEvent(ZooEventType.buildingFinalize, building);
		}
		else if (building.isUpgrading()) {
			Upgrade upgrade = building.findUpgrade();
			upgrade.speedUp();
		}
		save();
	}

	void endBuild(Building building) {
		assert building.isBuilding();
		// Cancelling the task keeps stateEndCallback from finishing the build a second time.
		// Decorations open at once, while other types stay COMPLETED until openBuilding.
		building.stateTask.cancelTask();
		updateBuildingState(building, BuildingState.COMPLETED);
		if (building.info.type == BuildingType.DECORATION || building.info.type == BuildingType.NYA_DECORATION) {
			openBuilding(building);
		}
	}

	@Override
	public boolean canMoveBuilding(Building building) {
		// Designer mode allows any move. Otherwise the type must be movable and the current bounds
		// must lie fully inside the grid.
		return debugSettings.designerMode ? true : building.info.type.movable ? zoo.cells.getBounds().contains(building.bounds) : false;
	}

	/**
	 * Compares info ids by string equality, so separate info objects with the same id are counted
	 * together.
	 */
	int calculateBuildingCount(String id) {
		int result = 0;
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; --i) {
			Building building = buildings.get(i);
			if (building.info.id.equals(id)) {
				++result;
			}
		}
		return result;
	}

	@Override
	public Building findBuilding(int x, int y) {
		ZooCell cell = zoo.cells.find(x, y);
		return cell == null ? null : cell.building;
	}

	@Override
	public Building findBuilding(PointFloat pos) {
		// The (int) cast truncates toward zero, so a position of 2.9 looks up cell 2.
		return findBuilding((int) pos.x, (int) pos.y);
	}

	/**
	 * Checks that each building occupies exactly the cells of its sidewalk-expanded bounds. It
	 * returns true so it can be called inside an assert statement.
	 */
	boolean assertState() {
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; --i) {
			Building building = buildings.get(i);
			RectInt bounds = building.boundsWithSidewalk;
			for (ZooCell cell : zoo.cells.map.cellsLinear) {
				if (bounds.contains(cell.cx, cell.cy)) {
					assert (cell.building == building) : building.info.getName() + " is not where it should be";
				}
				else {
					assert (cell.building != building) : building.info.getName() + " takes up too much space";
				}
			}
		}
		return true;
	}

	@Override
	public Building getBuilding(int buildingId) {
		// Unlike findBuilding, an unknown id throws, with the id as the message.
		Building b = findBuilding(buildingId);
		if(b == null) {
			throw new NoSuchElementException(String.valueOf(buildingId));
		}
		return b;
	}

	@Override
	public Building findBuilding(int id) {
		Array<Building> buildings = unitManager.getComponents(Building.class);
		Building building;
		// Scans every building from the end, so the cost grows with the building count.
		for (int i = buildings.size - 1; i >= 0; --i) {
			building = buildings.get(i);
			if (building.buildingId == id) {
				return building;
			}
		}
		building = null;
		return building;
	}

	@Override
	public void openBuilding(Building building) {
		if (!building.isReady()) {
			assert building.isCompleted() || building.isUpgraded();
			updateBuildingState(building, BuildingState.READY);
			addCreatedBuilding(building.info);

			if (!zoo.isLoading()) {
				int xp = building.info.rewardXp;
				Upgrade upgrade = building.findUpgrade();
				if (upgrade != null) {
					int level = upgrade.level.getInt();
					if (level <= 0) {
						upgrade.level.setInt(1);
					} else if (level > 1) {
						BuildingUpgradeInfo info = upgrade.info.get();
						assert info != null;
						xp = info.rewardXp;
					}
				}
				addXp(xp);
				unitManager.fireEvent(ZooEventType.buildingOpen, building);
			}
		}
	}

	boolean addCreatedBuilding(BuildingInfo info) {
		boolean result = false;
		BuildingType type = info.type;
		// Returns true only when the info is newly added.
		if (type != BuildingType.OBSTACLE && type != BuildingType.STATIC && !createdBuildings.contains(info, true)) {
			createdBuildings.add(info);
			result = true;
		}
		return result;
	}

	/**
	 * Every state change goes through here, so each one fires buildingStatusChange and saves.
	 */
	void updateBuildingState(Building building, BuildingState state) {
		building.state.set(state);
		unitManager.fireEvent(ZooEventType.buildingStatusChange, building);
		save();
	}

	@Override
	public int getEverConstructedHabitatCount() {
		return constructedHabitatCount;
	}

	@Override
	public AttractionSelection selectAttraction(Attraction attraction) {
		AttractionSelectionImpl selection = attractionSelection.get();
		selection.bind(attraction.getUnit());
		return selection;
	}

	@Override
	public BoxOfficeSelection getBoxOffice() {
		return boxOfficeSelection.get();
	}

	@Override
	public HabitatSelection selectHabitat(Habitat habitat) {
		HabitatSelectionImpl selection = habitatSelection.get();
		selection.bind(habitat.getUnit());
		return selection;
	}

	@Override
	public HabitatSelection getHabitatSelection() {
		return habitatSelection.get();
	}
	
	@Override
	public DecorationSelection selectDecoration(Decoration decoration) {
		DecorationSelectionImpl selection = decorationSelection.get();
		selection.bind(decoration.getUnit());
		return selection;
	}

	@Override
	public int getSellPrice(Building building) {
		// Adds the sell price of a habitat's species to the building's own price.
		Upgrade upgrade = building.findUpgrade();
		int i = upgrade == null ? 0 : upgrade.level.getInt();
		int result = getSellPrice(building.info, i);

		if (building.info.type == BuildingType.HABITAT) {
			Habitat habitat = building.get(Habitat.class);
			Species species = habitat.getSpecies();
			if (species != null) {
				result += species.librarySpecies.sellPrice.getAmountValue();
			}
		}
		return result;
	}

	@Override
	public int getSellPrice(BuildingInfo info, int upgradeLevel) {
		// lookup on predefined values
		int result = info.refund;

		if(result == 0 && info.priceType != null) {
			if(info.priceType == ResourceType.TOKEN) {
				float factor = zooInfo.resourcePurchasePrices[ResourceType.MONEY.ordinal()];
				result = (int) Math.ceil(info.price * zooInfo.buildingRemovalResourcesReturnMultiplier / factor);
			} else {
				result = (int) Math.ceil(info.price * zooInfo.buildingRemovalResourcesReturnMultiplier);
			}
		}

		return result;
	}
	
	public void getSellPrice(BuildingInfo buildingInfo, int upgradeLevel, Price price) {
		int amount = getSellPrice(buildingInfo, upgradeLevel);
		// The amount is always paid in MONEY, whatever the building was priced in.
		price.set(ResourceType.MONEY, amount);
	}

	@Override
	public BuildingSelection selectBuilding(Building building) {
		BuildingSelectionImpl selection = buildingSelection.get();
		selection.bind(building.getUnit());
		return selection;
	}

	@Override
	public boolean pauseStateTask(Building building, boolean pause) {
		// Only a pending task can be paused and only a paused task resumed. Any other request
		// returns false and does not save.
		boolean result = true;
		UnitSystemTimeTaskWrapper task = building.stateTask;
		if (pause && task.isPending()) {
			task.pause();
		}
		else if (!pause && task.isPaused()) {
			task.resume();
		}
		else {
			result = false;
		}
		if (result) {
			save();
		}
		return result;
	}

	@Override
	public void upgrade(Upgrade upgrade) {
		// Moves to the next level. A positive upgradeTime, such as 60, sets the end 60000 ms after
		// now. Zero means an instant upgrade.
		int level = upgrade.level.getInt() + 1;
		BuildingUpgradeInfo info = upgrade.buildingUpgrades.find(level);
		assert info != null;
		upgrade(upgrade, level, info.upgradeTime > 0 ? systime() + info.upgradeTime * 1000L : 0);
		save();
	}

	void upgrade(Upgrade upgrade, int level, long endTime) {
		// Levels of 0 or below count as 1.
		if (level <= 0) {
			level = 1;
		}
		BuildingUpgrades upgrades = upgrade.buildingUpgrades;
		// info of this level
		BuildingUpgradeInfo upgradeInfo = upgrade.buildingUpgrades.find(level);
		upgrade.info.set(upgradeInfo);
		// info of next level
		BuildingUpgradeInfo nextUpgradeInfo = upgrades.find(level + 1);
		upgrade.nextInfo.set(nextUpgradeInfo);
		Building building = upgrade.getBuilding();
		// A future end time runs on the upgrade's own task and sets UPGRADING. Otherwise XP for
		// the new level is granted at once, except while loading or for open types. The level is
		// written in both cases.
		if (endTime > systime()) {
			upgrade.getTask().schedule(stateEndCallback, endTime);
			updateBuildingState(building, BuildingState.UPGRADING);
		}
		else {
			if (!zoo.isLoading() && !building.info.type.open) {
				BuildingUpgradeInfo info = upgrade.info.get();
				if (info != null) {
					addXp(info.rewardXp);
				}
			}
		}
		upgrade.level.setInt(level);
		save();
	}

	@Override
	public void speedUp(Upgrade upgrade) {
		// Cancelling the task keeps the callback from firing later. The state jumps straight to
		// UPGRADED.
		upgrade.getTask().cancelTask();
		Building building = upgrade.getBuilding();
		updateBuildingState(building, BuildingState.UPGRADED);
		save();
	}
	
	@Override
	public void setFocusedBuilding(Building building) {
		focusedBuilding.set(building);
	}
	
	@Override
	public HolderView<Building> getFocusedBuilding() {
		return focusedBuilding;
	}
	
	/**
	 * Changed only through setUpgradesEnabled, which onLevelChange calls, or reset by clear().
	 */
	final MBooleanHolder upgradesEnabled = new MBooleanHolder();
	final Holder<Building> focusedBuilding = new Holder.Impl<Building>();
	
	@Override
	public BuildingAllocation getBuildingAllocation() {
		return buildingAllocation;
	}
	
	@Override
	public BuildingAllocation beginMove(Building building) {
		// Returns null when the building may not move. Otherwise allocation starts at the
		// building's current position.
		BuildingAllocationImpl impl = canMoveBuilding(building) ? buildingAllocation : null; 
		if(impl != null) {
			buildingAllocation.allocate(building.bounds.x, building.bounds.y, building);
		}
		return impl;
	}
	
	@Override
	public void clear() {
		Array<Building> buildings = unitManager.getComponents(Building.class);
		// Iterates from the end so that indices stay valid if removal shrinks the same array. Each
		// removal also sells a habitat's species and saves.
		for (int i = buildings.size - 1; i >= 0; --i) {
			Building building = buildings.get(i);
			removeBuilding(building);
		}
		buildingIdSeq = 0;
		constructedHabitatCount = 0;
		upgradesEnabled.reset();
		createdBuildings.clear();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends ZooAdapterSerializer<?>> T getSerializer() {
		return (T) cast(serializer);
	}
	
	@Override
	public BuildingSelection getSelectedBuilding() {
		return buildingSelection.get();
	}
	/**
	 * Returns the last matching building in the component array, or null if none.
	 */
	public Building findBuilding(BuildingType type) {
		Building result = null;
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; --i) {
			Building building = buildings.get(i);
			if (building.info.type == type) {
				result = building;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void setUpgradesEnabled(boolean enabled) {
		// The XOR is true only when the value would change, so repeated calls with the same value
		// don't save.
		if(upgradesEnabled.getBoolean() ^ enabled) {
			upgradesEnabled.setBoolean(enabled);
			save();
		}
	}
	
	@Override
	public MBooleanHolder getUpgradesEnabled() {
		return upgradesEnabled;
	}
}

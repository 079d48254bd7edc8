/*
 * Keeps the zoo's placed buildings: creating them, moving, upgrading, timing their construction,
 * removing them and saving them. Construction always goes through the full build method. Static
 * and obstacle infos are handed to other registries. Every other info becomes a unit with a
 * Building component, a unique short id, extensions chosen by type, an optional upgrade level and
 * a timed state. Every state change goes through updateBuildingState, which fires the status
 * event, refreshes bubbles and saves. Timers for construction and upgrades call stateEndCallback
 * when they finish. Loading replays each saved record through build with its stored id, state,
 * level and time, so loaded and new buildings are set up the same way.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingStateViewInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.BrokenZooStateException;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.components.Decoration;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.buildings.components.LabBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.ScubaPoolBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.ShellBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.VipMonitor;
import com.cm.gfarm.api.zoo.model.buildings.components.VisitableBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.WarehouseBuilding;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateShip;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.shell.ShellState;
import com.cm.gfarm.api.zoo.model.xmas.XmasTree;

import java.util.Comparator;
import java.util.NoSuchElementException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Map2D;

/**
 * Registered as a zoo adapter, so it receives zoo events through onZooEvent, player level changes
 * through onLevelChange, and the init, start, clear, save and load lifecycle calls.
 */
public class Buildings extends ZooAdapter {

	public static final String GATE_RIGHT_ID = "gate-right2";
	public static final String GATE_LEFT_ID = "coreloop-gate-left2";
	public static final int DEFAULT_UPGRADE_LEVEL = 1;

	public static final int PERMANENT_LOCK_LEVEL = 99;
	
	/**
	 * Sorts buildings by upgrade level, lowest first; a building without an Upgrade counts as
	 * DEFAULT_UPGRADE_LEVEL. For example, a level 3 building compared with one that has no upgrade
	 * gives 3 - 1 = 2, so it sorts after it.
	 */
	public static final Comparator<Building> BUILDING_BY_UPGRADE_LEVEL_COMPARATOR = new Comparator<Building>() {
		
		int getLevel(Building building) {
			Upgrade upgrade = building.findUpgrade();
			return upgrade == null ? DEFAULT_UPGRADE_LEVEL : upgrade.level.getInt();
		}
		
		@Override
		public int compare(Building o1, Building o2) {
			return getLevel(o1) - getLevel(o2);
		}
	};
	
	@Autowired
	public BuildingAllocation buildingAllocation;

	@Autowired
	public BuildingApi buildingApi;

	@Autowired
	public LazyProxy<BuildingSelection> buildingSelection;

	@Autowired
	public LazyProxy<AttractionSelection> attractionSelection;

	@Autowired
	public LazyProxy<BoxOfficeSelection> boxOfficeSelection;

	@Autowired
	public LazyProxy<HabitatSelection> habitatSelection;

	@Autowired
	public LazyProxy<DecorationSelection> decorationSelection;

	@Autowired
	public PlayerApi playerApi;

	@Info("pirateEventInfo")
	public PirateEventInfo pirateEventInfo;
	
	/**
	 * Created the first time build has to generate a fresh id, and then reused.
	 */
	private BuildingIdComparator buildingIdComparator;

	/**
	 * One payload object is reused for every buildingStatusChange event, and its fields are
	 * overwritten on the next state change, so listeners must read it during the event and must
	 * not keep it.
	 */
	private BuildingStatusChangePayload buildingStatusChangePayload;

	/**
	 * Set when an obstacle is added through build, which happens while loading. start then saves
	 * buildings and obstacles once and clears the flag.
	 */
	boolean saveOnStart;

	/**
	 * The highest building id issued or loaded so far. It wraps back to 1 after Short.MAX_VALUE
	 * because save stores ids as shorts.
	 */
	int buildingIdSeq;

	/**
	 * Shared by the construction state task and the upgrade tasks. When a timer ends it completes
	 * a BUILDING building or marks an UPGRADING one as UPGRADED; any other state is left alone.
	 */
	final Callable.CP<Unit> stateEndCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit obj) {
			Building building = obj.get(Building.class);
			BuildingState oldState = building.state.get();
			if (oldState == BuildingState.BUILDING) {
				endBuild(building);
			} else if (oldState == BuildingState.UPGRADING) {
				updateBuildingState(building, BuildingState.UPGRADED);
			}
		}

	};

	public static class BuildingStatusChangePayload {
		public Building building;
		public BuildingState oldState;
	}

	/**
	 * Saved and loaded with the buildings. It is switched on by onLevelChange once the unlock
	 * level is reached and reset by clear.
	 */
	public final MBooleanHolder upgradesEnabled = new MBooleanHolder();
	
	/**
	 * Copied from the zoo's open metric on start; openZooGate sets it to true at most once per
	 * opening.
	 */
	public final MBooleanHolder isGateOpen = LangHelper.booleanHolder();

	@Override
	public void init() {
		super.init();
		// Gives the allocation helper its back reference before anything can be moved.
		buildingAllocation.buildings = this;
	}

	@Override
	public void start() {
		super.start();
		// Saving here, not inside build, keeps obstacle creation during load from writing
		// half-loaded data.
		if (saveOnStart) {
			save();
			zoo.obstacles.save();
			saveOnStart = false;
		}
		isGateOpen.setBoolean(zoo.metrics.open.isTrue());
	}

	/**
	 * A null argument updates every office building in the unit manager, one at a time.
	 */
	public void updateOfficeBuilding(OfficeBuilding officeBuilding) {
		if (officeBuilding == null) {
			@SuppressWarnings("unchecked")
			Array<OfficeBuilding> officeBuildings = unitManager.getComponents(OfficeBuilding.class);
			for (OfficeBuilding o : officeBuildings) {
				updateOfficeBuilding(o);
			}
			return;
		}
		boolean locked = officeBuilding.building.isLocked();
		// The XOR means nothing changes and no event fires unless the locked flag really differs.
		// The lock event is also skipped while the zoo is loading or while the unit is not yet
		// managed, for example during build before unit.add.
		if (officeBuilding.locked.getBoolean() ^ locked) {
			officeBuilding.locked.setBoolean(locked);
			if (!zoo.isLoading()) {
				Unit unit = officeBuilding.getUnit();
				if (unit.managed()) {
					unit.fireEvent(unit.createEvent(OfficeBuildingLockEvent.class));
				}
			}
		}
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType e) {
		switch (e) {
		// Claiming a status or opening the zoo can change what is locked, so every office is
		// checked again.
		case statusClaimed:
		case zooOpened:
			updateOfficeBuilding(null);
			break;
		case videoAvailabilityChanged:
		// The bubble for a building in progress depends on whether video speedup is available, so
		// in-progress attractions are redrawn when video or network availability changes.
		case networkConnectedChange:	
			updateAttractionInProgressBubbles();
			break;
		}
	}

	@Override
	protected void onLevelChange(int newLevel) {
		updateOfficeBuilding(null);
		// Upgrades are only ever switched on here, never off, so dropping below the unlock level
		// later keeps them enabled.
		if (newLevel >= zoo.info.buildingUpgradesUnlockLevel) {
			setUpgradesEnabled(true);
		}
	}

	public Building build(BuildingInfo infoObj, int ax, int ay, boolean rotated) {
		// Starts with no state (treated as BUILDING), a fresh id, the default upgrade level, no
		// profit multiplier and an end time worked out from the build time.
		return build(infoObj, ax, ay, rotated, null, 0, DEFAULT_UPGRADE_LEVEL, 0, 0);
	}

	/**
	 * Constructs new building or decoration
	 */
	public Building build(BuildingInfo info, int ax, int ay) {
		return build(info, ax, ay, false);
	}

	public Building build(BuildingInfo info, ZooCell cell) {
		return build(info, cell.getX(), cell.getY());
	}

	public Building build(BuildingInfo info, int ax, int ay, BuildingState state) {
		return build(info, ax, ay, false, state, 0, DEFAULT_UPGRADE_LEVEL, 0, 0);
	}
	
	public Building buildInstant(BuildingInfo infoObj, int ax, int ay, boolean rotated, int upgradeLevel, int profitMultipilier) {
		// Skips construction by passing READY, which is not a temporal state, so no timer is
		// scheduled.
		return build(infoObj, ax, ay, rotated, BuildingState.READY, 0, upgradeLevel, profitMultipilier, 0);
	}

	/**
	 * Parameter rules: id 0 asks for a fresh id; endTime 0 means the end is worked out from now; a
	 * negative endTime holds the elapsed time of a paused task; a positive endTime is an absolute
	 * end time. Returns null when no Building unit is created.
	 */
	public Building build(BuildingInfo info, int ax, int ay, boolean rotated, BuildingState state, int id, int upgradeLevel, int profitMultiplier, long endTime) {
		if (ZooPlatform.isCn() ) {
			if (info.id.equals("infoCenter")){
				return null;
			}
		}
		
		// Static and obstacle entries are not Building units; they are registered on the cell at
		// the anchor and null is returned.
		if (info.type == BuildingType.STATIC) {
			ZooCell cell = zoo.cells.get(ax, ay);
			zoo.statiks.add(info, cell, rotated);
			return null;
		}

		if (info.type == BuildingType.OBSTACLE) {
			ZooCell cell = zoo.cells.get(ax, ay);
			zoo.obstacles.add(info, cell, rotated);
			saveOnStart = true;
			return null;
		}

		// Clickable static buildings are left out entirely while visiting another zoo.
		if (info.type == BuildingType.STATIC_CLICKABLE) {
			if (zoo.isVisiting()) {
				return null;
			}
		}

		// Local copy of the zoo that the anonymous listeners below refer to.
		Zoo zoo = this.zoo;

		Unit unit = zoo.createUnit(info, ax, ay);
		Obj obj = unit.get(Obj.class);
		// A rotated building swaps width and height, and its view bounds are reset so they are
		// worked out again from the new size.
		if (rotated) {
			obj.bounds.setSize(obj.bounds.h, obj.bounds.w);
			obj.viewBounds.reset();
		}

		Building building = unit.getOrCreate(Building.class);
		building.info = info;
		building.buildings = this;

		// The loop needs the buildings sorted by id, and it steps past ids already in use. For
		// example, with seq 4 and existing ids 1, 2, 5, 6: seq becomes 5, then 5 is taken so it
		// becomes 6, then 6 is taken so it becomes 7, and the new id is 7. Free ids below the
		// sequence are not reused.
		if (id == 0) {
			buildingIdSeq++;
			if (buildingIdSeq > Short.MAX_VALUE) {
				buildingIdSeq = 1;
			}

			if (buildingIdComparator == null) {
				buildingIdComparator = new BuildingIdComparator();
			}
			
			Array<Building> buildings = getComponents(Building.class);
			buildings.sort(buildingIdComparator);
			
			for (int i = 0; i < buildings.size; i++) {
				Building b = buildings.get(i);
				if (b.buildingId > buildingIdSeq) {
					break;
				} else if (b.buildingId == buildingIdSeq) {
					buildingIdSeq++;
				}
			}
			
			building.buildingId = buildingIdSeq;
		} else {
			// A loaded id is kept as it is, and the sequence is raised so that later fresh ids
			// start above it.
			building.buildingId = id;
			buildingIdSeq = Math.max(buildingIdSeq, id);
		}

		if (info.type.office) {
			OfficeBuilding officeBuilding = addBuildingExtension(building, OfficeBuilding.class);
			// Sets the initial locked flag; no event fires yet because the unit is not managed.
			updateOfficeBuilding(officeBuilding);
		}

		// Adds the extension that matches the building type; types not listed get no extension
		// here.
		switch (info.type) {
		case ATTRACTION:
		case MALL:
			addBuildingExtension(building, Attraction.class);
			break;
			
		case BOX_OFFICE:
			addBuildingExtension(building, BoxOffice.class);
			break;

		case FOUNTAIN:
			final Fountain fountain = addBuildingExtension(building, Fountain.class);
			// Capacity starts from the zoo-wide default and follows the fountain's upgrade.
			fountain.capacity.limitDefault = zooInfo.fountainCapacity;
			fountain.capacity.bind(fountain.upgrade);
			fountain.capacity.appendable.addListener(new HolderListener.Adapter<MBoolean>() {
				@Override
				public void afterSet(HolderView<MBoolean> appendable, MBoolean newValue, MBoolean oldValue) {
					// The profit bubble shows while the capacity reports that it cannot take more;
					// it is removed in any other case, including a null value.
					if (newValue != null && !newValue.value) {
						Bubble.addSafe(zoo.info.fountainProfitBubble, fountain);
					} else {
						Bubble.removeSafe(zoo.info.fountainProfitBubble, fountain);
					}
				}
			}, true);
			break;

		case HABITAT:
			Habitat habitat = addBuildingExtension(building, Habitat.class);
			zoo.habitats.onCreateHabitat(habitat);
			break;

		case DECORATION:
		case NYA_DECORATION:
			Decoration decoration = addBuildingExtension(building, Decoration.class);
			decoration.info = info;
			break;

		case WAREHOUSE:
			WarehouseBuilding warehouseBuilding = addBuildingExtension(building, WarehouseBuilding.class);
			warehouseBuilding.warehouse = zoo.warehouse;
			break;

		case LAB:
			LabBuilding labBuilding = addBuildingExtension(building, LabBuilding.class);
			labBuilding.lab = zoo.lab;
			break;

		case SCUBA_POOL:
			ScubaPoolBuilding scubaPoolBuilding = addBuildingExtension(building, ScubaPoolBuilding.class);
			scubaPoolBuilding.scubadiver = zoo.scubadiver;
			break;
		case VIP_MONITOR:
			VipMonitor vipMonitor = addBuildingExtension(building, VipMonitor.class);
			vipMonitor.management = zoo.management;
			vipMonitor.vipGuidance = zoo.vipGuidance;
			break;

		case SHELL:
			final ShellBuilding shellBuilding = addBuildingExtension(building, ShellBuilding.class);
			shellBuilding.shell = zoo.shell;
			shellBuilding.shell.shellState.addListener(new HolderListener.Adapter<ShellState>() {
				@Override
				public void afterSet(HolderView<ShellState> v1, ShellState newState, ShellState oldState) {
					// Guards against firing after the extension has been detached from its shell
					// or building.
					if (shellBuilding.shell == null || shellBuilding.building == null || newState == null) {
						return;
					}
					// In a visited zoo with the shell unlocked, the watering bubble tracks the
					// watering state. In the player's own zoo, the profit bubble tracks the
					// collection state instead.
					if (zoo.isVisiting() && shellBuilding.shell.playerShellUnlocked
						&& !shellBuilding.building.isLocked()) {
						if (newState == ShellState.watering) {
							Bubble.addSafe(zoo.info.shellWateringBubble, shellBuilding, true);
						} else {
							Bubble.removeSafe(zoo.info.shellWateringBubble, shellBuilding);
						}
					} else if (!zoo.isVisiting()) {
						if (newState == ShellState.collection) {
							Bubble.addSafe(zoo.info.shellProfitBubble, shellBuilding);
						} else {
							Bubble.removeSafe(zoo.info.shellProfitBubble, shellBuilding);
						}
					}
				}
			}, true);
			break;

			// for xmas

		case XMAS_TREE:
			XmasTree xmasTree = addBuildingExtension(building, XmasTree.class);
			xmasTree.xmas = zoo.xmas;
			break;
			
		case PIRATE_SHIP:
			addBuildingExtension(building, PirateShip.class);
			break;
			
		case ISLAND:
			addBuildingExtension(building, IslandBuilding.class);
			break;
		}

		if (building.info.isComposite()) {
			CompositeBuilding compositeBuilding = addBuildingExtension(building, CompositeBuilding.class);
			// A composite building gets its list of parts from the building API.
			compositeBuilding.parts = buildingApi.getBuildingParts(building.info);
		}

		// Applies the initial level with duration 0 and end time -1. The end time is never in the
		// future, so no timer starts and the state is not set to UPGRADING. When the zoo is not
		// loading and the type is not open, the level's reward XP is added, and the upgrade and
		// instant-upgrade events fire.
		Upgrade upgrade = building.findUpgrade();
		if (upgrade != null) {
			upgrade.buildings = this;
			upgrade.buildingUpgrades = buildingApi.getUpgrades(building.info);
			upgrade(upgrade, upgradeLevel, 0, -1);
		}

		if (info.type == BuildingType.BOX_OFFICE) {
			// The box office selection is bound to this unit as soon as it is built.
			boxOfficeSelection.get().bind(unit);
		}

		// No state means a brand-new placement, which starts under construction.
		if (state == null) {
			state = BuildingState.BUILDING;
		}
		// Durations are stored in seconds. For example, a buildTime of 30 gives 30000 ms, and with
		// endTime 0 the end becomes now + 30000.
		if (state.temporal) {
			long millis = 0;
			if (state == BuildingState.BUILDING) { 
				if (info.buildTime >= 0) {
					millis = info.buildTime * 1000l;
					if (endTime == 0) {
						endTime = systime() + millis;
					}
				}
			} else if (state == BuildingState.UPGRADING) {
				// UPGRADING requires the building to have an Upgrade component, because the
				// upgrade duration comes from its current level info.
				BuildingUpgradeInfo buildingUpgradeInfo = upgrade.info.get();
				if (buildingUpgradeInfo.upgradeTime >= 0) {
					millis = buildingUpgradeInfo.upgradeTime * 1000l;	
					if (endTime == 0) {
						endTime = systime() + millis;
					}
				}
			}
			// endTime stays 0 when the info's time is negative. In that case no task is scheduled
			// and the state stays temporal.
			if (endTime != 0) {
				// negative end time stores the elapsed time of a paused task
				boolean paused = endTime < 0;
				UnitSystemTimeTaskWrapper stateTask = building.stateTask;
				if (paused) {
					// For a paused task the elapsed time is added back to the current time, and
					// the task is paused immediately after it is scheduled.
					stateTask.schedule(stateEndCallback, millis, -endTime + systime());
					stateTask.pause();
				} else if (endTime > systime()) {
					stateTask.schedule(stateEndCallback, millis, endTime);
				} else {
					// If the end has already passed, for example while the game was closed, the
					// state goes straight to COMPLETED for open types or READY for others, without
					// a timer.
					if (info.type.open) {
						state = BuildingState.COMPLETED;
					} else {
						state = BuildingState.READY;
					}
				}
			}
		}

		building.rotated.setBoolean(rotated);
		// Bounds come from the Obj bounds after any rotation swap. The sidewalk bounds extend the
		// building bounds by the zoo's sidewalk size when the info asks for one.
		building.bounds.set((int)obj.bounds.x, (int)obj.bounds.y, (int)obj.bounds.w, (int)obj.bounds.h);
		building.boundsWithSidewalk.set(building.bounds);
		if (info.sidewalk) {
			building.boundsWithSidewalk.expand(zooInfo.buildingSidewalkSize);
		}

		// Cells are claimed before the state update and the events, so listeners can already find
		// the building by cell.
		zoo.cells.setBuilding(building);

		if (info.type.visitable) {
			VisitableBuilding vb = addBuildingExtension(building, VisitableBuilding.class);
			vb.building = building;
			vb.info = info;
		}

		// Runs after the state task is scheduled, so the bubble timing can use the task's end
		// time.
		updateBuildingState(building, state);

		zoo.profits.onBuild(building, profitMultiplier);

		// The before-create event fires before the unit joins the unit manager, and the create
		// event fires after.
		fireEvent(ZooEventType.buildingBeforeCreate, building);
		unit.add();
		fireEvent(ZooEventType.buildingCreate, building);

		if (building.info.buildTime == 0){
			// The instant-create event fires only when the player exists with no pending updates,
			// the building is not a gate, and its id is not "unicornbox".
			if (model.player != null && model.player.updateData.updates.size == 0 && info.type != BuildingType.GATE && !info.id.equals("unicornbox")) {
				fireEvent(ZooEventType.buildingInstantCreate, building);
			}
		}

		save();
		return building;
	}

	/**
	 * Adds the component to the building's unit and links it back to this manager, to the building
	 * and to the building's info.
	 */
	public <T extends BuildingExtension> T addBuildingExtension(Building building, Class<T> clazz) {
		T extension = building.getUnit().addComponent(clazz);
		extension.buildings = this;
		extension.building = building;
		extension.info = building.info;
		return extension;
	}

	public void moveBuilding(Building building, int ax, int ay, boolean rotated) {
		Unit unit = building.getUnit();
		Cells cells = zoo.cells;
		Map2D<ZooCell> map = cells.map;
		// The old anchor is the cell at the bounds origin. If both the anchor and the rotation are
		// unchanged, the method does nothing and does not save.
		ZooCell from = map.get(building.bounds);
		ZooCell to = map.get(ax, ay);

		if (from != to || rotated != building.isRotated()) {
			fireBuildingMoveEvent(unit, building, from, to, false);

			// The building leaves its old cells before the bounds change and takes the new ones
			// after, so the cell map never holds two footprints for it.
			cells.removeBuilding(building);
			RectInt bounds = building.bounds;
			building.rotated.setBoolean(rotated);
			if (rotated) {
				// New bounds come from the info size with width and height swapped when rotated,
				// not from the current bounds.
				bounds.set(ax, ay, building.info.height, building.info.width);
			} else {
				bounds.set(ax, ay, building.info.width, building.info.height);
			}
			building.boundsWithSidewalk.set(bounds);
			if (building.info.sidewalk) {
				building.boundsWithSidewalk.expand(zooInfo.buildingSidewalkSize);
			}
			cells.setBuilding(building);
			Obj obj = unit.get(Obj.class);
			obj.bounds.set(bounds);
			obj.viewBounds.reset();

			// Listeners get the same from and to cells twice: once before the move and once after
			// the cells and Obj bounds have been updated.
			fireBuildingMoveEvent(unit, building, from, to, true);

			if (building.info.type == BuildingType.HABITAT) {
				Habitat habitat = building.get(Habitat.class);
				zoo.habitats.onMoveHabitat(habitat);
			}

			save();
		}
	}

	public void moveBuilding(Building building, int ax, int ay) {
		moveBuilding(building, ax, ay, building.rotated.getBoolean());
	}

	void fireBuildingMoveEvent(Unit unit, Building building, ZooCell from, ZooCell to, boolean after) {
		// The event comes from the pool and goes back to it right after dispatch, so listeners
		// must not keep it.
		BuildingMove event = poolApi.get(BuildingMove.class);
		event.after = after;
		event.from = from;
		event.to = to;
		event.building = building;
		fireEvent(ZooEventType.buildingMove, event);
		poolApi.put(event);
	}

	/**
	 * Removes building
	 */
	public void removeBuilding(Building building, boolean silentSave) {
		building.setRemoved();
		Habitat habitat = null;
		if (building.info.type == BuildingType.HABITAT) {
			habitat = building.getUnit().get(Habitat.class);
			BabySpecies baby = habitat.getBaby();
			if (baby != null) {
				baby.remove();
			}
			Species male = habitat.getMale();
			if (male != null) {
				male.remove();
			}
			Species female = habitat.getFemale();
			if (female != null) {
				female.remove();
			}
		}
		
		ManagementTask task = building.find(ManagementTask.class);
		if (task != null) {
			task.destroyManagementTask(silentSave);
		}

		zoo.cells.removeBuilding(building);
		if (!silentSave) {
			fireEvent(ZooEventType.buildingRemove, building);
		} 
		building.getUnit().remove();

		// Habitat data is saved separately, but only when a habitat was removed.
		if (habitat != null) {
			zoo.habitats.save();
		}
		save();
	}


	/**
	 * Finishing construction early also fires the finalize event. An upgrade is handed to the
	 * Upgrade itself, and in any other state only the save happens.
	 */
	public void speedUp(Building building) {
		if (building.isBuilding()) {
			endBuild(building);
			fireEvent(ZooEventType.buildingFinalize, building);
		} else if (building.isUpgrading()) {
			Upgrade upgrade = building.findUpgrade();
			upgrade.speedUp();
		}
		save();
	}

	void endBuild(Building building) {
		// Cancels the timer so stateEndCallback cannot complete the building a second time.
		// Decorations skip the manual opening step and become READY at once, which also grants
		// their XP.
		building.stateTask.cancelTask();
		updateBuildingState(building, BuildingState.COMPLETED);
		if (building.info.type == BuildingType.DECORATION || building.info.type == BuildingType.NYA_DECORATION) {
			openBuilding(building);
		}
	}

	public boolean canMoveBuilding(Building building) {
		// Designer mode allows moving anything. Otherwise the type must be movable and its bounds
		// must lie in a sector the player has bought.
		if (debugSettings.designerMode) {
			return true;
		}
		if (building.info.type.movable) {
			return zoo.sectors.isBoundsInBoughtSector(building.bounds);
		}
		return false;
	}

	/**
	 * Counts the buildings whose info id equals the argument; it returns 0 when none match.
	 */
	int calculateBuildingCount(String buildingId) {
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		int count = 0;
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building b = buildings.get(i);
			if (b.info.id.equals(buildingId)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Tries to find building which contains specified cell, may return null
	 */
	public Building findBuilding(int cx, int cy) {
		ZooCell cell = zoo.cells.find(cx, cy);
		return cell == null ? null : cell.getBuilding();
	}

	public Building findBuilding(PointFloat spos) {
		// Float coordinates are cut to whole numbers by the int cast.
		return findBuilding((int)spos.x, (int)spos.y);
	}

	boolean assertState() {
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; i--) {
			RectInt bounds = buildings.get(i).boundsWithSidewalk;
			for (ZooCell cell : zoo.cells.iterate()) {
				bounds.contains(cell.getCx(), cell.getCy());
			}
		}
		return true;
	}

	/**
	 * Get building by id. Throws exception if building not found
	 */
	public Building getBuilding(int id) {
		Building building = findBuilding(id);
		if (building == null) {
			throw new NoSuchElementException(String.valueOf(id));
		}
		return building;
	}

	/**
	 * Search building by id, returns null if building not found
	 */
	public Building findBuilding(int id) {
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building building = buildings.get(i);
			if (building.buildingId == id) {
				return building;
			}
		}
		return null;
	}

	public void openBuilding(Building building) {
		// Does nothing when the building is already READY. XP and the open event are skipped while
		// loading, but the state still changes.
		boolean ready = building.isReady();
		if (!ready) {
			updateBuildingState(building, BuildingState.READY);
			if (!zoo.isLoading()) {
				int rewardXp = building.info.rewardXp;
				Upgrade upgrade = building.findUpgrade();
				// The reward comes from the base info at level 1 and from the current level's
				// upgrade info above level 1. A level below 1 is raised to 1 and keeps the base
				// reward.
				if (upgrade != null) {
					int level = upgrade.level.getInt();
					if (level < DEFAULT_UPGRADE_LEVEL) {
						upgrade.level.setInt(DEFAULT_UPGRADE_LEVEL);
					} else if (level > DEFAULT_UPGRADE_LEVEL) {
						BuildingUpgradeInfo info = upgrade.info.get();
						rewardXp = info.rewardXp;
					}
				}
				addXp(rewardXp);

				fireEvent(ZooEventType.buildingOpen, building);
			}
		}
	}

	/**
	 * Every state change goes through here. It stores the state, drops any pending bubble refresh,
	 * fires the status event with the previous state, redraws bubbles and saves.
	 */
	public void updateBuildingState(Building building, BuildingState newState) {
		BuildingState oldState = building.state.get();

		building.state.set(newState);
		building.clearUpdateBubbleTask();

		// For timed states, a bubble refresh is scheduled ahead of the end. The lead time is the
		// smaller of a percentage of the transition duration (in seconds) and a fixed number of
		// minutes. For example, a 600 s duration at 10% gives 60 s; with a 2 minute minimum the
		// lead is 60 s, so the refresh runs 60 s before the end. Nothing is scheduled if that
		// moment has already passed.
		if (newState.temporal) {
			long leftTime = building.stateTask.getTimeOr0();
			leftTime -= TimeHelper.secToMs(Math.min(
				building.getStateTransitionDuration() * zooInfo.buildingConstructionVideoTimeLeftPercentMax / 100.0F
				, TimeHelper.minToSec(zooInfo.buildingConstructionVideoTimeLeftMin)));
			
			if (leftTime > systime()) {
				building.updateBubbleTask = systemTimeTaskManager.add(new Runnable() {
					@Override
					public void run() {
						// Clears the task field first so clearUpdateBubbleTask will not try to
						// cancel a task that has already run.
						building.updateBubbleTask = null;
						updateBuildingBubble(building, null, false);
					}
				}, leftTime);
			}
		}

		if (this.buildingStatusChangePayload == null) {
			this.buildingStatusChangePayload = new BuildingStatusChangePayload();
		}

		BuildingStatusChangePayload payload = this.buildingStatusChangePayload;
		payload.building = building;
		payload.oldState = oldState;
		fireEvent(ZooEventType.buildingStatusChange, payload);
		updateBuildingBubble(building, oldState, true);
		save();
	}

	/**
	 * Only temporal states are refreshed, and oldState is null, so no old bubble is removed.
	 */
	void updateAttractionInProgressBubbles() {
		for (Attraction attraction : getComponents(Attraction.class)) {
			Building building = attraction.building;
			BuildingState state = building.state.get();
			if (state.temporal) {
				updateBuildingBubble(building, null, false);
			}	
		}
	}

	/**
	 * With an old state, the progress bubble is removed when no state task is pending, and the old
	 * state's bubble is removed using the non-video lookup. When addtask is set, a progress bubble
	 * is added for the current state task. Finally, the bubble for the new state is added, chosen
	 * by whether video speedup is enabled.
	 */
	void updateBuildingBubble(Building building, BuildingState oldState,boolean addtask) {
		BuildingState newState = building.state.get();
		Bubble bubble = building.find(Bubble.class);

		if (oldState != null) {
			if (!building.stateTask.isPending()) {
				TaskProgressBubble.removeSafe(building);
			}
			if (bubble != null) {
				BuildingStateViewInfo buildingStateViewInfo = buildingApi.findBuildingStateViewInfo(oldState, false);
				if (buildingStateViewInfo != null) {
					Bubble.removeSafe(buildingStateViewInfo.bubble, building);
				}
			}
		}

		if (addtask) {
			Task task = building.findStateTask();
			if (task != null) {
				TaskProgressBubble.addSafe(task, building, false);
			}
		}

		boolean videoAdSpeedupEnabled = building.isVideoAdSpeedupEnabled();
		BuildingStateViewInfo buildingStateViewInfo = buildingApi.findBuildingStateViewInfo(newState, videoAdSpeedupEnabled);
		if (buildingStateViewInfo != null) {
			Bubble.addSafe(buildingStateViewInfo.bubble, building);
		}
	}

	public AttractionSelection selectAttraction(Attraction attraction) {
		AttractionSelection attractionSelection = this.attractionSelection.get();
		Unit unit = attraction.getUnit();
		attractionSelection.bind(unit);
		return attractionSelection;
	}

	public BoxOfficeSelection getBoxOffice() {
		return this.boxOfficeSelection.get();
	}

	public HabitatSelection selectHabitat(Habitat habitat) {
		HabitatSelection habitatSelection = this.habitatSelection.get();
		habitatSelection.bind(habitat.getUnit());

		return habitatSelection;
	}

	public HabitatSelection getHabitatSelection() {
		return this.habitatSelection.get();
	}

	/**
	 * Buildings without an Upgrade pass level 0.
	 */
	public int calculateSellPrice(Building building, Price outPrice) {
		Upgrade upgrade = building.findUpgrade();
		int level = upgrade == null ? 0 : upgrade.level.getInt();
		return calculateSellPrice(building.info, level, outPrice);
	}

	/**
	 * A non-zero refund in the info is used as it is. Otherwise the refund is derived from the
	 * start price, and it stays 0 when priceType is null. Habitats use the shop price for the
	 * current habitat count minus one.
	 */
	public int calculateSellPrice(BuildingInfo info, int level, Price outPrice) {

		int refund = info.refund;

		if (refund == 0 && info.priceType != null) {
			int startPrise = info.price == null ? 0 : info.price.get();
			if (info.type == BuildingType.HABITAT) {
				int habitatCount = zoo.habitats.getHabitatCount();
				startPrise = zoo.shop.getHabitatPrice(info, habitatCount - 1);
			}
			// Token prices are converted through the money purchase price. For example, price 100,
			// multiplier 0.5 and money purchase price 2 give ceil(100 * 0.5 / 2) = 25. Other
			// prices are simply multiplied and rounded up: 100 * 0.5 gives 50.
			if (info.priceType == ResourceType.TOKEN) {
				float pr = zooInfo.resourcePurchasePrices[ResourceType.MONEY.ordinal()];
				refund = (int) (Math.ceil(startPrise * zooInfo.buildingRemovalResourcesReturnMultiplier / pr));
			} else if (info.priceType == ResourceType.PEARL)  {
				refund = (int) Math.ceil(startPrise * zooInfo.buildingRemovalResourcesPearlReturnMultiplier);		
			}else { 

				refund = (int) Math.ceil(startPrise * zooInfo.buildingRemovalResourcesReturnMultiplier);
			}				
		}

		if (outPrice != null) {
			// Pearl-priced buildings refund pearls; every other price type, tokens included,
			// refunds money.
			if (info.priceType != null &&  info.priceType == ResourceType.PEARL) {
				outPrice.set(ResourceType.PEARL, refund);

			} else {
				outPrice.set(ResourceType.MONEY, refund);
			}
		}
		return refund;
	}

	public BuildingSelection selectBuilding(Building building) {
		// Returns null for buildings with selection disabled; otherwise the single shared
		// selection is rebound to this unit.
		if (building.selectDisabled) {
			return null;
		}
		BuildingSelection buildingSelection = this.buildingSelection.get();
		buildingSelection.bind(building.getUnit());
		return buildingSelection;
	}

	public void upgrade(Upgrade upgrade) {
		int level = upgrade.level.getInt();
		// The next level's info must exist; its upgradeTime of 0 or less gives a zero duration.
		// With a zero duration the end time equals now, which is not in the future, so the upgrade
		// applies at once.
		BuildingUpgradeInfo upgradeInfo = upgrade.buildingUpgrades.find(level + 1);
		long millis = 0;

		if (upgradeInfo.upgradeTime > 0) {
			millis = upgradeInfo.upgradeTime * 1000l;
		}
		upgrade(upgrade, level + 1, millis, systime() + millis);

		save();
	}

	public void downgrade(Upgrade upgrade) {
		int level = upgrade.level.getInt();
		// The level never goes below DEFAULT_UPGRADE_LEVEL; a downgrade is always instant.
		if (level - 1 >= DEFAULT_UPGRADE_LEVEL) {
			upgrade(upgrade, level - 1, 0, 0);
			save();
		}
	}

	void upgrade(Upgrade upgrade, int level, long durationMs, long endTimeMs) {
		// The level is set before the state changes, so the UPGRADING status event and the bubbles
		// already see the target level.
		upgrade.setLevel(level);
		Building building = upgrade.getBuilding();
		if (endTimeMs > systime()) {
			upgrade.getTask().schedule(stateEndCallback, durationMs, endTimeMs);
			updateBuildingState(building, BuildingState.UPGRADING);
		} else {
			// Reward XP for an instant upgrade is skipped while loading and for open building
			// types.
			if (!zoo.isLoading() && !building.info.type.open) {
				BuildingUpgradeInfo targetInfo = upgrade.info.get();
				if (targetInfo != null) {
					addXp(targetInfo.rewardXp);
				}
			}
		}
		fireEvent(ZooEventType.buildingUpgrade, upgrade);
		// A zero duration also fires the instant-upgrade event after the general upgrade event.
		if (durationMs == 0) {
			fireEvent(ZooEventType.buildingInstantUpgrade, upgrade);
		}
		save();
	}

	public void speedUp(Upgrade upgrade) {
		// Cancels the upgrade timer so stateEndCallback does not fire later, then marks the
		// building UPGRADED straight away.
		upgrade.getTask().cancelTask();
		updateBuildingState(upgrade.getBuilding(), BuildingState.UPGRADED);
		save();
	}

	public BuildingAllocation beginMove(Building building) {
		// Returns null when the building may not be moved; otherwise the shared allocation is
		// started at the building's current origin.
		if (!canMoveBuilding(building)) {
			return null;
		}

		fireEvent(ZooEventType.buildingAllocateUser, this);
		buildingAllocation.allocate(building.bounds.x, building.bounds.y, building);

		return buildingAllocation;
	}

	@Override
	public void clear() {
		super.clear();
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building building = buildings.get(i);
			removeBuilding(building, true);
		}
		buildingIdSeq = 0;
		upgradesEnabled.reset();
		saveOnStart = false;
	}

	public BuildingSelection getSelectedBuilding() {
		return buildingSelection.get();
	}

	/**
	 * The scan runs from the end, so it returns the matching building with the highest index.
	 */
	public Building findBuilding(BuildingType type) {
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building building = buildings.get(i);
			if (building.info.type == type) {
				return building;
			}
		}

		return null;
	}

	/**
	 * Only the anchor cell is checked against the sector. Because the scan runs backwards and
	 * keeps overwriting, it returns the matching building with the lowest index, or null.
	 */
	public Building findBuilding(BuildingType type, Sector sector) {
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		Building lastrepetitive = null;
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building building = buildings.get(i);
			if (building.info.type == type && sector.bounds.contains(building.bounds.x, building.bounds.y)) {
				lastrepetitive = building;
			}
		}

		return lastrepetitive;
	}

	public void setUpgradesEnabled(boolean enabled) {
		// The XOR means it saves only when the value actually changes.
		if (upgradesEnabled.getBoolean() ^ enabled) {
			upgradesEnabled.setBoolean(enabled);
			save();
		}
	}

	/**
	 * Matches on the unit id rather than the info; the result is a new array, empty when nothing
	 * matches.
	 */
	public Array<Building> findBuildings(String buildingId) {
		Array<Building> result = new Array<Building>();
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building building = buildings.get(i);
			if (building.getUnitId().equals(buildingId)) {
				result.add(building);
			}
		}
		return result;
	}

	public Array<Building> findBuildings(BuildingInfo info) {
		Array<Building> result = new Array<Building>();
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building building = buildings.get(i);
			if (building.info.equals(info)) {
				result.add(building);
			}
		}
		return result;
	}

	public Building findBuilding(BuildingInfo info) {
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building building = buildings.get(i);
			if (building.info.equals(info)) {
				return building;
			}
		}
		return null;
	}

	public Array<Building> findBuildings(BuildingType type) {
		Array<Building> result = new Array<Building>();
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building building = buildings.get(i);
			if (building.info.type == type) {
				result.add(building);
			}
		}
		return result;
	}

	/**
	 * Removes silently every building with this id whose anchor cell is exactly (cx, cy).
	 */
	public void removeBuilding(String buildingId, int cx, int cy) {
		Buildings buildings = zoo.buildings;
		for (Building building : buildings.findBuildings(buildingId)) {
			if (building.getCell().getX() == cx && building.getCell().getY() == cy) {
				log.debug("removeBuilding " + buildingId +" " + building.getCell());
				if (building.info.getId().equals(buildingId)) {
					buildings.removeBuilding(building, true);
				}
			}
		}
	}

	/**
	 * With a null cell, the first match from the end is returned. Otherwise it returns the match
	 * whose center cell is closest to the given cell; on a tie it keeps the match with the higher
	 * index.
	 */
	public Building findBuilding(String buildingId, ZooCell cell) {
		Building result = null;
		int minD = 0;
		@SuppressWarnings("unchecked")
		Array<Building> buildings = unitManager.getComponents(Building.class);
		for (int i = buildings.size - 1; i >= 0; i--) {
			Building building = buildings.get(i);
			if (building.getUnitId().equals(buildingId)) {
				if (cell == null) {
					return building;
				} else {
					int d = building.getCenterCell().distanceTo(cell);
					if (result == null || d < minD) {
						result = building;
						minD = d;
					}
				}
			}
		}

		return result;
	}

	public Building findBuilding(String buildingId) {
		return findBuilding(buildingId, null);
	}

	public Attraction findAttraction(String attractionId) {
		return unitManager.findComponent(Attraction.class, attractionId);
	}

	public Decoration findDecoration(String decorationId) {
		return unitManager.findComponent(Decoration.class, decorationId);
	}

	/**
	 * Record layout, which load must read in the same order: a short 0 header, upgradesEnabled,
	 * the count, and then for each building its info id hash, id as a short, anchor cell as a
	 * short, rotated flag, state enum, upgrade level as a byte, and the state task. Buildings
	 * without an Upgrade are written as level 1.
	 */
	@Override
	public void save(DataIO data) {
		data.writeShort(0);
		data.writeHolder(upgradesEnabled);
		@SuppressWarnings("unchecked")
		Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
		int size = data.writeSize(buildings);
		for (int i = 0; i < size; i++) {
			Building building = buildings.get(i);
			data.writeIdHash(building.info);
			data.writeShort(building.buildingId);
			writeCellAsShort(building.getCell(), data);
			data.writeHolder(building.rotated);
			data.writeEnumHolder(building.state);
			Upgrade upgrade = building.findUpgrade();
			data.writeByte(upgrade == null ? DEFAULT_UPGRADE_LEVEL : upgrade.level.getInt());
			data.writeTask(building.stateTask);
		}
	}

	@Override
	public void checkValidStateBeforeSaving() {
		// Only a local zoo is required to have at least one building before saving.
		if (zoo.isLocal()) {
			@SuppressWarnings("unchecked")
			Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
			validate(buildings.size > 0, "broken zoo state: no buildings");
		}
	}

	@Override
	public void load(DataIO data) {
		// The header short is read and thrown away.
		data.readShort();
		data.readHolder(upgradesEnabled);
		InfoSet infoSet = buildingApi.buildings;
		int size = data.readSize();
		// A local zoo with no buildings is treated as broken and stops the load.
		if (zoo.isLocal() && size <= 0) {
			throw new BrokenZooStateException("broken zoo state: no buildings");
		}
		for (int i = 0; i < size; i++) {
			// Every field is read even when the info is unknown, so the stream stays aligned.
			// Records with unknown infos are then skipped.
			BuildingInfo buildingInfo = (BuildingInfo) data.readIdHashSafe(infoSet);
			int buildingId = data.readShort();
			ZooCell cell = readCellAsShort(data);
			boolean rotate = data.readBoolean();
			BuildingState state = data.readEnum(BuildingState.class);
			int upgradeLevel = data.readByte();
			long time = data.readLong();
			if (buildingInfo != null) {
				// The state task is read back as a long and passed to build as endTime, where it
				// is handled under the same rules as for a new building: negative values mean
				// paused, past values mean finished.
				build(buildingInfo, cell.getX(), cell.getY(), rotate, state, buildingId, upgradeLevel, 0, time);
			}

		}
	}

	public boolean showInfoToast(Building building) {
		// The building whose id matches the island event's letter building gets no info toast, and
		// the method returns false.
		if (building.getUnitId().equals(zoo.island1Event.info.xmasLetterBuildingId)) {
			return false;
		}

		fireEvent(ZooEventType.buildingShowInfoToast, building);
		return true;
	}

	public void openZooGate() {
		// Opens the gate only while the zoo is not yet open, an opening is in progress, and the
		// gate is still closed, so the event fires at most once per opening.
		if (!zoo.metrics.open.getBoolean() && zoo.metrics.openingInProgress && isGateOpen.isFalse()) {
			isGateOpen.setTrue();
			fireEvent(ZooEventType.openZooGate, zoo);
		}
	}
	
	/**
	 * The upgrade boost is a fraction of the base limit, rounded. For example, a limit of 100 with
	 * a 0.25 boost gives 100 + 25 = 125.
	 */
	public static int getProfit(BuildingInfo buildingInfo, BuildingUpgradeInfo buildingUpgradeInfo) {
		int limit = buildingInfo.profitLimit;
		if (buildingUpgradeInfo != null) {
			limit += Math.round(limit * buildingUpgradeInfo.profitLimitBoost);
		}
		return limit;
	}
		
	/**
	 * Sorts buildings by id, lowest first; build's id search relies on this order.
	 */
	private static class BuildingIdComparator implements Comparator<Building> {

		@Override
		public int compare(Building o1, Building o2) {
			return o1.buildingId - o2.buildingId;
		}

	}
}

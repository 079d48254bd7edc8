/*
 * Builds a fence of segments and pillars on the ring of cells around a sector, for the Zoo this
 * generator is bound to. showFence first clears the ring, skipping cells off the grid, in opened
 * sectors or inside gate rectangles, then walks the four edges and places parts. A temporary fence
 * hides building objects and removes statiks, recording them together with the placed parts so
 * hideFence can undo everything. A persistent fence instead stores the buildings it clears and
 * records nothing. While a temporary fence is shown, the unit registry listener hides buildings
 * added onto the fence area and forgets objects whose units are removed.
 */
package com.cm.gfarm.api.zoo.model.sectors;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.Dir;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectInt;

/**
 * Declared non-singleton, so each injected instance keeps its own fence and hidden-object lists.
 */
@Bean(singleton = false)
public class FenceGenerator extends BindableImpl<Zoo> implements RegistryListener<Unit> {
	
	@Autowired
	public BuildingApi buildingApi;

	/**
	 * Snapshot of a removed statik (its info, rotation and bounds origin), so hideFence can add it
	 * again at the same cell.
	 */
	public static class StatikInfo {
		public BuildingInfo buildingInfo;
		public boolean rotated;
		public int x, y;
	}
	
	/**
	 * Building objects hidden by a temporary fence. clearCell adds each object at most once,
	 * checked by identity, and beforeRemove drops an object when its unit leaves the registry.
	 */
	private final Array<Obj> hiddenObjects = new Array<Obj>();
	
	protected final Array<StatikInfo> hiddenStatiks = new Array<StatikInfo>();
	
	/**
	 * Non-null only while a temporary fence is shown, and it gates both hideFence and afterAdd; a
	 * persistent fence leaves it null, so hideFence never undoes that fence.
	 */
	protected Sector fenceShownForSector = null;
	
	/**
	 * The sector bounds after expand(1). The fence ring lies on the outermost rows and columns of
	 * this rectangle, and afterAdd tests new buildings against it.
	 */
	private final RectInt fenceBounds = new RectInt();
	
	/**
	 * Statiks placed for a temporary fence, removed again by hideFence. Persistent parts are not
	 * tracked here; they are found only through their generated flag.
	 */
	protected final Array<Statik> fenceParts = new Array<Statik>();

	/**
	 * Subscribing to the zoo's unit registry lets afterAdd and beforeRemove react to units that
	 * change while a fence is shown; onUnbind unsubscribes before calling super.
	 */
	@Override
	public void onBind(Zoo model) {
		super.onBind(model);
		model.unitManager.getUnits().addListener(this, true);
	}
	
	@Override
	public void onUnbind(Zoo model) {
		model.unitManager.getUnits().removeListener(this);
		super.onUnbind(model);
	}
	
	/**
	 * @param sector the sector to generate the fence around
	 * @param hideAfterwards generate a persistent fence and clear the border cells permanently
	 */
	public void showFence(Sector sector, boolean hideAfterwards) {
		// Any temporary fence from an earlier call is undone first, so only one sector's fence is
		// ever tracked.
		hideFence();
		fenceShownForSector = hideAfterwards ? null : sector;
		fenceBounds.set(sector.getBounds());
		fenceBounds.expand(1);
		// getMaxX and getMaxY are used as exclusive ends throughout (loops run while i <
		// getMaxX()), so r and b are the last column and row of the ring.
		int r = fenceBounds.getMaxX() - 1;
		int b = fenceBounds.getMaxY() - 1;

		// Gate rectangles keep their cells uncleared and unfenced. Example: a 2x3 gate-left with a
		// gate-right of height 3 gives a 2x9 rectangle (3+3+3) from the gate's origin, swapped to
		// 9x2 when rotated.
		Array<RectInt> gates = new Array<RectInt>();
		Statik catGateLeft = model.statiks.find("coreloop-gate-left");
		Statik gateLeft = model.statiks.find("gate-left");
		if (catGateLeft != null || gateLeft!= null) {
			BuildingInfo gateRightInfo = buildingApi.getBuildingInfo("gate-right");
			for (Statik foo : model.statiks.statiks) {
				BuildingInfo info = foo.info;
				if ("gate-left".equals(info.id)) {
					RectInt rectInt = new RectInt();
					rectInt.setPos(foo.bounds.x, foo.bounds.y);
					rectInt.setSize(foo.info.width, foo.info.height + gateRightInfo.height + 3);
					if (foo.rotated) {
						rectInt.swapSize();
					}
					gates.add(rectInt);
				} else if ("coreloop-gate-left".equals(info.id)) {
					RectInt rectInt = new RectInt();
					rectInt.setPos(foo.bounds.x, foo.bounds.y - 1);
					rectInt.setSize(foo.info.width, foo.info.height + gateRightInfo.height + 4);
					if (foo.rotated) {
						rectInt.swapSize();
					}
					gates.add(rectInt);
				}
			}
		} else {
			// Without either gate statik, a coreloop-gate-left2 building, if present, is the only
			// gate area.
			Building gate = model.buildings.findBuilding("coreloop-gate-left2");
			if (gate != null) {
				addGate(gates, gate.info, gate.bounds);
			}
		}
				
		// clearing cells along the border
		for (int x = r; x >= fenceBounds.x; x--) {
			clearCell(x, fenceBounds.y, hideAfterwards, gates);
			clearCell(x, b, hideAfterwards, gates);
		}
		for (int y = b; y >= fenceBounds.y; y--) {
			clearCell(fenceBounds.x, y, hideAfterwards, gates);
			clearCell(r, y, hideAfterwards, gates);
		}
		
		//border
		boolean f = true;
		BuildingInfo fenceinfo = buildingApi.getBuildingInfo("outer-fence");
		BuildingInfo pillar = buildingApi.getBuildingInfo("outer-fence-pillar");
		BuildingInfo pillar2 = buildingApi.getBuildingInfo("outer-fence-pillar-small");
		int x, y;

		// top-right
		x = fenceBounds.getMaxX() - pillar.width;
		y = fenceBounds.getMaxY() - pillar.height;
		buildFencePart(sector, Dir.N, pillar, x, y, false, hideAfterwards, gates);
		for (; x - fenceinfo.height >= fenceBounds.x; f = !f) {
			buildFencePart(sector, Dir.NW, fenceinfo, x - fenceinfo.height, y, true, hideAfterwards, gates);
			x -= fenceinfo.height;
			x -= pillar.width;
			if (x >= fenceBounds.x) {
				buildFencePart(sector, x == fenceBounds.x ? Dir.W : Dir.NW, f ? pillar2 : pillar, x, y, false, hideAfterwards, gates);
			} else {
				break;
			}
		}
		// top-left
		x = fenceBounds.getMaxX() - pillar.width;
		y = fenceBounds.getMaxY() - pillar.height;
		f = true;
		for (; y - fenceinfo.height >= fenceBounds.y; f = !f) {
			buildFencePart(sector, Dir.NE, fenceinfo, x, y - fenceinfo.height, false, hideAfterwards, gates);
			y -= fenceinfo.height;
			y -= pillar.height;
			if (y >= fenceBounds.y) {
				buildFencePart(sector, y == fenceBounds.y ? Dir.E : Dir.NE, f ? pillar2 : pillar, x, y, false, hideAfterwards, gates);
			} else {
				break;
			}
		}
		// bottom-left
		x = fenceBounds.x;
		y = fenceBounds.getMaxY() - pillar.height;
		f = true;
		for (; y - fenceinfo.height > fenceBounds.y; f = !f) {
			buildFencePart(sector, Dir.SW, fenceinfo, x, y - fenceinfo.height, false, hideAfterwards, gates);
			y -= fenceinfo.height;
			y -= pillar.height;
			if (y > fenceBounds.y) {
				buildFencePart(sector, Dir.SW, f ? pillar2 : pillar, x, y, false, hideAfterwards, gates);
			} else {
				break;
			}
		}
		// bottom-right
		x = fenceBounds.getMaxX() - pillar.width;
		y = fenceBounds.y;
		f = true;
		for (; x - fenceinfo.height >= fenceBounds.x; f = !f) {
			buildFencePart(sector, Dir.SE, fenceinfo, x - fenceinfo.height, y, true, hideAfterwards, gates);
			x -= fenceinfo.height;
			x -= pillar.width;
			if (x >= fenceBounds.x) {
				buildFencePart(sector, x == fenceBounds.x ? Dir.S : Dir.SE, f ? pillar2 : pillar, x, y, false, hideAfterwards, gates);
			} else {
				break;
			}
		}
		
		// Sectors are saved once, after every part is placed; hideFence saves again after it
		// restores the area.
		sector.sectors.save();
	}
	
	/**
	 * Unlike the statik gates, this rectangle is built from the building's own info (height +
	 * height + 4 tall, starting one row below its origin) and is never swapped for rotation.
	 */
	private void addGate(Array<RectInt> gates, BuildingInfo info, RectInt bounds) {
		RectInt rectInt = new RectInt();
		rectInt.setPos(bounds.x, bounds.y - 1);
		rectInt.setSize(info.width, info.height + info.height + 4);
		gates.add(rectInt);
	}
	
	/**
	 * Removes every statik flagged generated. That flag is set on every part buildFencePart
	 * places, temporary or persistent. Stepping i back after a removal re-examines the same index.
	 */
	public void hidePersistentFence() {
		for (int i = 0; i < model.statiks.statiks.size(); i++) {
			Statik s = model.statiks.statiks.get(i);
			if (s.generated) {
				model.statiks.remove(s);
				i--;
			}
		}
	}
	
	/** hide currently shown fence (reset generated area) */ 
	public void hideFence() {
		// Does nothing unless a temporary fence is shown, so showFence can call it
		// unconditionally. It then reverses showFence: it removes the placed parts, unhides the
		// hidden objects, re-adds the removed statiks at their saved origin and rotation, and
		// saves the sectors.
		if (fenceShownForSector != null) {
			for (Statik fence : fenceParts) {
				fence.remove();
			}
			fenceParts.clear();
			for (Obj obj : hiddenObjects) {
				obj.hide(false);
			}
			hiddenObjects.clear();
			for (StatikInfo statikInfo : hiddenStatiks) {
				ZooCell cell = getModel().cells.get(statikInfo.x, statikInfo.y);
				getModel().statiks.add(statikInfo.buildingInfo, cell, statikInfo.rotated);
			}
			hiddenStatiks.clear();
			fenceShownForSector.sectors.save();
			fenceShownForSector = null;
		}
	}
	
	private void clearCell(int x, int y, boolean forever, Array<RectInt> gates) {
		// Skips cells off the grid, cells in an opened sector, and cells inside any gate
		// rectangle; gates may be null, as it is when afterAdd calls this.
		if (!getModel().cells.getBounds().contains(x, y)) {
			return;
		} 
		if (getModel().sectors.isCellInOpenedSector(x, y)) {
			return;
		}
		if (gates != null) {
			for (RectInt gate : gates) {
				if (gate.contains(x, y)) {
					return;
				}
			}
		}
		ZooCell cell = getModel().cells.get(x, y);
		// Permanent mode clears just this one cell through clearArea. Each building it reports is
		// drained from the front of the list: a habitat first moves all its species to the
		// warehouse, and every building except gate-right2 is stored.
		if (forever) {
			tmp.set(cell.getX(), cell.getY(), 1, 1);
			removedBuildings.clear();
			model.clearArea(tmp, removedBuildings);
			while (removedBuildings.size > 0) {
				Building building = removedBuildings.removeIndex(0);
				if (building.info.type == BuildingType.HABITAT) {
					Habitat habitat = building.get(Habitat.class);
					habitat.storeAllSpeciesToWarehouse(true, false);
				}
				if (!building.info.id.equals("gate-right2")) {
					building.store();
				}
			}
		} else {
			// Temporary mode leaves the building in place and only hides its object. A statik is
			// removed outright after its info is saved by the statik's origin rather than by this
			// cell.
			Building building = cell.getBuilding();
			if (building != null) {
				Obj obj =  building.getObj();
				if (obj != null && !hiddenObjects.contains(obj, true)) {
					obj.hide(true);
					hiddenObjects.add(obj);
				}
			}
			
			Statik statik = cell.getStatik();
			if (statik != null) {
				StatikInfo info = new StatikInfo();
				info.buildingInfo = statik.info;
				info.x = statik.bounds.x;
				info.y = statik.bounds.y;
				info.rotated = statik.rotated;
				statik.remove();
				hiddenStatiks.add(info);
			}
		}
	}
	
	/**
	 * Places one part at (x, y), or nothing when that origin is in an opened sector or a gate, the
	 * footprint leaves the grid, a corner pillar is redundant, or the part borders an opened
	 * sector.
	 */
	private void buildFencePart(Sector sector, Dir dir, BuildingInfo info, int x, int y, boolean rotated, boolean forever, Array<RectInt> gates) {
		Sectors sectors = model.sectors;
		if (sectors.isCellInOpenedSector(x, y)) {
			return;
		}
		if (gates != null) {
			for (RectInt gate : gates) {
				if (gate.contains(x, y)) {
					return;
				}
			}
		}
		// tmp holds the footprint. A rotated part swaps width and height, so a rotated segment
		// spans info.height cells along x.
		tmp.setPos(x, y);
		if (rotated) {
			tmp.setSize(info.height, info.width);
		} else {
			tmp.setSize(info.width, info.height);
		}
		
		Cells cells = getModel().cells;
		if (cells.getBounds().contains(tmp)) {
			// skip corner pillars whose surroundings are already open
			switch (dir) {
				case N: {
					if (isCornerCellASeparatePillar(sector, tmp.getMaxX() - 1, tmp.getMaxY() - 1)) {
						return;
					}
					break;
				}
				case S:if (isCornerCellASeparatePillar(sector, tmp.x, tmp.y)) {
					return;
				}
				break;
				case E:if (isCornerCellASeparatePillar(sector, tmp.getMaxX() - 1, tmp.y)) {
					return;
				}
				break;
				case W:if (isCornerCellASeparatePillar(sector, tmp.x, tmp.getMaxY() - 1)) {
					return;
				}
				break;
			}
			// skip parts bordering an opened sector
			switch (dir) {
				case NW: {
					for (int i = tmp.x; i < tmp.getMaxX(); i++) {
						if (sectors.isCellInOpenedSector(i, tmp.getMaxY())) {
							return;
						}
					}
					break;
				}
				case SE:
					tmp.y--;
					for (int i = tmp.x; i < tmp.getMaxX(); i++) {
						if (sectors.isCellInOpenedSector(i, tmp.y)) {
							return;
						}
					}
					break;
				case SW:
					tmp.x--;
					for (int i = tmp.y; i < tmp.getMaxY(); i++) {
						// tmp.x was already decremented, so this checks the column just left of x.
						if (sectors.isCellInOpenedSector(tmp.x, i)) {
							return;
						}
					}
					break;
				case NE:
					for (int i = tmp.y; i < tmp.getMaxY(); i++) {
						if (sectors.isCellInOpenedSector(tmp.getMaxX(), i)) {
							return;
						}
					}
				default:
					break;
			}
			
			// Any statik already at the origin cell is replaced. Every part is flagged generated,
			// but only temporary parts are kept in fenceParts.
			ZooCell cell = cells.get(x, y);
			Statik statik = cell.getStatik();
			if (statik != null) {
				statik.remove();
			}
			
			Statik fence = model.statiks.add(info, cell, rotated);
			fence.generated = true;
			if (!forever) {
				fenceParts.add(fence);
			}
		}
	}
	
	/**
	 * Returns true only when all four diagonal neighbours, visited as (x-1,y-1), (x+1,y-1),
	 * (x+1,y+1) and (x-1,y+1), lie in this sector or in an opened sector; it stops at the first
	 * neighbour that does not.
	 */
	private boolean isCornerCellASeparatePillar(Sector sector, int x, int y) {
		int x2 = x - 1;
		int y2 = y - 1;
		
		// all four diagonal neighbours must be inside the sector or in an opened sector
		RectInt bounds = sector.getBounds();
		if (bounds.contains(x2, y2) || getModel().sectors.isCellInOpenedSector(x2, y2)) {
			x2++;x2++;
			if (bounds.contains(x2, y2) || getModel().sectors.isCellInOpenedSector(x2, y2)) {
				y2++;y2++;
				if (bounds.contains(x2, y2) || getModel().sectors.isCellInOpenedSector(x2, y2)) {
					x2--;
					x2--;
					if (bounds.contains(x2, y2) || getModel().sectors.isCellInOpenedSector(x2, y2)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Scratch rectangle shared by clearCell and buildFencePart; every call overwrites it, so it
	 * carries nothing between calls.
	 */
	private final RectInt tmp = new RectInt();
	
	/**
	 * Scratch list that clearArea fills and clearCell drains.
	 */
	private Array<Building> removedBuildings = new Array<Building>();

	@Override
	public void beforeAdd(RegistryView<Unit> view, Unit unit, int index) {
	}

	@Override
	public void afterAdd(RegistryView<Unit> view, Unit unit, int index) {
		// While a temporary fence is shown, a newly added building that covers any point of
		// fenceBounds has the first covered cell cleared, with no gate check. That one call is
		// enough, because it hides the building's whole object.
		if (fenceShownForSector != null) {
			// hide buildings added onto the fence area
			Obj obj = unit.get(Obj.class);
			if (obj.type == ObjType.BUILDING) {
				for (PointInt t : fenceBounds) {
					if (obj.bounds.contains(t.x, t.y)) {
						clearCell(t.x, t.y, false, null);
						break;
					}
				}
			}
		}
	}

	@Override
	public void beforeRemove(RegistryView<Unit> view, Unit unit, int index) {
		// Dropping the object as its unit leaves means hideFence never unhides an object whose
		// unit is gone.
		Obj obj = unit.get(Obj.class);
		if (obj != null && hiddenObjects.contains(obj, true)) {
			hiddenObjects.removeValue(obj, true);
		}
	}

	@Override
	public void afterRemove(RegistryView<Unit> view, Unit unit, int index) {
	}

	@Override
	public void afterUpdate(RegistryView<Unit> view, Unit unit, int index) {
	} 
}

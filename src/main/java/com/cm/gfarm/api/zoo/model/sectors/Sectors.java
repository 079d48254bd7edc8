/*
 * Tracks the zoo's rectangular sectors: which are bought, which are waiting on a timed purchase,
 * and which touch opened land. Buying a sector schedules a timed task that marks it bought, shows
 * its fence, recomputes per-cell bought flags and connectivity, refreshes sector icons and saves.
 * The per-cell bought flags from setBoughtFlagToCells are the shared state that placement checks,
 * the building-allocation filter, free-area search and the shift into the buildable area all read.
 * Sectors and the price-formula flag are persisted in save and load, which must stay in the same
 * field order.
 */
package com.cm.gfarm.api.zoo.model.sectors;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.BrokenZooStateException;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.CellIterator;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.sectors.info.SectorsInfo;

import java.util.Iterator;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Filter;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.math.Dir;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Cell2D;
import lorvario.util.math.map2d.Map2D;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprVar;

public class Sectors extends ZooAdapter implements Filter<ZooCell> {

	public static final String SECTOR_ID_ZOO_AREA = "zooArea";

	@Autowired
	public BuildingApi buildingApi;

	private SectorSelection customSectorSelection;

	@Preferences
	public ZooDebugSettings debugSettings;

	@Autowired
	@Bind
	public FenceGenerator fenceGenerator;

	@Info
	public SectorsInfo info;

	/**
	 * Scratch points reused by calculateClosestDiff and calculateDist; the PointInt those methods
	 * return is one of these, so a caller must read it before the next call.
	 */
	final CellIterator cellIterator = new CellIterator();

	@Autowired
	@Bind
	public LevelLock levelLock;

	public final Registry<Sector> sectors = new RegistryImpl<Sector>();

	@Autowired
	public Pool<RectInt> rectPool;

	@Autowired
	public SectorSelection sectorSelection;

	private final PointInt tmp = new PointInt();

	private final PointInt tmp2 = new PointInt();

	/**
	 * Chooses between sectorPriceFormula and sectorPriceFormulaOld; it is set on every buy and
	 * activation, and load sets it false for saves older than version 3.
	 */
	public boolean applyNewPriceFormula = true;
	/**
	 * The variable "n" in the price formulas, bound to the count of bought and pending sectors
	 * before each evaluation.
	 */
	final XprVar nVar = new XprVar("n");

	final XprContext xprContext = new XprContext(nVar);

	@Override
	public void init() {
		super.init();

		// Copies the configured unlock level into the lock so isLocked can gate sector icons.
		levelLock.unlockLevel = info.unlockLevel;
	}

	@Override
	public void clear() {
		super.clear();
		sectors.clear();
		levelLock.clear();
	}

	@Override
	public void start() {
		super.start();
		// Runs before checkConnectedSectors so that sectors marked bought here already count as
		// opened when connectivity is computed.
		zoo6821hack();
		checkConnectedSectors();

		showFenceAndIcons();

		// The injected selection is linked back here; a custom selection gets the same link in
		// setCustomSectorSelection.
		sectorSelection.sectors = this;
	}

	public void showFenceAndIcons() {
		syncSectorIcons();
		for (int i = 0; i < sectors.size(); i++) {
			Sector sector = sectors.get(i);
			if (sector.bought.getBoolean()) {
				fenceGenerator.showFence(sector, true);
			}
		}
	}

	@Override
	public void onBind(Zoo model) {
		super.onBind(model);
		// Registers accept as a filter on the building-allocation mask, so placement is limited to
		// bought cells outside designer mode.
		zoo.buildings.buildingAllocation.mask.addFilter(this);
	}

	@Override
	public void onUnbind(Zoo model) {
		// The active selection is unbound before the filter is removed and the model detached.
		getSectorSelection().unbindSafe();
		zoo.buildings.buildingAllocation.mask.removeFilter(this);
		super.onUnbind(model);
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
			case lockLevelChange:
				// Reacts only to this object's own lock, and only once it is unlocked, so hidden
				// icons of connected sectors can appear.
				if (levelLock.isMe(event) && !levelLock.isLocked()) {
					fireEvent(ZooEventType.sectorsUnlock, this);
					syncSectorIcons();
				}
				break;
		}
	}

	/**
	 * Picks the smallest positive id not used by any sector: with ids 1, 2 and 4 present, the scan
	 * rejects 1 and 2 and returns 3.
	 */
	public Sector addSector(int x, int y, int w, int h, boolean bought) {
		int id = 1;
		for (;;) {
			if (id < Integer.MAX_VALUE) {
				boolean nameUnique = true;
				for (int i = 0; i < sectors.getSize(); i++) {
					Sector sector = sectors.get(i);
					if (sector.id == id) {
						nameUnique = false;
						break;
					}
				}

				if (!nameUnique) {
					id++;
					continue;
				}

			} else {
				id = 1;
			}
			return addSector(id, x, y, w, h, bought);
		}
	}

	/**
	 * Adds with a caller-chosen id and no uniqueness check; load relies on this to restore the
	 * saved ids exactly.
	 */
	public Sector addSector(int id, int x, int y, int w, int h, boolean bought) {
		Sector sector = new Sector();
		sector.id = id;
		sector.bought.setBoolean(bought);
		sector.bounds.set(x, y, w, h);
		sector.sectors = this;
		sectors.add(sector);
		return sector;
	}

	/**
	 * Passing null clears the selection and fires sectorUnselect for whatever was selected before;
	 * a non-null model rebinds and fires sectorSelect.
	 */
	public SectorSelection select(Sector model) {
		SectorSelection sel = getSectorSelection();
		Sector prevSelection = sel.getModel();
		sel.unbindSafe();
		if (model != null) {
			sel.bind(model);
			fireEvent(ZooEventType.sectorSelect, model);
		} else {
			unselect(prevSelection);
		}
		return sel;
	}

	public void unselect(Sector model) {
		fireEvent(ZooEventType.sectorUnselect, model);
	}

	public SectorSelection getSectorSelection() {
		// A custom selection, when set, takes priority over the injected one in every selection
		// call.
		return customSectorSelection != null ? customSectorSelection : sectorSelection;
	}

	public void selectContainingSector(RectInt bounds) {
		for (int i = 0; i < sectors.size(); i++) {
			Sector sector = sectors.get(i);
			// Only connected sectors that wholly contain the rectangle qualify; the first match in
			// registry order wins.
			if (sector.connected.getBoolean() && sector.getBounds().contains(bounds)) {
				select(sector);
				break;
			}
		}
	}

	public void buySector(Sector model) {
		// The delay is configured in seconds and converted to milliseconds; 2.5 becomes 2500. The
		// sector stays unbought until the task runs, but the pending task already counts in
		// getNumBoughtSectors, so the next price reflects it.
		long activationTime = (long) (info.sectorActivationDelay * 1000f);
		scheduleSectorActivation(model, activationTime, activationTime);
		applyNewPriceFormula = true;
		save();
		getSectorSelection().unbindSafe();
		syncSectorIcons();
		fireEvent(ZooEventType.sectorBuy, model);
	}

	public void buyAllSectors() {
		for (Sector sector : sectors) {
			if (!sector.bought.getBoolean()) {
				buySector(sector);
			}
		}
	}

	protected void scheduleSectorActivation(final Sector model, long delay, long completeTaskTime) {
		// Keeps the task handle on the sector; a non-null activateTask means purchase pending,
		// which icon sync and the bought count both test.
		model.activateTask = systemTimeTaskManager.add(new Runnable() {

			@Override
			public void run() {
				model.bought.setTrue();
				applyNewPriceFormula = true;
				fenceGenerator.showFence(model, true);
				// Cell flags must be recomputed before checkConnectedSectors, which reads them
				// through isCellInOpenedSector.
				setBoughtFlagToCells();
				checkConnectedSectors();
				syncSectorIcons();
				model.activateTask = null;
				save();
			}

		}, delay, systime() + completeTaskTime);
	}

	void syncSectorIcons() {
		// check existing sector icons
		Array<Building> units = zoo.unitManager.getComponents(Building.class);
		Sector currentSector;
		Building building;
		// Indices run from the end, so if removing an icon shrinks this array, entries not yet
		// visited keep their positions.
		for (int i = units.size; --i >= 0;) {
			building = units.get(i);
			if (building.info.type == BuildingType.SECTOR_ICON) {
				for (Sector sector : sectors) {
					if (sector.getBounds().contains(building.bounds)) {
						currentSector = sector;
						// Icons of bought or pending sectors are removed; otherwise the icon shows
						// only in designer mode, or when the level is unlocked and the sector is
						// connected.
						if (currentSector.bought.getBoolean() || currentSector.activateTask != null) {
							building.remove(true);
						} else {
							building.getObj().hide(!(zoo.debugSettings.designerMode || !levelLock.isLocked() && currentSector.connected.getBoolean()));
						}
					}
				}
			}
		}
	}

	public Sector findContainingSector(ZooCell cell) {
		if (cell == null) {
			return null;
		}
		return findContainingSector(cell.getX(), cell.getY());
	}

	/**
	 * Returns the first sector in registry order whose bounds hold the point, or null when none
	 * does.
	 */
	public Sector findContainingSector(int x, int y) {
		for (int i = 0; i < sectors.getSize(); i++) {
			Sector sector = sectors.get(i);
			if (sector.bounds.contains(x, y)) {
				return sector;
			}
		}

		return null;
	}

	public float parseExpressionBuyPrice() {
		// For example, with 3 sectors bought and 1 pending, n is 4 when the formula is evaluated.
		int n = getNumBoughtSectors();
		nVar.setInt(n);
		return applyNewPriceFormula ? xprContext.evalFloat(info.sectorPriceFormula) : xprContext.evalFloat(info.sectorPriceFormulaOld);
	}
	
	public int getNumBoughtSectors() {
		int count = 0;
		for (int i = 0; i < sectors.size(); i++) {
			Sector sector = sectors.get(i);
			if (sector.bought.getBoolean() || sector.activateTask != null) {
				count++;
			}
		}
		return count;
	}
	
	public int getNumRemainingSectors() {
		int numBoughtSectors = getNumBoughtSectors();
		return sectors.size() - numBoughtSectors;
	}

	public void showFence(Sector sector) {
		fenceGenerator.showFence(sector, false);
	}

	public void hideFence() {
		fenceGenerator.hideFence();
	}

	public void hidePersistentFence() {
		fenceGenerator.hidePersistentFence();
	}

	public void setBoughtFlagToCells() {
		// A map with zero width or height cannot be flagged, so it is treated as a broken state.
		if (zoo.cells.getWidth() <= 0 || zoo.cells.getHeight() <= 0) {
			throw new BrokenZooStateException("broken zoo state: no map");
		}
		// reset
		for (ZooCell cell : zoo.cells.iterate()) {
			cell.setBought(false);
		}

		// bought sectors
		for (Sector sector : sectors) {
			if (sector.bought.getBoolean()) {
				for (ZooCell cell : zoo.cells.iterate(sector.getBounds())) {
					cell.setBought(true);
				}
			}
		}

		// process perimeter
		RectInt bounds = calculateBuildableFrameBounds();

		for (ZooCell cell : zoo.cells.iterate(bounds)) {
			// A gap cell becomes bought when bought cells flank it north and south, east and west,
			// or on all four diagonals; a one-cell strip between two bought sectors side by side
			// is filled this way. Cells are marked during the scan, so a cell marked earlier
			// counts as a bought neighbour for later cells.
			if (!cell.isBought()) {
				// check opposite sides
				if (isSiblingBought(cell, Dir.N) && isSiblingBought(cell, Dir.S)) {
					cell.setBought(true);
				} else if (isSiblingBought(cell, Dir.E) && isSiblingBought(cell, Dir.W)) {
					cell.setBought(true);
				} else if (isSiblingBought(cell, Dir.NW) && isSiblingBought(cell, Dir.SE)
						&& isSiblingBought(cell, Dir.NE) && isSiblingBought(cell, Dir.SW)) {
					cell.setBought(true);
				}
			}
		}

		// The frame came from rectPool and is returned here.
		discardRect(bounds);
	}

	private boolean isSiblingBought(ZooCell cell, Dir dir) {
		ZooCell sibling = cell.findSibling(dir);
		return sibling != null && sibling.isBought();
	}

	void checkConnectedSectors() {

		for (int i = 0; i < sectors.size(); i++) {
			Sector sector = sectors.get(i);

			RectInt bounds = sector.getBounds();
			// Connection is never cleared here; only unbought, unconnected sectors are tested, and
			// once set it stays set.
			if (!sector.bought.getBoolean() && !sector.connected.getBoolean()) {
				// Probes the row two cells beyond each horizontal edge, and below the column two
				// cells beyond each vertical edge; one opened probe cell marks the sector
				// connected.
				int y1 = bounds.y - 1 - 1;
				int y2 = bounds.getMaxY() + 1 + 1;

				for (int x = bounds.x; x < bounds.getMaxX(); x++) {
					// check opposite side
					if (isCellInOpenedSector(x, y1) || isCellInOpenedSector(x, y2)) {
						sector.connected.setTrue();
						break;
					}
				}

				int x1 = bounds.x - 1 - 1;
				int x2 = bounds.getMaxX() + 1 + 1;

				for (int y = bounds.y; y < bounds.getMaxY(); y++) {
					// check opposite side
					if (isCellInOpenedSector(x1, y) || isCellInOpenedSector(x2, y)) {
						sector.connected.setTrue();
						break;
					}
				}
			}

		}

	}

	public boolean isCellInOpenedSector(int x, int y) {
		// Points outside the map count as not opened instead of failing on lookup.
		if (!getModel().cells.getBounds().contains(x, y)) {
			return false;
		}
		return zoo.cells.get(x, y).isBought();
	}

	public void moveInsideBuildableArea(RectInt bounds) {
		// In designer mode the rectangle is only clamped to the map; otherwise, when any cell is
		// unbought, it is shifted by the smallest offset calculateClosestDiff finds.
		if (!debugSettings.designerMode) {
			if (!wholeBoundsInBoughtSector(bounds)) {
				PointInt d = calculateClosestDiff(bounds);
				bounds.x += d.x;
				bounds.y += d.y;
			}
		} else {
			bounds.moveInside(zoo.cells.getBounds());
		}
	}

	public boolean wholeBoundsInBoughtSector(RectInt bounds) {
		// A rectangle reaching past the map is rejected before any cell is visited.
		if (!zoo.cells.getBounds().contains(bounds)) {
			return false;
		}
		for (ZooCell cell : zoo.cells.iterate(bounds)) {
			if (!cell.isBought()) {
				// The loop is left early here, so the cells iterator is reset before returning.
				zoo.cells.resetIterator();
				return false;
			}
		}
		return true;
	}

	public boolean isPointInBoughtSector(int x, int y) {
		if (!zoo.cells.isValid(x, y)) {
			return false;
		}
		return zoo.cells.get(x, y).isBought();
	}

	public boolean isBoundsInBoughtSector(RectInt bounds) {
		// Tests only the corner cell at (x, y), not the whole rectangle; the RectFloat overload
		// truncates the corner to ints first.
		return isPointInBoughtSector(bounds.x, bounds.y);
	}

	public boolean isBoundsInBoughtSector(RectFloat bounds) {
		return isPointInBoughtSector((int) bounds.x, (int) bounds.y);
	}

	public void discardRect(RectInt rect) {
		rectPool.put(rect);
	}

	/**
	 * Finds the bought sector needing the smallest Manhattan shift to contain the rectangle. If
	 * that shift moves along one axis only, it is returned as is; otherwise it tries shrinking dx
	 * with full dy, then dy with full dx, keeping any smaller move that still lands wholly on
	 * bought cells.
	 */
	private PointInt calculateClosestDiff(RectInt bounds) {
		Sector mindSector = null;
		int minDist = 0;

		tmp.set(0, 0);

		for (int i = 0; i < sectors.size(); i++) {
			Sector sector = sectors.get(i);
			if (!sector.bought.getBoolean()) {
				continue;
			}

			PointInt d = calculateDist(bounds, sector.getBounds());
			int dist = Math.abs(d.x) + Math.abs(d.y);
			// The first bought sector is always taken; a later one replaces it only with a
			// strictly shorter shift, and a zero shift ends the search.
			if (dist < minDist || mindSector == null) {
				tmp.set(d);
				if (dist == 0) {
					break;
				}
				minDist = dist;
				mindSector = sector;
			}
		}

		if (tmp.x == 0 || tmp.y == 0) {
			return tmp;
		}

		// try to move the object in just one coordinate
		RectInt tmpRect = rectPool.get();
		tmpRect.set(bounds);

		int bdx = tmp.x;
		int bdy = tmp.y;

		// x
		{
			int dx = tmp.x;
			while (dx != 0) {
				if (dx > 0) {
					dx--;
				} else {
					dx++;
				}

				tmpRect.setPos(bounds.x + dx, bounds.y + tmp.y);

				if (wholeBoundsInBoughtSector(tmpRect)) {
					bdx = dx;
					minDist = Math.abs(dx) + Math.abs(tmp.y);
				}
			}
		}

		// y
		{
			int dy = tmp.y;
			while (dy != 0) {
				if (dy > 0) {
					dy--;
				} else {
					dy++;
				}

				tmpRect.setPos(bounds.x + tmp.x, bounds.y + dy);

				if (wholeBoundsInBoughtSector(tmpRect)) {
					int dist = Math.abs(tmp.x) + Math.abs(dy);
					if (dist < minDist) {
						bdx = tmp.x;
						bdy = dy;
						minDist = dist;
					}
				}
			}
		}

		tmp.set(bdx, bdy);

		rectPool.put(tmpRect);

		return tmp;
	}

	private PointInt calculateDist(RectInt from, RectInt to) {
		// Per axis, moves right or up when the rectangle starts before the target, and left or
		// down when it ends after it. If from.x is 2 and to.x is 4, x is +2; if from ends 3 past
		// to, x is -3. When both apply, the second check wins.
		tmp2.set(0, 0);

		if (from.x < to.x) {
			tmp2.x = to.x - from.x;
		}
		if (from.getMaxX() > to.getMaxX()) {
			int d = from.getMaxX() - to.getMaxX();
			if (d > 0) {
				tmp2.x = -d;
			}
		}
		if (from.y < to.y) {
			tmp2.y = to.y - from.y;
		}
		if (from.getMaxY() > to.getMaxY()) {
			int d = from.getMaxY() - to.getMaxY();
			if (d > 0) {
				tmp2.y = -d;
			}
		}

		return tmp2;
	}

	private Map2D.AreaChecker defaultAreaChecker = new Map2D.AreaChecker() {

		@Override
		public Boolean call(RectInt bounds) {
			// Accepts bought cells, or any cells in designer mode. For sidewalk buildings the
			// rectangle is grown one ring per step up to buildingSidewalkSize; each ring must stay
			// on the map and pass canBuild(false). The passed rectangle is modified in place.
			if (debugSettings.designerMode || wholeBoundsInBoughtSector(bounds)) {
				if (currentBuildingInfo != null && currentBuildingInfo.sidewalk) {
					for (int i = 0; i < zooInfo.buildingSidewalkSize; i++) {
						bounds.expand(1);
						// check if out of whole map bounds
						if (!zoo.cells.getBounds().contains(bounds)) {
							return false;
						}
						for (ZooCell cell : zoo.cells.iteratePerimeter(bounds)) {
							if (!cell.canBuild(false)) {
								return false;
							}
						}
					}
					return true;
				} else {
					return true;
				}
			}
			return false;
		}

		@Override
		public void getBoundsToSearchIn(RectInt bounds) {
			// Starts from the first sector's bounds whatever its state, then widens to cover each
			// later bought sector.
			bounds.set(sectors.get(0).getBounds());
			
			for (int i = 1; i < sectors.getSize(); i++) {
				Sector sector = sectors.get(i);
				RectInt b = sector.getBounds();
				if (sector.bought.getBoolean()) {
					if (b.x < bounds.x) {
						bounds.w += bounds.x - b.x;
						bounds.x = b.x;
					}
					if (b.y < bounds.y) {
						bounds.h += bounds.y - b.y;
						bounds.y = b.y;
					}
					if (b.getMaxX() > bounds.getMaxX()) {
						bounds.w += b.getMaxX() - bounds.getMaxX();
					}
					if (b.getMaxY() > bounds.getMaxY()) {
						bounds.h += b.getMaxY() - bounds.getMaxY();
					}
				}
			}
		}

		@Override
		public boolean checkSingleCell(Cell2D cell) {
			return (((ZooCell) cell).canBuild(true));
		}

	};
	
	/**
	 * Read by defaultAreaChecker during a search; findFreeArea sets it beforehand, so searches
	 * must go through findFreeArea.
	 */
	private BuildingInfo currentBuildingInfo = null;

	public ZooCell findFreeArea(BuildingInfo buildingInfo, int x, int y) {
		this.currentBuildingInfo = buildingInfo;

		ZooCell start = zoo.cells.get(x, y);
		return (ZooCell) zoo.cells.map.findFreeArea(buildingInfo.width, buildingInfo.height, start, defaultAreaChecker);
	}

	public RectInt calculateBuildableFrameBounds() {
		RectInt bounds = rectPool.get();
		// With no sectors, the pooled rectangle is returned without being set; callers must give
		// it back through discardRect.
		if (sectors.size() > 0) {
			bounds.set(sectors.get(0).getBounds());
			for (int i = 1; i < sectors.size(); i++) {
				Sector sector = sectors.get(i);
				if (sector.bought.getBoolean()) {
					bounds.add(sector.getBounds());
				}
			}

		}
		return bounds;
	}

	public ZooCell findClosestCell(CellsMask mask, float x, float y) {
		ZooCell closest = null;
		float minDistance2 = 0;

		for (Sector sector : sectors) {
			if (sector.bought.getBoolean()) {
				// Asks the mask for its closest cell inside each bought sector and keeps the one
				// with the smallest squared distance; null when no bought sector yields a cell.
				ZooCell c = mask.findClosest(x, y, sector.getBounds());
				if (c != null) {
					float d2 = c.r2(x, y);
					if (closest == null || d2 < minDistance2) {
						closest = c;
						minDistance2 = d2;
					}
				}
			}
		}

		return closest;
	}

	public ZooCell getRandomCellInBuildableArea(CellsMask mask, boolean freeCellRequired) {
		RectInt bounds = calculateBuildableFrameBounds();
		ZooCell cell = mask.getRandom(randomizer, freeCellRequired, bounds);
		discardRect(bounds);
		return cell;
	}

	public ZooCell findClosestReachableCell(ZooCell start, ZooCell target) {
		RectInt bounds = calculateBuildableFrameBounds();
		ZooCell cell = zoo.cells.findClosestReachableCell(start, target, bounds);
		discardRect(bounds);
		return cell;
	}

	/**
	 * A single shared instance: each iterator() call resets its position, so two loops over it at
	 * once would interfere.
	 */
	private BoughtCellsIterator boughtCellsIterator = new BoughtCellsIterator();

	public Iterable<ZooCell> iterateBoughtSectors() {
		return boughtCellsIterator;
	}

	private class BoughtCellsIterator implements Iterable<ZooCell>, Iterator<ZooCell> {

		private Iterator<ZooCell> current;
		private int i = -1;

		@Override
		public Iterator<ZooCell> iterator() {
			i = -1;
			current = null;
			return this;
		}

		@Override
		public boolean hasNext() {
			if (current != null && current.hasNext()) {
				return true;
			}
			// Once the current sector's cells run out, it moves on to the next bought sector, so
			// unbought sectors are skipped and an empty result comes back false.
			return findNextBoughtSector();
		}

		private boolean findNextBoughtSector() {
			current = null;

			i++;
			while (i < sectors.size()) {
				Sector sector = sectors.get(i);
				if (sector.bought.getBoolean()) {
					current = zoo.cells.iterate(sector.getBounds()).iterator();
					return true;
				}
				i++;
			}

			return false;
		}

		@Override
		public ZooCell next() {
			return current == null ? null : current.next();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("remove");
		}

	}

	@Override
	public void checkValidStateBeforeSaving() {
		// Saving requires at least one sector and at least one bought sector; either failure
		// throws.
		validate(sectors.size() > 0, "broken zoo state: no sectors");

		boolean ok = false;
		for (int i = 0; i < sectors.size(); i++) {
			Sector sector = sectors.get(i);
			if (sector.bought.getBoolean()) {
				ok = true;
				break;
			}
		}

		if (!ok) {
			throw new RuntimeException("broken zoo state: at least one sector must be bought");
		}
	}

	@Override
	public byte getVersion() {
		// Load branches on version: 0 skips four shorts per sector, below 2 shifts bounds, below 3
		// uses the old price formula.
		return 3;
	}

	@Override
	public void save(DataIO io) {
		// Per sector: id, bought, x, y, w, h, activation task time, connected; then the
		// price-formula flag. load reads the same order.
		io.writeSize(sectors);
		for (Sector sector : sectors) {
			io.writeInt(sector.id);
			io.writeBoolean(sector.bought.getBoolean());
			// bounds
			io.writeInt(sector.bounds.x);
			io.writeInt(sector.bounds.y);
			io.writeInt(sector.bounds.w);
			io.writeInt(sector.bounds.h);

			io.writeTaskTime(sector.activateTask);
			io.writeBoolean(sector.connected.getBoolean());
		}
		io.writeBoolean(applyNewPriceFormula);
	}

	@Override
	public void load(DataIO io) {
		int size = io.readSize();
		if (size <= 0) {
			throw new BrokenZooStateException("broken zoo state: no sectors");
		}

		for (int i = 0; i < size; i++) {
			int id = io.readInt();
			boolean bought = io.readBoolean();

			// backward compatibility
			if (version == 0) {
				io.readShort();
				io.readShort();
				io.readShort();
				io.readShort();
			}

			Sector sector = addSector(id, io.readInt(), io.readInt(), io.readInt(), io.readInt(), bought);

			long activateTaskTime = io.readTaskTime();
			// A value of -1 means no pending purchase; otherwise activation is rescheduled with
			// the saved time capped at the full delay.
			if (activateTaskTime != -1) {
				long activationTime = (long) (info.sectorActivationDelay * 1000f);
				scheduleSectorActivation(sector, activationTime, Math.min(activationTime, activateTaskTime));
			}

			sector.connected.setBoolean(io.readBoolean());
		}

		if (version >= 3) {
			applyNewPriceFormula = io.readBoolean();
		} else {
			applyNewPriceFormula = false;
		}
		
		if (version < 2) {
			// Saves older than version 2 shift every sector by the map's west-south difference for
			// that map version.
			PointInt d = zoo.cells.calculateDiffWestSouth(ZooVersion.V_1_1_125);
			for (Sector sector : sectors) {
				sector.bounds.x -= d.x;
				sector.bounds.y -= d.y;
			}
		}

		// Cell flags and connectivity are derived state, rebuilt after the sectors are loaded
		// instead of being stored.
		setBoughtFlagToCells();
		checkConnectedSectors();
	}

	public Sector findById(int id) {
		for (int i = 0; i < sectors.size(); i++) {
			Sector sector = sectors.get(i);
			if (sector.id == id) {
				return sector;
			}
		}
		return null;
	}

	private void zoo6821hack() {
		// Habitats, attractions and malls not wholly on bought cells cause every sector under
		// their cells to be marked bought; cell flags are then recomputed only when something
		// changed.
		boolean fixed = false;
		for (Building building : zoo.unitManager.getComponents(Building.class)) {

			if (building.info.type == BuildingType.HABITAT || building.info.type == BuildingType.ATTRACTION
					|| building.info.type == BuildingType.MALL) {
				if (!zoo.sectors.wholeBoundsInBoughtSector(building.bounds)) {
					fixed = true;
					for (ZooCell cell : zoo.cells.iterate(building.bounds)) {
						Sector sector = zoo.sectors.findContainingSector(cell);
						if (sector != null) {
							sector.bought.setTrue();
						}
					}
				}
			}
		}

		if (fixed) {
			setBoughtFlagToCells();
		}
	}

	@Override
	public boolean accept(ZooCell model) {
		if (debugSettings.designerMode) {
			return true;
		}
		return model.isBought();
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		writer.tableHeader("#", "id", "bounds", "clear price");

		for (Sector sector : sectors) {
			// Lists each sector's id, bounds and clear price as an HTML table row.
			int clearPrice = evalClearPrice(sector);

			writer.tr().tdRowNum().td(sector.id).td(sector.bounds).td(clearPrice).endTr();
		}

		writer.endTable();
	}

	public int evalClearPrice(Sector sector) {
		int clearPrice = 0;
		RectInt area = sector.bounds;
		// Only obstacles lying wholly inside the sector add their price; ones crossing its edge
		// are left out.
		for (Obstacle obstacle : zoo.obstacles.obstacles) {
			if (area.contains(obstacle.bounds)) {
				clearPrice += obstacle.info.obstaclePriceMoney;
			}
		}
		return clearPrice;
	}

	public void setCustomSectorSelection(SectorSelection customSectorSelection) {
		this.customSectorSelection = customSectorSelection;
		if (this.customSectorSelection != null) {
			this.customSectorSelection.sectors = this;
		}

	}

}

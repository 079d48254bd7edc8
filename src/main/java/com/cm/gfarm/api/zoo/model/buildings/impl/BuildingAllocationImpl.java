/*
 * Places one building on the zoo map and applies or abandons that placement. allocate reads the
 * source object (a building, shop or circus article, statik or warehouse slot). update fills
 * bounds and rotation, builds a free-cell mask over the allowed area and picks a start cell. Each
 * moveTo then checks the footprint against that mask, setting commitable and collecting overlap
 * rectangles. doCommit acts on the origin and then either resets through update(null, ...) or
 * starts a new placement of the same shop article. area and mask are shared by every step, so
 * updateMask must run after area is set and before any moveTo.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.CellIterator;
import com.cm.gfarm.api.zoo.model.cells.CellPerimeterIterator;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.cells.impl.CellsImpl;
import com.cm.gfarm.api.zoo.model.circusShop.CircusShopArticle;
import com.cm.gfarm.api.zoo.model.common.AreaType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooImpl;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Configured;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectInt;

public class BuildingAllocationImpl extends BuildingAllocation {

	@Configured
	BuildingsImpl buildings;

	CellsImpl cells;

	@Autowired
	Pool<RectInt> rectPool;

	ZooImpl zoo;

	/**
	 * Allowed placement rectangle: the whole cell map in designer mode, otherwise the zoo area
	 * bounds. Every position is clamped into it.
	 */
	final RectInt area = new RectInt();
	/**
	 * Search ring that findClosestFreePosition grows outward one cell per side per round.
	 */
	final RectInt tmpRect = new RectInt();

	final CellIterator cellIterator = new CellIterator();
	final CellPerimeterIterator cellPerimeterIterator = new CellPerimeterIterator();

	/**
	 * Makes sure each blocking building adds only one disabled rectangle per moveTo call. It is
	 * cleared after each scan.
	 */
	final Array<Building> tmpBuildings = new Array<Building>(false, 4);
	
	/**
	 * Bounds origin of the previous commit in a series of shop placements, used to repeat the step
	 * between placements.
	 */
	private final PointInt lastPlacedBuildingPos = new PointInt();
	
	@Override
	public void allocate(int preferredX, int preferredY, Object source) {
		// A fresh allocation never continues a series; doCommit sets this to true only for
		// repeated shop placements.
		continuousAllocation = false;
		zoo = buildings.zoo;
		cells = zoo.cells;
		buildings.setFocusedBuilding(null);
		
		BuildingOrigin origin = BuildingOrigin.get(source);

		// Origin is cleared first; update sets it again as its last step, once bounds and flags
		// are ready.
		this.origin.set(null);
		update(origin, source, preferredX, preferredY, false);

		buildings.fireEvent(ZooEventType.buildingAllocated, this);
	}

	/**
	 * Rebuilds all allocation state for origin; a null origin clears the references and leaves
	 * storable and sellable false. Sources that are not existing start at preferredX/preferredY
	 * with preferredRotation, while existing ones keep their own bounds and rotation.
	 */
	void update(BuildingOrigin origin, Object source, int preferredX, int preferredY, boolean preferredRotation) {
		boolean sellableValue = true;

		// Defaults to 1; only BUILDING, OFFICE_BUILDING and WAREHOUSE sources override it.
		buildingLevel = 1;

		if (origin == null) {
			continuousAllocation = false;
			building = null;
			statik = null;
			shopArticle = null;
			circusShopArticle = null;
			warehouseSlot = null;
			buildingInfo = null;
			// Pooled overlap rectangles go back to rectPool when the allocation is reset.
			rectPool.putAll(disabledRects);
		} else {
			ZooCell cell = null;
			switch (origin) {
			case BUILDING:
			case OFFICE_BUILDING:
				building = (Building) source;
				buildingInfo = building.info;
				buildingLevel = building.getUpgradeLevel();
				bounds.set(building.bounds);
				boundsWithSidewalk.set(building.boundsWithSidewalk);
				rotated.setBoolean(building.rotated.getBoolean());
				// The cell at the sidewalk-inclusive origin, so moveTo starts from where the
				// building already stands.
				cell = cells.get(building.boundsWithSidewalk);
				break;
			case SHOP:
				shopArticle = (ShopArticle<BuildingInfo>) source;
				buildingInfo = shopArticle.getBuildingInfo();
				break;
			case CIRCUS_SHOP:
				circusShopArticle = (CircusShopArticle<BuildingInfo>) source;
				buildingInfo = circusShopArticle.buildingInfo;

				if (circusShopArticle.type == ObjType.NYA_CHARACTER)
					buildingInfo = circusShopArticle.getCharacterBuildingInfo();

				break;
			case STATIK:
				statik = (Statik) source;
				buildingInfo = statik.info;
				bounds.set(statik.bounds);
				// A statik has no sidewalk, so both rectangles equal its bounds.
				boundsWithSidewalk.set(statik.bounds);
				rotated.setBoolean(statik.rotated);
				cell = cells.get(bounds);
				break;
			case WAREHOUSE:
				warehouseSlot = (WarehouseSlot) source;
				buildingInfo = warehouseSlot.buildingInfo;
				buildingLevel = warehouseSlot.buildingUpgradeLevel;
				break;
			}

			assert buildingInfo != null;

			area.set(((BuildingsImpl) buildings).debugSettings.designerMode ? zoo.cells.getBounds() : zoo.getAreaBounds(AreaType.ZOO));
			// Must run after the switch, because the mask treats cells of the building or statik
			// being moved as free.
			updateMask();

			if (!origin.existing) {
				rotated.setBoolean(preferredRotation);

				// Rotation swaps the footprint: a 2x3 info placed rotated gets width 3 and height
				// 2.
				int boundsWidth = preferredRotation ? buildingInfo.height : buildingInfo.width;
				int boundsHeight = preferredRotation ? buildingInfo.width : buildingInfo.height;

				bounds.set(preferredX, preferredY, boundsWidth, boundsHeight);
				boundsWithSidewalk.set(bounds);

				if (buildingInfo.sidewalk) {
					// Grows the rectangle by one cell on each side; moveTo later shifts the inner
					// bounds by (1,1) to match.
					boundsWithSidewalk.expand(1);
				}

				boundsWithSidewalk.moveInside(area);

				// Keeps the preferred spot when every cell under the footprint is free, otherwise
				// searches outward from it.
				if (mask.isAllSet(boundsWithSidewalk)) {
					cell = cells.get(boundsWithSidewalk.x, boundsWithSidewalk.y);
				} else {
					cell = findClosestFreePosition();
				}

			}

			// With no start cell found, the viewport center is used; moveTo clamps it and may
			// leave it not commitable.
			if (cell == null) {
				cell = cells.get(zoo.getViewportCenterModel().x, zoo.getViewportCenterModel().y);
			}

			moveTo(cell);

		}

		// Storing needs an origin marked storable and an unlocked warehouse.
		storable.setBoolean(origin != null && origin.storable && !zoo.warehouse.isLocked());
		sellable.setBoolean(origin != null && origin.existing && origin.storable ? sellableValue : false);

		this.origin.set(origin);
	}

	@Override
	public ZooCell moveToClosestFreePosition(int xModel, int yModel) {
		// Example: width 4 centred on x=10 gives x=8.
		boundsWithSidewalk.x = xModel - boundsWithSidewalk.w / 2;
		boundsWithSidewalk.y = yModel - boundsWithSidewalk.h / 2;
		boundsWithSidewalk.moveInside(area);

		ZooCell cell = findClosestFreePosition();

		if (cell == null) {
			cell = null;
		} else {
			moveTo(cell.x, cell.y);
		}

		return cell;
	}

	/**
	 * Scans rings of cells around the footprint's starting center, placing the footprint's center
	 * on each ring cell. The first ring holding any fully free placement wins, choosing the one
	 * closest to the start by squared distance. Returns the top-left cell, or null once the ring
	 * can no longer grow.
	 */
	private ZooCell findClosestFreePosition() {
		int boundsWithSidewalkHalfWidth = boundsWithSidewalk.w / 2;
		int boundsWithSidewalkHalfHeight = boundsWithSidewalk.h / 2;

		float boundsInitialCenterX = boundsWithSidewalk.getCenterX();
		float boundsInitialCenterY = boundsWithSidewalk.getCenterY();

		tmpRect.set((int) boundsInitialCenterX, (int) boundsInitialCenterY, 1, 1);

		// Odd sizes start from a 2-wide or 2-high ring, so a 3-wide footprint is probed on both
		// cells around its center.
		if (boundsWithSidewalk.w % 2 != 0) {
			tmpRect.w += 1;
		}
		if (boundsWithSidewalk.h % 2 != 0) {
			tmpRect.h += 1;
		}

		ZooCell result = null;

		boolean moreRoomToExpand = true;
		while (moreRoomToExpand) {
			// Only compared once result is non-null, so its zero start never wins a comparison.
			float smallestDist2 = 0;

			for (ZooCell tmp : cellPerimeterIterator.iterate(cells.map, tmpRect)) {

				// Centres the footprint on the ring cell: with width 4, half is 2, so ring cell
				// x=10 puts the footprint at x=8.
				boundsWithSidewalk.setPos(tmp.x - boundsWithSidewalkHalfWidth, tmp.y - boundsWithSidewalkHalfHeight);

				if (mask.isAllSet(boundsWithSidewalk)) {
					float diffX = boundsWithSidewalk.getCenterX() - boundsInitialCenterX;
					float diffY = boundsWithSidewalk.getCenterY() - boundsInitialCenterY;

					float dist2 = diffX * diffX + diffY * diffY;

					if (result == null || dist2 < smallestDist2) {
						result = tmp;
						smallestDist2 = dist2;
					}
				}
			}

			if (result != null) {
				// the first perimeter ring with a free position wins
				break;
			}

			// Each side grows only while it stays half a footprint inside area.w and area.h. When
			// no side can grow, the loop ends with whatever result holds.
			moreRoomToExpand = false;

			if (tmpRect.x > boundsWithSidewalkHalfWidth) {
				moreRoomToExpand = true;
				tmpRect.x -= 1;
				tmpRect.w += 1;
			}

			if (tmpRect.x + tmpRect.w < area.w - boundsWithSidewalkHalfWidth) {
				moreRoomToExpand = true;
				tmpRect.w += 1;
			}

			if (tmpRect.y > boundsWithSidewalkHalfHeight) {
				moreRoomToExpand = true;
				tmpRect.y -= 1;
				tmpRect.h += 1;
			}

			if (tmpRect.y + tmpRect.h < area.h - boundsWithSidewalkHalfHeight) {
				moreRoomToExpand = true;
				tmpRect.h += 1;
			}
		}

		if (result != null) {
			// Converts the chosen center cell back to the footprint's top-left cell.
			result = cells.get(result.x - boundsWithSidewalkHalfWidth, result.y - boundsWithSidewalkHalfHeight);
		}

		return result;
	}

	/**
	 * A cell in area is free when it has no building, road or statik. It also counts as free when
	 * it holds the very building or statik being moved, so that object never blocks itself.
	 */
	void updateMask() {
		mask.bind(cells.map);
		for (ZooCell cell : cellIterator.iterate(cells.map, area)) {
			boolean free = false;
			free |= cell.building == null && cell.roadType == null && cell.statik == null;
			free |= building != null && cell.building == building;
			free |= statik != null && cell.statik == statik;
			mask.set(cell, free);
		}
	}

	@Override
	protected void doCommit() {
		assert commitable.getBoolean();

		// Comparing fulfilled quests before and after the commit decides whether a shop placement
		// may repeat.
		int questsBefore = zoo.quests.getFulfilledQuestCount();

		buildings.fireEvent(ZooEventType.buildingAllocationCommit, this);

		BuildingOrigin originValue = origin.get();
		
		switch (originValue) {
		case BUILDING:
		case OFFICE_BUILDING:
			this.building.move(bounds.x, bounds.y, rotated.getBoolean());
			break;
		case SHOP:
			// Price is taken before the object is built.
			shopArticle.price.subtract();
			buildings.build(buildingInfo, bounds.x, bounds.y, rotated.getBoolean());
			break;
		case CIRCUS_SHOP:
			circusShopArticle.price.subtract();

			switch (circusShopArticle.type) {
			case BUILDING:
				buildings.build(buildingInfo, bounds.x, bounds.y, rotated.getBoolean());
				break;
			case NYA_CHARACTER:
				zoo.nyaCharacters.addNyaCharacter(circusShopArticle.characterInfo, bounds.x, bounds.y);
				break;
			}

			break;
		case STATIK:
			statik.move(bounds.x, bounds.y, rotated.getBoolean());
			break;
		case WAREHOUSE:
			ZooCell cell = cells.get(bounds);
			warehouseSlot.placeBuilding(cell, rotated.getBoolean());
			break;
		}
		int questsAfter = zoo.quests.getFulfilledQuestCount();
		// Repeats only shop decorations, statics and obstacles whose placement fulfilled no quest;
		// every other commit resets the allocation.
		if ((questsBefore == questsAfter) && (originValue == BuildingOrigin.SHOP)
				&& (buildingInfo.type == BuildingType.DECORATION || buildingInfo.type == BuildingType.STATIC 
				|| buildingInfo.type == BuildingType.OBSTACLE)){
			Resources resources = zoo.getResources();
			// A price of 0 skips the resource check.
			if(buildingInfo.price == 0 || resources.isEnough(buildingInfo.priceType, buildingInfo.price)){
				ShopArticle<BuildingInfo> article = shopArticle;
				int preferredX = bounds.x;
				int preferredY = bounds.y;
				
				int diffX = 0;
				int diffY = 0;
				boolean preferredRotation = false;
				// The first commit of a series uses no rotation and no offset. Later ones reuse
				// the rotation and shift by the last step: after a 2x2 at (10,5) then (12,5), the
				// next starts at (14,5). A jump wider than the footprint resets the step to 0.
				if(continuousAllocation){
					preferredRotation = rotated.getBoolean();
					diffX = bounds.x - lastPlacedBuildingPos.x;
					diffY = bounds.y - lastPlacedBuildingPos.y;
					if(Math.abs(diffX) > bounds.w || Math.abs(diffY) > bounds.h){
						diffX = 0;
						diffY = 0;
					}
					buildings.fireEvent(ZooEventType.buildingAllocated, this);
				}
				update(BuildingOrigin.SHOP, article, preferredX + diffX, preferredY + diffY, preferredRotation);
				// Records this commit's position so the next one can compute its step.
				lastPlacedBuildingPos.set(preferredX, preferredY);
				continuousAllocation = true;
			} else {
				update(null, null, 0, 0, false);
			}
		} else {
			update(null, null, 0, 0, false);
		}
	}

	@Override
	protected void doCancel() {
		update(null, null, 0, 0, false);
	}

	@Override
	public void store() {
		// BUILDING goes to the warehouse through store(), while OFFICE_BUILDING and STATIK are
		// removed. Any other origin only resets.
		assert storable.getBoolean();

		switch (origin.get()) {
		case BUILDING:
			building.store();
			break;
		case OFFICE_BUILDING:
			building.remove();
			break;
		case STATIK:
			statik.remove();
			break;
		}

		update(null, null, 0, 0, false);
	}

	@Override
	public void rotate() {
		if (bounds.w != bounds.h) {
			bounds.swapSize();
			boundsWithSidewalk.swapSize();
		}
		moveTo(boundsWithSidewalk.x, boundsWithSidewalk.y);
		rotated.inverse();
	}

	@Override
	public void moveTo(float x, float y) {
		boundsWithSidewalk.setPos(x, y);
		boundsWithSidewalk.moveInside(area);
		bounds.setPos(boundsWithSidewalk.x, boundsWithSidewalk.y);
		if (buildingInfo.sidewalk) {
			bounds.moveBy(1, 1);
		}

		boolean ok = mask.isAllSet(boundsWithSidewalk);

		rectPool.putAll(disabledRects);

		if (!ok) {
			for (ZooCell cell : cellIterator.iterate(cells.map, boundsWithSidewalk)) {
				if (!mask.isSet(cell)) {
					Building cellBuilding = cell.building;
					if (cellBuilding != null && !tmpBuildings.contains(cellBuilding, true)) {
						tmpBuildings.add(cellBuilding);
						RectInt r = rectPool.get();
						r.set(boundsWithSidewalk);
						if (cellBuilding != null) {
							r.intersect(cellBuilding.boundsWithSidewalk);
						} else if (cell.statik != null) {
							r.intersect(cell.statik.bounds);
						}
						disabledRects.add(r);
					}
				}
			}
			// Cleared so the next moveTo can record the same buildings again.
			tmpBuildings.clear();
		}

		commitable.setBoolean(ok);

		assert area.contains(boundsWithSidewalk);
	}

	@Override
	public String toString() {
		return String.format("origin=%s, id=%s", origin.get(), buildingInfo == null ? "null" : buildingInfo.id);
	}

}

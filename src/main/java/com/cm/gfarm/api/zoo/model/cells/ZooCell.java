/*
 * A single grid cell of the zoo map, holding bit flags, a back reference to its Cells container
 * and one payload slot. The slot stores a road type, an occupying object, or both packed into an
 * ObjectAndRoad. Getters unpack the slot so callers see the road and the occupant separately, and
 * the setters move it between those forms. Traversability combines the occupant with two override
 * flags, while neighbour, distance, reachability and sector queries either work from coordinates
 * or delegate to the Cells container and its zoo.
 */
package com.cm.gfarm.api.zoo.model.cells;

import com.badlogic.gdx.math.Vector2;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Cell2D;

public class ZooCell extends Cell2D {
	public static final float	HALF						= 0.5f;

	/**
	 * is bought or not.
	 */
	public static final int		FLAG_BOUGHT					= 0x01;
	/**
	 * is sidewalk
	 */
	public static final int		FLAG_SIDEWALK				= 0x02;
	/**
	 * treat roadType as ignore junction.
	 */
	public static final int		FLAG_ROAD_TYPE_IGNORE_JUNCTION	= 0x04;
	/**
	 * is not traversable 
	 * @see ZooCell#isTraversable()
	 */
	public static final int		FLAG_NOT_TRAVERSABLE		= 0x08;
	/**
	 * is traversable 
	 * @see ZooCell#isTraversable()
	 */
	public static final int		FLAG_TRAVERSABLE			= 0x10;
	
	
	public transient Cells		cells;
	/**
	 * Bit set of the FLAG_ constants above, all of which fit in the byte.
	 */
	public transient byte		flags;
	/**
	 * contains: RoadTypeInfo, Building, Statik etc.
	 */
	private transient Object	payload;

	/**
	 * Returns only the non-road occupant. An empty cell or a bare road gives null, an
	 * ObjectAndRoad gives its object half, and any other payload is returned as is.
	 */
	public Object getProperty() {
		if (payload == null || payload instanceof RoadTypeInfo) {
			return null;
		}
		if (payload instanceof ObjectAndRoad) {
			return ((ObjectAndRoad)payload).object;
		}
		return payload;
	}
	
	public RoadTypeInfo getRoadType() {
		if (payload instanceof RoadTypeInfo) {
			return (RoadTypeInfo) payload;
		}
		if (payload instanceof ObjectAndRoad) {
			return ((ObjectAndRoad)payload).roadType;
		}
		return null;
	}

	/**
	 * Keeps any road while swapping the occupant. With payload road R, setProperty(B) gives
	 * ObjectAndRoad{B, R}, and setProperty(null) then collapses it back to R. Setting null on a
	 * bare road leaves it unchanged. Requires cells to be set, because the change invalidates the
	 * character target mask.
	 */
	public void setProperty(Object property) {
		//	has only RoadType
		if (payload instanceof RoadTypeInfo) {
			if (property != null) {
				ObjectAndRoad o = new ObjectAndRoad();
				o.roadType = (RoadTypeInfo) payload; 
				o.object = property;
				payload = o;
			}
		} else if (payload instanceof ObjectAndRoad) {
			ObjectAndRoad old = (ObjectAndRoad) payload;
			//	setting to null
			if (property == null) {
				payload = old.roadType;
			} else { 
				old.object = property;
			}
		} else {
			payload = property;
		}
		cells.invalidateCharacterTargetMask();
	}

	/**
	 * Mirrors setProperty for the road half. A non-null road added to an occupant packs both into
	 * an ObjectAndRoad, and null unpacks back to the occupant. Unlike setProperty, it does not
	 * invalidate the character target mask.
	 */
	public void setRoadType(RoadTypeInfo roadType) {
		//	has no object or only RoadType
		if (payload == null || payload instanceof RoadTypeInfo) {
			payload = roadType;
		} else if (payload instanceof ObjectAndRoad) {
			ObjectAndRoad old = (ObjectAndRoad) payload;
			//	setting to null
			if (roadType == null) {
				payload = old.object;
			} else {
				old.roadType = roadType;
			}
		} else if (roadType != null) {
			ObjectAndRoad o = new ObjectAndRoad();
			o.roadType = roadType;
			o.object = payload; 
			payload = o;
		}
	}

	@Override
	public void reset() {
		// Detaches the cell; setFlag and setProperty dereference cells, so cells must be assigned
		// again before they are called.
		super.reset();
		cells = null;
		payload = null;
		flags = 0;
	}

	/**
	 * Looks up the neighbour at the direction's vx, vy offset, or returns null when the cell is
	 * not attached to a map.
	 */
	public ZooCell findSibling(Dir neighbor) {
		if (cells != null && cells.map != null) {
			return cells.map.find(getX() + neighbor.vx, getY() + neighbor.vy);
		}
		return null;
	}

	public boolean isRoad() {
		return getRoadType() != null;
	}
	
	public boolean isFlagSet(int flag) {
		return (flag & this.flags) > 0;
	}

	/**
	 * Sets or clears the given bits, keeps the others, and invalidates the character target mask
	 * even when nothing changed.
	 */
	public void setFlag(final int flag, boolean b) {
		if (b) {
			flags = (byte) (flag | this.flags);
		} else {
			flags = (byte) (~flag & this.flags);
		}
		cells.invalidateCharacterTargetMask();
	}
	
	public boolean isSidewalk() {
		return isFlagSet(FLAG_SIDEWALK);
	}
	
	public void setSidewalk(boolean b) {
		setFlag(FLAG_SIDEWALK, b);
	}

	public boolean isRoadTypeIgnoreJunction() {
		return isFlagSet(FLAG_ROAD_TYPE_IGNORE_JUNCTION);
	}

	public void setRoadTypeIgnoreJunction(boolean b) {
		setFlag(FLAG_ROAD_TYPE_IGNORE_JUNCTION, b);
	}

	public boolean isBought() {
		return isFlagSet(FLAG_BOUGHT);
	}
	
	public void setBought(boolean b) {
		setFlag(FLAG_BOUGHT, b);
	}
	
	/**
	 * Reads as (no occupant and FLAG_NOT_TRAVERSABLE clear) or FLAG_TRAVERSABLE set.
	 * FLAG_TRAVERSABLE therefore overrides both an occupant and the not-traversable flag. A bare
	 * road is not an occupant, so road cells stay traversable.
	 */
	public boolean isTraversable() {
		return getProperty() == null && !isNotTraversableFlagSet() || isTraversableFlagSet();
	}
	
	public boolean isNotTraversableFlagSet() {
		return isFlagSet(FLAG_NOT_TRAVERSABLE);
	}

	public boolean isTraversableFlagSet() {
		return isFlagSet(FLAG_TRAVERSABLE);
	}
	
	public void setNotTraversable(boolean b) {
		setFlag(FLAG_NOT_TRAVERSABLE, b);
	}
	
	public void setTraversible() {
		setFlag(FLAG_TRAVERSABLE, true);
	}

	public void removeTraversible() {
		setFlag(FLAG_TRAVERSABLE, false);
	}
	
	/**
	 * True when both axes differ by less than radius. For example, (0,0) and (100,2) with radius 3
	 * gives false.
	 */
	public boolean isCellInRadius(ZooCell other, int radius) {
		if (Math.abs(other.getX() - getX()) >= radius) {
			return false;
		}
		if (Math.abs(other.getY() - getY()) >= radius) {
			return false;
		}
		return true;
	}

	/**
	 * traverses over sibling cells in {@link Dir#PRIMARY} order, and returns first traversable cell.
	 */
	public ZooCell findTraversableSibling() {
		for (Dir dir : Dir.PRIMARY) {
			ZooCell sibling = findSibling(dir);
			if (sibling != null) {
				if (sibling.isTraversable()) {
					return sibling;
				}
			}
		}
		return null;
	}
	
	public Dir directionTo(ZooCell to) {
		return Dir.valueOf(to.getX() - getX(), to.getY() - getY());
	}
	
	/**
	 * Manhattan distance: from (1,2) to (4,0) gives 3 + 2 = 5.
	 */
	public int distanceTo(ZooCell to) {
		return Math.abs(to.getX() - getX()) + Math.abs(to.getY() - getY());
	}
	
	/**
	 * Squared straight-line distance between cell centres, so compare it only with other squared
	 * values.
	 */
	public float lineDistance2To(ZooCell to) {
		return Vector2.dst2(to.getCx(), to.getCy(), getCx(), getCy());
	}
	
	public ZooCell getShifted(int dx, int dy) {
		return cells.get(getX()+dx, getY()+dy);
	}

	public boolean isReachableFrom(ZooCell from) {
		return cells.getMap().isReachable(this, from);
	}

	/**
	 * @return bit mask of connected cells to this one with non obstacle cells that accessible by path from this cell.
	 */
	public CellsMask findReachMask() {
		return cells.getMap().findMask(this);
	}
	
	public ZooCell findClosestTraversableCell(RectInt acceptableArea) {
		return cells.findClosestTraversableCell(this, acceptableArea);
	}

	public ZooCell findClosestTraversableCell() {
		return cells.findClosestTraversableCell(this, null);
	}

	public Iterable<ZooCell> iterate(RectFloat rect) {
		return cells.iterate(rect); 
	}
	
	public Iterable<ZooCell> iterate(RectInt rect) {
		return cells.iterate(rect); 
	}
	
	public ZooCell get(int x, int y) {
		return cells.get(x, y);
	}

	/**
	 * A cell is buildable when it has no occupant. With ignoreRoads set, it must also not be a
	 * sidewalk or carry a road whose type is not removable.
	 */
	public boolean canBuild(boolean ignoreRoads) {
		boolean can = getProperty() == null;
		if (ignoreRoads) {
			can = can & !(isSidewalk() || (getRoadType() != null && !getRoadType().removable));
		}
		return can;
	}

	/**
	 * Uses the road's multiplier. A sidewalk without a road borrows the zoo's sidewalk road type,
	 * and any other cell moves at 1.
	 */
	public float getVelocityMultiplier() {
		RoadTypeInfo f = getRoadType();
		if (f == null) {
			if (isSidewalk()) {
				f = cells.zoo.roads.sidewalkRoadType;
			} else {
				return 1f;
			}
		}
		return f.velocityMultiplier;
	}

	/**
	 * Returns building that occupy the cell.
	 * 
	 * @return null is cell is empty or occupied by a road or other thing.
	 */
	public Building getBuilding() {
		// A bare road payload and any non-building occupant both give null.
		if (payload == null || payload instanceof Building) {
			return (Building) payload;
		}
		if (payload instanceof ObjectAndRoad) {
			ObjectAndRoad o = (ObjectAndRoad) payload; 
			if (o.object instanceof Building) {
				return (Building) o.object;
			}
		}
		return null;
	}
	
	/**
	 * @return statik that occupy the cell. null is cell is empty or occupied by building.
	 */
	public Statik getStatik() {
		if (payload instanceof Statik) {
			return ((Statik) payload);
		}
		if (payload instanceof ObjectAndRoad) {
			ObjectAndRoad o = (ObjectAndRoad) payload; 
			if (o.object instanceof Statik) {
				return (Statik) o.object;
			}
		}
		return null;
	}
	
	/**
	 * @return obstacle that occupy the cell. null if cell is empty or occupied by other.
	 */
	public Obstacle getObstacle() {
		if (payload == null || payload instanceof Obstacle) {
			return (Obstacle) payload;
		}
		if (payload instanceof ObjectAndRoad) {
			ObjectAndRoad o = (ObjectAndRoad) payload; 
			if (o.object instanceof Obstacle) {
				return (Obstacle) o.object;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "ZooCell [" + (getRoadType()==null ? "" : "roadType=" + getRoadType().id + ", ") + "x=" + getX() + ", y=" + getY() + "]";
	}

	public Sector getSector() {
		return cells.zoo.sectors.findContainingSector(this);
	}
	
	/**
	 * Row-major index: with width 10, cell (3,2) gives 2 * 10 + 3 = 23.
	 */
	public int calcIndexOld() {
		return this.y * cells.map.width + this.x;
	}

}

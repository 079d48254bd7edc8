/*
 * Owns the obstacles placed in the zoo: it takes instances from a pool, marks the cells they
 * cover, registers them and persists their info, cell and rotation. Creation splits into
 * preCreate, which places an obstacle without registering it, and postAdd, which registers it,
 * fires obstacleAdd and saves. Interaction grants XP, flags the obstacle and removes it after a
 * delay. Removal clears its cells, unregisters it and returns it to the pool. Each change to
 * covered cells invalidates the reach map.
 */
package com.cm.gfarm.api.zoo.model.obstacles;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class Obstacles extends ZooAdapter {
	
	public static final String DATA_STORE_NAME = "ObstaclesImpl";
	
	public final Registry<Obstacle> obstacles = RegistryImpl.create();
	
	public Pool<Obstacle> obstaclesPool;
	
	@Autowired
	public PoolApi poolApi;
	
	@Autowired
	public ObstacleSelection obstacleSelection;
	
	/**
	 * Supplies new Obstacle instances to the pool obtained in init.
	 */
	static final Callable.CR<Obstacle> OBSTACLE_FACTORY = new Callable.CR<Obstacle>() {
		@Override
		public Obstacle call() {
			return new Obstacle();
		}
	};
	
	@Override
	public void init() {
		super.init();
		
		obstaclesPool = poolApi.getPool(Obstacle.class, OBSTACLE_FACTORY);
	}
	
	public Obstacle add(BuildingInfo info, ZooCell cell, boolean rotated) {
		Obstacle obstacle = preCreate(info, cell, rotated);

		postAdd(obstacle);

		return obstacle;
	}
	
	public void postAdd(Obstacle obstacle) {
		obstacles.add(obstacle);
		
		fireEvent(ZooEventType.obstacleAdd, obstacle);
		
		save();
	}
	
	/**
	 * Takes an obstacle from the pool and places it on the cells, without registering it.
	 */
	public Obstacle preCreate(BuildingInfo info, ZooCell cell, boolean rotated) {
		Obstacle obstacle = obstaclesPool.get();
		obstacle.obstacles = this;
		obstacle.info = info;
		obstacle.cell = cell;
		obstacle.rotated = rotated;
		obstacle.underRemoval = false;
		
		// Bounds start at the target cell with the info size. Rotation swaps width and height, so
		// a 2 by 3 obstacle covers 3 by 2 cells.
		obstacle.bounds.set(cell.getX(), cell.getY(), info.width, info.height);
		if (rotated) {
			obstacle.bounds.swapSize();
		}
		
		setObstacleCells(obstacle, true);
		
		return obstacle;
	}
	
	boolean selectProceed;
	
	public void select(Obstacle obstacle) {
		// Reset before each event so a listener can veto this selection through cancelSelect while
		// obstacleBeforeSelect is being fired.
		selectProceed = true;
		
		fireEvent(ZooEventType.obstacleBeforeSelect, obstacle);
		
		if (selectProceed) {
			obstacleSelection.bind(obstacle);
		}
	}

	public void cancelSelect() {
		selectProceed = false;
	}
	
	
	@Override
	public void clear() {
		super.clear();
		
		obstacles.clear(obstaclesPool);
	}
	
	public void interact(final Obstacle obstacle) {
		fireEvent(ZooEventType.obstacleBeforeInteractionEnd, obstacle);
		
		addXp(obstacle.info.obstacleRewardXp);
		
		// Marking it under removal makes ObstacleSelection ignore further taps during the 1f delay
		// before remove runs with the event.
		obstacle.underRemoval = true;
		timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				remove(obstacle, true);
			}
		}, 1f);
	}

	public void remove(Obstacle obstacle, boolean withEvent) {
		// The event fires while the obstacle is still registered and on its cells, which lets
		// ObstacleSelection unbind it before it returns to the pool.
		if (withEvent) {
			fireEvent(ZooEventType.obstacleRemove, obstacle);
		}
		
		remove(obstacle);
	}
	
	public void remove(Obstacle obstacle) {
		setObstacleCells(obstacle, false);
		
		obstacles.remove(obstacle);
		obstaclesPool.put(obstacle);
		
		save();
	}
	
	public void beginMove(Obstacle obstacle) {
		zoo.buildings.buildingAllocation.allocate(obstacle.bounds.x, obstacle.bounds.y, obstacle);
	}
	
	public Obstacle findNearest(ZooCell cell, Callable.CRP<Boolean, Obstacle> predicate) {
		// Starts from the last obstacle and replaces it with any obstacle that matches the
		// predicate and either beats a non-matching candidate or is closer to the cell. The final
		// check returns null when nothing matches.
		Obstacle nearest = obstacles.isEmpty() ? null : obstacles.getLast();
		if (nearest == null) {
			return null;
		}
		
		for (Obstacle obstacle : obstacles) {
			if (predicate.call(obstacle) && (!predicate.call(nearest) || obstacle.cell.distanceTo(cell) < nearest.cell.distanceTo(cell))) {
				nearest = obstacle;
			}
		}
		
		return predicate.call(nearest) ? nearest : null;
	}

	public void move(Obstacle obstacle, int x, int y, boolean rotated) {
		// Old cells are cleared before the bounds change, because setObstacleCells walks the
		// current bounds.
		setObstacleCells(obstacle, false);
		
		obstacle.bounds.set(x, y, obstacle.info.width, obstacle.info.height);
		obstacle.viewBounds.reset();
		obstacle.rotated = rotated;
		if (rotated) {
			obstacle.bounds.swapSize();
		}
		
		obstacle.cell = obstacle.cell.get(x, y);
		
		setObstacleCells(obstacle, true);
		
		for (ZooCell cell : obstacle.cell.iterate(obstacle.bounds)) {
			cell.setProperty(obstacle);
		}
		
		fireEvent(ZooEventType.obstacleMove, obstacle);
		
		save();
	}

	void setObstacleCells(Obstacle obstacle, boolean flag) {
		for (ZooCell cell : obstacle.cell.iterate(obstacle.bounds)) {
			cell.setProperty(flag ? obstacle : null);
		}
		
		zoo.cells.reachMap.invalidate();
	}


	//---------------------------------------------------------------------------------------------
	// data io
	//---------------------------------------------------------------------------------------------
	
	@Override
	public void save(DataIO dataIO) {
		// Each record holds the info id hash, the cell as a short and the rotation flag, and load
		// reads them back in that order.
		dataIO.writeShort(obstacles.size());
		
		for (Obstacle obstacle : obstacles) {
			dataIO.writeIdHash(obstacle.info);
			writeCellAsShort(obstacle.cell, dataIO);
			dataIO.writeBoolean(obstacle.rotated);
		}
	}

	@Override
	public void load(DataIO dataIO) {
		InfoSet<BuildingInfo> buildings = zoo.buildingApi.buildings;
		
		for (int i = 0, size = dataIO.readSize(); i < size; i++) {
			BuildingInfo obstacleInfo	= dataIO.readIdHashSafe(buildings);
			ZooCell cell				= readCellAsShort(dataIO);
			boolean rotated				= dataIO.readBoolean();
			
			// An entry whose info no longer resolves is dropped, but its cell and flag were still
			// read, which keeps later records aligned.
			if (obstacleInfo != null) {
				add(obstacleInfo, cell, rotated);
			}
		}
	}

}

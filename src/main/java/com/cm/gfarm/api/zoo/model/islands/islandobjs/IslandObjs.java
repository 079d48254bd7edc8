/*
 * Keeps an IslandObj attached to each island obstacle and saves that state per obstacle cell. It
 * listens to the zoo's obstacle registry from afterStart until beforeClear, taking objects from a
 * pool and returning them to it. New obstacles get defaults from their building info. Selection is
 * exclusive: selecting one clears the flag on every other object.
 */
package com.cm.gfarm.api.zoo.model.islands.islandobjs;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public class IslandObjs extends ZooAdapter implements RegistryListener<Obstacle> {

	@Autowired
	public Pool<IslandObj> pool;

	@Override
	public void afterStart() {
		super.afterStart();
		
		// Listener is registered before the scan so obstacles added afterwards are decorated too.
		Registry<Obstacle> obstacles = zoo.obstacles.obstacles;
		obstacles.addListener(this);

		for (Obstacle obstacle : obstacles) {
			if (obstacle.islandObj == null) {
				// Obstacles present at start get no defaults here; their fields come from load.
				decorateObstacle(obstacle);
			}
		}
	}

	@Override
	public void beforeClear() {
		super.beforeClear();
		
		Registry<Obstacle> obstacles = zoo.obstacles.obstacles;
		obstacles.removeListener(this);
		for (int i = 0; i < obstacles.size(); i++) {
			Obstacle obstacle = obstacles.get(i);
			if (obstacle.islandObj != null) {
				disposeIslandObj(obstacle.islandObj);
			}
		}
	}

	/**
	 * Overwrites interaction from the building info and sets drop to a single entry of the info's
	 * price type and amount.
	 */
	void applyDefaults(IslandObj islandObj) {
		BuildingInfo info = islandObj.obstacle.info;
		islandObj.interaction = info.interaction;
		islandObj.drop = LangHelper.array(1);
		islandObj.drop.add(new ResourceAmount(info.priceType, info.price.get()));
	}

	/**
	 * Idempotent: an obstacle that already has an object keeps it.
	 */
	public IslandObj decorateObstacle(Obstacle obstacle) {
		if (obstacle.islandObj == null) {
			IslandObj e = pool.get();
			e.manager = this;
			e.obstacle = obstacle;
			obstacle.islandObj = e;
		}
		return obstacle.islandObj;
	}

	public void disposeIslandObj(IslandObj e) {
		// Unlinks the obstacle first so it does not hold a pooled object.
		if (e.obstacle != null) {
			e.obstacle.islandObj = null;
		}
		pool.put(e);
	}

	@Override
	public void save(DataIO io) {
		RegistryView<Obstacle> obstacles = zoo.obstacles.obstacles;
		for (int i = 0; i < obstacles.size(); i++) {
			Obstacle obstacle = obstacles.get(i);
			IslandObj islandObj = obstacle.islandObj;
			if (islandObj == null) {
				continue;
			}
			
			// Each record starts with the obstacle cell, which load uses to find the obstacle
			// again.
			writeCellAsShort(obstacle.cell, io);

			io.writeString(islandObj.instanceId);
			io.writeEnum(islandObj.interaction);

			writeResourceArray(io, islandObj.cost);
			writeResourceArray(io, islandObj.drop);
		}
		// A null cell ends the list; load for version 1 reads until it.
		writeCellAsShort(null, io);
	}

	@Override
	public void load(DataIO io, byte version) {
		// Version 0 streams carry a record count up front instead of the null cell terminator.
		if (version == 0) {
			for (int size = io.readSize(), i = 0; i < size; i++) {
				Obstacle obstacle = readCellAsShort(io).getObstacle();
				IslandObj islandObj;
				if (obstacle == null) {
					// No obstacle at the saved cell: the record is still read into a throwaway
					// object so the stream stays aligned.
					islandObj = new IslandObj();
				} else {
					islandObj = decorateObstacle(obstacle);
				}

				islandObj.instanceId = io.readString();
				islandObj.interaction = io.readEnum(IslandObjInteractionType.class);
				islandObj.cost = readResourceArray(io);
				islandObj.drop = readResourceArray(io);
				// A missing drop is filled from building info, which also replaces the interaction
				// just read.
				if (islandObj.drop == null && obstacle != null) {
					applyDefaults(islandObj);
				}
			}
		} else {

			ZooCell cell = readCellAsShort(io);
			while(cell != null) {
				Obstacle obstacle = cell.getObstacle();
				IslandObj islandObj;
				if (obstacle == null) {
					islandObj = new IslandObj();
				}
				else {
					islandObj = decorateObstacle(obstacle);
				}
				islandObj.instanceId = io.readString();
				islandObj.interaction = io.readEnum(IslandObjInteractionType.class);
				islandObj.cost = readResourceArray(io);
				islandObj.drop = readResourceArray(io);
				if (islandObj.drop == null && obstacle != null) {
					applyDefaults(islandObj);
				}
				cell = readCellAsShort(io);
			}
		}
	}
	
	@Override
	public byte getVersion() {
		// Version 1 selects the null terminated format in load.
		return 1;
	}
	
	@Override
	protected void onZooEvent(PayloadEvent e, ZooEventType type) {
		switch (type) {
		case obstacleMove:
			// A moved obstacle changes the cell key written by save, so state is saved again.
			save();
			break;
		default:
			break;
		}
	}
	
	public void clearSelected() {
		RegistryView<Obstacle> obstacles = zoo.obstacles.obstacles;
		for (int i = 0; i < obstacles.size(); i++) {
			Obstacle obstacle = obstacles.get(i);			
			if (obstacle.islandObj != null) {
				obstacle.islandObj.selected = false;
			}
		}
	}

	public void select(IslandObj e, boolean selected) {
		// Selection changes are ignored while an interaction is running.
		if (zoo.islands.tom.isInteracting()) {
			return;
		}
		
		clearSelected();
		e.selected = selected;
		fireEvent(ZooEventType.islandObjSelected, e);		
	}
	
	public void coverPartEnergy(IslandObj e) {
		clearSelected();
		fireEvent(ZooEventType.islandObstaclePartialRemove, e);
		save();
	}

	public void unselect(IslandObj e) {
		fireEvent(ZooEventType.islandObjUnselected, e);
		clearSelected();
	}

	@Override
	public void afterAdd(RegistryView<Obstacle> r, Obstacle e, int index) {
		decorateObstacle(e);
		// A newly added obstacle gets defaults at once and the state is saved.
		applyDefaults(e.islandObj);
		save();
	}

	@Override
	public void afterRemove(RegistryView<Obstacle> r, Obstacle e, int index) {
		save();
	}

	@Override
	public void afterUpdate(RegistryView<Obstacle> r, Obstacle e, int index) {
	}

	@Override
	public void beforeAdd(RegistryView<Obstacle> r, Obstacle e, int index) {
	}

	@Override
	public void beforeRemove(RegistryView<Obstacle> r, Obstacle e, int index) {
	}

}

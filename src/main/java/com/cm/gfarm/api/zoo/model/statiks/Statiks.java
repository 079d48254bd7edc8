/*
 * Keeps the zoo's static map objects in a registry backed by an object pool. The add method takes
 * an instance from the pool, sizes its bounds from the info and rotation, and points every covered
 * cell at it. The remove method clears those cells and returns the instance to the pool. The move
 * method clears the cells, recomputes the bounds and marks the cells again. Each change calls
 * save, which writes only statiks not flagged as generated. The load method replays add for each
 * record. The staticToBuilding methods turn matching statiks into real buildings and then remove
 * them.
 */
package com.cm.gfarm.api.zoo.model.statiks;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class Statiks extends ZooAdapter {

	public static final String GATE_LEFT_ID_OLD = "gate-left";

	public static final String GATE_LEFT_ID = "coreloop-gate-left";

	public static final String GATE_RIGHT_ID = "gate-right";

	@Autowired
	public BuildingApi buildingApi;

	@Autowired
	public Pool<Statik> statiksPool;

	public final Registry<Statik> statiks = RegistryImpl.create();
	
	@Override
	public void clear() {
		super.clear();
		// Registry entries are handed back to the pool rather than dropped.
		statiks.clear(statiksPool);
	}

	public Statik add(BuildingInfo statikInfo, ZooCell cell, boolean rotated) {
		// While visiting a zoo, the humpty dumpty obstacle is never placed, and null is returned;
		// load ignores the result, so that case is simply skipped.
		if (zoo.isVisiting() && statikInfo.id.equals(zoo.easter.humptyDumptyInfo.obstacleHumptyDumpty)) {
			return null;
		}
		
		Statik statik = statiksPool.get();
		statik.statiks = this;
		statik.info = statikInfo;
		statik.cell = cell;
		statik.rotated = rotated;
		// Bounds start at the cell with the info size; rotation swaps it, so a 2 by 3 statik
		// becomes 3 by 2.
		statik.bounds.set(cell.getX(), cell.getY(), statikInfo.width, statikInfo.height);
		if (rotated) {
			statik.bounds.swapSize();
		}

		setStatikCells(statik, true);
		statiks.add(statik);
		save();
		return statik;
	}

	public void remove(Statik statik) {
		// Cells are cleared while the bounds are still valid, before the instance goes back to the
		// pool.
		setStatikCells(statik, false);
		statiks.remove(statik);
		statiksPool.put(statik);
		save();
	}

	public void beginMove(Statik statik) {
		// Starts a move by allocating the statik at its current origin in the buildings
		// allocation.
		zoo.buildings.buildingAllocation.allocate(statik.bounds.x, statik.bounds.y, statik);
	}
	
	public void move(Statik statik, int x, int y, boolean rotated) {
		// The old cells must be cleared with the old bounds first, or they would keep pointing at
		// the statik after it moves.
		setStatikCells(statik, false);
		statik.bounds.set(x, y, statik.info.width, statik.info.height);
		statik.viewBounds.reset();
		statik.rotated = rotated;
		if (statik.rotated) {
			statik.bounds.swapSize();
		}
		// The origin cell is resolved again for the new coordinates so later cell iteration covers
		// the new area.
		statik.cell = statik.cell.get(x, y);
		setStatikCells(statik, true);
		for(ZooCell cell : statik.cell.iterate(statik.bounds)) {
			cell.setProperty(statik);
		}
		save();
	}

	void setStatikCells(Statik statik, boolean set) {
		for (ZooCell cell : statik.cell.iterate(statik.bounds)) {
			cell.setProperty(set ? statik : null);
		}
	}

	@Override
	public void save(DataIO io) {
        // The stored count excludes generated statiks so it matches the records written; for
        // example, 5 statiks with 2 generated writes a count of 3.
        int size = statiks.size();
        // never save auto-generated LightweightBuildings
        for(Statik statik : statiks) {
            if(statik.generated) {
                size--;
            }
        }
		
		io.writeShort(size);
		for (Statik statik : statiks) {
            if(statik.generated) {
                continue;
            }
			io.writeIdHash(statik.info);
			writeCellAsShort(statik.cell, io);
			io.writeBoolean(statik.rotated);
		}
	}

	@Override
	public void load(DataIO io) {
		InfoSet<BuildingInfo> statiksInfos = buildingApi.buildings;
		int count = io.readSize();
		for (int i = 0; i < count; i++) {
			// Every record is read in full even when the id is unknown, so the stream stays
			// aligned; unknown ids are dropped.
			BuildingInfo info = io.readIdHashSafe(statiksInfos);
			ZooCell cell = readCellAsShort(io);
			boolean rotated = io.readBoolean();
			if (info != null) {
				add(info, cell, rotated);
			}
		}
	}

	public Statik find(String statikId) {
		// Must run on the zoo thread.
		zoo.validateThread();
		// A linear scan returning the first statik whose info id matches; several statiks may
		// share an id.
		for (int i = 0, size = statiks.size(); i < size; i++) {
			Statik statik = statiks.get(i);
			if (statik.info.id.equals(statikId)) {
				return statik;
			}
		}
		return null;
	}
	
	public void staticToBuilding(String staticId) {
		staticToBuilding(staticId, false);
	}

	/**
	 * Loops because several statiks can share the id. Each match is removed and the next one found
	 * again. When the flag is true, a building is built only where the origin cell is not bought,
	 * but every match is still removed.
	 */
	public void staticToBuilding(String staticId, boolean skipTransformOnPurhasedSector) {
		log.debug("staticToBuilding() replace " + staticId + " skipTransformOnPurhasedSector " + skipTransformOnPurhasedSector);

		Statik statik = zoo.statiks.find(staticId);
		while (statik != null) {
	        if (!skipTransformOnPurhasedSector) {
	            zoo.buildings.build(statik.info, statik.bounds.x, statik.bounds.y, statik.rotated);
	            log.debug("staticToBuilding() replace " + staticId + " x " + statik.bounds.x + " y " + statik.bounds.y);
	        } else {
	            ZooCell cell = zoo.cells.get(statik.bounds.x, statik.bounds.y);
	            if (!cell.isBought()) {
	                zoo.buildings.build(statik.info, statik.bounds.x, statik.bounds.y, statik.rotated);
                    log.debug("staticToBuilding() replace " + staticId + " x " + statik.bounds.x + " y " + statik.bounds.y);
	            }
	        }
			remove(statik);
			statik = find(staticId);
		}
	}
	
}

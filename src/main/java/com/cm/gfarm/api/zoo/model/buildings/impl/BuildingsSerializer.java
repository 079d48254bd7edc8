/*
 * Writes and reads every Building of the zoo: a leading short, the upgrades-enabled flag, then per
 * building its info id hash, building id, cell, rotation, state, upgrade level and state task
 * time. On load, buildings whose info is removed or unknown are still read field by field, then
 * skipped. burgerStall entries are parked as NotCreatedBuilding records and built only after all
 * others, and records whose build returns null stay in the model's list.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;

public class BuildingsSerializer extends ZooAdapterSerializer<Buildings> {
	
	@Autowired
	public BuildingApi buildingApi;
	
	/**
	 * Copies the decoded fields into a record appended to model.notCreatedBuildings; the task
	 * start time is stored as stateEndTime.
	 */
	private void addNotCreatedBuilding(BuildingInfo buildingInfo, int x, int y, boolean rotated, BuildingState buildingState, int buildingId, int upgradeLevel, long buildingStateTaskStartTime) {
		NotCreatedBuilding notCreatedBuilding = new NotCreatedBuilding();
		notCreatedBuilding.buildingId = buildingId;
		notCreatedBuilding.buildingInfo = buildingInfo;
		notCreatedBuilding.x = x;
		notCreatedBuilding.y = y;
		notCreatedBuilding.rotated = rotated;
		notCreatedBuilding.buildingState = buildingState;
		notCreatedBuilding.upgradeLevel = upgradeLevel;
		notCreatedBuilding.stateEndTime = buildingStateTaskStartTime;
		
		model.notCreatedBuildings.add(notCreatedBuilding);
	}

	@Override
	public String getName(Buildings buildings) {
		return "BuildingsImpl";
	}

	@Override
	public void load() throws IOException {
		// Matches the short that save writes first; its value is ignored.
		dataIn.readShort();
		readHolder(model.upgradesEnabled);

		InfoSet<BuildingInfo> buildingInfos = buildingApi.buildings;
		
		Cells cells = model.zoo.cells;
		// Keyed by info id hash; a match skips that building.
		IntMap<String> removedBuildings = model.zooInfo.getRemovedBuildingsMap();
		
		
		int length = readSize();

		for (int i = 0; i < length; i++  ) {
			
			int buildingInfoHash = dataIn.readInt();
			BuildingInfo buildingInfo = null;

			// removed buildings are read but skipped
			if(removedBuildings.containsKey(buildingInfoHash)) {
			} else {
				 buildingInfo = buildingInfos.findByIdHash(buildingInfoHash);
			}
				
		
			
			// These reads happen even for skipped buildings, since each record must be consumed to
			// reach the next one.
			short buildingId = dataIn.readShort();
			ZooCell cell = readCell(cells);
			boolean rotated = dataIn.readBoolean();
			BuildingState buildingState = readEnum(BuildingState.class);
			byte upgradeLevelByte = dataIn.readByte();
			int upgradeLevel = upgradeLevelByte;
			long taskStartTime = dataIn.readLong();
			long buildingStateTaskStartTime = taskStartTime;

			if(buildingInfo == null){
				continue;
			}
			
			// Deferred until every other building in the stream has been built.
			if("burgerStall".equals(buildingInfo.getId())){
				addNotCreatedBuilding(buildingInfo, cell.x, cell.y, rotated, buildingState, buildingId, upgradeLevel, buildingStateTaskStartTime);
			}
			else {
				model.build(
					buildingInfo,
					cell.x, cell.y,
					rotated,
					buildingState,
					buildingId,
					upgradeLevel,
					0,
					buildingStateTaskStartTime);				
			}
		}
		
		// A record whose build succeeds is removed: with records A, B, C and only B failing, A is
		// removed at index 0, B stays at index 0, C is removed at index 1, leaving only B.
		for (int i = 0; i < model.notCreatedBuildings.size; i++) {
			NotCreatedBuilding notCreatedBuilding = model.notCreatedBuildings.get(i);
			
			Building building = model.build(
					notCreatedBuilding.buildingInfo, 
					notCreatedBuilding.x, 
					notCreatedBuilding.y, 
					notCreatedBuilding.rotated, 
					notCreatedBuilding.buildingState, 
					notCreatedBuilding.buildingId, 
					notCreatedBuilding.upgradeLevel, 
					0, 
					notCreatedBuilding.stateEndTime);			
			
			if(building != null) {
				model.notCreatedBuildings.removeIndex(i);
				i--;  //stay on the same index after the removal shifts the elements
			}
		}
	}

	@Override
	public void save() throws IOException {
		dataOut.writeShort(0);
		writeHolder(model.upgradesEnabled);
		
		Array<Building> buildings = model.zoo.unitManager.getComponents(Building.class);
		// writeSize returns the count written, so the loop writes exactly that many records.
		int size = writeSize(buildings);
		for (int i = 0; i < size; i++) {
			Building building = buildings.get(i);
			
			writeIdHash(building.info);
			writeShort(building.buildingId);
			writeCell(building.getCell());
			writeHolder(building.rotated);
			writeEnumHolder(building.state);
			
			// Writing the level of upgrade
			Upgrade cur = building.findUpgrade();
			// A building without an upgrade is saved as level 1.
			dataOut.writeByte(cur==null ? 1 : cur.level.getInt());
			writeTask(building.stateTask);
		}
	}
	
	
	
}

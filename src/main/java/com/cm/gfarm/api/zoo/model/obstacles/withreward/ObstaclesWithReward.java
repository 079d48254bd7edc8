/*
 * Manages reward obstacles that sit on magic spots. Each configured info names a building, and
 * tapping that building opens a popup offering pirate coins, plus rubies when the pirate ship is
 * fully upgraded. After a zoo load it turns the statics into buildings, removes those already
 * rewarded and installs tap handlers, and buying a sector installs handlers for obstacles inside
 * that sector. receiveReward grants the selected reward once per info id, and only the list of
 * rewarded ids is saved.
 */
package com.cm.gfarm.api.zoo.model.obstacles.withreward;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class ObstaclesWithReward extends ZooAdapter {
	
	@Info("obstaclesWithReward")
	public InfoSet<ObstacleWithRewardInfo> info;
	
	@Info("ObstacleWithRewardCommonInfo")
	public ObstacleWithRewardCommonInfo infoCommon;
	
	public final Resource reward = new Resource();
	
	public final Holder<ObstacleWithRewardInfo> selected = LangHelper.holder();
	
	/** ids of infos whose reward was already received */
	Array<String> receivedRewardIds = new Array<String>();
	
	@Override
	protected void onZooEvent(PayloadEvent pe, ZooEventType zooEvent) {
		switch (zooEvent) {
		case sectorBuy:
			setupClick((Sector)pe.getPayload());
			break;
		case zooLoadEnd:
			refreshBuildingsOnMap();
			setupClick(null);
			break;
		}
	}
	
	
	private void refreshBuildingsOnMap() {
		// first, update static buildings
		for (final ObstacleWithRewardInfo info: this.info) {
			zoo.statiks.staticToBuilding(info.obstacleId, true);
		}
		
		
		for (final ObstacleWithRewardInfo info: this.info) {
			final ZooCell cell = zoo.cells.findMagicSpot(info.magicSpotType);
			
			// contains with identity false compares ids by equals, so an id string read from a
			// save still matches.
			if (receivedRewardIds.contains(info.id, false)) {
				zoo.buildings.removeBuilding(info.obstacleId, cell.getX(), cell.getY());
			}
			
		}
	}

	private void setupClick(Sector newSector) {
		for (final ObstacleWithRewardInfo o: info) {
			if (receivedRewardIds.contains(o.id, false)) {
				continue;
			}
			
			ZooCell zooCell = zoo.cells.findMagicSpot(o.magicSpotType);
			
			if (zooCell == null) {
				continue;
			}
			
			Building building = zooCell.getBuilding();
			
			if (building == null || !building.info.getId().equals(o.obstacleId)) {
				continue;
			}
			
			// Obstacles on unbought cells get a handler only when the sector just bought contains
			// them. With a null sector, as after loading, they are skipped.
			if (!building.getCell().isBought()) {
				if (newSector == null) {
					continue;
				}
				Sector sector = zoo.sectors.findContainingSector(building.getCell());
				if (newSector != sector) {
					continue;
				}
			}
			
			building.getObj().tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
				@Override
				public Boolean call(Obj pointer, Boolean singleClickType) {
					activatePopup(o);
					return true;
				}
			};
		}
		
		// The second pass covers clickable statics on bought cells that the magic spot pass left
		// without a handler, matched by building id. Their handler removes the building at once
		// and saves.
		for (final Building b: zoo.buildings.findBuildings(BuildingType.STATIC_CLICKABLE)) {
			if (b.getObj().tapHandler != null) {
				continue;
			}
			
			if (!b.getCell().isBought()) {
				continue;
			}
			
			final ObstacleWithRewardInfo info = findInfo(this.info, b);
			
			if (info != null) {
				b.getObj().tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
					@Override
					public Boolean call(Obj pointer, Boolean singleClickType) {
						activatePopup(info);
						zoo.buildings.removeBuilding(b, true);
						saveInWorkingThread();
						return true;
					}
				};
			}
		}
	}

	public ObstacleWithRewardInfo findInfo(InfoSet<ObstacleWithRewardInfo> infos, Building building) {
		// Linear search that returns the first info whose obstacleId equals the building's info
		// id, or null if none does.
		String id = building.info.id;
		for (ObstacleWithRewardInfo info : infos) {
			if (info.obstacleId.equals(id)) {
				return info;
			}
		}
		return null;
	}


	protected void activatePopup(ObstacleWithRewardInfo o) {
		selected.set(o);
		
		reward.set(ResourceType.PIRATE_COIN, infoCommon.rewardPirateCoins.get());
		// Rubies are set only for a fully upgraded ship, while pirate coins are set on every call.
		if (isFullUpgradedPirateShip()) {
			reward.set(ResourceType.RUBIES, infoCommon.rewardRubies.get());
		}
		
		fireEvent(ZooEventType.zooObstacleWithReward, this);
	}

	public boolean isFullUpgradedPirateShip() {
		Building building = zoo.buildings.findBuilding(BuildingType.PIRATE_SHIP);
		if (building == null) {
			// the ship may be stored in the warehouse
			WarehouseSlot warehouseSlot = zoo.warehouse.getBuildingStoredSlot(BuildingType.PIRATE_SHIP);
			if (warehouseSlot != null) {
				BuildingInfo shipInfo = zoo.buildingApi.findBuildingInfo(BuildingType.PIRATE_SHIP);
				// A stored ship counts as full when its saved upgrade level reaches the ship's
				// maximum upgrade level. With no ship on the map or in the warehouse, the result
				// is false.
				return warehouseSlot.buildingUpgradeLevel >= zoo.buildingApi.getUpgrades(shipInfo).getMaxLevel();
			}
		}
		return building != null && building.getUpgrade().isMaxLevel();
	}
	
	public void receiveReward() {
		if (selected.isNotNull()) {
			// A reward already taken for this info is not granted again, and the selection stays
			// set.
			if (receivedRewardIds.contains(selected.get().id, false)) {
				return;
			}
			
			zoo.getResources().add(IncomeType.pirateBottle, this, reward);
			
			receivedRewardIds.add(selected.get().id);
			selected.setNull();
			save();
			
			// Refreshing after the id is recorded removes this obstacle's building from its magic
			// spot.
			refreshBuildingsOnMap();
		}
	}
	
	@Override
	public void clear() {
		super.clear();
		receivedRewardIds.clear();
	}
	
	@Override
	public void save(DataIO dataIO) {
		// Only the received ids persist. Buildings and tap handlers are rebuilt from them on
		// zooLoadEnd.
		dataIO.writeArray(receivedRewardIds);
	}

	@Override
	public void load(DataIO dataIO) {
		dataIO.readArray(receivedRewardIds);
	}
}

/*
 * Adds island behaviour to a building. A tap is passed to the zoo's islands handler. An upgrade
 * raises the level held in its Upgrade, then refreshes or removes an attached bubble. When this
 * building's unit id matches the island event's bridge id and the upgrade reaches max level, the
 * building is removed and replaced by two part buildings on neighbouring tiles. Each part gets the
 * same upgrade table and level as the original.
 */
package com.cm.gfarm.api.zoo.model.islands.buildings;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubble;

import lorvario.util.lang.Callable;
import lorvario.util.math.RectInt;

public class IslandBuilding extends BuildingExtension {

	/**
	 * Static form of onTap that works from a bare Obj by looking up its IslandBuilding component.
	 * When tapped is already true it returns false and does nothing; otherwise it forwards the
	 * building and returns true.
	 */
	public static final Callable.CRP2<Boolean, Obj, Boolean> TAP_HANDLER = new Callable.CRP2<Boolean, Obj, Boolean>() {
		@Override
		public Boolean call(Obj obj, Boolean tapped) {
			if (tapped) {
				return false;
			}
			IslandBuilding building = obj.get(IslandBuilding.class);
			obj.getZoo().islands.onIslandBuildingTap(building);
			return true;
		}
	};

	/**
	 * Upgrade state tied to this building and reset together with it in reset().
	 */
	public final transient Upgrade upgrade = new Upgrade(this);

	@Override
	public void reset() {
		super.reset();

		upgrade.reset();
	}

	@Override
	public boolean onTap(boolean tapped) {
		if (tapped) {
			return false;
		}

		getZoo().islands.onIslandBuildingTap(this);
		return true;
	}

	/**
	 * The level is raised first, so isMaxLevel and both steps below see the new level.
	 */
	public void upgrade() {
		upgrade.upgrade();
		boolean atMax = upgrade.isMaxLevel();

		{ // update or remove bubble
			IslandBubble bubble = this.find(IslandBubble.class);
			if (bubble != null) {
				// At max level the bubble is removed; below it, the bubble's requirements are
				// recomputed.
				if (atMax) {
					bubble.remove();
				}
				else {
					bubble.updateRequirements();
				}
			}
		}

		{ // update bridge building
			IslandEventInfo eventInfo = getZoo().islandQuests.islandEventInfo;
			// Runs only for the event's bridge building, and only once it has reached max level.
			if (isUnitId(eventInfo.bridgeBuildingId) && atMax) {
				// building is the inherited host Building component of this extension.
				Building bridgeBuilding = building;
				int upgradeLevel = bridgeBuilding.getUpgradeLevel();
				BuildingInfo info = bridgeBuilding.info;
				boolean rotated = bridgeBuilding.rotated.getBoolean();
				Buildings buildings = bridgeBuilding.buildings;

				RectInt bounds = bridgeBuilding.bounds;
				int tileX = bounds.x;
				int tileY = bounds.y;
				// The second part sits one tile along x when not rotated, or along y when rotated.
				// For example, bounds at (10,4) unrotated give parts at (10,4) and (11,4); rotated
				// they give (10,4) and (10,5).
				int tileX2 = rotated ? tileX : tileX + 1;
				int tileY2 = rotated ? tileY + 1 : tileY;

				// Level, info, rotation, Buildings and tiles are all captured above, before the
				// original is removed.
				bridgeBuilding.remove(false);
				buildPart(buildings, eventInfo.bridgeABuildingId, tileX, tileY, rotated, info, upgradeLevel);
				buildPart(buildings, eventInfo.bridgeBBuildingId, tileX2, tileY2, rotated, info, upgradeLevel);
			}
		}
	}

	/**
	 * Builds the island building with the given id at the tile. If the result has an
	 * IslandBuilding component, that component gets the upgrade table of the original's info, not
	 * its own, and the original's level, so the parts carry on the bridge's progress.
	 */
	void buildPart(Buildings buildings, String buildingId, int tileX, int tileY, boolean rotated, BuildingInfo info,
			int upgradeLevel) {
		Building building = buildings.build(buildings.buildingApi.islandBuildings.getById(buildingId), tileX, tileY,
				rotated);
		IslandBuilding part = building.find(IslandBuilding.class);
		if (part != null) {
			part.upgrade.buildingUpgrades = building.buildings.buildingApi.getUpgrades(info);
			part.upgrade.setLevel(upgradeLevel);
		}

	}

}

/*
 * Draws a pirate ship with a second spine layer for its crew on the object layer. The crew follows
 * the ship's orientation and animation position. The crew renderer is rebuilt every time the ship
 * renderer is, and it is dropped at unbind.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;

import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;

public class PirateShipViewAdapter extends BuildingViewAdapter {
	/**
	 * The crew layer renderer. It is null before setup and after unbind.
	 */
	SpineClipRenderer spineClipPlayer;
	
	@Override
	protected void onBind(UnitView view) {
		super.onBind(view);
		setupRenderer();
	}

	private void setupRenderer() {
		// Dropping the old crew layer first keeps repeated setups from stacking layers.
		removeRenderer();
		
		spineClipPlayer = getSecondLayerRenderer(zooViewApi, zoo, building);
		
		addRenderer(spineClipPlayer, ZooObjLayer.OBJ);
		// change ship orientation
		if (building.rotated.getBoolean()) {
			spineClipPlayer.flipHorizontal();
		}
		// and objects will move synchronously
		float prevAnimPos = ((SpineClipRenderer) buildingRenderer.renderer).spinePlayer.getPos();
		spineClipPlayer.spinePlayer.setPos(prevAnimPos);
	}

	public static SpineClipRenderer getSecondLayerRenderer(ZooViewApi api, Zoo zoo, Building building) {
		// The crew clip follows the ship's upgrade level. Without a matching upgrade, the renderer
		// id is null.
		BuildingUpgradeInfo upgradeInfo = api.buildingApi.getUpgrades(building.info).find(building.getUpgradeLevel());
		
		BuildingInfo decorationInfo = zoo.buildingApi.decorations.findById("ship1Crew");
		
		return (SpineClipRenderer) api.getBuildingRenderer(decorationInfo, null, false, null, 1, upgradeInfo == null ? null : upgradeInfo.rendererId, null);
	}
	
	@Override
	protected void flipHorizontal() {
		super.flipHorizontal();
		// The crew layer is flipped along with the ship when it exists.
		if (spineClipPlayer != null) {
			spineClipPlayer.flipHorizontal();
		}
	}
	
	private void removeRenderer() {
		if (spineClipPlayer != null) {
			removeRenderer(spineClipPlayer);
			spineClipPlayer.remove();
			spineClipPlayer = null;
		}
	}
	
	@Override
	void updateRenderer() {
		super.updateRenderer();
		// The ship is rebuilt first, because setupRenderer copies its animation position.
		setupRenderer();
	}
	
	@Override
	protected void onUnbind(UnitView view) {
		removeRenderer();
		super.onUnbind(view);
	}
	
	@Override
	protected String getSpineAnimationId() {
		return null;
	}
	
}

/*
 * Reflects a building's state on its unit view, where each state may map to view info carrying a
 * tint color and a bubble. On every state change, the old state's color and bubble are removed
 * before the new state's are applied, so only the current state's decorations remain. The listener
 * is attached in onBind and detached in onUnbind, which reads the building stored at bind time.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;
import com.cm.gfarm.api.zooview.model.info.BuildingStateViewInfo;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class BuildingStateViewAdapter extends ZooUnitViewAdapter {

	Building building;
	
	final HolderListener<BuildingState> buildingStateListener = new HolderListener.Adapter<BuildingState>() {
		@Override
		public void afterSet(HolderView<BuildingState> holder, BuildingState newValue, BuildingState oldValue) {
			BuildingStateViewInfo info;
			
			// The previous state's decorations are undone first; with no previous state there is
			// nothing to remove.
			if (oldValue != null) {
				info = zooViewApi.getBuildingStateViewInfo(oldValue);
				if (info != null) {
					if (info.color != null) {
						removeColor(info.color);
					}
					// Bubbles are skipped whenever the building disables state bubbles, matching
					// the show branch below so that hides and shows stay paired.
					if (!building.stateBubbleDisabled && info.bubble != null) {
						bubbleHelper.hideBubble(info.bubble);
					}
				}
			}
			info = zooViewApi.getBuildingStateViewInfo(newValue);
			if (info != null) {
				if (info.color != null) {
					addColor(info.color);
				}
				if (!building.stateBubbleDisabled && info.bubble != null) {
					// With no previous state the bubble is shown with the immediate flag set.
					boolean immediately = oldValue == null;
					bubbleHelper.showBubble(info.bubble, immediately);
				}
			}
		}
	};
	
	@Override
	protected void onBind(UnitView model) {
		super.onBind(model);
		building = unit.get(Building.class);
		building.state.addListener(buildingStateListener, true);
	}
	
	@Override
	protected void onUnbind(UnitView model) {
		building.state.removeListener(buildingStateListener);
		building = null;
		super.onUnbind(model);
	}

}

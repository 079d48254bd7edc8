/*
 * Fires the completed-or-upgraded tutorial event when a building enters either state. A registry
 * listener attaches this object to the state holder of every unit that has a Building and detaches
 * it when the unit is removed. afterSet only reacts to changes into COMPLETED or UPGRADED and
 * requests the event. eventsNeeded checks the live building states on each call, because no count
 * is kept.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

/**
 * Generates the {@link ZooTriggerType#TUTORIAL_BUILDING_COMPLETED_OR_UPGRADED} 
 */
public class BuildingStateEvents extends TrackingEvents implements HolderListener<BuildingState> {


	@Override
	public boolean needToBind(
			TutorialCustomEventsGenerator tutorialCustomEventsGenerator) {
		return tutorialCustomEventsGenerator.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_BUILDING_COMPLETED_OR_UPGRADED);
	}

	@Override
	public void onBind(TutorialCustomEventsGenerator model) {
		super.onBind(model);
		// Listens to every unit, so buildings added later also get a state listener.
		model.zoo.unitManager.getUnits().addListener(buildingUnitsListener, true);
	}

	@Override
	public void onUnbind(TutorialCustomEventsGenerator model) {
		UnitManager um = model.zoo.unitManager;
		um.getUnits().removeListener(buildingUnitsListener);
		// Detaches from every Building component still in the manager, matching the listeners
		// afterAdd attached.
		Array<Building> buildings = um.getComponents(Building.class);
		for (Building building : buildings) {
			building.state.removeListener(this);
		}
		super.onUnbind(model);
	}
	private RegistryListener<Unit> buildingUnitsListener = new RegistryListener.Adapter<Unit>() {
		@Override
		public void afterAdd(RegistryView<Unit> registry, Unit element, int index) {
			Building building = element.find(Building.class);
			if (building != null) {
				building.state.addListener(BuildingStateEvents.this, true);
			}
		}
		@Override
		public void beforeRemove(RegistryView<Unit> registry, Unit element, int index) {
			Building building = element.find(Building.class);
			if (building != null) {
				building.state.removeListener(BuildingStateEvents.this);
			}

		}
	};

	@Override
	protected boolean eventsNeeded() {
		// Stays true while any building remains COMPLETED or UPGRADED, not only right after a
		// change.
		Array<Building> buildings = model.zoo.unitManager.getComponents(Building.class);
		for (Building building : buildings) {
			BuildingState state = building.state.get();
			if(state == BuildingState.COMPLETED || state == BuildingState.UPGRADED) {
				return true;
			}
		}
		return false;

	}

	@Override
	protected void fireEvent() {
		// Fires one event whatever the number of buildings in those states.
		getModel().tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_BUILDING_COMPLETED_OR_UPGRADED);
	}

	@Override
	public void beforeSet(HolderView<BuildingState> holder,
			BuildingState newValue, BuildingState oldValue) {
		// ignore
	}

	@Override
	public void afterSet(HolderView<BuildingState> holder,
			BuildingState newValue, BuildingState oldValue) {
		// Changes into any other state, including null, request nothing.
		if(newValue == BuildingState.COMPLETED || newValue == BuildingState.UPGRADED) {
			fireEventWhenPossible();		
		}
	}

	@Override
	protected float getDelayBetweenEvents() {
		// Fixed delay, not read from the view info.
		return 0.5f;
	}

}

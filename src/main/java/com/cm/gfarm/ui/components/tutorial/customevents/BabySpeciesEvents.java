/*
 * Tracks how many baby species are in each state and fires a tutorial event for a baby need. A
 * registry listener attaches this object to the state holder of every unit with a BabySpecies and
 * detaches it on removal. afterSet keeps numBabySpeciesByState current and moves the new state to
 * the end of seq, then requests an event. eventsNeeded and fireEvent read the same two structures
 * and pick the earliest state in seq that still has babies, so they must change together.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

/**
 * Generates the {@link ZooTriggerType#TUTORIAL_BABY_NEEDS_FOOD}, {@link ZooTriggerType#TUTORIAL_BABY_NEEDS_PLAY}
 * and {@link ZooTriggerType#TUTORIAL_BABY_NEEDS_WASH} events from the baby species states.
 */

public class BabySpeciesEvents extends TrackingEvents
implements HolderListener<BabySpeciesState> {

	/**
	 * Count of baby species per state, indexed by ordinal; it is created on bind if absent and set
	 * to null on unbind.
	 */
	private int[] numBabySpeciesByState;

	/**
	 * States in the order they were last entered, oldest first, with each state at most once,
	 * because afterSet removes a state before adding it again.
	 */
	private final Array<BabySpeciesState> seq = new Array<BabySpeciesState>();

	@Override
	public boolean needToBind(TutorialCustomEventsGenerator tutorialCustomEventsGenerator) {
		return tutorialCustomEventsGenerator.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_BABY_NEEDS_FOOD) ||
				tutorialCustomEventsGenerator.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_BABY_NEEDS_PLAY) ||
				tutorialCustomEventsGenerator.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_BABY_NEEDS_WASH) ||
				tutorialCustomEventsGenerator.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_BABY_READY); 
	}

	@Override
	public void onBind(TutorialCustomEventsGenerator model) {
		if(numBabySpeciesByState == null) 
		{
			// One slot per enum constant, so any state's ordinal is a valid index.
			numBabySpeciesByState = new int[BabySpeciesState.values().length];
		}
		super.onBind(model);
		model.zoo.unitManager.getUnits().addListener(speciesUnitsListener, true);
	}

	@Override
	public void onUnbind(TutorialCustomEventsGenerator model) {
		UnitManager um = model.zoo.unitManager;
		um.getUnits().removeListener(speciesUnitsListener);
		Array<BabySpecies> babySpeciesList = um.getComponents(BabySpecies.class);
		for (BabySpecies babySpecies : babySpeciesList) {
			babySpecies.state.removeListener(this);
		}
		numBabySpeciesByState = null;
		seq.clear();
		super.onUnbind(model);
	}
	private RegistryListener<Unit> speciesUnitsListener = new RegistryListener.Adapter<Unit>() {
		@Override
		public void afterAdd(RegistryView<Unit> registry, Unit element, int index) {
			BabySpecies babySpecies = element.find(BabySpecies.class);
			if (babySpecies != null) {
				babySpecies.state.addListener(BabySpeciesEvents.this, true);
			}
		}

		@Override
		public void beforeRemove(RegistryView<Unit> registry, Unit element, int index) {
			BabySpecies babySpecies = element.find(BabySpecies.class);
			if (babySpecies != null) {
				babySpecies.state.removeListener(BabySpeciesEvents.this);
				BabySpeciesState state = babySpecies.state.get();
				if (state != null) {
					// A removed unit no longer counts toward its current state; its listener is
					// detached first so no further afterSet arrives for it.
					numBabySpeciesByState[state.ordinal()]--;
				}
			}
		}
	};

	@Override
	public void beforeSet(HolderView<BabySpeciesState> holder, BabySpeciesState newValue, BabySpeciesState oldValue) {
		// ignore 		
	}

	@Override
	public void afterSet(HolderView<BabySpeciesState> holder, BabySpeciesState newValue, BabySpeciesState oldValue) {
		if(oldValue != null) {
			// A state change moves one baby from the old count to the new one, so the totals equal
			// the tracked babies with a non-null state.
			numBabySpeciesByState[oldValue.ordinal()]--;
		}
		if(newValue != null) {				
			// move the state to the end of the sequence
			seq.removeValue(newValue, true);
			seq.add(newValue);				
			numBabySpeciesByState[newValue.ordinal()]++;
			// The event is requested, not fired here; fireEvent picks the state later.
			fireEventWhenPossible();			
		}		
	}

	@Override
	protected boolean eventsNeeded() {
		// True if any state in seq still has at least one baby, including states that fireEvent
		// fires nothing for.
		if(seq.size != 0) {
			for(int i = 0; i < seq.size; i++){
				BabySpeciesState bss = seq.get(i);
				if(bss != null && numBabySpeciesByState[bss.ordinal()] > 0) {
					return true;
				}
			}
		}
		return false; 
	}

	@Override
	protected float getDelayBetweenEvents() {
		// The delay comes from the view info's newFeatureDialogDelay, unlike the fixed value in
		// BuildingStateEvents.
		return zooViewInfo.newFeatureDialogDelay;
	}

	@Override
	protected void fireEvent() {
		// Example: with seq [NEEDS_FOOD, NEEDS_WASH], food count 0 and wash count 2, food is
		// skipped and stays in seq, while wash is removed and its event fires. Only one event
		// fires per call.
		if(seq.size != 0) {
			for(int i = 0; i < seq.size; i++){
				BabySpeciesState bss = seq.get(i);
				if(bss != null && numBabySpeciesByState[bss.ordinal()] > 0) {
					seq.removeValue(bss, true);
					switch (bss) {
					case NEEDS_WASH:
						getModel().tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_BABY_NEEDS_WASH);
						return;
					case NEEDS_FOOD:
						getModel().tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_BABY_NEEDS_FOOD);
						return;
					case NEEDS_PLAY:
						getModel().tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_BABY_NEEDS_PLAY);
						return;
					default:
						// The removal shifted the next state into index i, so i is stepped back
						// and the loop checks that index again.
						i--;
						break;
					}
				}
			}		
		}		
	}

}

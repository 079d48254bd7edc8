/*
 * Shows or hides one ready bubble for a species in a habitat view, using listeners on the habitat
 * building's state and, for baby species, on the baby's own state. bindToSecondModel attaches
 * these listeners and computes the bubble once. unbindFromSecondModel detaches them, hides the
 * bubble and clears the species, so each bind must be paired with one unbind. A third listener, on
 * the zoo's unlocked level, is registered only while isBabySpeciesEnabled reports false; as
 * written that method returns true.
 */
package com.cm.gfarm.api.zooview.impl.species;

import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

/**
 * Shows the state of a baby species
 */
public class SpeciesStateBubbleView extends ZooUnitViewAdapter {

	/**
	 * True while lockListener is registered on the unlocked-level holder; updateStateBubble also
	 * treats it as meaning the species is still locked.
	 */
	private boolean lockListenerAdded = false;
	
	@Autowired
	public PlayerApi playerApi;

	private SpeciesBase secondModel; // what species the dialog is for

	////////////////////////////////////////////////////////////////////////
	// Life Cycle
	////////////////////////////////////////////////////////////////////////

	public boolean isBabySpeciesEnabled(){
		// With true returned here, bindToSecondModel skips the unlocked-level listener, so the
		// bubble depends only on the building and baby states.
		return true;
	}
	
	
	/**
	 * Once the enable check passes, this listener removes itself, clears the flag and refreshes
	 * the bubble so it can appear; while disabled it registers only when not already registered.
	 */
	final HolderListener<MInt> lockListener = new HolderListener.Adapter<MInt>() {
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			if(isBabySpeciesEnabled()){
				if(lockListenerAdded){
					zoo.metrics.getUnlockedLevel().removeListener(this);
					lockListenerAdded = false;
					updateStateBubble();
				}
			} else {
				if(!lockListenerAdded){
					lockListenerAdded = true;
					zoo.metrics.getUnlockedLevel().addListener(this, true);
				}
			}
		}
	};
	
	
	private void updateStateBubble() {
		// Checks run in priority order: building not READY, then species locked, then baby state.
		// A non-baby species in a READY building leaves the bubble unchanged.
		if (secondModel.habitat.building.state.get() != BuildingState.READY) {
			// no bubble if the building is not in ready state
			hideAllBubbles();
		} else if (lockListenerAdded){
			//no bubble if the species is not Unlocked
			hideAllBubbles();
		}else if (secondModel instanceof BabySpecies) {
			BabySpecies babySpecies = (BabySpecies) secondModel;
			// Each of the three needs states shows the bubble, and every other baby state hides
			// it.
			switch (babySpecies.state.get()) {
				case NEEDS_PLAY:
				case NEEDS_WASH:
				case NEEDS_FOOD:
					bubbleHelper.showBubble(zooViewInfo.babySpeciesReadyBubble, true);
					break;
					default:
						bubbleHelper.hideBubble(zooViewInfo.babySpeciesReadyBubble);
			}
		}
	}

	private void hideAllBubbles() {
		bubbleHelper.hideBubble(zooViewInfo.babySpeciesReadyBubble);
	}

	final HolderListener<BuildingState> buildingStateListener = new HolderListener.Adapter<BuildingState>() {
		@Override
		public void afterSet(HolderView<BuildingState> holder, BuildingState newValue, BuildingState oldValue) {
			updateStateBubble();
		}
	};

	final HolderListener<BabySpeciesState> babySpeciesStateListener = new HolderListener.Adapter<BabySpeciesState>() {
		@Override
		public void afterSet(HolderView<BabySpeciesState> holder, BabySpeciesState newValue,
				BabySpeciesState oldValue) {
			updateStateBubble();
		}
	};

	////////////////////////////////////////////////////////////////////////
	// Internals
	////////////////////////////////////////////////////////////////////////

	public void bindToSecondModel(SpeciesBase speciesBase) {
		secondModel = speciesBase;
		// Listeners are attached before the first update, so later state changes keep the bubble
		// in sync.
		secondModel.habitat.building.state.addListener(buildingStateListener);
		if (secondModel instanceof BabySpecies) {
			BabySpecies babySpecies = (BabySpecies) secondModel;
			babySpecies.state.addListener(babySpeciesStateListener);
		}
		// The flag guard stops lockListener from being registered twice.
		if(!isBabySpeciesEnabled() && !lockListenerAdded){
			lockListenerAdded = true;
			zoo.metrics.getUnlockedLevel().addListener(lockListener, true);
		}
		updateStateBubble();
	}

	public void unbindFromSecondModel() {
		// These must be the same listener instances that bind added; this step reads secondModel,
		// so it needs a prior bind.
		secondModel.habitat.building.state.removeListener(buildingStateListener);
		if (secondModel instanceof BabySpecies) {
			BabySpecies babySpecies = (BabySpecies) secondModel;
			babySpecies.state.removeListener(babySpeciesStateListener);
		}
		if(lockListenerAdded){
			zoo.metrics.getUnlockedLevel().removeListener(lockListener);
			lockListenerAdded = false;
		}
		// The bubble is hidden before the species is cleared, so none stays on screen after
		// unbinding.
		hideAllBubbles();
		secondModel = null;
	}

	////////////////////////////////////////////////////////////////////////
	// Getter/setters
	////////////////////////////////////////////////////////////////////////

	public SpeciesBase getSecondModel() {
		return secondModel;
	}

	@Override
	public void bubbleAdded(BubbleRendererAdapter result) {
		Obj habitatObj = unit.get(Obj.class);
		// With no species bound, the bubble sits at the habitat centre, e.g. a 4 by 6 habitat
		// gives (2, 3).
		float xModel = habitatObj.bounds.w / 2;
		float yModel = habitatObj.bounds.h / 2;
		// position of the species
		if (secondModel != null) {
			Obj speciesObj = secondModel.get(Obj.class);
			xModel = speciesObj.bounds.x - habitatObj.bounds.x;
			yModel = speciesObj.bounds.y - habitatObj.bounds.y;
		}
		GdxAffineTransform tx = result.spineRenderer.preTransform;
		// Unlike the dialog adapter, no vertical lift follows the projection.
		projector.m2v(xModel, yModel, tx);
	}

	

}

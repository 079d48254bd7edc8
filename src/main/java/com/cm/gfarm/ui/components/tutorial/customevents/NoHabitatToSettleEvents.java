/*
 * Fires NO_HABITAT_TO_SETTLE_SPECIES when the active zoo controller becomes a species allocation
 * that did not come from a habitat and no free habitat fits the species. The object listens to the
 * controller holder of the bound model's controller manager. It unbinds itself after firing once
 * needToBind reports that the tutorial has no trigger for this event.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.species.SpeciesAllocationControllerBase;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class NoHabitatToSettleEvents extends AbstractCustomEvents implements HolderListener<AbstractZooController<?>> {

	@Override
	public boolean needToBind(TutorialCustomEventsGenerator tutorialCustomEventsGenerator) {
		return tutorialCustomEventsGenerator.tutorial.containsTriggersForEvent(ZooTriggerType.NO_HABITAT_TO_SETTLE_SPECIES);
	}

	@Override
	public void onBind(TutorialCustomEventsGenerator model) {
		// The listener is added after the base bind and removed after the base unbind, and both
		// times the same controller holder is read from the model.
		super.onBind(model);
		((ZooView) model.getModel()).zooControllerManager.controller.addListener(this);
	}

	@Override
	public void onUnbind(TutorialCustomEventsGenerator model) {
		super.onUnbind(model);
		((ZooView) model.getModel()).zooControllerManager.controller.removeListener(this);
	}

	@Override
	public void beforeSet(HolderView<AbstractZooController<?>> holder, AbstractZooController<?> newValue,
			AbstractZooController<?> oldValue) {
		// Ignore.		
	}

	@Override
	public void afterSet(HolderView<AbstractZooController<?>> holder, AbstractZooController<?> newValue,
			AbstractZooController<?> oldValue) {
		//When a species allocation not coming from a habitat is shown, fire NO_HABITAT_TO_SETTLE_SPECIES if no free habitat is found
		if (newValue instanceof SpeciesAllocationControllerBase) {
			SpeciesAllocationControllerBase createSpeciesController = (SpeciesAllocationControllerBase) newValue;
			SpeciesAllocation speciesAllocation = createSpeciesController.getModel();
			// Allocations that start from a habitat are skipped.
			if ( speciesAllocation.origin.get() != SpeciesOrigin.HABITAT) {
				Library library = getModel().zoo.library;
				// The species is looked up in the library by its info id, and a species missing
				// from the library fires nothing.
				LibrarySpecies librarySpecies = library.getLibrarySpecies(speciesAllocation.speciesInfo.id);
				if (librarySpecies != null) {
					// findFreeHabitat gets null as its first argument along with the library
					// species info, and only a null result fires the event.
					Habitat freeHabitat = getModel().zoo.habitats.findFreeHabitat(null, librarySpecies.info);
					if (freeHabitat == null) {
						getModel().tutorial.fireCustomEvent(ZooTriggerType.NO_HABITAT_TO_SETTLE_SPECIES);
						// Stop listening once no trigger needs this event anymore.
						if( !needToBind(getModel()) )
						{
							// Unbinding removes the controller listener, so no further allocation
							// is examined.
							unbind();
						}
					} 
				}
			}
		} 		
	}	
}

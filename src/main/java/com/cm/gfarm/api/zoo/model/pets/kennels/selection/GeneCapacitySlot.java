/*
 * One selectable gene requirement of an incubation, linking a gene capacity to its farm store;
 * help requests, selection and filling are all forwarded to the owning incubation selection.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels.selection;

import com.cm.gfarm.api.zoo.model.pets.farm.GeneFarmStore;
import com.cm.gfarm.api.zoo.model.pets.kennels.GeneCapacity;

import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class GeneCapacitySlot implements Selectible {

	public GeneCapacity geneCapacity;
	
	public GeneFarmStore store;
	
	public KennelIncubationSelection incubationSelection;
	
	public final MBooleanHolder selected = new MBooleanHolder(false);
	
	public void requestHelp() {
		incubationSelection.requestHelp(this);
	}
	
	public void select(boolean selected) {
		if (selected) {
			incubationSelection.slotSelection.select(this);
		}
		else {
			incubationSelection.slotSelection.select(null);
		}
	}
	
	
	public void fulfill() {
		fulfill(geneCapacity.getFreeSpace());
	}
	
	/**
	 * Moves count genes from the store into the capacity through the owner's addGene.
	 */
	public void fulfill(int count) {
		incubationSelection.addGene(this, count);
	}


	@Override
	public MBooleanHolder getSelected() {
		return selected;
	}
	
	/**
	 * True while the store holds fewer genes than the capacity limit.
	 */
	public boolean isMissing() {
		return store.capacity.count.getInt() < geneCapacity.limit.getInt();
	}

}

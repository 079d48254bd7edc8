/*
 * One selectable gene requirement in the evolution tab, linking a gene capacity to the farm store
 * that supplies it. Selection goes through the parent model's slot selection, and filling hands
 * genes to the parent model's addGene.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels.selection;

import com.cm.gfarm.api.zoo.model.pets.farm.GeneFarmStore;
import com.cm.gfarm.api.zoo.model.pets.kennels.GeneCapacity;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelEvolutionTabContentModel;

import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class EvolutionCapacitySlot implements Selectible {

	public GeneCapacity geneCapacity;
	
	public GeneFarmStore store;
	
	public KennelEvolutionTabContentModel parentModel;
	
	public final MBooleanHolder selected = new MBooleanHolder(false);
	
	public final MBooleanHolder frendRequested = new MBooleanHolder(false);
	
	public void requestHelp() {
	}
	
	/**
	 * Deselecting clears the parent's whole selection, not just this slot.
	 */
	public void select(boolean selected) {
		if (selected) {
			parentModel.slotSelection.select(this);
		}
		else {
			parentModel.slotSelection.select(null);
		}
	}
	
	public void fulfill() {
		fulfill(geneCapacity.getFreeSpace());
	}

	public void fulfill(int count) {
		parentModel.addGene(this, count);
	}


	@Override
	public MBooleanHolder getSelected() {
		return selected;
	}
	
	/**
	 * True when the store holds fewer genes than the capacity limit, e.g. 2 stored against a limit
	 * of 5.
	 */
	public boolean isMissing() {
		return store.capacity.count.getInt() < geneCapacity.limit.getInt();
	}

}

/*
 * Tracks a kennel's incubation state: five gene slots, two boolean flags and a time task. Setting
 * the incubation info binds each slot, in order, to the gene found by id in the farm's pet genes,
 * with a limit equal to the configured amount, so the farm must be set before that call. The run
 * method does nothing, and reset clears only the task and the two flags.
 */
package com.cm.gfarm.api.zoo.model.pets.incubation;

import com.cm.gfarm.api.building.model.info.KennelBuildingInfo;
import com.cm.gfarm.api.species.model.info.IncubationInfo;
import com.cm.gfarm.api.zoo.model.common.AbstractCapacity;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.api.zoo.model.pets.farm.GeneFarm;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class KennelIncubationState extends AbstractEntity implements Runnable {

	@Configured
	String buildingId;
	@Configured
	GeneFarm farm;
	@Configured
	IncubationInfo incubationInfo;
	@Configured
	KennelBuildingInfo info;
	public SystemTimeTask task;

	public MBooleanHolder stateIncubationCanStart = LangHelper.booleanHolder();
	public MBooleanHolder stateIncubationInProgress = LangHelper.booleanHolder();

	public final AbstractCapacity<PetGeneInfo> geneSlot1 = new AbstractCapacity<PetGeneInfo>();
	public final AbstractCapacity<PetGeneInfo> geneSlot2 = new AbstractCapacity<PetGeneInfo>();
	public final AbstractCapacity<PetGeneInfo> geneSlot3 = new AbstractCapacity<PetGeneInfo>();
	public final AbstractCapacity<PetGeneInfo> geneSlot4 = new AbstractCapacity<PetGeneInfo>();
	public final AbstractCapacity<PetGeneInfo> geneSlot5 = new AbstractCapacity<PetGeneInfo>();
	/**
	 * Slot order here fixes which configured type and amount each slot gets: index 0 is geneSlot1
	 * and index 4 is geneSlot5.
	 */
	AbstractCapacity[] slots = new AbstractCapacity[] { geneSlot1, geneSlot2, geneSlot3, geneSlot4, geneSlot5 };

	public void setIncubationInfo(IncubationInfo incubationInfo) {
		this.incubationInfo = incubationInfo;
		
		// bind each slot to its configured gene type and amount
		final int len = slots.length;
		// Both configured arrays are read at indices 0 to 4, so each must hold at least five
		// entries.
		for (int i = 0; i < len; i++) {
			bindSlot(slots[i], incubationInfo.geneSlotType[i], incubationInfo.geneSlotAmount[i]);
		}
	}

	private void bindSlot(AbstractCapacity<PetGeneInfo> slot, String type, int amount) {
		PetGeneInfo gene = farm.petGenes.findById(type);
		slot.bind(gene);
		slot.limit.setInt(amount);
	}

	public void setInfo(KennelBuildingInfo info) {
		this.info = info;
	}

	@Override
	public void run() {

	}

	@Override
	public void reset() {
		super.reset();
		task = null;
		stateIncubationInProgress.reset();
		stateIncubationCanStart.reset();
	}

}

/*
 * Drives the incubation screen of a kennel: it turns the bound incubation's current stage and
 * required genes into selectable stage and slot lists and keeps fulfillable and running flags.
 * Binding sets up a first stage if none exists, configures the speedup and attaches two listeners;
 * a change to the task or to the current stage rebuilds everything through rebindStageInfo. Slots
 * send genes back through addGene, which moves them from the farm store into the incubation.
 * Unbinding removes the listeners and clears lists and flags.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels.selection;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.SystemTimeTaskSpeedup;
import com.cm.gfarm.api.zoo.model.common.SystemTimeTaskTimer;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennel;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelIncubation;
import com.cm.gfarm.api.zoo.model.pets.kennels.info.IncubationStageInfo;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;

@Bean
public class KennelIncubationSelection extends BindableImpl<KennelIncubation> {

	@Autowired
	@Bind("task")
	public SystemTimeTaskTimer timerData;

	@Autowired
	public SystemTimeTaskSpeedup speedup;

	@Autowired
	public RegistryImpl<KennelIncubationStage> incubationStages;

	@Autowired
	public SingleSelection<KennelIncubationStage> stageSelection;

	@Autowired
	public RegistryImpl<GeneCapacitySlot> slots;

	@Autowired
	@Bind(".slots")
	public SingleSelection<GeneCapacitySlot> slotSelection;

	public final MBooleanHolder fulfillable = new MBooleanHolder(false);

	public final MBooleanHolder running = new MBooleanHolder(false);

	/**
	 * Price of the current stage; bound to the zoo's resources on bind and set in rebindStageInfo.
	 */
	Price price = new Price();

	public HolderListener<SystemTimeTask> incubationProgressListener = new HolderListener.Adapter<SystemTimeTask>() {

		@Override
		public void afterSet(HolderView<SystemTimeTask> holder, SystemTimeTask newValue, SystemTimeTask oldValue) {
			rebindStageInfo();
		};
	};

	public HolderListener<IncubationStageInfo> incubationStageListener = new HolderListener.Adapter<IncubationStageInfo>() {

		@Override
		public void afterSet(HolderView<IncubationStageInfo> holder, IncubationStageInfo newValue, IncubationStageInfo oldValue) {
			rebindStageInfo();
		};
	};

	/**
	 * With a current stage it rebuilds one slot per required gene, each tied to the geneFarm store
	 * keyed by that gene's id, and one stage entry per kennel incubation info that isKennelStage
	 * accepts.
	 */
	private void rebindStageInfo() {
		if (model.task.isNull()) {
			speedup.unbindSafe();
		}
		IncubationStageInfo info = model.currentStage.get();
		if (info != null) {
			incubationStages.removeAll();
			slots.removeAll();

			for (int i = 0, n = model.requiredGenes.size; i < n; i++) {
				GeneCapacitySlot slot = new GeneCapacitySlot();
				slot.geneCapacity = model.requiredGenes.get(i);
				slot.store = model.getModel().getZoo().geneFarm.stores.findByKey(slot.geneCapacity.getModel().id);
				slot.incubationSelection = this;
				slots.add(slot);
			}

			boolean currentFound = false;
			KennelIncubationStage currentStage = null;
			for (int i = 0, n = ((Kennel) model.getModel()).kennels.incubationInfos.size(); i < n; i++) {
				IncubationStageInfo x = ((Kennel) model.getModel()).kennels.incubationInfos.getByIndex(i);
				if (model.getModel().isKennelStage(x)) {
					KennelIncubationStage incubationStage = new KennelIncubationStage();
					incubationStage.incubationSelection = this;
					incubationStage.info = x;
					// With stages A, B, C and current B, A is marked fulfilled, C is not, and B
					// keeps its default false.
					if (x.id.equals(info.id)) {
						currentStage = incubationStage;
						currentFound = true;
					}
					else {
						// stages before the current one are already passed
						incubationStage.fulfilled.setBoolean(!currentFound);
					}

					incubationStages.add(incubationStage);
				}
			}

			stageSelection.bind(incubationStages);

			if (currentStage != null) {
				stageSelection.select(currentStage);
				price.set(info.priceType, info.price);
			}
		}

		// A running task binds the speedup and blocks fulfilling; without one, fulfillable follows
		// the incubation's own check.
		if (model.task.isNotNull()) {
			speedup.bind(model.task.get());
			fulfillable.setFalse();
			running.setBoolean(true);
		}
		else {
			running.setFalse();
			fulfillable.setBoolean(model.isFulfillable());
		}
	}

	/**
	 * Ignored when unbound. The store loses count genes and the farm is saved before the
	 * incubation gains them, e.g. 3 genes take a store from 7 to 4; the slot is deselected and
	 * fulfillable refreshed only once the capacity is full.
	 */
	public void addGene(GeneCapacitySlot slot, int count) {
		if (isBound()) {
			slot.store.capacity.add(-count);
			slot.store.farm.save();
			getModel().addGene(slot.geneCapacity, count);
			if (slot.geneCapacity.isFull()) {
				slotSelection.select(null);
				fulfillable.setBoolean(getModel().isFulfillable());
			}
		}
	}

	@Override
	public void onBind(KennelIncubation model) {
		super.onBind(model);

		price.bind(model.getModel().getZoo().getResources());

		if (model.currentStage.isNull()) {
			model.setUpFirstStage();
		}

		// Speedup fields are filled before the listeners are attached, as rebindStageInfo may bind
		// the speedup to the task.
		speedup.zoo = model.getModel().getZoo();
		speedup.expenseType = ExpenseType.kennelIncubationSpeedup;
		speedup.expensePayload = model;

		model.currentStage.addListener(incubationStageListener, true);
		model.task.addListener(incubationProgressListener, true);
	}

	@Override
	public void onUnbind(KennelIncubation model) {
		speedup.unbindSafe();
		model.task.removeListener(incubationProgressListener);
		model.currentStage.removeListener(incubationStageListener);

		incubationStages.removeAll();
		slots.removeAll();

		fulfillable.setFalse();
		running.setFalse();

		stageSelection.unbindSafe();

		// Base unbind runs last, after listeners, lists, flags and the stage selection are
		// released.
		super.onUnbind(model);
	}

	public void requestHelp(GeneCapacitySlot geneSlot) {
		if (isBound()) {
			getModel().requestHelp(geneSlot.geneCapacity);
		}
	}

	/**
	 * Starts only when bound and the incubation reports itself fulfillable; otherwise does
	 * nothing.
	 */
	public void startIncubation() {
		if (isBound()) {
			if (model.isFulfillable()) {
				model.startIncubation();
			}
		}
	}

}

/*
 * Backs a pet's evolution tab. Binding to a pet builds one gene slot for each gene the next
 * evolution stage needs, sums the slots into totalCapacity and picks a ViewState. Each state
 * change first clears every flag holder, then sets the flags that state shows. addGene moves genes
 * from a farm store into a slot and records them in the pet's geneSetupCount, so progress survives
 * a rebind; once all slots are full, the state becomes ReadyToEvolution. startEvolution pays the
 * price and schedules the pet's evolutionRunnable, and a listener on the pet's evolutionTask binds
 * the speedup to the running task.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.SystemTimeTaskSpeedup;
import com.cm.gfarm.api.zoo.model.common.SystemTimeTaskTimer;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.api.zoo.model.pets.farm.GeneFarm;
import com.cm.gfarm.api.zoo.model.pets.kennels.info.EvolutionStageInfo;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.EvolutionCapacitySlot;
import com.cm.gfarm.api.zoo.model.pets.pets.GeneCount;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;

public class KennelEvolutionTabContentModel extends BindableImpl<Pet> {

    /**
     * Holds one slot per stage gene, in stage order; a slot's index is its position in the pet's
     * geneSetupCount.
     */
    @Autowired
    public RegistryImpl<EvolutionCapacitySlot> evolutionGenes;

    @Autowired
    @Bind(".evolutionGenes")
    public SingleSelection<EvolutionCapacitySlot> slotSelection;

    @Autowired
    public SystemTimeTaskSpeedup speedup;

    @Autowired
    @Bind("evolutionTask")
    public SystemTimeTaskTimer timer;

    /**
     * Hold the pet's current level and the level it evolves to, both set on bind.
     */
    public final Holder<Integer> levelFrom = LangHelper.holder();
    public final Holder<Integer> levelTo = LangHelper.holder();

    /**
     * These view flags are written only by listenerViewState, derived from state.
     */
    public final MBooleanHolder isEvolutionPrice = LangHelper.booleanHolder();
    public final MBooleanHolder isPrepeareToEvolution = LangHelper.booleanHolder();
    public final MBooleanHolder isEvolutionInProgress = LangHelper.booleanHolder();
    public final MBooleanHolder isEvolutionReadyToBegin = LangHelper.booleanHolder();
    public final MBooleanHolder isEvolutionPrepeareStage = LangHelper.booleanHolder();
    public final MBooleanHolder isGeneSlotsSelection = LangHelper.booleanHolder();
    public final MBooleanHolder isMaxLevelEvolutionNotPossible = LangHelper.booleanHolder();
    public final MBooleanHolder isNotEnoughExperience = LangHelper.booleanHolder();
    public final MBooleanHolder isPetCurrentLevel = LangHelper.booleanHolder();

    public final Holder<EvolutionStageInfo> currentStage = LangHelper.holder();

    /**
     * Holds the next stage's price; it is bound to the zoo's resources on bind and charged by
     * startEvolution.
     */
    public Price price = new Price();

    public final Holder<ViewState> state = LangHelper.holder();

    /**
     * Clears all nine flags, then sets the ones for the new state. For example, Prepeare turns on
     * four flags: prepare stage, prepare to evolution, price and gene slot selection.
     */
    HolderListener.Adapter<ViewState> listenerViewState = new HolderListener.Adapter<KennelEvolutionTabContentModel.ViewState>() {

        @Override
        public void afterSet(HolderView<ViewState> holder, ViewState newValue, ViewState oldValue) {
            super.afterSet(holder, newValue, oldValue);

            MBooleanHolder.set(false
                    , isPetCurrentLevel
                    , isPrepeareToEvolution
                    , isNotEnoughExperience
                    , isEvolutionInProgress
                    , isEvolutionReadyToBegin
                    , isEvolutionPrepeareStage
                    , isGeneSlotsSelection
                    , isMaxLevelEvolutionNotPossible
                    , isEvolutionPrice
            );

            switch (newValue) {
                case Prepeare:
                    MBooleanHolder.set(true
                            , isEvolutionPrepeareStage
                            , isPrepeareToEvolution
                            , isEvolutionPrice
                            , isGeneSlotsSelection
                    );
                    break;

                case NotReady:
                    MBooleanHolder.set(true
                            , isNotEnoughExperience
                            , isPetCurrentLevel
                    );
                    break;

                // InProgress is valid only while the pet holds an evolution task.
                case InProgress:
                    assert model.evolutionTask.get() != null;
                    MBooleanHolder.set(true
                            , isPrepeareToEvolution
                            , isEvolutionInProgress
                    );
                    break;

                case ReadyToEvolution:
                    MBooleanHolder.set(true
                            , isEvolutionReadyToBegin
                            , isPrepeareToEvolution
                            , isEvolutionPrice
                            , isGeneSlotsSelection
                    );
                    break;
                case MaxEvolutionDone:
                    MBooleanHolder.set(true
                            , isMaxLevelEvolutionNotPossible
                            , isPetCurrentLevel
                    );
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Points the speedup at the pet's zoo and charges its price from zoo resources under
     * petEvolutionSpeedup, with the pet as payload. It runs on bind and again whenever a new task
     * appears.
     */
    private void setupSpeedUp() {
        speedup.zoo = model.pets.getZoo();
        speedup.expenseType = ExpenseType.petEvolutionSpeedup;
        speedup.price.bind(speedup.zoo.getResources());
        speedup.expensePayload = model;
    }

    /**
     * Tracks the pet's evolutionTask: a new task gets the speedup bound to it, and a cleared task
     * unbinds the speedup.
     */
    HolderListener.Adapter<SystemTimeTask> listenerSystemTimeTask = new HolderListener.Adapter<SystemTimeTask>() {

        @Override
        public void afterSet(HolderView<SystemTimeTask> holder, SystemTimeTask newValue, SystemTimeTask oldValue) {
            super.afterSet(holder, newValue, oldValue);
            if (newValue != null) {
                setupSpeedUp();
                speedup.bind(newValue);
            } else {
                speedup.unbindSafe();
            }
        }

    };

    /**
     * Does nothing unless bound. It moves count genes from the slot's farm store into the slot and
     * into the total, saving the farm and the pets. For example, a slot with limit 5 and count 3
     * that receives 2 becomes full and clears the selection; if the total also reaches its limit,
     * the state becomes ReadyToEvolution. The geneSetupCount index is the slot's position in
     * evolutionGenes.
     */
    public void addGene(EvolutionCapacitySlot evolutionCapacitySlot, int count) {
        if (isBound()) {
            evolutionCapacitySlot.store.capacity.add(-count);
            evolutionCapacitySlot.store.farm.save();

            evolutionCapacitySlot.geneCapacity.add(count);
            totalCapacity.add(count);

            if (evolutionCapacitySlot.geneCapacity.isFull()) {
                slotSelection.select(null);
            }

            if (totalCapacity.isFull()) {
                state.set(ViewState.ReadyToEvolution);
            }

            model.geneSetupCount[evolutionGenes.indexOf(evolutionCapacitySlot)] += count;
            model.pets.save();
        }
    }

    /**
     * The listeners are attached before state is set, so the flags follow every state set here. A
     * pet that is not ready stops at NotReady, and a missing next stage gives MaxEvolutionDone.
     * Otherwise the slots are rebuilt from the stage, with saved counts restored from
     * geneSetupCount.
     */
    @Override
    protected void onBind(Pet value) {
        price.bind(value.pets.getZoo().getResources());
        super.onBind(value);
        setupSpeedUp();
        value.evolutionTask.addListener(listenerSystemTimeTask);

        state.addListener(listenerViewState);

        levelFrom.set(value.level.getInt());
        levelTo.set(value.level.getInt() + 1);

        // Clears the slots and totals left from a previous binding before rebuilding them.
        evolutionGenes.removeAll();
        totalCapacity.reset();

        // InProgress: task exists
        if (!value.isReadyForEvolution()) {
            state.set(ViewState.NotReady);
            return;
        }

        // Prepeare is set before the stage lookup, so it stays the state unless a later check
        // replaces it.
        state.set(ViewState.Prepeare);

        EvolutionStageInfo stageInfo = value.pets.getEvolutionStage(value, value.level.getInt() + 1);

        if (stageInfo == null) {
            state.set(ViewState.MaxEvolutionDone);
            return;
        }

        assert stageInfo != null : "Evolution stage missiong " + value.getId() + "Stage" + (value.level.getInt() + 1);

        currentStage.set(stageInfo);

        price.set(stageInfo.priceType, stageInfo.price);
        // For example, a stage needing 3 of one gene and 2 of another, with saved counts 1 and 2,
        // gives a total limit of 5 and a count of 3.
        for (GeneCount geneCount : stageInfo.geneCount) {
            EvolutionCapacitySlot evolutionCapacitySlot = new EvolutionCapacitySlot();

            GeneFarm geneFarm = model.pets.getZoo().geneFarm;
            PetGeneInfo petGeneInfo = geneFarm.petGenes.getById(geneCount.priceGeneName);

            evolutionCapacitySlot.parentModel = this;
            evolutionCapacitySlot.geneCapacity = new GeneCapacity();
            evolutionCapacitySlot.geneCapacity.bind(petGeneInfo);
            // Before the slot is added, evolutionGenes.size() equals this slot's index, which
            // matches the geneSetupCount order.
            evolutionCapacitySlot.geneCapacity.count.setInt(value.geneSetupCount[evolutionGenes.size()]);
            evolutionCapacitySlot.geneCapacity.limit.setInt(geneCount.priceGeneCount);

            evolutionCapacitySlot.store = geneFarm.stores.getByKey(geneCount.priceGeneName);
            evolutionGenes.add(evolutionCapacitySlot);

            totalCapacity.limit.add(evolutionCapacitySlot.geneCapacity.limit.getInt());
            totalCapacity.count.add(evolutionCapacitySlot.geneCapacity.count.getInt());
        }

        // Saved counts may already fill every slot, in which case evolution can start at once.
        if (totalCapacity.isFull()) {
            state.set(ViewState.ReadyToEvolution);
        }

        // A task that is already running overrides the earlier states, so InProgress is set last.
        if (value.evolutionTask.get() != null) {
            state.set(ViewState.InProgress);
        }
    }

    /**
     * The task listener is removed only when the pet still has its pets reference; the state
     * listener is removed in every case.
     */
    @Override
    protected void onUnbind(Pet value) {
        if (value.pets != null) {
            value.evolutionTask.removeListener(listenerSystemTimeTask);
        }

        state.removeListener(listenerViewState);
        super.onUnbind(value);
    }

    /**
     * Charges the stage price under petEvolution, and nothing else changes if that fails. On
     * success it schedules the pet's evolutionRunnable after the stage time and stores the task on
     * the pet, which lets the task listener bind the speedup. It then saves and shows InProgress.
     */
    public void startEvolution() {
        boolean success = price.sub(ExpenseType.petEvolution, model);

        if (success) {
            assert model.evolutionTask.get() == null;
            SystemTimeTaskManager systemTimeTaskManager = model.pets.getZoo().systemTimeTaskManager;
            SystemTimeTask task = systemTimeTaskManager.addAfter(model.evolutionRunnable, currentStage.get().time);
            model.evolutionTask.set(task);
            model.pets.save();
            state.set(ViewState.InProgress);
        }
    }

    /**
     * Lists the tab's states; listenerViewState maps each one to its flags.
     */
    public static enum ViewState {
        NotReady,
        Prepeare,
        ReadyToEvolution,
        InProgress,
        MaxEvolutionDone,
    }

    /**
     * Holds the sum of all slot limits and counts; when it is full, evolution can start.
     */
    public final Capacity totalCapacity = new Capacity();
}

/*
 * Presents one Kennel's evolution tab. Binding points the speedup task at the kennel's zoo,
 * charging gene farm production speedups with this tab as the payload. It also fills the stage and
 * slot registries from the kennel and stores price, evolve button visibility and state in holders.
 * Those holders refresh only on the next bind. The query methods below instead read the kennel's
 * current incubation stage on every call, so they follow changes made after binding.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.SystemTimeTaskSpeedup;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class KennelEvolutionTab extends Bindable.Impl<Kennel> {

    @Autowired
    public RegistryImpl<KennelStage> incubationStages;
    
    @Autowired
    public RegistryImpl<GeneCapacity> slots;
    
    @Autowired
    @Bind("task")
    public SystemTimeTaskSpeedup speedup;
    
    public final Holder<Price> price = LangHelper.holder();
    public final Holder<Boolean> evolveButtonVisible = LangHelper.holder();
    public final Holder<KennelState> state = LangHelper.holder();

    @Override
    protected void onBind(Kennel model) {
        super.onBind(model);
        
        speedup.zoo = model.getZoo();
        speedup.expenseType = ExpenseType.geneFarmCellProductionSpeedup;
        speedup.expensePayload = this;
        
        // Both registries are emptied first so that rebinding to another kennel does not keep the
        // previous kennel's entries.
        incubationStages.removeAll();
        slots.removeAll();
        // Slots are listed only while incubation is unfinished; after completion the slot registry
        // stays empty, which makes isSpeedUp false.
        if (!isIncubationCompleted()) {
            slots.addAll(model.slots);
        }
        incubationStages.addAll(model.incubationStages);
        
        KennelStage kennelStage = model.currentIncubationStage.get();
        // Without a current stage there is no price, matching getCurrentState treating null as
        // NotStarted.
        Price stagePrice = kennelStage == null ? null : kennelStage.stagePrice;
        price.set(stagePrice);
        evolveButtonVisible.set(getCurrentState() == KennelState.CanStart);
        state.set(getCurrentState());
    }
    
    public void startIncubation() {
        model.getZoo().petsKennels.startIncubation(model);
    }
    
    /**
     * A missing current stage maps to NotStarted. An exception while reading is printed and yields
     * null, which equals none of the states the other checks compare against, so they all answer
     * false or not-InProgress.
     */
    public KennelState getCurrentState() {
        KennelState state;
        try {
            KennelStage kennelStage = model.currentIncubationStage.get();
            state = kennelStage == null ? KennelState.NotStarted : kennelStage.stage.get();
        } catch (Exception e) {
            e.printStackTrace();
            state = null;
        }
        return state;
    }
    
    public KennelStage getStage() {
        return model.currentIncubationStage.get();
    }
    
    public boolean isReadyToStart() {
        return getCurrentState() == KennelState.CanStart;
    }
    
    public boolean isSpeedUp() {
        // Speedup needs at least one listed slot, so it is false after completion even if the
        // stage still reports InProgress.
        return slots.isEmpty() ? false : getCurrentState() == KennelState.InProgress;
    }
    
    public boolean isShowPurchase() {
        // Purchase shows only before completion, with slots listed, while no incubation is
        // running; for example a CanStart stage with two slots shows it.
        return isIncubationCompleted() ? false : !slots.isEmpty() && getCurrentState() != KennelState.InProgress;
    }
    
    public boolean isIncubationCompleted() {
        return model.isIncubationCompleted(); 
    }
}

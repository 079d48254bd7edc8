/*
 * Selection for a habitat that tracks its baby species and what it costs to act on it. Listeners
 * on the male and female holders start a baby at NEEDS_FOOD once two adults are present and there
 * is no baby, and reset the upgrade otherwise. A baby listener keeps a state listener attached to
 * whichever baby is current. Each baby state is copied into babySpeciesState and reconfigures
 * babySpeedup, which changeBabyState then charges. babyEnabled holds the inverse of the zoo's
 * baby-growing level lock.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.TaskHolderSpeedup;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

public class HabitatSelection extends UnitSelectionImpl {

    public Habitat habitat;

    public final Holder<BabySpeciesState> babySpeciesState = new Holder.Impl<BabySpeciesState>();

    public final MBooleanHolder babyEnabled = new MBooleanHolder();

    @Autowired
    public TaskHolderSpeedup babySpeedup;

    /**
     * Shared by both adult holders, so a change to either parent runs the same check.
     */
    final HolderListener<Species> speciesListener = new HolderListener.Adapter<Species>() {
        @Override
        public void afterSet(HolderView<Species> holderView, Species species, Species species2) {
            if (habitat.hasTwoAdultSpecies()) {
                if (habitat.getBaby() == null) {
                    setBabyState(BabySpeciesState.NEEDS_FOOD);
                }
            } else {
                habitat.resetUpgrade();
            }
        }
    };

    /**
     * Moves babyStateListener from the outgoing baby to the incoming one, so only the current
     * baby's state changes reach setBabyState.
     */
    final HolderListener<BabySpecies> babyListener = new HolderListener.Adapter<BabySpecies>() {

        @Override
        public void afterSet(HolderView<BabySpecies> holderView, BabySpecies newBaby, BabySpecies oldBaby) {
            if (oldBaby != null) {
                oldBaby.state.removeListener(babyStateListener);
            }
            if (newBaby != null) {
                newBaby.state.addListener(babyStateListener, true);
            }
        }
    };

    final HolderListener<BabySpeciesState> babyStateListener = new HolderListener.Adapter<BabySpeciesState>() {
        @Override
        public void afterSet(HolderView<BabySpeciesState> holderView, BabySpeciesState newState, BabySpeciesState oldState) {
            setBabyState(newState);
        }
    };

    HolderListener.Adapter<MBoolean> babiesLocked = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
            // The lock value is inverted, so a locked value of true gives babyEnabled false.
            babyEnabled.setBoolean(!newValue.value);
        };

    };

    @Override
    public void onBind(Unit unit) {
        super.onBind(unit);

        habitat = unit.get(Habitat.class);

        habitat.male.addListener(speciesListener);
        habitat.female.addListener(speciesListener, true);
        habitat.baby.addListener(babyListener, true);

        getZoo().habitats.levelRequiredToGrowBaby.locked.addListener(babiesLocked, true);

        // Fired last, after all listeners are registered, so handlers see the selection fully
        // wired.
        getZoo().fireEvent(ZooEventType.habitatSelectionBind, this);
    }

    @Override
    public void onUnbind(Unit unit) {
        getZoo().habitats.levelRequiredToGrowBaby.locked.removeListener(babiesLocked);

        babySpeedup.unbindSafe();

        super.onUnbind(unit);

        habitat.male.removeListener(speciesListener);
        habitat.female.removeListener(speciesListener);
        habitat.baby.removeListener(babyListener);

        // The state listener sits on the baby, not on the habitat holders, so it is removed
        // separately from whichever baby is current at unbind.
        BabySpecies baby = habitat.getBaby();
        if (baby != null) {
            baby.state.removeListener(babyStateListener);
        }

        babySpeciesState.setNull();

        habitat = null;
    }

    void setBabyState(BabySpeciesState babySpeciesState) {
        this.babySpeciesState.set(babySpeciesState);
        // The helper is released on every state change and rebound below only for states with a
        // price, so a null or other state leaves it unbound.
        babySpeedup.unbindSafe();

        if (babySpeciesState == null) {
            return;
        }

        SpeciesInfo speciesInfo = habitat.getSpeciesInfo();

        switch (babySpeciesState) {
        case NEEDS_FOOD:
        case NEEDS_PLAY:
        case NEEDS_WASH:
            babySpeedup.bind(getZoo());
            // Waiting states charge the species' money cost for that state and set no task holder,
            // so changeBabyState treats the payment as the action itself.
            babySpeedup.taskSpeedup.speedupPrice.set(ResourceType.MONEY, speciesInfo.getCost(babySpeciesState));
            break;
        case FEEDING:
        case PLAYING:
        case WASHING:
            babySpeedup.bind(getZoo());
            // Active states point the helper at the baby's running state task, so paying speeds
            // that task up.
            babySpeedup.setSpeedupableTaskHolder(habitat.getBaby().stateTask.task);
            break;
        default:
            break;
        }

    }

    public Price getBabyPrice() {
        return babySpeedup.taskSpeedup.speedupPrice;
    }

    //
    // actions
    //

    public boolean changeBabyState() {
        BabySpecies baby = habitat.getBaby();
        // A baby is created on demand only when two adults are present; otherwise no baby exists
        // and the method returns false below.
        if (baby == null && habitat.hasTwoAdultSpecies()) {
            baby = habitat.habitats.createBabySpecies(habitat);
        }

        if (baby == null || baby.state.get() == BabySpeciesState.READY) {
            return false;
        }

        // setBabyState sets a task holder only in the FEEDING, PLAYING and WASHING states, so its
        // presence decides between charging a speedup and charging the action.
        boolean speedup = babySpeedup.getTaskHolderToSpeedUp() != null;
        babySpeedup.taskSpeedup.speedupPrice.sub(speedup ? ExpenseType.speciesBabySpeedup : ExpenseType.speciesBabyAction, baby);
        if (speedup) {
            habitat.habitats.speedupBabyState(baby);
        } else {
            habitat.habitats.updateBabySpeciesState(baby, null, 0L);
        }

        return true;
    }

    public void showUpgradeView() {
        // The upgrade view event is fired only when the habitats owner's pre-upgrade check passes.
        if (!habitat.habitats.checkBeforeUpgrade(habitat)) {
            return;
        }

        fire(ZooEventType.habitatShowUpgrade, this);
    }

}

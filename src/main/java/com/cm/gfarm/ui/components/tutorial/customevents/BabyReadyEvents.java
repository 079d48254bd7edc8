/*
 * Counts species whose state is BABY_READY and asks the tracking base class to fire the tutorial
 * baby-ready event while that count is above zero. Binding puts a listener on the unit registry,
 * which attaches this object to each species' state holder as units are added and detaches it as
 * they are removed. State changes then move the count up or down. Unbinding detaches from the
 * registry and from every species component, then zeroes the count.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public class BabyReadyEvents extends TrackingEvents implements HolderListener<SpeciesState>
{

    /**
     * Species currently in BABY_READY; changed only by the transitions below and by unit removal,
     * and reset to zero on unbind.
     */
    private int numBabiesReady;

    private RegistryListener<Unit> speciesUnitsListener = new RegistryListener.Adapter<Unit>() {
        public void afterAdd(RegistryView<Unit> registry, Unit element, int index) {
            Species species = element.find(Species.class);
            if(species != null) {
                species.state.addListener(BabyReadyEvents.this, true);
            }
        };

        // No afterSet follows a removal, so a unit that leaves while still BABY_READY must give
        // back its share of the count here.
        public void beforeRemove(RegistryView<Unit> registry, Unit element, int index) {
            Species species = element.find(Species.class);
            if(species != null) {
                species.state.removeListener(BabyReadyEvents.this);
                if(species.state.get() == SpeciesState.BABY_READY) {
                    numBabiesReady--;
                }
            }
        };
    };

    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        return model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_BABY_READY);
    }

    @Override
    public void onBind(TutorialCustomEventsGenerator model) {
        super.onBind(model);
        model.zoo.getUnitManager().getUnits().addListener(speciesUnitsListener, true);
    }

    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        super.onUnbind(model);
        UnitManager um = model.zoo.getUnitManager();
        um.getUnits().removeListener(speciesUnitsListener);
        // Every species component is detached, not only those the registry listener saw, before
        // the count is cleared.
        Array<Species> speciesList = um.getComponents(Species.class);
        for (Species species : speciesList) {
            species.state.removeListener(this);
        }

        numBabiesReady = 0;
    }

    @Override
    public void beforeSet(HolderView<SpeciesState> holder, SpeciesState newValue, SpeciesState oldValue) {
    }

    @Override
    public void afterSet(HolderView<SpeciesState> holder, SpeciesState newValue, SpeciesState oldValue) {
        // Entering BABY_READY adds one and requests an event; leaving it subtracts one. Example:
        // with two species ready, one moving on to another state leaves the count at one, so
        // events keep coming.
        if(newValue == SpeciesState.BABY_READY) {
            numBabiesReady++;
            fireEventWhenPossible();
        } else if(oldValue == SpeciesState.BABY_READY) {
            numBabiesReady--;
        }
    }

    @Override
    protected boolean eventsNeeded() {
        return numBabiesReady > 0;
    }

    @Override
    protected void fireEvent() {
        ((TutorialCustomEventsGenerator)getModel()).tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_BABY_READY);
    }

    @Override
    protected float getDelayBetweenEvents() {
        // Spacing the base class keeps between repeated events.
        return 2;
    }

}

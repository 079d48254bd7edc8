/*
 * Counts species showing a feed bubble and asks the tracking base class to fire the tutorial
 * feed-needed event while any do. Binding puts a listener on the unit registry, which attaches
 * this object to each species' showFeedBubble holder as units are added and detaches it on
 * removal. Bubble changes move the count. Unbinding detaches from the registry and every species
 * component, then zeroes the count.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBoolean;

public class FeedEvents extends TrackingEvents implements HolderListener<MBoolean>
{

    /**
     * Species whose feed bubble is shown; null holder values count as not shown.
     */
    private int numSpeciesNeedingFeed;

    private RegistryListener<Unit> speciesUnitsListener = new RegistryListener.Adapter<Unit>() {
        public void afterAdd(RegistryView<Unit> registry, Unit element, int index) {
            Species species = element.find(Species.class);
            if(species != null) {
                species.showFeedBubble.addListener(FeedEvents.this, true);
            }
        };

        // Removal brings no afterSet, so a unit leaving with its bubble still shown gives back its
        // share of the count here.
        public void beforeRemove(RegistryView<Unit> registry, Unit element, int index) {
            Species species = element.find(Species.class);
            if(species != null) {
                species.showFeedBubble.removeListener(FeedEvents.this);
                MBoolean shown = species.showFeedBubble.get();
                if(shown != null && shown.value) {
                    numSpeciesNeedingFeed--;
                }
            }
        };
    };

    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        return model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_SPECIES_FEED_NEEDED);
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
            species.showFeedBubble.removeListener(this);
        }

        numSpeciesNeedingFeed = 0;
    }

    @Override
    public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
    }

    @Override
    public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
        // A true value adds one and requests an event; a change away from true subtracts one.
        // Example: two bubbles shown, one turns false, the count drops to one and events continue;
        // a change from null to false leaves the count unchanged.
        if(newValue != null && newValue.value) {
            numSpeciesNeedingFeed++;
            fireEventWhenPossible();
        } else if(oldValue != null && oldValue.value) {
            numSpeciesNeedingFeed--;
        }
    }

    @Override
    protected boolean eventsNeeded() {
        return numSpeciesNeedingFeed > 0;
    }

    @Override
    protected void fireEvent() {
        ((TutorialCustomEventsGenerator)getModel()).tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_SPECIES_FEED_NEEDED);
    }

    @Override
    protected float getDelayBetweenEvents() {
        // Spacing the base class keeps between repeated events.
        return 2;
    }

}

/*
 * Fires the tutorial's TUTORIAL_PROFIT_FULL custom event while any unit's Profit component reports
 * completion. As units enter the zoo's unit registry, this object subscribes to the completed flag
 * of each unit's Profit component. It unsubscribes when a unit is removed and when this object is
 * unbound. A switch of that flag to true asks the base class to schedule a firing. eventsNeeded
 * then rescans all Profit components, so a scheduled firing goes ahead only while at least one of
 * them is still completed.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBoolean;

public class ProfitEvents extends TrackingEvents implements HolderListener<MBoolean> {

    private RegistryListener<Unit> buildingUnitsListener = new RegistryListener.Adapter<Unit>() {

        @Override
        public void afterAdd(RegistryView<Unit> registry, Unit element, int index) {
            Profit profit = element.find(Profit.class);

            // Units without a Profit component come back as null from find and are skipped, so
            // only units that have one get a completion listener.
            if (profit != null) {
                // From here on, changes to this flag are delivered to afterSet below.
                profit.completed.addListener(ProfitEvents.this, true);
            }
        }

        @Override
        public void beforeRemove(RegistryView<Unit> registry, Unit element, int index) {
            Profit profit = element.find(Profit.class);

            if (profit != null) {
                profit.completed.removeListener(ProfitEvents.this);
            }
        }
    };

    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        return model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_PROFIT_FULL);
    }

    @Override
    public void onBind(TutorialCustomEventsGenerator model) {
        super.onBind(model);

        // track profit completion of added units
        model.zoo.unitManager.getUnits().addListener(buildingUnitsListener, true);
    }

    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        UnitManager um = model.zoo.unitManager;

        // un-track added units
        um.getUnits().removeListener(buildingUnitsListener);

        // un-track profit completion
        Array<Profit> profits = um.getComponents(Profit.class);

        for (Profit profit : profits) {
            profit.completed.removeListener(this);
        }

        // Called last because TrackingEvents.onUnbind cancels any pending scheduled firing.
        super.onUnbind(model);
    }

    @Override
    public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {

    }

    @Override
    public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
        // Only a change to true schedules anything. A change back to false is not acted on here;
        // it is caught when the scheduled run calls eventsNeeded.
        if (newValue.value) {
            // profit of some building has become completed
            fireEventWhenPossible();
        }
    }

    @Override
    protected boolean eventsNeeded() {
        // The profits are read fresh on every check. For example, if three buildings exist and
        // only the second is completed, the loop returns true on the second one.
        Array<Profit> profits = ((TutorialCustomEventsGenerator)model).zoo.unitManager.getComponents(Profit.class);

        for (Profit profit : profits) {
            if (profit.completed.getBoolean()) {
                // at least one building has completed profit
                return true;
            }
        }

        return false;
    }

    @Override
    protected void fireEvent() {
        ((TutorialCustomEventsGenerator)getModel()).tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_PROFIT_FULL);
    }

    @Override
    protected float getDelayBetweenEvents() {
        // Retry delay used when a firing is blocked by dialogs, touches or animation.
        return zooViewInfo.newFeatureDialogDelay;
    }
}

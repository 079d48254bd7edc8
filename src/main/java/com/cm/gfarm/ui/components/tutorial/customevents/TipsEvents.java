/*
 * Fires the tutorial's TUTORIAL_TIPS_CREATE custom event while at least one tip object exists
 * among the zoo's units. A registry listener counts units whose Obj type is TIP. Each added tip
 * asks for a firing, and a removal that leaves no tips cancels any pending one. The counter is
 * reset to zero on both bind and unbind.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public class TipsEvents extends TrackingEvents {

    /**
     * Number of TIP units currently in the registry, as seen by tipsListener. eventsNeeded is true
     * exactly when this is above zero.
     */
    private int visibleTipsCounter;

    private RegistryListener<Unit> tipsListener = new RegistryListener.Adapter<Unit>() {
        @Override
        public void afterAdd(RegistryView<Unit> registry, Unit element, int index) {
            // The result is dereferenced with no null check, so every unit reaching this listener
            // is expected to carry an Obj.
            Obj obj = element.get(Obj.class);

            if (obj.type == ObjType.TIP) {
                visibleTipsCounter++;
                // If a firing is already scheduled this call does nothing, so several tips added
                // in a row share one pending task.
                fireEventWhenPossible();
            }
        }

        @Override
        public void beforeRemove(RegistryView<Unit> registry, Unit element, int index) {
            Obj obj = element.get(Obj.class);

            if (obj.type == ObjType.TIP) {
                visibleTipsCounter--;

                // For example, removing the last tip takes the count from 1 to 0 and cancels the
                // pending firing, while going from 2 to 1 leaves it scheduled.
                if (!eventsNeeded()) {
                    cancelFiringEvents();
                }
            }
        }
    };

    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        return model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_TIPS_CREATE);
    }

    @Override
    public void onBind(TutorialCustomEventsGenerator model) {
        super.onBind(model);
        // The count is reset before the listener is registered, so it counts only tips reported
        // from this bind onward.
        visibleTipsCounter = 0;
        model.zoo.unitManager.getUnits().addListener(tipsListener, true);
    }

    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        visibleTipsCounter = 0;
        model.zoo.unitManager.getUnits().removeListener(tipsListener);
        super.onUnbind(model);
    }

    @Override
    protected boolean eventsNeeded() {
        return visibleTipsCounter > 0;
    }

    @Override
    protected void fireEvent() {
        ((TutorialCustomEventsGenerator)getModel()).tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_TIPS_CREATE);
    }

    @Override
    protected float getDelayBetweenEvents() {
        // Short fixed retry interval, independent of ZooViewInfo.
        return 0.2f;
    }
}

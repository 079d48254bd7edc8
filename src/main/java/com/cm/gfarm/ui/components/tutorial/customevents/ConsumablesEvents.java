/*
 * Turns drops of warehouse-aware consumables into one of two tutorial events, chosen by why
 * resources last changed. It listens to every unit manager event, reads the current resource
 * anchor, and fires the obstacle-removal variant when the reason is obstacleRemove or the general
 * variant when it is buildingProfitCollected. It stays bound only while the tutorial still has
 * triggers for either event.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.consumables.ConsumableDrop;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ResourceAnchorManager;

import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitManagerEventListener;
import lorvario.context.impl.annotations.Autowired;

public class ConsumablesEvents extends AbstractCustomEvents implements
        UnitManagerEventListener

{

    @Autowired
    private ResourceAnchorManager resourceAnchorManager;

    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        return model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_REMOVE_OBSTACLE_CONSUMABLES_HAVE)
                || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_CONSUMABLES_HAVE);
    }

    @Override
    public void onBind(TutorialCustomEventsGenerator model) {
        super.onBind(model);
        model.zoo.getUnitManager().addEventListener(this);
    }

    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        super.onUnbind(model);
        model.zoo.getUnitManager().removeEventListener(this);
    }

    @Override
    public void unitManagerEvent(UnitManager manager, UnitManagerEvent event) {
        // The event type is cast to ZooEventType; only consumableDrop is handled, and its payload
        // is the drop itself.
        ZooEventType type = (ZooEventType) event.getType();
        if (type == ZooEventType.consumableDrop) {
            ConsumableDrop consumableDrop = (ConsumableDrop) event.getPayload();
            if (consumableDrop.type.category.warehouseAware) {
                ResourceAnchor resourceAnchor = resourceAnchorManager.getResourceAnchor();
                // Without an anchor nothing fires and the binding check below is skipped as well.
                if (resourceAnchor != null) {
                    // by reason
                    if (resourceAnchor.resourceModificationReason == ZooEventType.obstacleRemove) {
                        getModel().tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_REMOVE_OBSTACLE_CONSUMABLES_HAVE);
                    } else if (resourceAnchor.resourceModificationReason == ZooEventType.buildingProfitCollected) {
                        getModel().tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_CONSUMABLES_HAVE);
                    }

                    // Runs after either branch, even when the reason matched neither, so listening
                    // stops once both trigger kinds are used up.
                    if (!needToBind(getModel()))
                        unbind();
                }
            }
        }
    }
}

/*
 * On a tap, when no zoo controller is active or the active one is a VisitingZooView, selects the
 * first hit management task that accepts selection. It then cancels pending object focus, clears
 * the zoo focus and consumes the event. In every other case it returns false, so other handlers
 * can process the gesture.
 */
package com.cm.gfarm.ui.components.management.input;

import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.handlers.AbstractZooInputHandler;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.visit.VisitingZooView;

import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;

public class ManagementTaskStartInputHandler extends AbstractZooInputHandler {

    @Autowired
    public ZooControllerManager zooControllerManager;

    @Override
    public boolean handle(ZooGestureEvent event) {
        if (event.type == GestureType.TAP && (zooControllerManager.controller.get() == null || zooControllerManager.controller.get() instanceof VisitingZooView)) {
            // Hit objects are checked in order. Units without a ManagementTask, or whose task
            // rejects select(), are skipped.
            for (int i = 0; i < event.hitObjs.size; i++) {
                ManagementTask task = event.hitObjs.get(i).getUnit().find(ManagementTask.class);

                if (task != null && task.select()) {
                    zooControllerManager.inputManager.objInputHandler.cancelFocusTask();
                    zoo.focus.clearFocus();
                    return true;
                }
            }
        }
        return false;
    }

}

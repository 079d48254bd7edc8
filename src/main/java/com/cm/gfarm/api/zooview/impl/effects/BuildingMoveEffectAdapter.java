/*
 * Shows the move effect over the focused object only when it has a Building part that can move and
 * the controller is in default mode. Each focus change first cancels any pending or running
 * effect, then schedules the shared start runnable after the configured delay. The runnable reads
 * the bounds back through getBoundsForEffect, which gives null when the focused object has no
 * Building part.
 */
package com.cm.gfarm.api.zooview.impl.effects;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectInt;

public class BuildingMoveEffectAdapter extends AbstractMoveEffectAdapter implements HolderListener<MBoolean> {

    @Override
    protected void onBind(ZooView model) {
        super.onBind(model);
        zoo.focus.obj.addListener(focusedBuildingListener);
    }

    @Override
    protected void onUnbind(ZooView model) {
        // The listener is removed before cleanup, so no focus change can schedule a new task after
        // the current one is cancelled.
        zoo.focus.obj.removeListener(focusedBuildingListener);
        cleanUpPreviousAnimation();
        super.onUnbind(model);
    }

    @Override
    public RectInt getBoundsForEffect() {
        Obj obj = zoo.focus.obj.get();
        if (obj != null) {
            Building building = obj.find(Building.class);
            if (building != null) {
                return building.bounds;
            }
        }
        return null;
    }

    final HolderListener<Obj> focusedBuildingListener = new HolderListener.Adapter<Obj>() {
        @Override
        public void afterSet(HolderView<Obj> holder, Obj value, Obj old) {
            cleanUpPreviousAnimation();
            if (value != null) {
                Building building = value.find(Building.class);
                // A building that cannot move, or any other controller mode, clears the old effect
                // but starts none.
                if (building != null && building.canMove() && controller.isDefaultMode()) {
                    effectTask = timeTaskManager.addAfter(effectRunnable, zooViewApi.info.moveBuildingEffectDelay);
                }
            }
        }
    };

}

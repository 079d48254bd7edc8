/*
 * Script step that shows an arrow pointer at its target and completes immediately. The target is
 * tried as a found actor, a named view component, a shop, a warehouse, and finally any unit,
 * statik or obstacle. onCleanUp removes only a pointer marked persistent.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.Pointers;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class ShowPointerScriptExecutor extends PositionableScriptExecutor<ShowPointerScript> {

    /**
     * Holds the arrow returned by the actor and object branches; the shop and warehouse branches
     * leave it unchanged.
     */
    Pointer pointer = null;

    @Override
    public boolean onStart() {
        super.onStart();
        final Pointers pointers = getZoo().pointers;
        if (actor != null) {
            pointer = pointers.showArrowForActor(actor, model.angle);
        } else if (model.viewName != null && model.componentName != null) {
            pointer = pointers.showArrowForActor(model.viewName, model.componentName, model.model, model.angle);
        } else if (model.shop != null) {
            pointers.showArrowForShop(model.shop);
        } else if (model.warehouse != null) {
            pointers.showArrowForWarehouse(model.warehouse);
        } else {
            // The three lookups are independent, so when more than one target is found, each later
            // arrow replaces the stored one.
            Unit unit = findUnit();

            if (unit != null) {
                pointer = pointers.showArrowForUnit(unit);
            }
            Statik s = findStatik();

            if (s != null) {
                pointer = pointers.showArrowForUnit(s);
            }
            Obstacle obstacle = findObstacle();

            if (obstacle != null) {
                pointer = pointers.showArrowForUnit(obstacle);
            }
        }

        if (model.persistent && pointer != null) {
        	pointer.persistent = true;
        }
        
        myBatch.scriptsExecutor.scriptExecutionComplete(this);
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCleanUp() {
        super.onCleanUp();
        
        if (pointer != null && pointer.persistent) {
        	pointer.remove();
        	pointer = null;
        }
    }

}

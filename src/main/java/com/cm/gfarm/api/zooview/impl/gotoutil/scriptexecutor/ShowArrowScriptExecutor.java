/*
 * Shows a pointer arrow as a script step that completes at once. The target is chosen in this
 * order: a bound actor, then a named view component, a shop, a warehouse, and finally units found
 * by lookup. The persistent flag is copied onto the pointer when one was returned, and cleanup
 * removes the pointer only when that flag is set.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.scripts.ShowArrowScript;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class ShowArrowScriptExecutor extends PositionableScriptExecutor<ShowArrowScript> {

    Pointer pointer = null;

    @Override
    public boolean onStart() {
        super.onStart();

        if (actor != null) {
            pointer = getZoo().pointers.showArrowForActor(actor, model.invertVertival);
        } else if (model.viewName != null && model.componentName != null) {
            pointer = getZoo().pointers.showArrowForActor(model.viewName, model.componentName,
                    model.model, model.invertVertival);
        } else if (model.shop != null) {
            getZoo().pointers.showArrowForShop(model.shop);
        } else if(model.warehouse!= null){
        	getZoo().pointers.showArrowForWarehouse(model.warehouse);
        } else {
            // The lookups run in turn, and a later hit overwrites the pointer, so an obstacle wins
            // over a statik and a statik over a unit; each target found still gets its own arrow.
            Unit unit = findUnit();
            if (unit != null) {
                pointer = getZoo().pointers.showArrowForUnit(unit);
            }

            Statik st = findStatik();
            if (st != null) {
                pointer = getZoo().pointers.showArrowForUnit(st);
            }

            Obstacle ob = findObstacle();
            if (ob != null) {
                pointer = getZoo().pointers.showArrowForUnit(ob);
            }
        }
        if (model.persistent && pointer != null) {
            pointer.persistent = true;
        }

        myBatch.scriptsExecutor.scriptExecutionComplete(this);
        return true;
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

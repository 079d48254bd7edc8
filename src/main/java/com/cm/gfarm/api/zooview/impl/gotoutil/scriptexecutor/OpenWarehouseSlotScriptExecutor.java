/*
 * Script step that drives the zoo warehouse: it may switch the selected slot type, then looks up a
 * slot by id and selects it, and it completes within the same call. When the slot cannot be found,
 * the batch's script list is replaced by the script's fallback list.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.OpenWarehouseSlotScript;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import lorvario.util.lang.StringHelper;

public class OpenWarehouseSlotScriptExecutor extends ScriptExecutor<OpenWarehouseSlotScript> {

    @Override
    public boolean onStart() {
        // The type must be selected before the lookup below, because the lookup branches on the
        // warehouse's selected type; with no type given, the type already selected is used.
        if (model.warehouseSlotType != null) {
            myBatch.scriptsExecutor.getZoo().warehouse.selectType(model.warehouseSlotType);
        }

        if (!StringHelper.isEmpty(model.slotId)) {
            WarehouseSlot slot;
            if (myBatch.scriptsExecutor.getZoo().warehouse.selectedType.is(WarehouseSlotType.BUILDING)) {
                slot = myBatch.scriptsExecutor.getZoo().warehouse.findBuildingSlot(model.slotId);
            } else {
                slot = myBatch.scriptsExecutor.getZoo().warehouse.species.findByKey(model.slotId);
            }
            
            if (slot != null) {
                myBatch.scriptsExecutor.getZoo().warehouse.selectSlot(slot);
            } else {
                fallbackNoSlot();
            }
        }
        
        myBatch.scriptsExecutor.scriptExecutionComplete(this);
        return true;
    }
    
    @Override
    public void onStop() {
    }

    @Override
    public void onCleanUp() {
    }
    
    /** Replaces the scripts of the batch with the fallback scripts, if any. */
    protected void fallbackNoSlot() {
    	if (model.noSlotFallback == null || model.noSlotFallback.size == 0) {
    		return;
    	}
    	
        // Each current script is disposed before the list is cleared and refilled with the
        // fallback scripts.
        for (int i = 0; i < myBatch.getModel().scripts.size; i++) {
            myBatch.getModel().scripts.get(i).dispose();
        }
        myBatch.getModel().scripts.clear();
        myBatch.getModel().scripts.addAll(model.noSlotFallback);
    }

}

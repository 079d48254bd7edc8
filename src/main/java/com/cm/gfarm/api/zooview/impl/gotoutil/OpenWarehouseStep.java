/*
 * Opens the warehouse unless it is already visible, and then waits through WaitForPopupStep until
 * the WarehouseView popup is open. Once the wait ends, it selects the warehouse slot type given by
 * the parameters, if one was set, before the superclass finishes the step. onCleanUp clears the
 * stored slot type.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.ui.components.warehouse.WarehouseView;

public class OpenWarehouseStep extends WaitForPopupStep {

    protected static final String PARAM_NAME_SECTION = "section";

    private WarehouseSlotType warehouseSlotType;

    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model) {        
        if (PARAM_NAME_SECTION.equals(paramName))
        {
            this.warehouseSlotType = WarehouseSlotType.valueOf(paramValue);            
        } else if (paramValue == null) {
            this.warehouseSlotType = WarehouseSlotType.valueOf(paramName);
        }
        return super.applyParameter(paramName, paramValue, model);
    }
    

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.openWarehouse;
    }

    @Override
    public boolean onStart() {
        if (!mySequence.goToUtil.screenApi.dialogs().isDialogVisible(WarehouseView.class)) {
            mySequence.goToUtil.zooControllerManager.showWarehouse();
        }
        waitForAnyOpened = false;
        waitForAllClosed = false;
        waitForAnyClosed = false;
        popupToClose = null;
        popupToOpen = Popups.WarehouseView.name();
        return super.onStart();
    }

    @Override
    public void onCleanUp() {
        super.onCleanUp();
        warehouseSlotType = null;
    }

    @Override
    protected void endConditionsReached() {
        // The section is selected only after the popup has opened, because this runs when the wait
        // conditions are met rather than in onStart.
        if(warehouseSlotType != null){
            // select warehouse section
            mySequence.goToUtil.getZoo().getWarehouse().selectType(warehouseSlotType);
        }
        super.endConditionsReached();
    }

}

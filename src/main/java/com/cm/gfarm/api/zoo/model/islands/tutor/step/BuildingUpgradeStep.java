/*
 * A tutorial step that completes once a building whose id is info.buildingToUpgrade reaches at
 * least info.upgradeLevel. It checks existing buildings on activation, or after its dialog ends,
 * and otherwise listens for islandBuildingUpgrade events. Either path goes through onComplete,
 * which on a later zoo run shows the dialog and passivates the step.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class BuildingUpgradeStep extends TutorStep {

    @Override
    public void onActivate() {
        super.onActivate();
        // activateDialogOnActivate returns false here, so the current buildings are checked at
        // once; a step that did show a dialog first checks in onDialogPassivated instead.
        if (!activateDialogOnActivate()) {
            checkFulfilledConditions();
        }        
    }

    @Override
    protected void onDialogPassivated() {
        super.onDialogPassivated();
        checkFulfilledConditions();
    }    
    
    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
        switch (type) {
        case islandBuildingUpgrade:
            IslandBuilding r = (IslandBuilding) event.getPayload();
            if (r.info.id.equals(info.buildingToUpgrade)) {
                // The threshold is inclusive: with upgradeLevel 3, a building reaching level 3 or
                // 4 completes the step, while level 2 keeps waiting.
                if (r.upgrade.level.get().getValue() >= info.upgradeLevel) {
                    onComplete();
                }
            }            
            break;

        default:
            break;
        }
    }

    protected void onComplete() {
        zoo.runNextTime(new Runnable() {
            @Override
            public void run() {
                scheduleDialogAndPassivate();                
            }
        });
    }

    private void checkFulfilledConditions() {
        for (Building unit : zoo.unitManager.getComponents(Building.class)) {
            if (unit.info.id.equals(info.buildingToUpgrade)) {
                Upgrade upgrade = unit.findUpgrade();
                // Matching buildings without an upgrade are skipped.
                if (upgrade != null) {
                    if (upgrade.level.get().getValue() >= info.upgradeLevel) {
                        onComplete();
                    }
                }
            }
        }        
    }

    @Override
    protected boolean activateDialogOnActivate() {
        return false;
    }
    
}

/*
 * A variant that only schedules the dialog on completion and passivates when that dialog closes,
 * without the parent's re-check of buildings.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step;

public class BuildingUpgradeStepWaitDialogEnd extends BuildingUpgradeStep {

    @Override
    protected void onComplete() {
        zoo.runNextTime(new Runnable() {
            @Override
            public void run() {
                scheduleDialog();                
            }
        });
    }

    @Override
    protected void onDialogPassivated() {
        passivate();
    }
    
}

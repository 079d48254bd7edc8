/*
 * Tutorial step where tapping the pelican opens a dialog, but only while the tutor logic allows
 * healing. Closing that dialog spends the required resource, removes the pelican and ends the
 * step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c3;

import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.island0.Island0;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.event.PayloadEvent;

public class HealPelicanStep extends AbstractPelicanStep {
    
    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent payload) {
        // This replaces the base tap handling, so a tap here never opens the pelican quest.
        switch (type) {
        case islandPelicanTap:
            if (manager.island0TutorLogic.canHealPelican()) {
                activateDialog();
            }
            break;
        default:
            break;
        }
    }
    
    
    @Override
    protected void onDialogPassivated() {
        Island0 island0 = (Island0) islands.getAdapter();
        Unit pelican = island0.pelicanUnit;
        validate(pelican != null);
        // Charges exactly one unit of the configured resource and books the expense against the
        // pelican unit.
        zoo.getResources().sub(ExpenseType.islandPelicanHeal, pelican, manager.island0TutorLogic.eventInfo.pelicanRequiredResource, 1L);
        
        // The pelican is removed only after it has served as the expense source.
        island0.removePelican();
        
        passivate();
    }
    
}

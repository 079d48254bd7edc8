/*
 * Brings the unicorn visitor onto the island. Input is locked, and a movable unit is created
 * facing south at the configured cell, added and announced. Two delayed tasks follow: one centers
 * the viewport on the unicorn, and the later one unlocks input and opens the dialog. Closing the
 * dialog shows the home-button pointer and ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c4;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.math.Dir;

public class IslandUnicornStep extends TutorStep {
    
    @Override
    public void onActivate() {
        // Input stays locked until the second task runs, so the player cannot act while the camera
        // moves.
        inputLock();
        
        ZooCell pos = zoo.cells.get(manager.island0TutorLogic.eventInfo.unicornIslandPos);
        // m is final so the delayed tasks can capture it.
        final Movable m = zoo.movables.createMovableUnit(ObjType.GENERIC, manager.island0TutorLogic.eventInfo.unicornVisitorId, pos);
        m.setDir(Dir.S);
        m.getUnit().add();
        zoo.fireEvent(ZooEventType.islandUnicornAppears, m.getUnit());
        
        zoo.timeTaskManager.addAfter(new Runnable() {
            @Override
            public void run() {
                m.getObj().centerViewport();
            }
        }, 2);
        
        zoo.timeTaskManager.addAfter(new Runnable() {
            @Override
            public void run() {
                inputUnlock();
                activateDialog();
            }
        }, 3);
    }
    
    @Override
    protected void onDialogPassivated() {
        zoo.islandQuests.showHomeButtonPointer();
        passivate();
    }
    
    @Override
    protected boolean activateDialogOnActivate() {
        return false;
    }
    
}

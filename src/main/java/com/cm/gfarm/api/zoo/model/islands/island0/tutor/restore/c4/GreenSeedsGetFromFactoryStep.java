/*
 * Scripted step that guides the player to take seeds from the island's seeds factory. It centers
 * on the factory, focuses the seed find button, then re-centers with an offset and zoom. It shows
 * a tooltip and waits for a seeds drop, then cleans up and ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c4;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class GreenSeedsGetFromFactoryStep extends TutorStep {

    
    @Override
    public void onActivate() {
        TutorScriptBatch batch = scriptCreate();
        
        ZooUnitComponent factory = islands.adapter.getSeedsFactory();
        batch.viewportCenter(factory);
        batch.focus(ZooViewComponent.islandBubbleSeed_findButton, 3, 66, null);
        CenterViewportScript scroll = batch.viewportCenter(factory);
        // The second centering shifts the target by -100 vertically and sets the destination scale
        // to 1.5.
        scroll.viewportCenterOffsetY = -100;
        scroll.destinationScale = 1.5f;
        batch.tooltipShow();
        
        batch.eventWait(ZooEventType.islandSeedsDrop);
        batch.cleanUp();
        batch.stepPassivate();
        // The batch is appended only after all its steps are queued.
        batch.append();
    }
    
}

/*
 * Tutorial step that scripts the first quest flow after its dialog. It highlights the island quest
 * button with a tooltip and pointer until the quest popup opens, then highlights the find button.
 * Once all popups close, it highlights the nearest CLACKER building and passivates after an island
 * key resource harvest.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.start;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class Island1_start_4_initQuestStep extends TutorStep {

    @Override
    public void onActivate() {
        super.onActivate();
        islands.hideHomeButton();
    }

    @Override
    protected void onDialogPassivated() {
        super.onDialogPassivated();

        TutorScriptBatch batch = scriptCreate();

		batch.popupWaitFor().waitForAllClosed = true;

		batch.lighten("ui/components/islands/hud/IslandQuestButtonView", 2f, 2f);
		// Blocks input for everything but the last actor, so the player can only use the lit
		// element.
		batch.inputBlockButLastActor();
		batch.tooltipShow("questsButton");
        batch.pointerShow().angle = 135;
		batch.popupWaitForOpen(PopupType.IslandQuestView);

        batch.tooltipHide();
        batch.pointerClearAll();
		batch.cleanUp();

		batch.lighten("findButton", 2f, 2.5f);
		batch.pointerShow();
		batch.inputBlockButLastActor();

		batch.popupWaitFor().waitForAllClosed = true;

		// The building lookup runs inside the batch, so Tom's cell and the nearest CLACKER
		// building are read only after the popups close; a second batch is then appended from
		// there.
		batch.run(new Runnable() {
			@Override
			public void run() {
				ZooCell startCell = zoo.islands.tom.getCell();

				ResourceType resourceType = ResourceType.CLACKER;

				final Building harvestBuilding = zoo.islands.findBuilding(resourceType, startCell);

				TutorScriptBatch batch = scriptCreate();

 		        batch.popupWaitFor().waitForAllClosed = true;
 		        
 				batch.lighten(harvestBuilding, 5, 3);
 				batch.inputBlockButLastActor();
 				batch.pointerShow();
 				
 				// The step passivates on the harvest event, not when the building is tapped.
 				batch.eventWait(ZooEventType.islandKeyResourceHarvest);
 				batch.stepPassivate();
				batch.append();
			}
		});
		batch.append();

    }

}

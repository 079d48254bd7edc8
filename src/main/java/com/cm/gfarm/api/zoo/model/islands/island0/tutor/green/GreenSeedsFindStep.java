/*
 * Queues one script on activation that walks through planting a seed: open the island inventory,
 * pick a seed, press its use button, then accept the placement. Each stage highlights an actor,
 * shows a pointer, blocks other input and holds on an eventWait before cleanup. The obstacleAdd
 * handler stores the new obstacle in the island0 tutor logic, where RemovePlantedTreeStep reads it
 * back.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class GreenSeedsFindStep extends TutorStep {
	
	@Override
	public void onActivate() {
		super.onActivate();
		TutorScriptBatch batch = scriptCreate();
		
		batch.delay(1);
		
		// Centering on the NPC is queued only on island0; the rest of the script runs on any
		// island.
		if (manager.zoo.isIsland(IslandType.island0)) {
			batch.viewportCenter(zoo.islands.getNpc());				
		}
		
		batch.tooltipShow(ZooEventType.islandInventoryShow);			
		batch.lighten("ui/components/islands/hud/IslandButtonsView>?>inventoryButton", 3, 3);
		batch.pointerShow();

		batch.inputBlockButLastActor();
		
		// The batch holds here until the inventory is shown, so later stages never start early.
		batch.eventWait(ZooEventType.islandInventoryShow);
		batch.cleanUp();
		
		batch.popupWaitForOpen(PopupType.IslandInventoryView);
		
		batch.tooltipShow(ZooEventType.seedSelected);			
		batch.lighten("ui/components/islands/inventory/IslandInventoryItemSeeds>?>?>?>ui/components/islands/inventory/IslandInventoryItemView", 2, 2);
		batch.pointerShow();

		batch.inputBlockButLastActor();
		batch.eventWait(ZooEventType.seedSelected);
		
		batch.cleanUp();
		
		batch.lighten("seedUse>useButton", 2.5f, 7.6f);
		batch.pointerShow();
		batch.inputBlockButLastActor();
		batch.eventWait(ZooEventType.buildingAllocateBegin);

		
		batch.cleanUp();		

		// The inventory-hide tooltip is queued only on island0.
		if (zoo.getIslandType() == IslandType.island0) {
			batch.tooltipShow(ZooEventType.islandInventoryHide);
		}
		
		batch.delay(1);

		batch.pointerShow("ui/components/island/IslandDecorationController>?>buttonAccept");
		batch.inputBlockButLastActor(false);
		// This wait uses ALLOW input handling, unlike the blocked waits before it, so the
		// placement controls stay usable until the commit.
		batch.eventWait(ZooEventType.buildingAllocationCommit).inputHandling = ScriptBatch.InputHandling.ALLOW;
		batch.eventWait(ZooEventType.obstacleAdd);
		batch.delay(1);
		batch.tooltipHide();
		
		// Passivation is queued inside the script, so the step ends only after the obstacle
		// appears and the tooltip hides.
		batch.stepPassivate();
		batch.cleanUp();
		
		batch.append();
	}
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		// The base handling runs first; then each obstacleAdd overwrites the stored obstacle, so
		// the last one added wins.
		super.onZooEvent(type, event);
		if (type == ZooEventType.obstacleAdd) {
			Obstacle obstacle = (Obstacle) event.getPayload();
			manager.island0TutorLogic.setTreeTutorialObstacle(obstacle);
		}
	}
}

/*
 * Queues one scripted sequence that leads the player from the inventory button, through picking a
 * seed and pressing its use button, to placing and confirming the planting, and then passivates
 * the step. The batch is built at activation and runs later. Each stage highlights a UI component,
 * shows the pointer, blocks input except on that component, and waits for one zoo event before
 * cleaning up. The obstacle added by the planting is stored on the island tutor so that
 * RemovePlantedTreeStep can find it later.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.WaitForBroadcastEventScript;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.event.PayloadEvent;

public class GreenSeedsFindStep extends IslandTutorStep {
	
	@Override
	public void onActivate() {
		super.onActivate();
		TutorScriptBatch sb = scriptCreate();

		// On desktop only, planting is enabled here, and a pending seeds task is rescheduled to a
		// total duration of 3 seconds.
		if (GdxHelper.isDesktop()) {
			zoo.islandQuests.plantAvailable.setTrue();
			if (zoo.islandsPlant.seedsTask.isPending()) {
				zoo.islandsPlant.seedsTask.scheduleAfterSecWithTotalDuration(3);
			}
		}
		
		sb.delay(1);
		sb.viewportCenter(zoo.islands.marina);
		sb.tooltipShow(ZooEventType.islandInventoryShow);
		String componentName = "ui/components/islands/hud/IslandButtonsView>?>inventoryButton";
		sb.lighten(componentName, 3, 3);
		sb.pointerShow();
		sb.inputBlockButLastActor();
		sb.eventWait(ZooEventType.islandInventoryShow);
		sb.cleanUp();

		// Second stage: the seed item is highlighted only after the inventory popup has opened.
		sb.popupWaitForOpen(PopupType.IslandInventoryView);
		sb.tooltipShow(ZooEventType.seedSelected);
		componentName = "ui/components/islands/inventory/IslandInventoryItemSeeds>?>?>?>ui/components/islands/inventory/IslandInventoryItemView";
		sb.lighten(componentName, 2, 2);
		sb.pointerShow();
		sb.inputBlockButLastActor();
		sb.eventWait(ZooEventType.seedSelected);
		sb.cleanUp();

		// Third stage: it ends when building allocation begins, that is, when the seed starts
		// being placed.
		componentName = "seedUse>useButton";
		sb.lighten(componentName, 2.5f, 7.6f);
		sb.pointerShow();
		sb.inputBlockButLastActor();
		sb.eventWait(ZooEventType.buildingAllocateBegin);
		sb.cleanUp();
		
		sb.tooltipShow(ZooEventType.islandInventoryHide);
		sb.delay(1);

		componentName = "ui/components/island/IslandDecorationController>?>buttonAccept";
		sb.pointerShow(componentName);
		sb.inputBlockButLastActor(false);
		
		WaitForBroadcastEventScript waitEvent = sb.eventWait(ZooEventType.buildingAllocationCommit);
		// Input is allowed during this wait, so placement is not limited to tapping the accept
		// button.
		waitEvent.inputHandling = ScriptBatch.InputHandling.ALLOW;
		
		// After the commit, the batch waits for the obstacle to be added, which onZooEvent also
		// records.
		sb.eventWait(ZooEventType.obstacleAdd);
		
		sb.delay(1);
		sb.tooltipHide();
		sb.stepPassivate();;
		sb.cleanUp();
		// false is passed here, whereas the sibling steps use sb.append().
		zoo.scriptParser.appendScriptBatch(sb, false);
	}
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		// super handles the event first; after that, every obstacleAdd replaces the stored tree
		// obstacle.
		super.onZooEvent(type, e);
		
		if (type == ZooEventType.obstacleAdd) {
			zoo.islandTutor.setTreeTutorialObstacle((Obstacle) e.getPayload());
		}
	}
	
}

/*
 * Base for the initial tutorial steps, with script-batch builders that subclasses chain together.
 * They open the shop through the shop button, point at the habitat article, move a building
 * allocation to a position and accept it, or lock input until the generic dialog shows. Each
 * builder creates a batch with scriptCreate, queues waits, focus pointers and callbacks, then
 * appends it. allocateBuilding can instead extend a caller's batch and leave the append to the
 * caller. isStepDisabled reports the step numbers listed in disabledSteps.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;

import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.RectInt;

public class InitTutorStep extends IslandTutorStep {
	
	@Info
	public InitTutorInfo initTutorInfo;

	/**
	 * Step numbers reported as disabled; InitZooNameStep skips itself when 38 or 39 is listed, and
	 * both are.
	 */
	public static final int disabledSteps[] = new int[] {
		11, 30, 38, 39
	};

	/**
	 * The returned batch has already been appended. With a null callback the batch simply ends at
	 * the shop-open wait.
	 */
	protected ScriptBatch scriptCreateShopButton(Runnable runAfterShopView) {
		TutorScriptBatch sb = scriptCreate();
		sb.popupWaitFor().waitForAllClosed = true;
		sb.focus(ZooViewComponent.shopButton, 2, 0);
		sb.popupWaitForOpen(PopupType.ShopView);
		if (runAfterShopView != null) {
			sb.run(runAfterShopView);
		}
		sb.append();
		return sb;
	}

	protected void showHabitatInShop(Object tooltipSuffix, Runnable run) {
		TutorScriptBatch sb = scriptCreate();
		sb.popupWaitForOpen(PopupType.ShopView).waitForAllClosed = true;
		sb.setZooMode(ZooMode.shop);
		// The species section is selected right away, while the batch is being built, not when the
		// script reaches this point.
		zoo.shop.selectSection(ShopSectionType.SPECIES);
		if (tooltipSuffix != null) {
			sb.tooltipShow(tooltipSuffix);
		}
		ViewComponentRef viewComponentRef = sb.focus(ZooViewComponent.shopArticle_habitat, 1.5f, 10);
		// Input is blocked, then two holes are opened: the article scroll list without its
		// children, so the player can scroll, and the focused habitat article itself. Viewport
		// panning stays allowed through both.
		sb.blockInputScript(false, false);
		UnblockInputScript uis = sb.inputUnblock();
		uis.componentName = "articles.scroll";
		uis.includeActorChildren = false;
		uis.blockViewportPan = false;

		uis = sb.inputUnblock();
		uis.viewComponentRef = viewComponentRef;
		uis.blockViewportPan = false;
		sb.eventWait(ZooEventType.buildingAllocateBegin);
		sb.run(run);
		sb.append();
	}

	/**
	 * pos needs at least two entries, x at index 0 and y at index 1. When sb is null a new batch
	 * is created and appended at the end; a batch passed in is only extended, and its caller
	 * appends it.
	 */
	protected void allocateBuilding(final int pos[], Object tooltip, TutorScriptBatch sb) {
		log.debugMethod("x", pos[0], "y", pos[1], "tooltip", tooltip);
		final float x = pos[0];
		final float y = pos[1];

		boolean lastBatch = sb == null;
		if (lastBatch) {
			sb = scriptCreate();
		}
		
		sb.popupWaitForOpen(PopupType.BuildingAllocationController);

		sb.run(new Runnable() {
			@Override
			public void run() {
				// The move is deferred into the script, so it happens only after the allocation
				// controller has opened.
				zoo.buildings.buildingAllocation.moveTo(x, y);
			}
		});

		// Bounds are read while the batch is built; with integer halving, a 4x2 allocation at
		// (10,6) centres the viewport on (12,7).
		RectInt bounds = zoo.buildings.buildingAllocation.bounds;
		sb.viewportCenter(bounds.w / 2 + x, bounds.h / 2 + y);
		sb.focus(ZooViewComponent.buildingAllocationController_buttonAccept, 1.5f, 35);
		if (tooltip != null) {
			sb.tooltipShow(tooltip);
		}

		sb.eventWait(ZooEventType.buildingAllocationCommit);
		sb.stepPassivate();
		if (lastBatch) {
			sb.append();
		}
	}

	protected void allocateBuilding(final int pos[], Object tooltip) {
		allocateBuilding(pos, tooltip, null);
	}
	
	/**
	 * Looks up the quest named by the step info's activateQuest and adds it from the quest info
	 * set if it is not yet present.
	 */
	protected Quest findOrAddQuest() {
		Quests quests = zoo.quests;
		String questId = info.activateQuest;
		Quest quest = quests.findQuest(questId);
		if (quest == null) {
			QuestInfo qi = quests.questInfoSet.getById(questId);
			quest = quests.addQuest(qi);
		}
		return quest;
	}

	/** this will lock screen until the generic dialog is visible */
	protected void blockInputUntilDialogVisible() {
		TutorScriptBatch sb = scriptCreate();
		sb.inputLock();
		sb.popupWaitForOpen(PopupType.GenericDialogView);
		sb.inputUnlock();
		sb.append();
	}
	
	public boolean isStepDisabled(int step) {
		return LangHelper.contains(disabledSteps, step);
	}
	

}

/*
 * Base class for the initial tutorial steps that queues script batches on top of TutorStep. The
 * batch helpers create a batch with scriptCreate, add actions in the order they should run and
 * append it. The one exception is allocateBuilding given a caller's batch, which leaves appending
 * to the caller. Subclasses call these helpers from their step callbacks and chain further work
 * through Runnables placed at the end of a batch.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.RectInt;

public class InitTutorStep extends TutorStep {

    /**
     * Step numbers that isStepDisabled reports as disabled; InitZooNameStep checks 38 and 39
     * against this list.
     */
    public static final int[] disabledSteps = new int[] { 11, 30, 38, 39 };

    @Info
    public InitTutorInfo initTutorInfo;

    /**
     * Queues a wait until all popups are closed, focus on the shop button and a wait for the shop
     * view; run is queued last only when not null, and the returned batch is already appended.
     */
    protected ScriptBatch scriptCreateShopButton(Runnable run) {
        TutorScriptBatch b = scriptCreate();
        b.popupWaitFor().waitForAllClosed = true;
        b.focus(ZooViewComponent.shopButton, 2, 0);
        b.popupWaitForOpen(PopupType.ShopView);
        if (run != null) {
            b.run(run);
        }
        b.append();
        return b;
    }

    protected void showHabitatInShop(final Object tooltip, Runnable onHabitatTap) {
        TutorScriptBatch b = scriptCreate();
        b.popupWaitForOpen(PopupType.ShopView).waitForAllClosed = true;

        b.setZooMode(ZooMode.shop);
        // Called directly while the batch is being built, so the section is selected before any
        // queued action such as setZooMode runs.
        zoo.shop.selectSection(ShopSectionType.SPECIES);

        b.popupWaitForOpen(PopupType.ShopView);

        if (tooltip != null) {
            b.tooltipShow(tooltip);
        }

        // The returned reference to the focused habitat article is reused below so that input is
        // unblocked for that article only.
        final ViewComponentRef habitatRef = b.focus(ZooViewComponent.shopArticle_habitat, 1.5f, 10);

        b.blockInputScript(false, false);

        // After blocking input, the article scroll list and the habitat article are unblocked,
        // with viewport panning left allowed for both.
        UnblockInputScript input = b.inputUnblock();
        input.componentName = "articles.scroll";
        input.includeActorChildren = false;

        input.blockViewportPan = false;

        input = b.inputUnblock();
        input.viewComponentRef = habitatRef;

        input.blockViewportPan = false;

        // onHabitatTap runs only after a building allocation begins.
        b.eventWait(ZooEventType.buildingAllocateBegin);

        b.run(onHabitatTap);

        b.append();
    }

    /**
     * Queues a wait for the building allocation controller, a move of the allocation to x = pos[0]
     * and y = pos[1], centring and accept focus, and passivation after the commit event; pos needs
     * at least two elements.
     */
    protected void allocateBuilding(final int[] pos, Object tooltip, final TutorScriptBatch fixedBatch) {
        log.debugMethod("x", pos[0], "y", pos[1], "tooltip", tooltip);
        final float x = pos[0];
        final float y = pos[1];
        final TutorScriptBatch b = fixedBatch == null ? scriptCreate() : fixedBatch;

        b.popupWaitForOpen(PopupType.BuildingAllocationController);
        b.run(new Runnable() {

            @Override
            public void run() {
                zoo.buildings.buildingAllocation.moveTo(x, y);
            }
        });

        // bounds is read while the batch is built, before moveTo runs, and box.w / 2 is integer
        // division: for pos (10, 4) and a 3x2 box the viewport centres on (11, 5).
        RectInt box = zoo.buildings.buildingAllocation.bounds;
        b.viewportCenter(x + box.w / 2, y + box.h / 2);

        b.focus(ZooViewComponent.buildingAllocationController_buttonAccept, 1.5f, 35);
        if (tooltip != null) {
            b.tooltipShow(tooltip);
        }
        b.eventWait(ZooEventType.buildingAllocationCommit);
        b.stepPassivate();
        // a batch passed in by the caller is appended by the caller
        if (fixedBatch == null) {
            b.append();
        }
    }

    protected void allocateBuilding(int[] pos, Object tooltip) {
        allocateBuilding(pos, tooltip, null);
    }

    /**
     * Returns the quest whose id is info.activateQuest, or adds one made from the quest info set
     * entry with that id when none exists.
     */
    protected Quest findOrAddQuest() {
        Quests quests = zoo.quests;
        String questId = info.activateQuest;

        Quest quest = quests.findQuest(questId);
        if (quest == null) {
            quest = quests.addQuest(quests.questInfoSet.getById(questId));
        }
        return quest;
    }

    /**
     * Locks input until a generic dialog view is open, then unlocks it, so taps made before the
     * dialog appears are ignored.
     */
    protected void blockInputUntilDialogVisible() {
	TutorScriptBatch b = scriptCreate();
	b.inputLock();

	b.popupWaitForOpen(PopupType.GenericDialogView);
	b.inputUnlock();

	b.append();
    }

    /**
     * True when i appears in disabledSteps.
     */
    public boolean isStepDisabled(int i) {
        return LangHelper.contains(disabledSteps, i);
    }    

}

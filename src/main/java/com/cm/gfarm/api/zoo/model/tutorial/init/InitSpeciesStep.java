package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class InitSpeciesStep extends InitTutorStep {

    /** {@inheritDoc} */
    @Override
    public void onActivate() {
	super.onActivate();
	// Input stays locked until the generic dialog opens, so taps made before the dialog shows are
	// ignored.
	blockInputUntilDialogVisible();
    }

    /**
     * Creates "shop" button script, highlights it and calls
     * {@link #showSpeciesInShop()} once the shop is open.
     */
    @Override
    protected void onDialogPassivated() {
        log.debugMethod();

	// Progress markers 5 to 8 are reported in order across this step: dialog done, shop open,
	// species allocation begun, step passivated.
	stepCompleted(5);

	scriptCreateShopButton(new Runnable() {
	    @Override
	    public void run() {
		stepCompleted(6);
		showSpeciesInShop();
	    }
	});
    }

    /**
     * Shows tooltip about "select species" then creates some scripts to
     * highlight species in the shop.
     */
    void showSpeciesInShop() {
	log.debugMethod();

	showTooltip("selectSpecies");

	TutorScriptBatch b = scriptCreate();
	b.popupWaitForOpen(PopupType.ShopView).waitForAllClosed = true;
	b.popupWaitForOpen(PopupType.ShopView);

	b.focusShopSpecies();

	b.eventWait(ZooEventType.speciesAllocationBegin);
	// Pointers stay up while the player picks a species and are cleared only once allocation has
	// begun.
	b.pointerClearAll();

	b.run(new Runnable() {
	    @Override
	    public void run() {
		stepCompleted(7);
		allocateSpecies();
	    }
	});

	b.append();
    }

    /**
     * Waits for {@link PopupType#SpeciesAllocationControllerAny} to open and
     * for the allocation to be confirmed, then passivates this step.
     */
    void allocateSpecies() {
	log.debugMethod();

	TutorScriptBatch b = scriptCreate();

	b.popupWaitForOpen(PopupType.SpeciesAllocationControllerAny);

	b.pointerShow(ZooViewComponent.speciesAllocationController_buttonAccept).angle = 0;
	// All input except the last actor is blocked, so the player can only go on by confirming the
	// allocation.
	b.inputBlockButLastActor();
	b.eventWait(ZooEventType.speciesAllocationCommitAfter);

	b.stepPassivate();

	b.append();
    }

    /** {@inheritDoc} */
    @Override
    public void onPassivate() {
        log.debugMethod();

	stepCompleted(8);
    }
}

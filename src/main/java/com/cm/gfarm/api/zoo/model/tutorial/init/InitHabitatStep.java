/*
 * Runs the first habitat tutorial step. If the zoo already has experience, the step is marked
 * skipped and passivated. Otherwise it queues a script that waits for the generic dialog, pauses,
 * and then points at the dialog's next button. When the dialog ends, it opens the shop's species
 * section, points at the shop button and then the habitat article, and starts allocating a
 * habitat, recording completions 1 to 4. The delayed callback and the dialog handlers share the
 * pointer field and the createPointer flag, so once the dialog has moved on, a late callback
 * places no pointer.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class InitHabitatStep extends InitTutorStep {

    Pointer pointer;
    
    /**
     * Set only on the experience skip path, so that onPassivate does not record completion 4 for a
     * step the player never did.
     */
    boolean tutorialSkip;
    
    /**
     * Starts true and is cleared once the dialog passes its first bubble or closes; the delayed
     * callback checks it before creating a pointer.
     */
    boolean createPointer = true;

    @Override
    public void onActivate() {
        log.debugMethod();
        
        // Any experience above zero means the player has already played, so the step is passivated
        // before any script or dialog is created.
        if (zoo.metrics.getXp().getLong() > 0) {
            tutorialSkip = true;
            manager.passivateStep(this, false);
            return;
        }

        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitForOpen(PopupType.GenericDialogView).inputHandling = ScriptBatch.InputHandling.STOP_AND_PASS;
        
        batch.delay(initTutorInfo.habitatStepPointerDelay).inputHandling = ScriptBatch.InputHandling.STOP_AND_PASS;
        
        batch.run(new Runnable() {

            @Override
            public void run() {
                // This runs only after the configured delay, so it rechecks createPointer and
                // manager before placing a pointer at angle 270 on the dialog's next button.
                if (createPointer && manager != null) {
                    pointer = createViewPointer(ZooViewComponent.genericDialog_nextButton, 270);
                }
            }
            
        });

        batch.append();
        
        // The batch is appended before the dialog is activated, so its wait for the
        // GenericDialogView popup is already queued.
        activateDialog();
    }

    @Override
    protected void onDialogNextBubble(GenericDialog dialog) {
        log.debugMethod();

        // Bubble index 0 is the one the pointer was made for; from index 1 on, the pointer is
        // removed and cannot come back.
        if (dialog.bubbleIndex > 0) {
            pointer = clearPointer(pointer);
            createPointer = false;
        }
    }
    
    @Override
    protected void onDialogPassivated() {
        log.debugMethod();
        stepCompleted(1);
        // clearPointer's result is stored back into the field, and the flag blocks any delayed
        // callback from drawing a new pointer.
        pointer = clearPointer(pointer);
        createPointer = false;
        showShop();
    }
    
    void showShop() {
        log.debugMethod();
        
        // The species section is marked as viewed before the shop button script is created.
        zoo.shop.setAvailableViewed(ShopSectionType.SPECIES);
        
        scriptCreateShopButton(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(2);
                showHabitatInShop();
            }
        });
    }
    
    void showHabitatInShop() {
        log.debugMethod();
        
        showHabitatInShop(ZooViewComponent.shopArticle_habitat, new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(3);
                allocateHabitat();
            }
        });
    }
    
    void allocateHabitat() {
        log.debugMethod();
        
        // Allocation goes to the configured habitat position and waits on the
        // BuildingAllocationController popup type.
        allocateBuilding(initTutorInfo.habitatPos, PopupType.BuildingAllocationController);
    }
    
    @Override
    public void onPassivate() {
        log.debugMethod();
        // A skipped step passivates without recording completion 4.
        if (!tutorialSkip) {
            stepCompleted(4);
        }
    }
}

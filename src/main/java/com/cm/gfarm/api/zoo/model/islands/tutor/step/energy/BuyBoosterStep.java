/*
 * A tutorial step that queues a script leading the player to the island shop and to one energy
 * sku, which is made free while the purchase view is open. The script steps run in order: focus
 * the shop button, wait for IslandPurchaseView, make the sku free, focus its item, wait for
 * islandInappsHide, make it paid again and passivate the step. While the sku is free this step is
 * its purchaseHandler, and call grants the booster.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.energy;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.Callable;

public class BuyBoosterStep extends TutorStep implements Callable.CP<ResourceSku> {

    @Override
    public void onActivate() {
        TutorScriptBatch r = scriptCreate();
        
        Tom tom = zoo.islands.tom;

        r.focus(ZooViewComponent.islandButtonsView_shopButton, 2f, 2, null);
        // A very large destinationScaleSpeed makes the viewport scale to Tom almost at once.
        r.viewportCenter(tom).destinationScaleSpeed = 10000f;
        
        r.tooltipShow();
        r.popupWaitForOpen(PopupType.IslandPurchaseView);
        r.cleanUp();
        r.tooltipHide();
        
        r.run(new Runnable() {
            
            @Override
            public void run() {
                decorateInapps(true);
            }
        });
        
        // Looked up here only to pass to the focus script as the item to highlight; decorateInapps
        // fetches it again each time it runs.
        ResourceSku energyResourceSku = getEnergyResourceSku();

        r.focus(ZooViewComponent.islandPurchaseItemView, 2f, 66, energyResourceSku);
        r.eventWait(ZooEventType.islandInappsHide);
        
        r.run(new Runnable() {
            
            @Override
            public void run() {
                decorateInapps(false);
            }
        });
        
        r.cleanUp();
        r.stepPassivate();

        r.append();
    }

    private ResourceSku getEnergyResourceSku() {
        return zoo.inapps.getResourceSkus(ResourceType.ENERGY).getByKey(manager.island0TutorLogic.eventInfo.tutorialFreeBoosterSku);
    }

    /**
     * Makes the tutorial energy sku free (or not) and sets this step as its purchase handler while free.
     */
    void decorateInapps(boolean free) {
        ResourceSku energyResourceSku = getEnergyResourceSku();
        energyResourceSku.free = free;
        energyResourceSku.purchaseHandler = free ? this : null;
    }

    @Override
    public void call(ResourceSku param) {
        // Grants one booster of the sku's energyBoosterId, then makes the sku paid again and hides
        // the inapps, so the free offer is not left open.
        String energyBoosterId = param.info.energyBoosterId;
        zoo.energy.addBooster(energyBoosterId, 1, false);
        
        decorateInapps(false);
        islands.hideInapps();
    }
    
}

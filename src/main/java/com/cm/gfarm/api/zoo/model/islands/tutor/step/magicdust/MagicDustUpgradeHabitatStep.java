/*
 * Tutorial step that walks the player through a habitat upgrade. It picks a habitat with
 * findHabitatForUpgrade and appends one script batch that highlights and points at it, then points
 * at the upgrade buttons in the habitat view and the upgrade view in turn. The upgrade price is
 * set to zero before the upgrade view opens and restored by initUpgradePrice after it closes.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.magicdust;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class MagicDustUpgradeHabitatStep extends TutorStep {

    @Override
    public void onActivate() {
        final Habitat habitat = zoo.habitats.findHabitatForUpgrade();
        if (habitat == null) {
            // With no habitat to upgrade, nothing is queued and the step stays active.
            return;
        }

        TutorScriptBatch batch = scriptCreate();

        batch.popupWaitFor().waitForAllClosed = true;
        batch.lighten(habitat);
        batch.blockInputScript(false, true);
        batch.viewportCenter();
        batch.pointerShow();
        batch.tooltipShow();
        batch.popupWaitForOpen(PopupType.HabitatView);
        batch.cleanUp();
        batch.tooltipHide();
        batch.pointerShow(ZooViewComponent.habitatView_upgradeButton);
        batch.inputBlockButLastActor();
        batch.run(new Runnable() {
            @Override
            public void run() {
                // Runs after the habitat view opens and before the upgrade view, so the guided
                // upgrade shows a price of zero.
                zoo.habitats.upgradePrice.setAmount(0L);
            }
        });
        batch.popupWaitForOpen(PopupType.HabitatUpgradeView);
        batch.cleanUp();
        batch.pointerShow(
                ZooViewComponent.habitatUpgradeView_upgradeButton, 180f
        );
        batch.inputBlockButLastActor();
        batch.popupWaitForClose(PopupType.HabitatUpgradeView);
        batch.run(new Runnable() {
            @Override
            public void run() {
                zoo.habitats.initUpgradePrice();
            }
        });
        // The step passivates itself only as the batch's last script, after the price has been
        // restored.
        batch.stepPassivate();

        batch.append();
    }
}

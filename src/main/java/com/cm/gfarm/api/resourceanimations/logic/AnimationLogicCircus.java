/*
 * Sets the inherited resourceAnchor from the on-screen view tied to each circus zoo event. For
 * circusClaimReward it searches the current screen's dialogs for a CircusRewardsView and anchors
 * on the view that shows the claimed reward. For circusBeforeSpeciesFulfill it searches a
 * CircusSpeciesSelectView for the slot whose model is the given request species and anchors on
 * that slot's species view. circusSpeciesAfterFulfill and circusRewardClaimed only clear the
 * anchor. Each handled case clears the previous anchor first, so a search that finds no matching
 * dialog or slot, or finds no current screen, leaves no anchor set.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpecies;
import com.cm.gfarm.api.zoo.model.circus.CircusReward;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.ui.components.circus.CircusRewardsView;
import com.cm.gfarm.ui.components.circus.CircusSpeciesChoiceSlotView;
import com.cm.gfarm.ui.components.circus.CircusSpeciesSelectView;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class AnimationLogicCircus extends AbstractAnimationLogic implements Callable.CP<PayloadEvent> {
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
        case circusClaimReward: {
            cleanUpResourceAnchor();
            CircusReward reward = event.getPayload();
            Screen screen = screenApi.getScreen();
            if (screen != null) {
                for (DialogView<?, ?> dv : screen.dialogViews) {
                    if (dv.view != null && dv.viewType == CircusRewardsView.class) {
                        CircusRewardsView circusRewardsView = (CircusRewardsView) dv.view;
                        resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromActor(circusRewardsView.rewards.getView(reward).getView());
                        break;
                    }
                }

            }
            break;
        }
        case circusBeforeSpeciesFulfill: {
            cleanUpResourceAnchor();
            CircusRequestSpecies crs = event.getPayload();
            Screen screen = screenApi.getScreen();
            if (screen != null) {
                // The label lets a match in the inner slot loop end the dialog loop as well, so
                // the first matching slot in the first select dialog wins.
                outer: for (DialogView<?, ?> dv : screen.dialogViews) {
                    if (dv.view != null && dv.viewType == CircusSpeciesSelectView.class) {
                        CircusSpeciesSelectView cssv = (CircusSpeciesSelectView) dv.view;
                        for (CircusSpeciesChoiceSlotView slot: cssv.speciesList.views) {
                            if (slot.getModel() == crs) {
                                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromObjView(slot.species);
                                break outer;
                            }
                        }
                    }
                }
            }

            break;
        }
        case circusSpeciesAfterFulfill:
        case circusRewardClaimed: {
            cleanUpResourceAnchor();
            break;
        }
        }
    }
}

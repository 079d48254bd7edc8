/*
 * On labExperimentResultView, anchors the next animation on the child species view of the first
 * open LaboratoryView dialog; all other events are ignored.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.laboratory.LaboratoryView;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.event.PayloadEvent;

public class AnimationLogicLab extends AbstractAnimationLogic {

    @Autowired
    public ZooControllerManager zooControllerManager;

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case labExperimentResultView:
                Screen screen = screenApi.getScreen();
                if (screen != null) {
                    for (DialogView dv : screen.dialogViews) {
                        // Exact class equality, so unlike findPopup, subclasses of LaboratoryView
                        // do not match.
                        if (dv.view != null && dv.viewType == LaboratoryView.class) {
                            LaboratoryView labView = (LaboratoryView) dv.view;
                            // Cleared only once a lab view is found, so without one the previous
                            // anchor remains.
                            cleanUpResourceAnchor();
                            resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromActor(labView.cell.childSpeciesView.getView());
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }

    }
}

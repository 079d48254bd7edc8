/*
 * Anchors guide rewards on the guided visitor's view and forces animations when a guide controller
 * closes. It listens both to the zoo controller holder and to zoo events. A guide start anchors
 * with the configured reward delay, and a guide event clears the anchor.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.visitor.GuideController;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;

@Bean(singleton = false)
public class AnimationLogicGuidance extends AbstractAnimationLogic implements HolderListener<AbstractZooController<?>> {

    @Autowired
    public ZooControllerManager zooControllerManager;

    /**
     * Supplies guideRewardDelay for the anchor.
     */
    @Info
    public GuidanceInfo guidanceInfo;

    @Override
    public void onBind(ResourceAnimationManager manager) {
        super.onBind(manager);

        // Changes of the active controller reach afterSet.
        zooControllerManager.controller.addListener(this);
    }

    @Override
    public void onUnbind(ResourceAnimationManager manager) {
        zooControllerManager.controller.removeListener(this);

        super.onUnbind(manager);
    }

    @Override
    public void beforeSet(HolderView<AbstractZooController<?>> view, AbstractZooController<?> obj, AbstractZooController<?> oldObj) {
    }

    @Override
    public void afterSet(HolderView<AbstractZooController<?>> view, AbstractZooController<?> obj, AbstractZooController<?> oldObj) {
        // Animations are forced only when no controller replaces a guide controller. Switching
        // to another controller does not force them.
        if (obj == null) {
            if (oldObj instanceof GuideController) {
                // force animations if guide is shown
                getModel().forceAnimations();
            }
        }
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case visitorGuideStart:
                cleanUpResourceAnchor();
                // The anchor is made only when the active controller is a GuideController;
                // otherwise it stays cleared.
                if (zooControllerManager.controller.get() instanceof GuideController) {
                    GuideController controller = (GuideController) zooControllerManager.controller.get();
                    resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromActor(controller.visitorView.getView());
                    // The anchor waits guideRewardDelay.
                    resourceAnchor.delay = guidanceInfo.guideRewardDelay;
                }
                break;
            // Drops the anchor on this event.
            case guide:
                cleanUpResourceAnchor();
                break;

        }
    }
}

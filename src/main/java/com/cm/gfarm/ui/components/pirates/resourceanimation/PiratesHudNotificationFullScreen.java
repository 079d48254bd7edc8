/*
 * Shows pirate coin changes as a full-screen notification while bound to the pirate event
 * controller. On bind it points the coin animation at the notification view's actor, registers the
 * animation with the zoo view's resource animation manager, binds the notification view to it and
 * adds this view to the top notifications layer. Unbinding reverses these steps: it skips the
 * manager when the controller's master is gone and detaches the actor only if one exists.
 */
package com.cm.gfarm.ui.components.pirates.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.resourceanimations.impl.PirateCoinResourceAnimation;
import com.cm.gfarm.ui.components.events.pirate.PirateEventController;
import com.cm.gfarm.ui.components.hud.PirateCoinModifiedComponent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

/**
 * Launches indication of animation of pirate coin adjustment on the whole screen.
 */
@Layout
public class PiratesHudNotificationFullScreen extends ModelAwareGdxView<PirateEventController> {

    @Autowired
    public PirateCoinResourceAnimation resourceAnimation;

    @Autowired
    public PiratesHudNotificationView notificationView;

    @Override
    public void onBind(PirateEventController modelNew) {
        super.onBind(modelNew);
        resourceAnimation.setUp(notificationView.getView(), PirateCoinModifiedComponent.class);
        modelNew.master.zooView.resourceAnimationManager.addResourceAnimation(resourceAnimation);
        notificationView.bind(resourceAnimation);
        modelNew.master.view.topNotifications.addActor(getView());
    }

    @Override
    public void onUnbind(PirateEventController model) {
        notificationView.unbind();
        if (model.master != null) {
            model.master.zooView.resourceAnimationManager.removeResourceAnimation(resourceAnimation);
        }
        Actor actor = getView();
        if (actor != null) {
            actor.remove();
        }
        super.onUnbind(model);
    }

}

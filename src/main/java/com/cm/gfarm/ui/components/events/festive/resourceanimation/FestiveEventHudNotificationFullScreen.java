/*
 * Hosts the festive HUD notification on screen and links it to a festive resource animation. On
 * bind it registers a FestiveEventResourceAnimation with the current zoo view's resource animation
 * manager, aimed at the injected notificationView, and adds its own actor to the top notifications
 * group. On unbind it undoes both steps before calling super.
 */
package com.cm.gfarm.ui.components.events.festive.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventController;
import com.cm.gfarm.ui.components.hud.WarehouseResourceModifiedComponent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class FestiveEventHudNotificationFullScreen extends ModelAwareGdxView<FestiveEventController> {

    @Autowired
    public FestiveEventHudNotificationView notificationView;

    /**
     * Returned by registerResourceAnimation in onBind; it is needed again to unregister the same
     * animation in onUnbind.
     */
    private FestiveEventResourceAnimation   resourceAnimation;

    @Override
    public void onBind(FestiveEventController controller) {
        super.onBind(controller);
        PlayerZooView currentInstance = PlayerZooView.CURRENT_INSTANCE;
        resourceAnimation = currentInstance.zooView.resourceAnimationManager.registerResourceAnimation(FestiveEventResourceAnimation.class, notificationView,
                WarehouseResourceModifiedComponent.class);
        currentInstance.topNotifications.addActor(getView());
    }

    @Override
    public void onUnbind(FestiveEventController controller) {
        // Unregistration is skipped when the controller has no master, and resourceAnimation then
        // keeps its value.
        if (controller.master != null) {
            PlayerZooView currentInstance = PlayerZooView.CURRENT_INSTANCE;
            currentInstance.zooView.resourceAnimationManager.unregisterResourceAnimation(resourceAnimation);
            resourceAnimation = null;
        }
        Actor actor = getView();
        if (actor != null) {
            actor.remove();
        }
        super.onUnbind(controller);
    }
}

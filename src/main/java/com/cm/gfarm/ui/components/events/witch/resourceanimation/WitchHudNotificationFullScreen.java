/*
 * Places the witch HUD notification on top of the player's zoo view while the view is bound to a
 * WitchEventController. Binding registers a WitchResourceAnimation with the zoo view's resource
 * animation manager, using the notification view as its main view, and adds this view to
 * topNotifications. Unbinding undoes both steps.
 */
package com.cm.gfarm.ui.components.events.witch.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.events.witch.WitchEventController;
import com.cm.gfarm.ui.components.hud.WarehouseResourceModifiedComponent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class WitchHudNotificationFullScreen extends ModelAwareGdxView<WitchEventController> {

    @Autowired
    public WitchHudNotificationView notificationView;

    private WitchResourceAnimation witchResourceAnimation;

    @Override
    public void onBind(WitchEventController controller) {
        super.onBind(controller);
        witchResourceAnimation = PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.registerResourceAnimation(WitchResourceAnimation.class, notificationView,
                WarehouseResourceModifiedComponent.class);

        PlayerZooView.CURRENT_INSTANCE.topNotifications.addActor(getView());
        // With touch disabled, the overlay never takes input away from the screen beneath it.
        getView().setTouchable(Touchable.disabled);
    }

    @Override
    public void onUnbind(WitchEventController controller) {
        // The animation is unregistered only while the controller still has a master, but the view
        // is removed in every case.
        if (controller.master != null) {
            PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.unregisterResourceAnimation(witchResourceAnimation);
            witchResourceAnimation = null;
        }

        Actor view = getView();
        if (view != null) {
            // remove() detaches the actor from its parent, here topNotifications.
            view.remove();
        }

        super.onUnbind(controller);
    }

}

/*
 * A full-screen HUD layer bound to the Christmas event controller. Binding registers an
 * XmasResourceAnimation that targets the notification view with the current player zoo view's
 * resource animation manager, then adds this view to the top notifications layer. Unbinding
 * unregisters that animation and removes the view. Both steps rely on
 * PlayerZooView.CURRENT_INSTANCE being set.
 */
package com.cm.gfarm.ui.components.christmas.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.christmas.XmasEventController;
import com.cm.gfarm.ui.components.hud.WarehouseResourceModifiedComponent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class ChristmasHudNotificationFullScreen extends ModelAwareGdxView<XmasEventController> {

    @Autowired
    public ChristmasHudNotificationView notificationView;
    
    private XmasResourceAnimation xmasResourceAnimation;

    @Override
    public void onBind(XmasEventController model) {
        super.onBind(model);
        xmasResourceAnimation = PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.registerResourceAnimation(XmasResourceAnimation.class, notificationView, WarehouseResourceModifiedComponent.class);
        PlayerZooView.CURRENT_INSTANCE.topNotifications.addActor(getView());
    }

    @Override
    public void onUnbind(XmasEventController model) {
        // When the controller has no manager, unregistration is skipped and the stored animation
        // reference is kept.
        if (model.master != null) {
            PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.unregisterResourceAnimation(xmasResourceAnimation);
            xmasResourceAnimation = null;
        }
        Actor view = getView();
        // The view may be null here, so removal is guarded.
        if (view != null) {
            view.remove();
        }
        super.onUnbind(model);
    }
}

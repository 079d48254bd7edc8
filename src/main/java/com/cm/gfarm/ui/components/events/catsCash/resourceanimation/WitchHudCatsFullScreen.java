/*
 * Full-screen layer for the cats HUD, bound to a CatsEventController. Binding registers a
 * WitchCatsResourceAnimation with the current zoo view's animation manager, using notificationView
 * as its main view, and adds this view to the top notifications. Unbinding removes the view and,
 * when the controller has a master, unregisters the animation.
 */
package com.cm.gfarm.ui.components.events.catsCash.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.events.cats.CatsEventController;
import com.cm.gfarm.ui.components.hud.WarehouseResourceModifiedComponent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class WitchHudCatsFullScreen extends ModelAwareGdxView<CatsEventController> {

    @Autowired
    public WitchHudCatsView notificationView;


    private WitchCatsResourceAnimation catsResourceAnimation;

    @Override
    public void onBind(CatsEventController model) {
        super.onBind(model);
        catsResourceAnimation = PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.registerResourceAnimation(
                WitchCatsResourceAnimation.class, notificationView, WarehouseResourceModifiedComponent.class);
        PlayerZooView.CURRENT_INSTANCE.topNotifications.addActor(getView());

    }

    @Override
    public void onUnbind(CatsEventController model) {
        // The stored animation reference is cleared after it is unregistered, and a null view is
        // skipped when removing.
        if (model.master != null) {
            PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.unregisterResourceAnimation(catsResourceAnimation);
            catsResourceAnimation = null;
        }
        Actor view = getView();
        if (view != null) {
            view.remove();
        }
        super.onUnbind(model);
    }
}

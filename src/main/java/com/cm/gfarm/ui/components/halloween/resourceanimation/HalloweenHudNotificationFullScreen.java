/*
 * Full-screen host for the Halloween HUD notification. Binding registers a
 * HalloweenResourceAnimation with the current zoo view's resource animation manager, using
 * notificationView as its indicator, and adds this view to the top notification layer. Unbinding
 * undoes both steps. It unregisters the animation only when the controller has a master, and
 * removes the view actor when one exists.
 */
package com.cm.gfarm.ui.components.halloween.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.halloween.HalloweenEventController;
import com.cm.gfarm.ui.components.hud.WarehouseResourceModifiedComponent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class HalloweenHudNotificationFullScreen extends ModelAwareGdxView<HalloweenEventController> {
	
	/**
	 * Instance returned by registration, kept so the same one can be unregistered; it is cleared
	 * afterwards.
	 */
	private HalloweenResourceAnimation halloweenResourceAnimation;
	
	@Autowired
	public HalloweenHudNotificationView notificationView;

	@Override
	public void onBind(HalloweenEventController model) {
		super.onBind(model);
		// Needs PlayerZooView.CURRENT_INSTANCE to be set at bind time.
		halloweenResourceAnimation = PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.registerResourceAnimation(HalloweenResourceAnimation.class, notificationView,
				WarehouseResourceModifiedComponent.class);
		PlayerZooView.CURRENT_INSTANCE.topNotifications.addActor(getView());
	}
	
	@Override
	public void onUnbind(HalloweenEventController model) {
		if (model.master != null) {
			PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.unregisterResourceAnimation(halloweenResourceAnimation);
			halloweenResourceAnimation = null;
		}

		Actor actor = getView();
		// getView can return null, so removal is guarded.
		if (actor != null) {
			actor.remove();
		}
		super.onUnbind(model);
	}

}

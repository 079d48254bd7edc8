/*
 * Shows the valentine HUD notification over the current player zoo view. Binding registers a
 * ValentineResourceAnimation with the zoo view's resource animation manager, driving
 * notificationView, and adds this view to the top notifications group. Unbinding undoes both
 * before the superclass unbinds.
 */
package com.cm.gfarm.ui.components.valentines.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.hud.WarehouseResourceModifiedComponent;
import com.cm.gfarm.ui.components.valentines.ValentineEventController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class ValentinesHudNotificationFullScreen extends ModelAwareGdxView<ValentineEventController>{
	
	@Autowired
	public ValentinesHudNotificationView notificationView;	

	private ValentineResourceAnimation valentineResourceAnimation;	

	@Override
	public void onBind(ValentineEventController model) {
		super.onBind(model);  
		
		// The returned animation is kept so that onUnbind can unregister this same instance.
		valentineResourceAnimation = PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.registerResourceAnimation(ValentineResourceAnimation.class, notificationView, WarehouseResourceModifiedComponent.class);
		
		PlayerZooView.CURRENT_INSTANCE.topNotifications.addActor(getView());		
	}
	
	@Override
	public void onUnbind(ValentineEventController model) {
		// The animation is unregistered and cleared only when the model still has a master.
		if (model.master != null) {
			PlayerZooView.CURRENT_INSTANCE.zooView.resourceAnimationManager.unregisterResourceAnimation(valentineResourceAnimation);
			valentineResourceAnimation = null;
		}		
		
		// The view may already be null, so it is removed from its parent only if present.
		Actor actor = getView();
		if (actor != null) {
			actor.remove();
		}
				
		super.onUnbind(model);
	}
}

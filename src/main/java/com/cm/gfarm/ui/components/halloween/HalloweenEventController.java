/*
 * Links the Halloween event model to a full-screen HUD notification. Binding first runs the base
 * bind so the model is set, then binds the notification to this controller. Unbinding reverses
 * that order, so the notification detaches while the model is still held.
 */
package com.cm.gfarm.ui.components.halloween;

import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.halloween.resourceanimation.HalloweenHudNotificationFullScreen;
import com.cm.gfarm.ui.components.halloween.resourceanimation.HalloweenResourceAnimation;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;

public class HalloweenEventController extends BindableImpl<Halloween>{

	@Autowired
	public HalloweenHudNotificationFullScreen   halloweenHudNotificationFullScreen;

	@Autowired
	public HalloweenResourceAnimation halloweenResourceAnimation;

	@Autowired
	public ZooControllerManager master;


	@Override
	protected void onBind(Halloween model) {
		super.onBind(model);
		halloweenHudNotificationFullScreen.bind(this);
	}

	@Override
	protected void onUnbind(Halloween model) {
		halloweenHudNotificationFullScreen.unbindSafe();
		super.onUnbind(model);
	}
}

/*
 * Holds the running Valentine event for the UI and, while bound, keeps the full-screen HUD
 * notification bound to this controller. The notification is bound after the base bind and unbound
 * before the base unbind, so it is attached only while the controller has its event.
 */
package com.cm.gfarm.ui.components.valentines;

import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.valentines.resourceanimation.ValentineResourceAnimation;
import com.cm.gfarm.ui.components.valentines.resourceanimation.ValentinesHudNotificationFullScreen;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;

public class ValentineEventController extends BindableImpl<Valentine> {

    @Autowired
    public ZooControllerManager master;

    @Autowired
    public ValentinesHudNotificationFullScreen valentineHudNotificationFullScreen;

    @Autowired
    public ValentineResourceAnimation valentineResourceAnimation;

    @Override
    protected void onBind(Valentine event) {
        super.onBind(event);
        
        valentineHudNotificationFullScreen.bind(this);
    }

    @Override
    protected void onUnbind(Valentine event) {
		valentineHudNotificationFullScreen.unbindSafe();
        super.onUnbind(event);
    }

}

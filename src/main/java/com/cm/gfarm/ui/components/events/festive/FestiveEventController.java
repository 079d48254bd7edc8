/*
 * Ties a festive event model to its full-screen HUD notification. Binding this controller binds
 * the notification to it, and unbinding releases the notification first. The resource animation
 * and controller manager are injected but not used in this class.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.events.festive.resourceanimation.FestiveEventHudNotificationFullScreen;
import com.cm.gfarm.ui.components.events.festive.resourceanimation.FestiveEventResourceAnimation;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;

public class FestiveEventController extends BindableImpl<FestiveEvent> {

    @Autowired
    public FestiveEventHudNotificationFullScreen hudNotificationFullScreen;

    @Autowired
    public ZooControllerManager master;

    @Autowired
    public FestiveEventResourceAnimation resourceAnimation;

    @Override
    protected void onBind(FestiveEvent model) {
        super.onBind(model);
        hudNotificationFullScreen.bind(this);
    }

    @Override
    protected void onUnbind(FestiveEvent model) {
        // The notification is released before super.onUnbind, while this controller still holds
        // its model.
        hudNotificationFullScreen.unbindSafe();
        super.onUnbind(model);
    }

}

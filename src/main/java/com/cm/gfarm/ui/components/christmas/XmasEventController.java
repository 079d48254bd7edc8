/*
 * Binds the Christmas event model and, while bound, attaches the full-screen HUD notification to
 * this controller. On unbind the notification is detached before the base unbind runs, the reverse
 * of the bind order. The notification checks the injected manager when it unbinds.
 */
package com.cm.gfarm.ui.components.christmas;

import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.ui.components.christmas.resourceanimation.ChristmasHudNotificationFullScreen;
import com.cm.gfarm.ui.components.christmas.resourceanimation.XmasResourceAnimation;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;

public class XmasEventController extends BindableImpl<Xmas> {
    @Autowired
    public ZooControllerManager master;

    @Autowired
    public ChristmasHudNotificationFullScreen xmasHudNotificationFullScreen;

    @Autowired
    public XmasResourceAnimation xmasResourceAnimation;

    @Override
    protected void onBind(Xmas xmas) {
        super.onBind(xmas);
        xmasHudNotificationFullScreen.bind(this);
    }

    @Override
    protected void onUnbind(Xmas xmas) {
        xmasHudNotificationFullScreen.unbindSafe();
        super.onUnbind(xmas);
    }
}

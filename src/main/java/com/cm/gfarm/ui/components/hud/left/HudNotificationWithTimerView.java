/*
 * Notification row that adds a timer label showing the model task's time, rounded, refreshed each
 * second.
 */
package com.cm.gfarm.ui.components.hud.left;

import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class HudNotificationWithTimerView extends HudNotificationView {
    
    @GdxLabel
    @Bind(value = ".timerText", updateInterval = 1.0f)
    public LabelEx timer; 
    
    /**
     * Read by the timer label's binding; zooViewApi formats the model's task.
     */
    public CharSequence getTimerText() {
        return zooViewApi.getTimeRounded(model.task, 0f);        
    }

}

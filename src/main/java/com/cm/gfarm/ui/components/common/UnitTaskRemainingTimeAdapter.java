/*
 * Binding annotations drive both widgets from the model's task: the group's visibility comes from
 * getGroupVisible, and the label text comes from getTimerText with an update interval of 1. Both
 * getters write into the reused builder returned by clearSB.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/** shows the remaining time of a unit task, the group is visible while the task is paused or pending */
public class UnitTaskRemainingTimeAdapter extends ModelAwareGdxView<UnitSystemTimeTaskWrapper> {

    /**
     * Fallback seconds used when the task reports NaN time left; while it is also NaN, the label
     * stays empty.
     */
    public float idleTime = Float.NaN;

    @Bind(transform = ".groupVisible", bindVisible = true, value = "task")
    public Group group = new Group();

    @GdxLabel
    @Bind(value = "task", transform = ".timerText", updateInterval = 1)
    public Label timer;

    @Autowired
    public ZooViewApi zooViewApi;

    public CharSequence getTimerText() {
        StringBuilder sb = clearSB();

        float timeLeftSec = model.getTimeLeftSec();
        if (Float.isNaN(timeLeftSec)) {
            if (!Float.isNaN(idleTime)) {
                zooViewApi.getTimeHHMMSS(idleTime, sb);
            }
        } else {
            zooViewApi.getTimeHHMMSS(timeLeftSec, sb);
        }
        return sb;
    }

    public CharSequence getFormattedTime(float sec) {
        return zooViewApi.getTimeHHMMSS(sec, clearSB());
    }

    public boolean getGroupVisible() {
        // False when no model is bound.
        return model != null && (model.isPaused() || model.isPending());
    }
}

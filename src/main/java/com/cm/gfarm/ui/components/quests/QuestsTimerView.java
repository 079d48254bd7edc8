/*
 * Shows the time remaining on the quest generator's task. The timer label is refreshed once per
 * second through the timerText transform, which formats the task's seconds left as hours, minutes
 * and seconds via the view API.
 */
package com.cm.gfarm.ui.components.quests;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class QuestsTimerView extends ModelAwareGdxView<Quests> {

    @GdxLabel
    @Bind(updateInterval = 1f, transform = ".timerText")
    public Label timer;

    @Autowired
    public ZooViewApi zooViewApi;

    public CharSequence getTimerText() {
        StringBuilder sb = clearSB();
        SystemTimeTask task = model.generator.task.get();
        // When there is no task, the shared builder is returned cleared, so the label shows empty
        // text.
        if (task != null) {
            float timeLeftSec = task.getTimeLeftSec();
            zooViewApi.getTimeHHMMSS(timeLeftSec, sb);
        }
        return sb;
    }
}

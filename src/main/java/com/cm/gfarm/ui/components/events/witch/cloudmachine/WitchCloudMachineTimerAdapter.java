/*
 * Colors the circular timer, which is bound to the machine's activePhaseProgress, and loads the
 * get-ready Spine from the witch event info. It handles no events of its own.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class WitchCloudMachineTimerAdapter extends WitchCloudMachineAdapter {

    @Autowired
    public SpineActor   getReadySpine;

    @Autowired
    @Bind("activePhaseProgress")
    public CircularTimer timer;

    @Override
    public void init() {
        super.init();

        timer.setColor(info.cloudCircleTimerColor);
        getReadySpine.loadClipSet(info.cloudCountdownSpine, info.witchAtlas);

    }

}

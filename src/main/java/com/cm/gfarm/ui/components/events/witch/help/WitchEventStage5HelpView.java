/*
 * Help screen for stage 5 of the witch event. Once initialized, it keeps four spine actors
 * looping: two cauldrons in their not-started state, the cloud basket, and the witch.
 */
package com.cm.gfarm.ui.components.events.witch.help;

import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorClips;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.events.witch.WitchEventViewInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

@Layout
public class WitchEventStage5HelpView extends ClosableView<WitchEvent> {

    @Autowired
    public ZooViewApi  zooViewApi;

    @Info
    public WitchEventViewInfo info;

    @Autowired
    public SpineActor  spineEffect12;

    @Autowired
    public SpineActor  spineEffect14;

    @Autowired
    public SpineActor  spineEffectActor16;

    @Autowired
    public SpineActor  spineEffect15;

    @Override
    public void init() {
        super.init();
        // spineEffect12 and spineEffect15 both loop the same not-started cauldron clip taken from
        // info.
        zooViewApi.loopSpineClip(spineEffect12, info.cauldronSpine, info.cmCauldronNotStarted);
        // The basket loops its clip named default.
        zooViewApi.loopSpineClip(spineEffect14, info.cloudBasketSpine, "default");
        // The witch is drawn with the visitor clip set registered as witch, in its idle,
        // front-facing pose.
        VisitorClips visitorClips = zooViewApi.getVisitorClips("witch");
        spineEffectActor16.loop(visitorClips.getClip(VisitorStateType.idle, CharacterFaceType.front));
        zooViewApi.loopSpineClip(spineEffect15, info.cauldronSpine, info.cmCauldronNotStarted);
    }

}

/*
 * Shows the afroman visitor's front clip set looping its idle animation on an injected Spine
 * actor. The actor is 300 by 400 and centered on the stage.
 */
package com.cm.gfarm.ui.screens.test;

import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorClips;

import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;

public class SpineTestScreen extends GenericTestScreen {

    @Autowired
    public SpineActor actor;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();

        VisitorClips v = zooViewApi.getVisitorClips("afroman");
        actor.setClipSet(v.clipSetFront);
        actor.loop("idle");

        getStage().addActor(actor);
        actor.setSize(300, 400);
        ActorHelper.centerOnStage(actor);
    }
}

/*
 * Common base for the cloud machine views. It holds the injected graphics and zoo-view APIs and
 * the witch event view info, and caches the game's time task manager in init for the delayed-run
 * helpers. Events from the bound eventManager arrive at onEvent, are cast to ZooEventType and
 * passed to onZooEvent. That hook is empty here and is overridden by subclasses that react to
 * specific machine events.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.events.witch.WitchEventViewInfo;

import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Base view adapter for the witch cloud machine, forwards zoo events to subclasses.
 */
public class WitchCloudMachineAdapter extends ModelAwareGdxView<WitchCloudMachine> {

    @Autowired
    public GraphicsApi          graphicsApi;

    @Autowired
    public ZooViewApi           zooViewApi;

    @Info
    public WitchEventViewInfo   info;

    public TimeTaskManager      taskManager;

    @Override
    public void init() {
        super.init();
        // taskManager stays null until init runs, so runAfter and playAfter may only be called
        // after init.
        taskManager = game.timeTaskManager;
    }

    /**
     * Hands r to the task manager to run once startDelay has passed.
     */
    public void runAfter(Runnable r, float startDelay) {
        taskManager.addAfter(r, startDelay);
    }

    @Deprecated
    public void playAfter(final SpineActor actor, final String playClipId, final String loopClipId, float startDelay) {
        runAfter(new Runnable() {
            @Override
            public void run() {
                // With no loop clip, the play clip runs once; otherwise playAndLoop plays it and
                // then loops loopClipId.
                if (loopClipId == null) {
                    actor.play(playClipId);
                } else {
                    actor.playAndLoop(playClipId, loopClipId);
                }
            }
        }, startDelay);
    }

    /**
     * Passes a null loop clip, which makes the deprecated overload play the clip once.
     */
    public void playAfter(SpineActor actor, String playClipId, float startDelay) {
        playAfter(actor, playClipId, null, startDelay);
    }

    @BindMethodEvents(@Bind( { "eventManager" }))
    public void onEvent(PayloadEvent event) {
        // Every event's type is cast to ZooEventType, so an event whose type is of another class
        // throws ClassCastException here.
        onZooEvent((ZooEventType) event.getType(), event);
    }

    /**
     * Empty by default; subclasses switch on type and ignore the cases they do not handle.
     */
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
    }

}

/*
 * Spine actor that plays a tick animation from the misc clip set loaded in init. Showing with
 * animation plays fadeIn and then loops main, showing without animation loops main directly, and
 * hiding stops the renderer's player.
 */
package com.cm.gfarm.ui.components.common;

import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.context.annotations.Autowired;

public class TickActor extends SpineActor {
    public static final String CLIP_SET_NAME = "misc-fulfill-tick";
    public static final String ANIMATION_ID_MAIN = "main";
    public static final String ANIMATION_ID_FADE_IN = "fadeIn";

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();
        setClipSet(zooViewApi.getMiscSpineClipSet(CLIP_SET_NAME));
    }

    @Override
    public void destroy(){
        show(false);
    }

    public void show(boolean show, boolean withAnimation) {
        if (show) {
            if (withAnimation) {
                playAndLoop(ANIMATION_ID_FADE_IN, ANIMATION_ID_MAIN);
            } else {
                loop(ANIMATION_ID_MAIN);
            }
        } else {
            renderer.player.stop();
        }
    }

    /**
     * Shows with the fade-in by default.
     */
    public void show(boolean show) {
        show(show, true);
    }
}

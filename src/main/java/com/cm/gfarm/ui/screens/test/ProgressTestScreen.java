/*
 * Test screen that shows one changing value through two displays: an actor drawn by the
 * "progress-default" renderer, centered on the stage, and a ProgressBarEx at a fixed spot. Both
 * read the same adapter, which cycles from 0 to 1 as system time passes. init() gives the adapter
 * to every renderer bar, and onShow() then places both displays on the stage.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;

import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.ProgressRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.attributes.Attributes;
import lorvario.util.lang.value.ProgressFloat;

public class ProgressTestScreen extends GenericTestScreen {

    @GdxProgress
    public ProgressBarEx progress;

    @Autowired
    RenderApi renderApi;

    @Renderer("progress-default")
    ProgressRenderer renderer;
    
    /**
     * Shared by the renderer bars and the progress bar, so both always show the same value.
     */
    final ProgressFloat adapter = new ProgressFloat.Stub() {
        @Override
        public float getProgressValue() {
            // The value wraps every 10000 units of systime. For example, 23500 gives 3500 / 10000f
            // = 0.35.
            return GenericBean.systime() % 10000  / 10000f;
        }

        @Override
        public float getProgressMin() {
            return 0f;
        }

        @Override
        public float getProgressMax() {
            return 1f;
        }
    };

    @Override
    public void init() {
        super.init();
        
        // Each bar of the injected renderer reads the shared adapter instead of its own.
        for (ProgressRenderer.Bar bar : renderer.bars) {
            bar.adapter = adapter;
        }
    }

    @Override
    protected void onShow(Attributes params) {
        super.onShow(params);

        // The actor draws whatever renderer it is bound to, here the one configured in init().
        RenderableActor actor = renderApi.createRenderableActor();
        actor.bind(renderer);
        
        stage.addActor(actor);
        ActorHelper.centerOnStage(actor);
        
        progress.bind(adapter);
        // Fixed stage coordinates, unlike the renderer actor, which is centered.
        progress.setPosition(220, 65);
        progress.setSize(160, 29);
        stage.addActor(progress);
    }

}

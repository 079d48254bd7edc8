/*
 * Animates the child renderers of the composite renderer built for clinic2. On each draw, after
 * the base screen draws, every child's pre-transform is rebuilt from the game time. The composite
 * is then rendered with the shared batch between begin and end.
 */
package com.cm.gfarm.ui.screens.test;

import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;

public class RendererAnimationTestScreen extends GenericTestScreen {
    
    @Autowired
    public RenderApi renderApi;
    
    @Autowired
    public ZooViewApi zooViewApi;
    
    CompositeRenderer r;
    
    GdxRenderContext rc = new GdxRenderContext();
    
    @Override
    public void init() {
        super.init();
        
        r = (CompositeRenderer) renderApi.createRenderer(zooViewApi.getRendererInfo("clinic2"));
    }
    
    @Override
    public void draw() {
        super.draw();
        
        float t = GdxContextGame.instance.time.getTime();
        for (AbstractGdxRenderer v : r.renderers) {
            // Each child gets its own speed from its hash code: a hash of 1234 gives 10 + 4 = 14,
            // so the child moves 14 times the elapsed time along y.
            float mul = 10 + Math.abs(v.hashCode()) % 10;
            float a = t * mul;
            GdxAffineTransform tr = v.preTransform;
            // Resetting to identity first stops the translation and rotation from compounding
            // across frames.
            tr.setToIdentity();
            tr.translate(0, a);
            tr.rotate(t);
        }
        
        rc.batch = GdxHelper.batch;
        rc.batch.begin();
        r.render(rc);
        rc.batch.end();
    }
}

/*
 * Plays one-off effects on top of the zoo view: Spine or transform clips, text that rises and
 * fades, and a Spine clip looping while it travels along an arc. Positions start in model
 * coordinates, either given directly or taken as the centre of a unit's Obj bounds plus an offset,
 * and go through the model's projector into the shared transform tx before being applied to a
 * renderer. Rising text and the arc move are driven per frame by listeners registered on the unit
 * view manager's Time, which remove themselves and dispose their renderer when done.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.clip.model.transform.TransformClip;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.TextRenderer;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.common.gdx.api.render.model.clip.transform.TransformClipRenderer;
import lorvario.common.gdx.api.render.model.info.CompositeRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextRendererInfo;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.BindableImpl;
import lorvario.util.math.AffineTransform;

/**
 * A singleton, so tx is one scratch transform shared by every call; each method reads it back
 * right after filling it.
 */
@Bean(singleton=true)
public class AppendableAnimation extends BindableImpl<ZooView> {
    
    @Autowired
    public RenderApi renderApi;
    
    @Autowired
    public SpineApi spineApi;

    private final AffineTransform tx = AffineTransform.newInstance();
    
    public AbstractClipRenderer<?, ?> playClip(CompositeRenderer renderer, AbstractClip clip, UnitView unitView) {
        initTranslate(unitView, 0, 0);
        return playClip(renderer, clip, tx.getTranslateX(), tx.getTranslateY());
    }
    
    /**
     * Same as the unit overload, with the centre shifted by dx and dy before projection.
     */
    public AbstractClipRenderer<?, ?> playClip(CompositeRenderer renderer, AbstractClip clip, UnitView unitView, float dx, float dy) {
        initTranslate(unitView, dx, dy);
        return playClip(renderer, clip, tx.getTranslateX(), tx.getTranslateY());
    }
    
    /**
     * Projects the point into tx and hands the clip to a renderer from spineApi or renderApi,
     * which plays it through playAndDispose inside the given composite. Only SpineClip and
     * TransformClip are handled; any other clip type returns null without playing.
     */
    public AbstractClipRenderer<?, ?> playClip(CompositeRenderer renderer, AbstractClip clip, float xView, float yView) {
        getModel().unitViewManager.projector.m2v(xView, yView, tx);
        if (clip instanceof SpineClip) {
            SpineClipRenderer spineRenderer = spineApi.getSpineRenderer();
            spineRenderer.transform.setToTranslation(tx.getTranslateX(), tx.getTranslateY());
            spineRenderer.playAndDispose((SpineClip) clip, getModel().unitViewManager.getTime(), null, renderer);
            return spineRenderer;
        }
        else if (clip instanceof TransformClip) {           
            TransformClipRenderer transformRenderer = renderApi.getTransformClipRenderer();
            transformRenderer.transform.setToTranslation(tx.getTranslateX(), tx.getTranslateY());
            transformRenderer.playAndDispose((TransformClip)clip, getModel().unitViewManager.getTime(), null, renderer);
            return transformRenderer;
        }
        return null;
    }
    
    public void playRisingText(CompositeRenderer renderer, CompositeRendererInfo info, CharSequence text, 
            float speed, float duration, UnitView unitView) {
        initTranslate(unitView, 0, 0);
        playRisingText(renderer, info, text, speed, duration, tx.getTranslateX(), tx.getTranslateY());
    }

    public void playRisingText(CompositeRenderer renderer, CompositeRendererInfo info, CharSequence text, 
            float speed, float duration, UnitView unitView, float dx, float dy) {
        initTranslate(unitView, dx, dy);
        playRisingText(renderer, info, text, speed, duration, tx.getTranslateX(), tx.getTranslateY());
    }
 
    
    /**
     * Builds a composite renderer from info and puts the text into each TextRenderer among its
     * children; other children are left as they are.
     */
    public void playRisingText(CompositeRenderer renderer, CompositeRendererInfo info, CharSequence text, 
            float speed, float duration, float xView, float yView) {
        CompositeRenderer compositeRenderer = (CompositeRenderer) renderApi.createRenderer(info);
        for (AbstractGdxRenderer r : compositeRenderer.renderers) {
            if (r instanceof TextRenderer)
                ((TextRenderer) cast(r)).setText(text);
        }
        playRisingText(renderer, compositeRenderer, text, speed, duration, xView, yView);
    }

    public void playRisingText(CompositeRenderer renderer, TextRendererInfo info, CharSequence text, 
            float speed, float duration, UnitView unitView, float dx, float dy) {
        initTranslate(unitView, dx, dy);
        playRisingText(renderer, info, text, speed, duration, tx.getTranslateX(), tx.getTranslateY());
    }

    public void playRisingText(CompositeRenderer renderer, TextRendererInfo info, CharSequence text, 
            float speed, float duration, float xView, float yView) {
        TextRenderer textRenderer = (TextRenderer) renderApi.createRenderer(info);
        textRenderer.setText(text);
        playRisingText(renderer, textRenderer, text, speed, duration, xView, yView);
    } 
    
    /**
     * Places risingRenderer at the projected point, adds it to the composite, then starts a
     * listener that lifts and fades it for duration time units.
     */
    public void playRisingText(CompositeRenderer renderer, AbstractGdxRenderer risingRenderer, CharSequence text, 
            float speed, float duration, float xView, float yView) {
        getModel().unitViewManager.projector.m2v(xView, yView, tx);
        risingRenderer.transform.setToTranslation(tx.getTranslateX(), tx.getTranslateY());        
        RisingTextTimeListener timeListener = new RisingTextTimeListener();
        timeListener.renderer = risingRenderer;
        timeListener.speed = speed;
        timeListener.duration = duration;
        
        renderer.add(risingRenderer);
        timeListener.start();        
        
    }
    
    /**
     * Sets tx to the centre of the unit's Obj bounds plus the offset. Example: bounds x=2, y=3,
     * w=4, h=2 with dx=0.5, dy=0 give (4.5, 4).
     */
    protected void initTranslate(UnitView unitView, float dx, float dy) {
        Unit unit = unitView.getModel();
        if (unit.containsComponent(Obj.class)) {
            Obj obj = unit.get(Obj.class);
            tx.setToTranslation(obj.bounds.x + obj.bounds.w/2f + dx, obj.bounds.y + obj.bounds.h/2f + dy);            
        }
    }

    /**
     * Fades and lifts one renderer until endTime, which start fixes as the current time plus
     * duration.
     */
    private class RisingTextTimeListener implements Time.Listener {
        private AbstractGdxRenderer renderer;
        private float speed;
        private float duration;        
        private float endTime;        
        
        private void start() {
            Time time = getModel().unitViewManager.getTime();
            endTime = time.getTime() + duration;
            time.addListener(this);            
        }
        @Override
        public void update(Time time) {
            float t = time.getTime();
            // Once the end is reached the listener unregisters itself and disposes the renderer.
            if (t >= endTime) {
                time.removeListener(this);
                renderer.dispose();
            }
            else {
                // Alpha falls linearly from 1 to 0: with duration 2 and 0.5 elapsed it is 1.5 / 2
                // = 0.75. The shift of dt * speed accumulates each frame, so the text rises at a
                // constant rate.
                renderer.color.a = (endTime - t) / duration;
                renderer.preTransform.translate(0, time.getDt() * speed);
            }
        }
    }
    
    /**
     * Loops clip on a Spine renderer and moves it from the start point to the end point at speed,
     * rising to maxElevation midway; animationEndCallback, when not null, runs after the renderer
     * is disposed.
     */
    public void playParabolicMove (CompositeRenderer renderer, float xModelStart, float yModelStart, float xModelEnd, float yModelEnd, float scale, float speed, float maxElevation, SpineClip clip, Runnable animationEndCallback) {
        ParabolicMoveTimeListener timeListener = new ParabolicMoveTimeListener();
        timeListener.xModelStart = xModelStart;
        timeListener.yModelStart = yModelStart;
        timeListener.xModelEnd = xModelEnd;
        timeListener.yModelEnd = yModelEnd;        
        timeListener.speed = speed;
        timeListener.maxElevation = maxElevation;
        timeListener.animationEndCallback = animationEndCallback;

        SpineClipRenderer spineRenderer = spineApi.getSpineRenderer();
        spineRenderer.postTransform.scale(scale, scale);
        // loop rather than playAndDispose: the clip repeats until the listener disposes the
        // renderer.
        spineRenderer.player.loop(getModel().unitViewManager.getTime(), clip);
        
        timeListener.renderer = spineRenderer;
        
        spineRenderer.postTransform.scale(1,1);
        renderer.add(spineRenderer);
        timeListener.start();
    }

    
    /**
     * Counts progress down from the flight duration to zero; progress equal to duration puts the
     * renderer at the start point and zero at the end point.
     */
    private class ParabolicMoveTimeListener implements Time.Listener {
        private float xModelStart;
        private float yModelStart;
        private float xModelEnd;
        private float yModelEnd;
        private float speed;        
        private float duration;
        private float maxElevation;
        private float progress;
        private AbstractGdxRenderer renderer;
        private Runnable animationEndCallback;
        
        private void start() {
            // Duration is the straight-line distance divided by speed: from (0, 0) to (3, 4) at
            // speed 2 it is 5 / 2 = 2.5.
            duration = (float) Math.sqrt((xModelStart - xModelEnd) * (xModelStart - xModelEnd) + (yModelStart - yModelEnd) * (yModelStart - yModelEnd));
            duration /= speed;
            progress = duration;
            getModel().unitViewManager.getTime().addListener(this);
        }
        @Override
        public void update(Time time) {
            time.getTime();
            // progress drops by each frame's dt; at zero or below the listener unregisters,
            // disposes the renderer, then runs the callback.
            progress -= time.getDt();
            if (progress <= 0) {
                time.removeListener(this);
                renderer.dispose();
                if (animationEndCallback != null)
                    animationEndCallback.run();
            }
            else {
                // Both offsets come to (start - end) * progress / duration, x dividing by duration
                // in the m2v call and y here, so the ground position moves linearly from start to
                // end.
                float deltaModelX = (xModelStart - xModelEnd) * progress;
                float deltaModelY = (yModelStart - yModelEnd) * progress / duration;
                // vertical offset along a parabola peaking at maxElevation halfway through
                float deltaModelZ = 4 * maxElevation / duration * progress * (1 - progress / duration);
                getModel().unitViewManager.projector.m2v(xModelEnd + deltaModelX / duration, yModelEnd + deltaModelY, renderer.preTransform);
                // The elevation is added after projection, as a plain vertical shift in view
                // space, leaving the projected ground point unchanged.
                renderer.preTransform.translate(0, deltaModelZ);                
            }
        }
    }

    
    
}

package com.cm.gfarm.api.zooview.impl.effects;

import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectInt;

/**
 * Shows a clip over the focused target while a long press builds up. Subclasses decide what is
 * focused and where the clip is centred.
 */
public abstract class AbstractMoveEffectAdapter extends ZooViewAdapter implements HolderListener<MBoolean> {

    @Autowired
    public ZooControllerManager controller;

    TimeTask effectTask;
    AbstractClipRenderer<?, ?> effectRenderer;

    /**
     * Cancels a pending start and stops and disposes a running clip. Repeated calls do nothing
     * more, because both fields end up null.
     */
    void cleanUpPreviousAnimation() {
        effectTask = TimeTask.cancelSafe(effectTask);
        if (effectRenderer != null) {
            effectRenderer.player.playing.removeListener(this);
            effectRenderer.player.stop();
            effectRenderer.dispose();
            effectRenderer = null;
        }
    }

    public abstract RectInt getBoundsForEffect();

    final Runnable effectRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first because the task has already fired, so a later cleanup has nothing to
            // cancel.
            effectTask = null;
            AbstractClip clip = zooViewApi.getClip(zooViewApi.info.moveBuildingEffectClip);
            ZooEffectsAdapter effectsAdapter = model.effectsAdapter;
            RectInt bounds = getBoundsForEffect();
            // Focus may have been lost during the delay, and then no clip is played.
            if (bounds != null) {
                effectRenderer = effectsAdapter.playClip(clip, ZooViewLayer.EFFECTS, bounds.getCenterX(), bounds.getCenterY());
                // Disposed here, when it finishes or at cleanup, and not by itself, so that cleanup
                // never stops a renderer that has gone back to its pool.
                effectRenderer.disposeOnFinish = false;

                UnitViewManager unitViewManager = model.unitViewManager;
                float scale = zooViewApi.info.moveBuildingEffectScale
                        * Math.max(unitViewManager.getScaleX(), unitViewManager.getScaleY());
                effectRenderer.postTransform.setToScale(scale, scale);

                // stretch the clip over the time remaining until the long press fires
                float longPress = zooViewApi.info.longPressDelay;
                float moveEffectDelay = zooViewApi.info.moveBuildingEffectDelay;
                // Example: clip duration 1, longPress 0.8 and delay 0.3 give speed 1 / 0.5 = 2, so
                // the clip ends as the long press fires. longPress must exceed the delay, or the
                // speed is infinite or negative.
                float speed = clip.duration / (longPress - moveEffectDelay);
                effectRenderer.player.speed.setFloat(speed * zooViewApi.info.moveBuildingEffectSpeed);

                effectRenderer.player.playing.addListener(AbstractMoveEffectAdapter.this);
            }
        }
    };

    @Override
    public void beforeSet(HolderView<MBoolean> holder, MBoolean value, MBoolean old) {
    }

    @Override
    public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
        // Runs when the playing flag changes after the clip has started: the finished renderer
        // leaves the layer, and dropping the reference keeps cleanup from disposing it again.
        effectRenderer.player.playing.removeListener(this);
        effectRenderer.dispose();
        effectRenderer = null;
    }

}

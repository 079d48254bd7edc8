/*
 * Adds a looping particle effect for MYTHIC rarity only. On bind it takes an actor from a shared
 * pool, binds an effect obtained for effectId under "ui", and adds the actor to group. Unbind
 * gives the effect and actor back, and any other rarity leaves actor null.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.species.model.SpeciesRarity;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;

public class RarityEffectAdapter extends ModelAwareGdxView<SpeciesRarity> {

    @Autowired
    public Pool<ParticleEffectActor> actorPool;

    @Configured
    public String effectId;

    ParticleEffectActor actor;

    /**
     * On its first act, the group moves by a quarter of its size, collapses to 1×1 and scales to
     * 0.5. For example, 100×80 at (0,0) becomes position (25,20) with size 1×1.
     */
    public final Group group = new Group() {
        @Override
        public void act(float delta) {
            if (!resized) {
                resized = true;
                setPosition(getX() + getWidth() * 0.25f, getY() + getHeight() * 0.25f);
                setSize(1, 1);
                setScale(0.5f, 0.5f);
            }
            super.act(delta);
        }
    };

    /**
     * Set on the first act. The shown code never clears it, so the adjustment happens once for
     * each instance.
     */
    boolean resized = false;

    @Override
    protected void onBind(SpeciesRarity model) {
        super.onBind(model);
        if (model == SpeciesRarity.MYTHIC) {
            actor = actorPool.get();
            ParticleEffect particleEffect = actor.particleApi.obtainEffect(effectId, "ui");
            actor.bind(particleEffect);
            actor.loop();
            group.addActor(actor);
        }
    }

    @Override
    protected void onUnbind(SpeciesRarity model) {
        // Reads the effect before unbinding so it can be released under the same id. The actor is
        // detached, then pooled. Nulling the field makes a repeated unbind and toggleShining do
        // nothing.
        if (actor != null) {
            ParticleEffect particleEffect = actor.getModel();
            actor.unbind();
            actor.particleApi.releaseEffect(effectId, particleEffect);
            actor.remove();
            actorPool.put(actor);
            actor = null;
        }
        super.onUnbind(model);
    }

    /**
     * true stops the effect and false loops it again. Nothing happens when no actor exists, which
     * is the case for any non-MYTHIC rarity.
     */
    public void toggleShining(boolean stop) {
        if (actor != null) {
            if (stop) {
                actor.stop();
            } else {
                actor.loop();
            }
        }
    }
}

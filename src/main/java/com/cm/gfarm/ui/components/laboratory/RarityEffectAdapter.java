/*
 * Adds a looping particle effect to group, but only for MYTHIC rarity. The actor comes from a pool
 * and its effect is obtained by effectId under "ui". On unbind the effect is released and the
 * actor goes back to the pool. The group repositions and shrinks itself once, on its first act.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.species.model.SpeciesRarity;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

public class RarityEffectAdapter extends ModelAwareGdxView<SpeciesRarity> {

	@Autowired
	public Pool<ParticleEffectActor> actorPool;

	ParticleEffectActor actor;

	/**
	 * Used both to obtain and to release the effect, so it must be set before binding and stay the
	 * same until unbinding.
	 */
	public String effectId;

	boolean resized = false;
	public final Group group = new Group() {
		@Override
		public void act(float delta) {
			// On the first act the group moves by a quarter of its size, becomes 1x1 and is scaled
			// by 0.5. For example, a 100x80 group at (0,0) moves to (25,20). The flag is never
			// reset, so this happens once per instance.
			if (!resized) {
				resized = true;
				setPosition(getX() + getWidth() * 0.25f, getY() + getHeight()
						* 0.25f);
				setSize(1, 1);
				setScale(0.5f, 0.5f);
			}

			super.act(delta);
		};
	};

	@Override
	protected void onBind(SpeciesRarity rarity) {
		super.onBind(rarity);
		if (rarity == SpeciesRarity.MYTHIC) {
			actor = actorPool.get();
			ParticleEffect effect = actor.particleApi.obtainEffect(effectId,
					"ui");
			actor.bind(effect);
			actor.loop();

			group.addActor(actor);
		}
	}

	@Override
	protected void onUnbind(SpeciesRarity rarity) {
		// actor is null for any rarity other than MYTHIC, so unbinding then only calls the base.
		if (actor != null) {
			ParticleEffect effect = actor.getModel();
			actor.unbind();
			actor.particleApi.releaseEffect(effectId, effect);
			actor.remove();
			actorPool.put(actor);
			// Clearing the field keeps a second unbind from releasing or pooling the same actor
			// twice.
			actor = null;
		}
		super.onUnbind(rarity);
	}

	public void toggleShining(boolean val) {
		if (actor != null) {
			// Passing true stops the effect and false restarts its loop; with no actor this does
			// nothing.
			if (val) {
				actor.stop();
			} else {
				actor.loop();
			}
		}
	}
}

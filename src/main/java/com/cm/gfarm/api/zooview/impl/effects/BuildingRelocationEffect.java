/*
 * Plays a particle effect on the ui layer as a child of this renderer, and removes the owning unit
 * view renderer once the effect stops. start must run before any render, because _render
 * dereferences the particle renderer. It records the view renderer, places the effect through the
 * projector and listens to the player's state. When the state becomes STOPPED, the particle
 * renderer is disposed here and the unit view renderer is removed. reset releases the same
 * resources, so a non-singleton instance can be reused.
 */
package com.cm.gfarm.api.zooview.impl.effects;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectPlayer;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.Projector;

@Bean(singleton = false)
public class BuildingRelocationEffect extends AbstractGdxRenderer implements HolderListener<ParticleEffectPlayer.State> {

	@Autowired
	public ParticleApi particleApi;

	private ParticleEffectRenderer renderer;
	private UnitViewRenderer myViewRenderer;

	public void start(String particleName, float x, float y, UnitViewRenderer viewRenderer, Projector projector, Time time) {
		this.myViewRenderer = viewRenderer;
		renderer = particleApi.playEffect(particleName, time, "ui");
		// With self-disposal off, only afterSet and reset dispose this renderer, and each of them
		// nulls the field afterwards.
		renderer.disposeOnFinish = false;
		// Converts the model point x, y into the effect's pre-transform, which is what places it
		// on screen.
		projector.m2v(x, y, renderer.preTransform);
		renderer.player.state().addListener(this);
	}

	@Override
	public void reset() {
		if (renderer != null) {
			renderer.player.state().removeListener(this);
			renderer.dispose();
			renderer = null;
		}
		myViewRenderer = null;
		super.reset();
	}

	/**
	 * Shifts all four bounds of every emitter's angle range by angle degrees, for example 80..100
	 * rotated by 10 becomes 90..110. Calls add up, and a zero angle or a missing effect changes
	 * nothing.
	 */
	public void rotate(float angle) {
		if (renderer != null && angle != 0.0f) {
			for (ParticleEmitter emitter : renderer.effect.getEmitters()) {
				emitter.getAngle().setLowMin(emitter.getAngle().getLowMin() + angle);
				emitter.getAngle().setLowMax(emitter.getAngle().getLowMax() + angle);
				emitter.getAngle().setHighMin(emitter.getAngle().getHighMin() + angle);
				emitter.getAngle().setHighMax(emitter.getAngle().getHighMax() + angle);
			}
		}
	}

	@Override
	public void beforeSet(HolderView<ParticleEffectPlayer.State> holder, ParticleEffectPlayer.State value,
			ParticleEffectPlayer.State old) {

	}

	@Override
	public void afterSet(HolderView<ParticleEffectPlayer.State> holder, ParticleEffectPlayer.State value,
			ParticleEffectPlayer.State old) {
		if (value == ParticleEffectPlayer.State.STOPPED) {
			renderer.player.state().removeListener(this);
			renderer.dispose();
			renderer = null;
			// The state listener was removed and the field nulled first, so a later reset finds
			// nothing left to dispose twice.
			myViewRenderer.remove(true);
		}
	}

	@Override
	public void _render(GdxRenderContext context) {
		// The effect draws relative to this renderer's transform, and its own transform is reset
		// to identity on every frame.
		renderer.parentTransform = transform;
		renderer.transform.setToIdentity();
		renderer.render(context);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}

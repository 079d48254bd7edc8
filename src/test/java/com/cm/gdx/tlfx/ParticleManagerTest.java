/*
 * Drives a ParticleManager with effects built from templates in code. Drawing goes to a Batch made
 * by a dynamic proxy that records the x and y of each draw call. burst builds one emitter that
 * gives 45 particles a second until 300 ms and then drops to 0, with 500 ms life and no velocity,
 * so particles stay where they spawned. The tests follow particle counts through spawning,
 * retiring, the idle close and replay; a looping effect stopped by kill; and the close of an
 * effect with two subeffects.
 */
package com.cm.gdx.tlfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.cm.gdx.tlfx.template.EffectTemplate;
import com.cm.gdx.tlfx.template.EmitterTemplate;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class ParticleManagerTest {

	final Array<float[]> draws = new Array<>();

	/**
	 * Only draw calls are recorded, reading args[1] and args[2] as x and y. Methods returning
	 * float get 0f because a proxy cannot hand back null for a primitive.
	 */
	final Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[] { Batch.class }, (proxy, method, args) -> {
		if (method.getName().equals("draw")) {
			draws.add(new float[] { (Float) args[1], (Float) args[2] });
		}
		return method.getReturnType() == float.class ? 0f : null;
	});

	/**
	 * An emitter giving 45 particles a second of 500 ms life for the first 300 ms of the effect.
	 */
	static Effect burst(float effectLength) {
		EmitterTemplate emitter = new EmitterTemplate();
		emitter.region = new TextureRegion();
		emitter.life = new float[] { 0, 500 };
		// Read as pairs of time in ms and rate: 45 from 0 to 300 ms, falling to 0 by 310 ms.
		emitter.amount = new float[] { 0, 45, 300, 45, 310, 0 };
		emitter.velocity = new float[] { 0, 0 };
		EffectTemplate template = new EffectTemplate();
		template._name = "burst";
		template._effectLength = effectLength;
		template.emitterTemplates.add(emitter);
		Effect effect = new Effect();
		effect.setTemplate(template);
		return effect;
	}

	@Test
	public void spawnsDrawsAndRetiresParticlesThenCloses() {
		ParticleManager pm = new ParticleManager();
		Effect effect = burst(0);
		effect.setWorldPosition(100, 50);
		pm.addEffect(effect);

		// 7 updates of 1.5 particles
		pm.update(0.25f);
		// 7 × 1.5 = 10.5 gives 10 whole particles.
		assertEquals(10, pm.getParticlesInUse());
		pm.draw(batch);
		assertEquals(10, draws.size);
		for (float[] xy : draws) {
			// With zero velocity, every particle is drawn at the effect's world position (100,
			// 50).
			assertEquals(100, xy[0], 0.01f);
			assertEquals(50, xy[1], 0.01f);
		}

		// the last ones spawned at 300 ms and lived 500 ms
		pm.update(0.65f);
		assertEquals(0, pm.getParticlesInUse());
		// The effect stays active without particles; it closes only after idling, as the next
		// update shows.
		assertTrue(effect.active.getBoolean());
		// idle for more than the idle limit of 100 updates
		pm.update(4f);
		assertFalse(effect.active.getBoolean());
		assertEquals(0, pm.effects.size);

		// a closed effect plays again from its template
		pm.addEffect(effect);
		pm.update(0.1f);
		// Particles here prove that the closed effect was rebuilt from its template.
		assertTrue(pm.getParticlesInUse() > 0);
	}

	@Test
	public void loopingEffectEmitsAgainUntilKilled() {
		ParticleManager pm = new ParticleManager();
		// An effect length of 400 keeps the effect emitting, so particles still exist at 1.5 s,
		// well past the 310 ms burst.
		Effect effect = burst(400);
		pm.addEffect(effect);
		pm.update(1.5f);
		assertTrue(pm.getParticlesInUse() > 0);

		effect.kill();
		pm.update(0.6f);
		// After kill, no new particles spawn, and 0.6 s outlasts the 500 ms life of the last ones.
		assertEquals(0, pm.getParticlesInUse());
		assertEquals(0, pm.effects.size);
		assertFalse(effect.active.getBoolean());
	}

	@Test
	public void closingAnEffectReleasesTheParticlesOfEachSubeffect() {
		EffectTemplate template = new EffectTemplate();
		template._name = "twin";
		// Each subeffect reuses a burst template, so one 0.25 s update gives 10 particles each, 20
		// in all.
		template.subeffectTemplates.add(burst(0).template);
		template.subeffectTemplates.add(burst(0).template);
		Effect effect = new Effect();
		effect.setTemplate(template);
		ParticleManager pm = new ParticleManager();
		pm.addEffect(effect);
		pm.update(0.25f);
		assertEquals(20, pm.getParticlesInUse());

		effect.close();
		// close releases every subeffect's particles at once, with no update in between.
		assertEquals(0, pm.getParticlesInUse());
	}
}

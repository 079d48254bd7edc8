package com.cm.gdx.tlfx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

/**
 * Runs effects on its own clock: update(delta) advances it in fixed steps of
 * EffectsLibrary.getUpdateTime() ms and updates every effect once per step; draw() draws their
 * particles, tweened by the part of a step left over. Particles are pooled.
 */
public class ParticleManager {

	public final Array<Effect> effects = new Array<>();

	/**
	 * Updates an effect may pass with no particles before it dies, unless its template says it
	 * does not time out.
	 */
	public int idleTimeLimit = 100;

	final Array<Particle> unused = new Array<>(false, 64);

	int particlesInUse;

	float currentTime, pendingTime, tween;

	public float getCurrentTime() {
		return currentTime;
	}

	public int getIdleTimeLimit() {
		return idleTimeLimit;
	}

	public int getParticlesInUse() {
		return particlesInUse;
	}

	/**
	 * A closed or new effect is initialised with its template first. An effect with a
	 * _suspendTime (ms) starts that much later.
	 */
	public void addEffect(Effect effect) {
		if (effect.particleManager != this) {
			effect.init(this);
		}
		effect._d_dob = currentTime;
		effect.active.setTrue();
		effects.add(effect);
	}

	public void removeEffect(Effect effect) {
		effects.removeValue(effect, true);
	}

	Particle grabParticle() {
		particlesInUse++;
		return unused.size > 0 ? unused.pop() : new Particle();
	}

	public void releaseParticle(Particle p) {
		particlesInUse--;
		unused.add(p);
	}

	public Array<Particle> getChildArrayEnsureExists(Array<Array<Particle>> arrays, int index) {
		while (arrays.size <= index) {
			arrays.add(new Array<Particle>(false, 16));
		}
		return arrays.get(index);
	}

	/**
	 * @param delta seconds
	 */
	public void update(float delta) {
		float step = EffectsLibrary.getUpdateTime();
		pendingTime += delta * 1000;
		while (pendingTime >= step) {
			pendingTime -= step;
			currentTime += step;
			for (int i = 0; i < effects.size;) {
				Effect e = effects.get(i);
				if (e._suspendTime > 0) {
					e._suspendTime -= step;
					e._d_dob = currentTime;
					i++;
				} else if (e.update()) {
					i++;
				}
				// else it closed and left the list
			}
		}
		tween = pendingTime / step;
	}

	/**
	 * Leaves the batch's colour as it found it.
	 */
	public void draw(Batch batch) {
		float color = batch.getPackedColor();
		for (Effect e : effects) {
			if (e._suspendTime <= 0) {
				draw(e, batch);
			}
		}
		batch.setPackedColor(color);
	}

	void draw(Effect effect, Batch batch) {
		for (Array<Particle> group : effect._inUse) {
			for (Particle p : group) {
				p.draw(batch, tween);
			}
		}
		for (Effect sub : effect.subeffects) {
			draw(sub, batch);
		}
	}
}

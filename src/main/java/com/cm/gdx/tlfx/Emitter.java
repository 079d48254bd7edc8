package com.cm.gdx.tlfx;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.cm.gdx.tlfx.template.EmitterTemplate;

/**
 * Spawns particles at its parent effect's shape and moves them. Its base values come from the
 * template at the effect's current frame, scaled by the effect's current values.
 */
public class Emitter extends Entity {

	public EmitterTemplate template;

	public final Array<Particle> particles = new Array<>(false, 16);

	public boolean _d_dying;

	ParticleManager particleManager;

	Effect parentEffect;

	/**
	 * Fractional particles owed by the amount per second; one spawns each time it reaches 1.
	 */
	float spawnCounter;

	private static final Vector2 tmp = new Vector2();

	public void init(Effect parent, EmitterTemplate template, ParticleManager particleManager) {
		resetFields();
		this.parentEffect = parent;
		this.template = template;
		this.particleManager = particleManager;
		_d_dob = particleManager.getCurrentTime();
		_d_dying = false;
		spawnCounter = 0;
	}

	public Effect getParentEffect() {
		return parentEffect;
	}

	/**
	 * Retires the particles that outlived their life, then spawns while neither this nor the
	 * effect is dying or dead. False once dead with no particles left.
	 */
	public boolean update() {
		float now = particleManager.getCurrentTime();
		float dt = EffectsLibrary.getUpdateTime() / 1000f;
		_d_age = now - _d_dob;
		_d_dying |= parentEffect._d_dying;
		for (int i = particles.size - 1; i >= 0; i--) {
			Particle p = particles.get(i);
			if (!p.update(now, dt)) {
				particles.removeIndex(i);
				parentEffect.removeInUse(template.layer, p);
				p.close();
				particleManager.releaseParticle(p);
			}
		}
		if (_d_dead == 0 && !_d_dying) {
			float frame = parentEffect.getCurrentEffectFrame();
			spawnCounter += template.GetAmount(frame) * parentEffect.GetCurrentAmount() * dt;
			for (; spawnCounter >= 1; spawnCounter--) {
				spawn(frame, now);
			}
		}
		return _d_dead == 0 || particles.size > 0;
	}

	void spawn(float frame, float now) {
		Particle p = particleManager.grabParticle();
		Effect e = parentEffect;
		p.resetFields();
		p._d_emitter = this;
		p._d_dob = now;
		p.life = template.GetLife(frame) * e._d_currentLife;
		float x = 0, y = 0, w = e._d_currentWidth, h = e._d_currentHeight;
		switch (e.template.type) {
			case TypeArea:
				x = MathUtils.random(w);
				y = MathUtils.random(h);
				break;
			case TypeLine:
				x = MathUtils.random(w);
				break;
			case TypeEllipse:
				float a = MathUtils.random(360f), d = (float) Math.sqrt(MathUtils.random());
				x = w / 2 * (1 + d * MathUtils.cosDeg(a));
				y = h / 2 * (1 + d * MathUtils.sinDeg(a));
				break;
			default:
				break;
		}
		float zoom = e._d_zoom;
		tmp.set(x - e._d_handleX, y - e._d_handleY).rotateDeg(e._d_relativeAngle).scl(zoom);
		p._d_wx = e._d_wx + tmp.x;
		p._d_wy = e._d_wy + tmp.y;
		float direction = e._d_relativeAngle + e._d_currentEmissionAngle + MathUtils.random(-0.5f, 0.5f) * e._d_currentEmissionRange;
		float velocity = template.GetVelocity(frame) * e._d_currentVelocity * zoom;
		p.vx = velocity * MathUtils.cosDeg(direction);
		p.vy = velocity * MathUtils.sinDeg(direction);
		p.weight = e._d_bypassWeight ? 0 : template.GetWeight(frame) * e._d_currentWeight * zoom;
		p.spin = template.GetSpin(frame) * e._d_currentSpin;
		float size = template.GetSize(frame) * zoom;
		p.sizeX = size * e._d_currentSizeX;
		p.sizeY = size * e._d_currentSizeY;
		if (!p.update(now, 0)) {
			p.close();
			particleManager.releaseParticle(p);
			return;
		}
		p.capture();
		particles.add(p);
		e.addInUse(template.layer, p);
	}

	/**
	 * Stops spawning; the particles left live out their life.
	 */
	public void kill() {
		_d_dead = 1;
	}

	/**
	 * The particles stay in the effect's in-use lists, which the effect releases.
	 */
	@Override
	public void close() {
		particles.clear();
		resetFields();
		template = null;
		parentEffect = null;
		particleManager = null;
	}
}

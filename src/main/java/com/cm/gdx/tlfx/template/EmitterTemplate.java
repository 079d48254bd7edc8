package com.cm.gdx.tlfx.template;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An emitter as a library holds it. Its base values are curves over the effect's age, pairs of
 * (ms, value) like the effect's: life in ms, amount in particles per second, size as a scale of
 * the image, velocity in px per second, weight in px per second squared, spin in degrees per
 * second. The over-life curves are pairs of (fraction of the particle's life, value).
 */
public class EmitterTemplate {

	public String _name;

	/**
	 * The atlas region each particle draws.
	 */
	public String image;

	public transient TextureRegion region;

	/**
	 * The effect's in-use group the particles are drawn in.
	 */
	public int layer;

	public Color color = new Color(Color.WHITE);

	public float[] life = { 0, 1000 }, amount = { 0, 10 }, size = { 0, 1 }, velocity = { 0, 100 }, weight = { 0, 0 },
			spin = { 0, 0 };

	public float[] alphaOverLife = { 0, 1, 1, 0 }, scaleOverLife = { 0, 1 };

	transient float[][] tables;

	public void compile() {
		tables = new float[][] { EffectTemplate.compile(life), EffectTemplate.compile(amount), EffectTemplate.compile(size),
				EffectTemplate.compile(velocity), EffectTemplate.compile(weight), EffectTemplate.compile(spin) };
	}

	public float GetLife(float frame) {
		return EffectTemplate.lookup(tables[0], frame);
	}

	public float GetAmount(float frame) {
		return EffectTemplate.lookup(tables[1], frame);
	}

	public float GetSize(float frame) {
		return EffectTemplate.lookup(tables[2], frame);
	}

	public float GetVelocity(float frame) {
		return EffectTemplate.lookup(tables[3], frame);
	}

	public float GetWeight(float frame) {
		return EffectTemplate.lookup(tables[4], frame);
	}

	public float GetSpin(float frame) {
		return EffectTemplate.lookup(tables[5], frame);
	}

	public float GetAlphaOverLife(float t) {
		return EffectTemplate.interpolate(alphaOverLife, t);
	}

	public float GetScaleOverLife(float t) {
		return EffectTemplate.interpolate(scaleOverLife, t);
	}
}

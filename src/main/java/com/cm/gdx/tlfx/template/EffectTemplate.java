package com.cm.gdx.tlfx.template;

import com.badlogic.gdx.utils.Array;
import com.cm.gdx.tlfx.EffectsLibrary;

/**
 * An effect as a library holds it: its shape, its subeffects or emitters, and its attributes as
 * curves over the effect's age. A curve is pairs of (ms, value), linear between keys and level
 * after the last; compileAll() samples each into one value per lookup frame. The effect values
 * are multipliers of its emitters' values, except width, height and the angles.
 */
public class EffectTemplate {

	public enum Type {
		TypePoint, TypeArea, TypeLine, TypeEllipse
	}

	public String _name;

	/**
	 * The name, below its parent's path for a subeffect ("parent/child").
	 */
	public String _path;

	public Type type = Type.TypePoint;

	/**
	 * ms; above 0 the effect loops with this period.
	 */
	public float _effectLength;

	public boolean _handleCenter, _lockAspect, _relative = true, _doesNotTimeout;

	public Array<EffectTemplate> subeffectTemplates = new Array<>();

	public Array<EmitterTemplate> emitterTemplates = new Array<>();

	public float[] width = { 0, 0 }, height = { 0, 0 }, life = { 0, 1 }, amount = { 0, 1 }, sizeX = { 0, 1 }, sizeY = { 0, 1 },
			velocity = { 0, 1 }, weight = { 0, 1 }, spin = { 0, 1 }, alpha = { 0, 1 }, emissionAngle = { 0, 0 },
			emissionRange = { 0, 0 }, angle = { 0, 0 }, stretch = { 0, 1 }, globalZ = { 0, 1 };

	public transient boolean compiled;

	transient float[][] tables;

	public void compileAll() {
		tables = new float[][] { compile(width), compile(height), compile(life), compile(amount), compile(sizeX), compile(sizeY),
				compile(velocity), compile(weight), compile(spin), compile(alpha), compile(emissionAngle), compile(emissionRange),
				compile(angle), compile(stretch), compile(globalZ) };
		for (EmitterTemplate e : emitterTemplates) {
			e.compile();
		}
		for (EffectTemplate e : subeffectTemplates) {
			e.compileAll();
		}
		compiled = true;
	}

	public float getWidth(float frame) {
		return lookup(tables[0], frame);
	}

	public float getHeight(float frame) {
		return lookup(tables[1], frame);
	}

	public float GetLife(float frame) {
		return lookup(tables[2], frame);
	}

	public float GetAmount(float frame) {
		return lookup(tables[3], frame);
	}

	public float GetSizeX(float frame) {
		return lookup(tables[4], frame);
	}

	public float GetSizeY(float frame) {
		return lookup(tables[5], frame);
	}

	public float GetVelocity(float frame) {
		return lookup(tables[6], frame);
	}

	public float GetWeight(float frame) {
		return lookup(tables[7], frame);
	}

	public float GetSpin(float frame) {
		return lookup(tables[8], frame);
	}

	public float GetAlpha(float frame) {
		return lookup(tables[9], frame);
	}

	public float GetEmissionAngle(float frame) {
		return lookup(tables[10], frame);
	}

	public float GetEmissionRange(float frame) {
		return lookup(tables[11], frame);
	}

	public float GetEffectAngle(float frame) {
		return lookup(tables[12], frame);
	}

	public float GetStretch(float frame) {
		return lookup(tables[13], frame);
	}

	public float GetGlobalZ(float frame) {
		return lookup(tables[14], frame);
	}

	/**
	 * One value per lookup frame, up to the first frame at or past the last key.
	 */
	static float[] compile(float[] keys) {
		float step = EffectsLibrary.getLookupFrequency();
		float[] table = new float[(int) Math.ceil(keys[keys.length - 2] / step) + 1];
		for (int i = 0; i < table.length; i++) {
			table[i] = interpolate(keys, i * step);
		}
		return table;
	}

	static float lookup(float[] table, float frame) {
		int i = (int) frame;
		return table[i <= 0 ? 0 : i >= table.length ? table.length - 1 : i];
	}

	/**
	 * The value at x of a curve of (x, value) pairs sorted by x.
	 */
	public static float interpolate(float[] keys, float x) {
		int i = 0;
		while (i + 2 < keys.length && keys[i + 2] <= x) {
			i += 2;
		}
		if (i + 2 >= keys.length || x <= keys[i]) {
			return keys[i + 1];
		}
		return keys[i + 1] + (keys[i + 3] - keys[i + 1]) * (x - keys[i]) / (keys[i + 2] - keys[i]);
	}
}

package com.cm.gdx.tlfx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.cm.gdx.tlfx.template.EmitterTemplate;

/**
 * One sprite of an emitter, pooled by the particle manager. It moves in world coordinates from
 * where it was spawned, so it stays behind when its effect moves.
 */
public class Particle extends Entity {

	public Emitter _d_emitter;

	/**
	 * ms
	 */
	public float life;

	/**
	 * px per second; weight pulls down in px per second squared; spin in degrees per second.
	 */
	public float vx, vy, weight, spin;

	public float sizeX, sizeY, alpha, scale;

	float fallSpeed;

	Array<Particle> parentList;

	/**
	 * Moves the particle by one update of dt seconds; false once it has outlived its life.
	 */
	boolean update(float now, float dt) {
		capture();
		_d_age = now - _d_dob;
		if (_d_age >= life) {
			return false;
		}
		float t = _d_age / life;
		EmitterTemplate template = _d_emitter.template;
		fallSpeed += weight * dt;
		_d_wx += vx * dt;
		_d_wy += (vy - fallSpeed) * dt;
		_d_angle += spin * dt;
		alpha = template.GetAlphaOverLife(t) * _d_emitter.getParentEffect()._d_currentAlpha;
		scale = template.GetScaleOverLife(t);
		return true;
	}

	/**
	 * Draws the emitter's region centred on the particle, tweened between the last two updates.
	 */
	void draw(Batch batch, float tween) {
		TextureRegion region = _d_emitter.template.region;
		if (region == null) {
			return;
		}
		float w = region.getRegionWidth() * sizeX, h = region.getRegionHeight() * sizeY;
		float x = _d_oldWX + (_d_wx - _d_oldWX) * tween;
		float y = _d_oldWY + (_d_wy - _d_oldWY) * tween;
		Color c = _d_emitter.template.color;
		batch.setColor(c.r, c.g, c.b, c.a * alpha);
		batch.draw(region, x - w / 2, y - h / 2, w / 2, h / 2, w, h, scale, scale, _d_oldAngle + (_d_angle - _d_oldAngle) * tween);
	}

	public void addToList(Array<Particle> list) {
		list.add(this);
		parentList = list;
	}

	public void removeFromParentList() {
		if (parentList != null) {
			parentList.removeValue(this, true);
			parentList = null;
		}
	}

	/**
	 * Leaves the list it is in untouched: the caller clears or removes it.
	 */
	@Override
	public void close() {
		resetFields();
		_d_emitter = null;
		parentList = null;
		fallSpeed = 0;
	}
}

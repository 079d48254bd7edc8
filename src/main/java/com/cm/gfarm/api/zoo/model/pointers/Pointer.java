package com.cm.gfarm.api.zoo.model.pointers;

import lorvario.util.lang.AbstractEntity;

/**
 * An arrow shown over its target. A persistent pointer stays until its owner removes it; others
 * are also removed by Pointers.clearPointers(false).
 */
public class Pointer extends AbstractEntity {

	public transient Pointers pointers;

	public PointerType type;

	public Object target;

	/**
	 * Degrees; 270 points down onto the target.
	 */
	public float angle = 270;

	/**
	 * -1..1 across the target actor; NaN takes it from the angle.
	 */
	public float targetAlignH = Float.NaN;

	public float targetAlignV = Float.NaN;

	public boolean persistent;

	/**
	 * Set once a view shows the pointer.
	 */
	public boolean activated;

	@SuppressWarnings("unchecked")
	public <T> T castTarget() {
		return (T) target;
	}

	public void setPersistent() {
		persistent = true;
	}

	public void activate() {
		activated = true;
	}

	public void remove() {
		pointers.pointers.removeSafe(this);
	}

}

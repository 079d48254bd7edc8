/*
 * Holds a frame transform as one float array, starting at identity, with a setter per slot and an
 * identity test.
 */
package lorvario.common.api.clip.model.transform;

import java.util.Arrays;

/**
 * Frame transform as 10 values: translate x, y, scale x, y, shear x, y, alpha, red, green, blue.
 */
public class Transform {

	static final float[] IDENTITY = {0, 0, 1, 1, 0, 0, 1, 1, 1, 1};

	/**
	 * Cloned so that each Transform has its own array; sharing IDENTITY would let a setter change
	 * every transform and the identity test.
	 */
	public final float[] values = IDENTITY.clone();

	public void setTranslateX(float v) {
		values[0] = v;
	}

	public void setTranslateY(float v) {
		values[1] = v;
	}

	public void setScaleX(float v) {
		values[2] = v;
	}

	public void setScaleY(float v) {
		values[3] = v;
	}

	public void setShearX(float v) {
		values[4] = v;
	}

	public void setShearY(float v) {
		values[5] = v;
	}

	public void setAlpha(float v) {
		values[6] = v;
	}

	public void setRed(float v) {
		values[7] = v;
	}

	public void setGreen(float v) {
		values[8] = v;
	}

	public void setBlue(float v) {
		values[9] = v;
	}

	public boolean isIdentity() {
		return Arrays.equals(values, IDENTITY);
	}
}

package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;

/**
 * Drawable that allows to draw sheared {@link TextureRegion}s on {@link Batch}. In fact the only change is the ability to draw
 * sheared texture regions, as those are not supported by libGDX {@link Batch} as is. It results in a simple transform matrix
 * being passed to batch when drawing.
 *
 * @see TextureRegionDrawable
 */
public final class ShearedTextureDrawable extends TextureRegionDrawable {

	/* Transform object to be modified when drawing */
	private final Affine2 transform = new Affine2();

	/**
	 * Always throws, so an instance can only be made from an existing drawable.
	 */
	public ShearedTextureDrawable() {
		throw new IllegalArgumentException("Constructor without arguments should not be called");
	}

	/**
	 * Creates a new drawable from source one but with horizontal and vertical shear.
	 *
	 * @param shearX
	 *            the horizontal shear amount.
	 * @param shearY
	 *            the vertical shear amount.
	 */
	public ShearedTextureDrawable(TextureRegionDrawable drawable, float shearX, float shearY) {
		super(drawable);

		// The shear amounts are kept only in m01 and m10 of this matrix. Each setToShearing call
		// resets the matrix to a pure shear, so passing the other field keeps its stored value:
		// first m01 = shearX with m10 still 0, then m10 = shearY.
		transform.setToShearing(shearX, transform.m10);
		transform.setToShearing(transform.m01, shearY);
	}

	@Override
	public final void draw(Batch batch, float x, float y, float width, float height) {
		// Rebuilding from the stored shear drops the translation of the previous draw before
		// moving to (x, y). With shearX 0.5 and height 10, the top edge is drawn 5 units right of
		// x.
		transform.setToShearing(transform.m01, transform.m10).preTranslate(x, y);
		batch.draw(getRegion(), width, height, transform);
	}

	@Override public final void draw (Batch batch, float x, float y, float originX, float originY, float width, float height,
									  float scaleX, float scaleY, float rotation) {
		// Only shear, scale and translation go into the matrix, so any rotation is rejected.
		if (rotation != 0)
			throw new IllegalArgumentException("Unable to combine rotation and shear transformations");
		float shearX = transform.m01, shearY = transform.m10;
		transform.setToShearing(shearX, shearY);
		Affine2 transform = this.transform.preTranslate(-originX, -originY);
		transform.m00 *= scaleX; transform.m01 *= scaleX; transform.m02 *= scaleX;
		transform.m10 *= scaleY; transform.m11 *= scaleY; transform.m12 *= scaleY;
		transform.preTranslate(x + originX, y + originY);
		batch.draw(getRegion(), width, height, this.transform);
		this.transform.setToShearing(shearX, shearY);
	}

	/**
	 * The minimum size follows the region's pixel size: a 64x32 region gives a minimum of 64 by
	 * 32. A null region ends in an exception.
	 */
	@Override
	public final void setRegion(TextureRegion region) {
		super.setRegion(region);
		setMinWidth(region.getRegionWidth());
		setMinHeight(region.getRegionHeight());
	}
}

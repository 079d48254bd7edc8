package lorvario.common.gdx.api.render.model.info;

import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.AbstractIdEntity;

/**
 * Shared renderer fields: the transform relative to the parent, as the arguments of
 * AffineTransform.setTransform, and an optional rgba8888 tint.
 */
public class AbstractRendererInfo extends AbstractIdEntity {

	public float scaleX = 1;

	public float scaleY = 1;

	public float shearX;

	public float shearY;

	public float translateX;

	public float translateY;

	public String groupName;

	public Integer color;

	public GdxAffineTransform toAffineTransform(GdxAffineTransform result) {
		result.setTransform(scaleX, shearY, shearX, scaleY, translateX, translateY);
		return result;
	}
}

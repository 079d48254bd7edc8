package lorvario.common.gdx.api.render.model.info;

/**
 * Flat x, y pairs.
 */
public class ShapeRendererInfo extends AbstractRendererInfo {

	public float[] vertices;
}

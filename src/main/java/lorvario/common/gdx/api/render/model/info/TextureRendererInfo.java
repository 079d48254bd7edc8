/*
 * Adds atlas and region names plus a width and height.
 */
package lorvario.common.gdx.api.render.model.info;

public class TextureRendererInfo extends AbstractRendererInfo {

	public String atlas;

	public String region;

	public float width;

	public float height;
}

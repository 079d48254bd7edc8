/*
 * Adds a RectFloat box to the shared renderer fields.
 */
package lorvario.common.gdx.api.render.model.info;

import lorvario.util.math.RectFloat;

public class GenericBoxRendererInfo extends AbstractRendererInfo {

	public RectFloat box;
}

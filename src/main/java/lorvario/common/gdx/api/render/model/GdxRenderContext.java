/*
 * Carries the batch that a renderer draws into during rendering.
 */
package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.graphics.g2d.Batch;

public class GdxRenderContext {

	public Batch batch;
}

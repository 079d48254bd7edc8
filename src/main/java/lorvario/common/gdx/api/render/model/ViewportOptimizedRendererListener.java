/*
 * Callbacks for a renderer becoming shown or becoming hidden.
 */
package lorvario.common.gdx.api.render.model;

public interface ViewportOptimizedRendererListener {

	void rendererShown(AbstractGdxRenderer renderer);

	void rendererHidden(AbstractGdxRenderer renderer);
}

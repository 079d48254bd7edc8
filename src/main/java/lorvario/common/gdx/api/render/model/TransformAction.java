package lorvario.common.gdx.api.render.model;

/**
 * Changes a renderer's local transform before it is combined with the others.
 */
public interface TransformAction {

	boolean transform(GdxRenderContext context, AbstractGdxRenderer renderer);
}

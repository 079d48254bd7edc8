/*
 * Draws a Box2D world's debug outlines inside a scene2d actor's bounds. It copies the batch
 * projection into mx and, when an actor is set, translates and scales it so the world rectangle
 * held in window fits the actor. An optional callback can then adjust mx before the debug renderer
 * draws. The batch must be drawing on entry, and it is left drawing on exit.
 */
package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.context.annotations.Configured;
import lorvario.util.lang.Callable;
import lorvario.util.math.RectFloat;

public class Box2DRenderer extends AbstractGdxRenderer {

	@Configured
	public Actor actor;

	public Callable.CP<Box2DRenderer> renderCallback;

	@Configured
	public World world;

	final Box2DDebugRenderer dr = new Box2DDebugRenderer();

	public final Matrix4 mx = new Matrix4();

	public final RectFloat window = new RectFloat();

	@Override
	public void _render(GdxRenderContext context) {
		assert world != null;

		// mx starts from the batch projection on every call, so changes from the previous frame do
		// not build up.
		mx.set(context.batch.getProjectionMatrix());

		if (actor != null) {
			// Example: an actor 200x100 with window 20x20 gives scx 10 and scy 5, so sc is 5; with
			// window.x 2 the offset is actor x minus 10.
			float scx = actor.getWidth() / window.w;
			float scy = actor.getHeight() / window.h;
			float sc = Math.min(scx, scy);
			float tx = actor.getX() - window.x * sc;
			float ty = actor.getY() - window.y * sc;
			
			mx.translate(tx, ty, 0);
			mx.scale(sc, sc, 1);
		}

		// Runs after the fit transform is applied, so the callback sees and may change the final
		// mx.
		if (renderCallback != null) {
			renderCallback.call(this);
		}

		// Ending the batch flushes the sprites already queued, so the outlines land on top of
		// them; the final begin hands the batch back drawing as the caller expects.
		context.batch.end();

		context.batch.begin();
		dr.render(world, mx);
		context.batch.end();
		context.batch.begin();
	}

}

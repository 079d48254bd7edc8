package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.util.GdxAffineTransform;

/**
 * Draws the bound renderer as a scene2d actor, tinted with the actor color.
 */
public class RenderableActor extends Actor {

	public static final GdxRenderContext renderContext = new GdxRenderContext();

	/**
	 * When set, draw places the renderer at the actor position and scale.
	 */
	public boolean applyTransform = true;

	public ShaderProgram shader;

	AbstractGdxRenderer model;

	final GdxAffineTransform savedTransform = new GdxAffineTransform();

	public void bind(AbstractGdxRenderer renderer) {
		model = renderer;
	}

	public void unbind() {
		model = null;
	}

	public void unbindSafe() {
		unbind();
	}

	public boolean isBound() {
		return model != null;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractGdxRenderer> T getModel() {
		return (T) model;
	}

	/**
	 * Called in draw, with the batch set up, just before the renderer renders.
	 */
	protected void beforeRender() {
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		AbstractGdxRenderer r = model;
		if (r == null) {
			return;
		}
		if (applyTransform) {
			r.transform.setToTranslation(getX(), getY());
			r.transform.scale(getScaleX(), getScaleY());
		}
		savedTransform.setTransform(r.transform);
		float packedColor = batch.getPackedColor();
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		ShaderProgram savedShader = batch.getShader();
		if (shader != null) {
			batch.setShader(shader);
		}
		renderContext.batch = batch;
		beforeRender();
		r.render(renderContext);
		if (shader != null) {
			batch.setShader(savedShader);
		}
		batch.setPackedColor(packedColor);
		r.transform.setTransform(savedTransform);
	}
}

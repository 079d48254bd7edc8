/*
 * Plays effects from a ParticleManager, drawn under the renderer's affine transform composed with
 * the batch transform. It listens to one Time at a time. Each update advances the effects by that
 * time's delta; once none is left, it disposes itself and then runs the saved finish callback.
 * reset detaches it from the Time, forgets the callback and closes any effects still running.
 */
package lorvario.common.gdx.api.tfx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.cm.gdx.tlfx.Effect;
import com.cm.gdx.tlfx.ParticleManager;
import com.cm.gdx.tlfx.template.EffectTemplate;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.context.annotations.Autowired;

/**
 * Plays effects under the computed transform, updated by a Time; once none is left it runs the
 * finish callback (when given) and disposes itself.
 */
public class TfxRenderer extends AbstractGdxRenderer implements Time.Listener {

	static final Matrix4 savedMatrix = new Matrix4();

	static final Matrix4 matrix = new Matrix4();

	@Autowired
	public TfxApi tfxApi;

	public final ParticleManager particleManager = new ParticleManager();

	/**
	 * Effects that playDefaultEffects starts.
	 */
	public final Array<EffectTemplate> defaultEffects = new Array<EffectTemplate>();

	Time time;

	Runnable finishCallback;

	/**
	 * Starts the effect after delay seconds, in parent when given.
	 */
	public void play(Effect effect, Time time, Runnable finishCallback, CompositeRenderer parent, float delay) {
		effect._suspendTime = (int) (delay * 1000);
		particleManager.addEffect(effect);
		// Switching to another Time moves the listener, so only one Time drives updates; passing
		// the same Time again adds no second listener.
		if (this.time != time) {
			if (this.time != null) {
				this.time.removeListener(this);
			}
			this.time = time;
			time.addListener(this);
		}
		// A null callback keeps the one set earlier.
		if (finishCallback != null) {
			this.finishCallback = finishCallback;
		}
		// Joins parent only when it is not already there.
		if (parent != null && this.parent != parent) {
			parent.add(this);
		}
	}

	public void playDefaultEffects(Time time, Runnable finishCallback, CompositeRenderer parent) {
		for (EffectTemplate template : defaultEffects) {
			play(tfxApi.createEffect(template), time, finishCallback, parent, 0);
		}
	}

	@Override
	public void update(Time time) {
		particleManager.update(time.getDt());
		if (particleManager.effects.size == 0) {
			// Copied before dispose so the callback still runs even if dispose clears the field.
			Runnable callback = finishCallback;
			dispose();
			if (callback != null) {
				callback.run();
			}
		}
	}

	@Override
	public void _render(GdxRenderContext context) {
		Batch batch = context.batch;
		savedMatrix.set(batch.getTransformMatrix());
		// mulLeft yields savedMatrix times the affine matrix, so the renderer's transform applies
		// inside the batch's current one.
		batch.setTransformMatrix(matrix.set(getAffine()).mulLeft(savedMatrix));
		particleManager.draw(batch);
		batch.setTransformMatrix(savedMatrix);
	}

	@Override
	public void reset() {
		if (time != null) {
			time.removeListener(this);
			time = null;
		}
		finishCallback = null;
		while (particleManager.effects.size > 0) {
			particleManager.effects.peek().close();
		}
		super.reset();
	}
}

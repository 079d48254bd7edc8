/*
 * Renderer node that draws one ParticleEffect, driven by the player it is given. playAndDispose
 * takes an effect from a pool and plays it once. When the player state turns STOPPED, the listener
 * runs and clears finishCallback and then, with disposeOnFinish set, disposes the renderer.
 * Through reset this stops the player, puts the effect back into effectPool and clears the fields.
 */
package lorvario.common.gdx.api.particle.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Matrix4;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.particle.model.ParticleEffectPlayer.State;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

/**
 * Draws its effect under the computed transform. The effect goes back to effectPool on reset; with
 * disposeOnFinish the renderer disposes itself when its player stops.
 */
public class ParticleEffectRenderer extends AbstractGdxRenderer {

	/**
	 * Static and shared by all instances; used only inside _render to save and restore the batch
	 * transform.
	 */
	static final Matrix4 savedMatrix = new Matrix4();

	static final Matrix4 matrix = new Matrix4();

	public final ParticleEffectPlayer player;

	public ParticleEffect effect;

	public Pool<ParticleEffect> effectPool;

	public boolean disposeOnFinish;

	Runnable finishCallback;

	public ParticleEffectRenderer(ParticleEffectPlayer player) {
		this.player = player;
		player.state().addListener(new HolderListener.Adapter<State>() {
			@Override
			public void afterSet(HolderView<State> holder, State newValue, State oldValue) {
				if (newValue == State.STOPPED) {
					if (finishCallback != null) {
						Runnable callback = finishCallback;
						finishCallback = null;
						callback.run();
					}
					if (disposeOnFinish) {
						// Cleared before dispose, so the renderer is disposed only once for this
						// play.
						disposeOnFinish = false;
						dispose();
					}
				}
			}
		});
	}

	/**
	 * Plays an effect of the pool once, then runs finishCallback (when given) and disposes.
	 */
	public void playAndDispose(Pool<ParticleEffect> effectPool, Time time, Runnable finishCallback) {
		this.effectPool = effectPool;
		this.finishCallback = finishCallback;
		effect = effectPool.get();
		disposeOnFinish = true;
		player.play(time, effect);
	}

	@Override
	public void _render(GdxRenderContext context) {
		if (effect != null) {
			Batch batch = context.batch;
			savedMatrix.set(batch.getTransformMatrix());
			// mulLeft gives savedMatrix × affine, so the renderer's transform applies inside the
			// batch's existing transform.
			batch.setTransformMatrix(matrix.set(getAffine()).mulLeft(savedMatrix));
			effect.draw(batch);
			batch.setTransformMatrix(savedMatrix);
		}
	}

	@Override
	public void reset() {
		finishCallback = null;
		disposeOnFinish = false;
		if (player.isPlaying()) {
			player.stop();
		}
		// An effect that was set without a pool is dropped instead of being returned.
		if (effect != null && effectPool != null) {
			effectPool.put(effect);
		}
		effect = null;
		effectPool = null;
		super.reset();
	}
}

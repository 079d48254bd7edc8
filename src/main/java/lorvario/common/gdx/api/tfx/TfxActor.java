/*
 * A scene2d actor that owns its own ParticleManager. Effects are built through tfxApi and added to
 * the manager. act advances them by the frame delta, and draw paints them shifted to the actor's
 * position, restoring the batch transform afterwards. A delay is kept as milliseconds in the
 * effect's suspend time.
 */
package lorvario.common.gdx.api.tfx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gdx.tlfx.Effect;
import com.cm.gdx.tlfx.ParticleManager;

import lorvario.context.annotations.Autowired;

/**
 * Plays effects at the actor position, updated as the actor acts.
 */
public class TfxActor extends Actor {

	/**
	 * Shared by all instances; used only inside one draw call, which puts the batch transform back
	 * before it returns.
	 */
	static final Matrix4 savedMatrix = new Matrix4();

	static final Matrix4 matrix = new Matrix4();

	@Autowired
	public TfxApi tfxApi;

	public final ParticleManager particleManager = new ParticleManager();

	public Effect playEffect(String library, String effect) {
		return playEffect(library, effect, 0);
	}

	/**
	 * Starts after delay seconds.
	 */
	public Effect playEffect(String library, String effect, float delay) {
		Effect e = tfxApi.createEffect(library, effect);
		// Seconds become whole milliseconds, truncated: a delay of 0.25 gives 250.
		e._suspendTime = (int) (delay * 1000);
		play(e);
		return e;
	}

	public void play(Effect effect) {
		particleManager.addEffect(effect);
	}

	/**
	 * Closes every effect at once, or lets them fade out.
	 */
	public void stopAllEffects(boolean immediately) {
		if (immediately) {
			// The loop ends only once close has taken each effect out of effects.
			while (particleManager.effects.size > 0) {
				particleManager.effects.peek().close();
			}
		} else {
			for (Effect effect : particleManager.effects) {
				effect.softKill();
			}
		}
	}

	public void cleanUp() {
		stopAllEffects(true);
	}

	public void dispose() {
		cleanUp();
		remove();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		particleManager.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (particleManager.effects.size > 0) {
			savedMatrix.set(batch.getTransformMatrix());
			// Only the actor's x and y are applied, on top of the current transform; its rotation
			// and scale are not.
			batch.setTransformMatrix(matrix.set(savedMatrix).translate(getX(), getY(), 0));
			particleManager.draw(batch);
			batch.setTransformMatrix(savedMatrix);
		}
	}
}

/*
 * Drives one ParticleEffect from a Time source. play registers timeListener on the time, and each
 * update advances the effect by the time's delta. A complete effect restarts in loop mode;
 * otherwise the player stops. State, effect and time are exposed as HolderView so callers can read
 * or observe them. stop clears time and effect and sets STOPPED. dispose returns the player to
 * playerPool, which its creator assigns.
 */
package lorvario.common.gdx.api.particle.impl;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.particle.model.ParticleEffectPlayer;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;

public class ParticleEffectPlayerImpl implements ParticleEffectPlayer {

	/**
	 * Set by each play call: the two public play overloads pass false, and loop passes true.
	 */
	boolean loop;

	protected Pool<ParticleEffectPlayer> playerPool;

	final Holder<ParticleEffectPlayer.State> state = new Holder.Impl<State>(State.STOPPED);

	final Holder<ParticleEffect> effect = new Holder.Impl<ParticleEffect>();

	final Holder<Time> time = new Holder.Impl<Time>();

	final Time.Listener timeListener = new Time.Listener() {

		@Override
		public void update(Time time) {
			ParticleEffect particleEffect = effect.get();
			assert particleEffect != null;

			particleEffect.update(time.getDt());

			if (particleEffect.isComplete()) {
				if (loop) {
					// Restarts the effect in place, so a looped effect begins again on the next
					// update without leaving the time's listeners.
					particleEffect.reset();
				} else {
					// Stopping removes this listener and clears the effect, so no further updates
					// arrive.
					stop();
				}
			}
		}
	};

	@Override
	public void dispose() {
		playerPool.put(this);
	}

	@Override
	public State getState() {
		return state.get();
	}

	@Override
	public HolderView<State> state() {
		return state;
	}

	@Override
	public HolderView<ParticleEffect> effect() {
		return effect;
	}

	@Override
	public HolderView<Time> time() {
		return time;
	}

	@Override
	public ParticleEffect getParticleEffect() {
		return effect.get();
	}

	@Override
	public void play(Time time, ParticleEffect effect, boolean reset) {
		play(time, effect, reset, false);
	}

	@Override
	public void play(Time time, ParticleEffect effect) {
		play(time, effect, true);
	}

	@Override
	public void loop(Time time, ParticleEffect effect) {
		play(time, effect, true, true);
	}

	void play(Time time, ParticleEffect effect, boolean reset, boolean loop) {
		assert time != null;
		assert effect != null;

		this.loop = loop;

		// With reset false, the effect continues from its current state, but start is still
		// called.
		if (reset) {
			effect.reset();
		}
		effect.start();
		// a player played again while playing listens to its time once
		if (isPlaying()) {
			// The previous time may differ from the new one, so the listener is removed from that
			// old time.
			this.time.get().removeListener(timeListener);
		}
		this.time.set(time);
		this.effect.set(effect);
		time.addListener(timeListener);
		state.set(State.PLAYING);
	}

	@Override
	public void stop() {
		// stop expects a time to be set, as it is after play.
		time.get().removeListener(timeListener);
		time.set(null);
		effect.set(null);
		state.set(State.STOPPED);
	}

	@Override
	public boolean stateIs(State state) {
		return state == getState();
	}

	@Override
	public boolean isLoop() {
		return loop;
	}

	@Override
	public boolean isStopped() {
		return stateIs(State.STOPPED);
	}

	@Override
	public boolean isPlaying() {
		return stateIs(State.PLAYING);
	}
}

package lorvario.common.gdx.api.particle.model;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import lorvario.common.api.time.model.Time;
import lorvario.util.lang.HolderView;

/**
 * Updates an effect on the ticks of a Time until it completes (or forever when looping).
 */
public interface ParticleEffectPlayer {

	enum State {
		STOPPED, PLAYING
	}

	void dispose();

	State getState();

	HolderView<State> state();

	HolderView<ParticleEffect> effect();

	HolderView<Time> time();

	ParticleEffect getParticleEffect();

	void play(Time time, ParticleEffect effect, boolean reset);

	void play(Time time, ParticleEffect effect);

	void loop(Time time, ParticleEffect effect);

	void stop();

	boolean stateIs(State state);

	boolean isLoop();

	boolean isStopped();

	boolean isPlaying();
}

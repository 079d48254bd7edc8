/*
 * Scene2d actor that holds one ParticleEffect and plays it through a player obtained in init. It
 * advances its own Time in act and draws the effect at the actor position while playing. Effects
 * obtained by id through bindEffect are released to particleApi on unbind, but effects given to
 * bind are not. A listener on the player state fires the one-shot completion callback when the
 * state turns STOPPED.
 */
package lorvario.common.gdx.api.particle.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectPlayer.State;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.Initializing;

/**
 * Plays the bound effect at the actor position, on the actor's own time. An effect the actor
 * obtained by id goes back to the particle api when it is unbound.
 */
public class ParticleEffectActor extends Actor implements Initializing {

	@Autowired
	public ParticleApi particleApi;

	public ParticleEffectPlayer player;

	public final Time time = new TimeImpl();

	ParticleEffect effect;

	String ownEffectId;

	Callable.CP<ParticleEffectActor> completeCallback;

	@Override
	public void init() {
		// init must run before play, loop, stop or draw, since all of them use player.
		player = particleApi.obtainPlayer();
		player.state().addListener(new HolderListener.Adapter<State>() {
			@Override
			public void afterSet(HolderView<State> holder, State newValue, State oldValue) {
				if (newValue == State.STOPPED && completeCallback != null) {
					// Cleared before the call, so a callback that starts another play with a new
					// callback does not have it wiped.
					Callable.CP<ParticleEffectActor> callback = completeCallback;
					completeCallback = null;
					callback.call(ParticleEffectActor.this);
				}
			}
		});
	}

	@Override
	public void destroy() {
	}

	public void bind(ParticleEffect effect) {
		this.effect = effect;
	}

	public void unbind() {
		// stop clears completeCallback before stopping the player, so unbinding never fires it.
		stop();
		if (ownEffectId != null) {
			particleApi.releaseEffect(ownEffectId, effect);
			ownEffectId = null;
		}
		effect = null;
	}

	public void unbindSafe() {
		if (isBound()) {
			unbind();
		}
	}

	public boolean isBound() {
		return effect != null;
	}

	public ParticleEffect getModel() {
		return effect;
	}

	public void play() {
		player.play(time, effect);
	}

	/**
	 * Plays once and then calls completeCallback (when given) with this actor.
	 */
	public void play(Callable.CP<ParticleEffectActor> completeCallback) {
		this.completeCallback = completeCallback;
		play();
	}

	public void play(String effectId, String atlasName) {
		bindEffect(effectId, atlasName);
		play();
	}

	public void loop() {
		player.loop(time, effect);
	}

	public void loop(String effectId, String atlasName) {
		bindEffect(effectId, atlasName);
		loop();
	}

	void bindEffect(String effectId, String atlasName) {
		// Releases any effect owned under an earlier id before obtaining the new one.
		unbindSafe();
		bind(particleApi.obtainEffect(effectId, atlasName));
		ownEffectId = effectId;
	}

	public void stop() {
		completeCallback = null;
		if (player.isPlaying()) {
			player.stop();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		time.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (effect != null && player.isPlaying()) {
			// The position is set on every draw, so the effect follows the actor as it moves.
			effect.setPosition(getX(), getY());
			effect.draw(batch);
		}
	}
}

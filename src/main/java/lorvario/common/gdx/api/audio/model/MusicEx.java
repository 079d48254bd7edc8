/*
 * Wraps a libGDX Music. During a fade it registers itself as a Time listener, whose update raises
 * the volume each tick until it reaches the music volume preference. That preference is read on
 * every tick, so a change made mid-fade is followed. play needs music, time and audioApi set
 * beforehand. stop and dispose unregister the listener.
 */
package lorvario.common.gdx.api.audio.model;

import com.badlogic.gdx.audio.Music;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.audio.AudioApi;

/**
 * A music track that fades in over fadeTime seconds of time when it starts.
 */
public class MusicEx implements Time.Listener {

	public String id;

	public Music music;

	public AudioApi audioApi;

	public Time time;

	public float fadeTime;

	public boolean loop;

	float fadeElapsed;

	public void play() {
		music.setLooping(loop);
		fadeElapsed = 0;
		if (fadeTime > 0) {
			music.setVolume(0);
			time.addListener(this);
		} else {
			music.setVolume(getVolume());
		}
		music.play();
	}

	public void loop() {
		loop = true;
		play();
	}

	public void stop() {
		time.removeListener(this);
		music.stop();
	}

	public void dispose() {
		stop();
		audioApi.dispose(this);
	}

	float getVolume() {
		return audioApi.getPreferences().musicVol.getFloat();
	}

	@Override
	public void update(Time time) {
		fadeElapsed += time.getDt();
		if (fadeElapsed >= fadeTime) {
			music.setVolume(getVolume());
			time.removeListener(this);
		} else {
			// Linear ramp: with fadeTime 2 and a preference of 0.8, after 0.5 s the volume is 0.8
			// * 0.5 / 2 = 0.2.
			music.setVolume(getVolume() * fadeElapsed / fadeTime);
		}
	}
}

package lorvario.common.gdx.api.audio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.Api;
import lorvario.common.gdx.api.audio.model.MusicEx;
import lorvario.common.gdx.api.audio.model.SoundPlay;
import lorvario.common.gdx.api.audio.model.SoundSettingsInfo;
import lorvario.common.gdx.api.audio.model.preferences.AudioPreferences;
import lorvario.util.lang.Callable;

/**
 * Sounds by id and one current music, with mute and volume preferences.
 */
public interface AudioApi extends Api {

	void dispose(MusicEx music);

	void fadeMusicVolume(float from, float to, float time);

	/**
	 * Each may name the sound of a click on an actor; the first non-null answer wins.
	 */
	Array<Callable.CRP2<String, Actor, InputEvent>> getActorSoundResolvers();

	MusicEx getMusic();

	MusicEx getMusic(String id);

	AudioPreferences getPreferences();

	SoundSettingsInfo getSoundSettingsInfo();

	boolean isMusicMute();

	boolean isSoundMute();

	Sound loadSound(String id);

	boolean isSoundLoaded(String id);

	void disposeSound(String id);

	void loopMusic(String id);

	SoundPlay loopSound(String id);

	SoundPlay loopSound(String id, float volume);

	void onActorClick(Actor actor, InputEvent event);

	void pauseSounds();

	void playMusic(String id);

	void playSound(String id);

	void playSound(String id, float volume);

	/**
	 * A tracked play, to be ended with stopSound; null when muted or not available.
	 */
	SoundPlay playSoundResult(String id);

	void resumeSounds();

	void setLoadSoundsOnPlay(boolean loadSoundsOnPlay);

	void stopMusic();

	void stopSound(SoundPlay play);
}

/*
 * Plays the game's sounds and music, taking file locations and limits from the settings object and
 * volume and mute from the preferences. Sounds are cached per id in sounds and loaded on first
 * use; one-shot plays are capped per sound by an end-time buffer, while pooled plays stay in
 * soundPlayList until stopSound returns them to the pool. Music instances are cached in musicMap,
 * with one current track in music that the preference listeners and fades act on. init must run
 * before playback, since it fills in default settings and registers the listeners; destroy stops
 * and disposes everything cached.
 */
package lorvario.common.gdx.api.audio.impl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.ArrayList;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeLog;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.audio.model.MusicEx;
import lorvario.common.gdx.api.audio.model.SoundPlay;
import lorvario.common.gdx.api.audio.model.SoundSettingsInfo;
import lorvario.common.gdx.api.audio.model.preferences.AudioPreferences;
import lorvario.common.gdx.api.screen.DialogManagerEventType;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.SecuredFiles;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.Callable;
import lorvario.util.lang.CyclicFloatBuffer;
import lorvario.util.lang.Definition;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MFloat;

/**
 * Base audio API implementation. Manages sounds and music, including settings
 * persistence and music volume fading.
 */
@SuppressWarnings({ "unused" })
public class AudioApiImpl extends AbstractGdxApi implements AudioApi {

	@Autowired
	public GdxContextGame game;

	/**
	 * Settings.
	 */
	@Info(optional = true)
	public SoundSettingsInfo info;

	// Current track, or null when none is selected; playMusic replaces it, stopMusic clears it,
	// and the mute and volume listeners touch only this one.
	MusicEx music;

	@Preferences
	public AudioPreferences preferences;

	@Autowired
	public ScreenApi screenApi;

	// When false, playSound skips ids that are not yet cached and returns null instead of loading
	// them.
	boolean loadSoundsOnPlay = true;

	@Autowired
	public Pool<SoundPlay> soundPlayPool;

	// Filled by getMusic; dispose(MusicEx) removes single entries and destroy empties it.
	ObjectMap<String, MusicEx> musicMap = new ObjectMap<String, MusicEx>();

	// An entry is put before its file is opened, so isSoundLoaded reports true from that point.
	ArrayMap<String, SoundInfo> sounds = new ArrayMap<String, SoundInfo>(false, 128);

	/**
	 * Currently active pooled sound plays.
	 */
	ArrayList<SoundPlay> soundPlayList = new ArrayList<SoundPlay>();

	// Unmuting restarts only the current track, but muting stops the current track and every
	// cached one.
	final HolderListener<MBoolean> musicMuteListener = new HolderListener.Adapter<MBoolean>() {

		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean val, MBoolean previous) {
			boolean value = val.value;
			if (music != null) {
				if (value) {
					music.stop();
				} else {
					music.play();
				}
			}
			if (value) {
				for (MusicEx m : musicMap.values()) {
					m.stop();
				}
			}
		}
	};

	// The new volume is set directly; a running fade on the same track overwrites it on its next
	// update.
	final HolderListener<MFloat> musicVolListener = new HolderListener.Adapter<MFloat>() {

		@Override
		public void afterSet(HolderView<MFloat> holder, MFloat val, MFloat previous) {
			if (music != null) {
				music.music.setVolume(val.getValue());
			}
		}
	};

	// Consulted in order by onActorClick; the first resolver returning a non-null id wins.
	final Array<Callable.CRP2<String, Actor, InputEvent>> actorSoundResolvers = new Array<Callable.CRP2<String, Actor, InputEvent>>();

	// Effective volume is the preference volume times the per-play volume, e.g. 0.5 × 0.8 = 0.4;
	// the returned id is what pauseSounds and stopSound later address.
	private void playSound(SoundPlay p) {
		float vol = preferences.soundVol.getFloat() * p.volume;
		p.id = p.loop ? p.sound.loop(vol) : p.sound.play(vol);

	}

	@Override
	public void destroy() {
		stopMusic();
		for (int i = 0, count = sounds.size; i < count; i++) {
			Sound sound = sounds.getValueAt(i).sound;
			if (sound != null) {
				sound.dispose();
			}
		}
		sounds.clear();
		for (MusicEx m : musicMap.values()) {
			m.dispose();
		}
		musicMap.clear();
		super.destroy();
	}

	@Override
	public void dispose(MusicEx info) {
		// Checks that the given instance is the one cached under its id before removing it.
		assert musicMap.get(info.id) == info;
		musicMap.remove(info.id);
		info.music.dispose();
	}

	@Override
	public void fadeMusicVolume(final float from, final float to, final float time) {
		// No fade is started while music is muted or no track is current.
		if (!preferences.musicMute.getBoolean() && music != null) {
			// The fade keeps acting on this track even if playMusic switches tracks later.
			final MusicEx target = music;
			Time.Listener listener = new Time.Listener() {
				float timeElapsed = 0;

				public void update(Time timer) {
					timeElapsed += timer.getDt();
					// If time is 0 the first update already takes this branch, so the division
					// below is never reached with zero.
					if (timeElapsed >= time) {
						// stop interpolation
						target.music.setVolume(to);
						timer.removeListener(this);
					} else {
						// calculate current volume and apply it
						float vol = from + (to - from) * timeElapsed / time;
						target.music.setVolume(vol);
					}
				}
			};
			game.time.addListener(listener);
		}
	}

	@Override
	public Array<Callable.CRP2<String, Actor, InputEvent>> getActorSoundResolvers() {
		return actorSoundResolvers;
	}

	@Override
	public MusicEx getMusic() {
		return music;
	}

	@Override
	public MusicEx getMusic(String id) {
		MusicEx musicEx = musicMap.get(id);
		if (musicEx == null) {
			musicEx = new MusicEx();
			musicEx.id = id;
			musicEx.audioApi = this;
			musicEx.time = game.time;
			musicEx.fadeTime = info.musicFadeInDuration;
			String extension = info.musicFileExtension;
			// iOS ignores the configured extension and uses the default one.
			if (Gdx.app.getType() == Application.ApplicationType.iOS) {
				extension = SoundSettingsInfo.DEFAULT_EXTENSION;
			}
			FileHandle file = GdxHelper.getFiles().internal(info.musicFilePrefix + id + extension);
			// On desktop a file at the same path in external storage takes precedence over the
			// internal one.
			if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
				FileHandle ext = GdxHelper.getFiles().external(info.musicFilePrefix + id + extension);
				if (ext.exists()) {
					file = ext;
				}
			}
			file = SecuredFiles.unwrapAudio(file);

			musicEx.music = Gdx.audio.newMusic(file);

			musicMap.put(id, musicEx);
		}
		return musicEx;
	}

	int getPlayingSoundCount(SoundInfo info) {
		float now = game.time.getTime();
		int count = 0;
		CyclicFloatBuffer playEndTimes = info.playEndTimes;
		// Counts entries from index 0 while each end time is still after now, stopping at the
		// first that is not.
		for (int i = 0, cnt = playEndTimes.size(); i < cnt && playEndTimes.get(i) > now; i++) {
			count++;
		}
		return count;
	}

	@Override
	public AudioPreferences getPreferences() {
		return preferences;
	}

	String getSoundFileName(String id) {
		// Ids containing a dot are taken as full file names: "click" gets the configured extension
		// appended, "click.wav" is used as is.
		if (id.indexOf('.') == -1) {
			String extension = info.soundFileExtension;
			if (Gdx.app.getType() == Application.ApplicationType.iOS) {
				extension = SoundSettingsInfo.DEFAULT_EXTENSION;
			}
			id += extension;
		}
		return id;
	}

	@Override
	public SoundSettingsInfo getSoundSettingsInfo() {
		return info;
	}

	@Override
	public void init() {
		super.init();
		// Later code reads info's fields without null checks, so a default instance is created
		// when none was injected.
		if (info == null) {
			// use default settings
			info = new SoundSettingsInfo();
		}
		preferences.musicMute.addListener(musicMuteListener);
		preferences.musicVol.addListener(musicVolListener);
		// The four audio preferences are saved when any of them changes.
		preferences.scheduleSaveOnChange(preferences.musicMute, preferences.musicVol, preferences.soundMute,
				preferences.soundVol);
		screenApi.dialogs().events.addListener(dialogStateListener);
	}

	public boolean isLoadSoundsOnPlay() {
		return loadSoundsOnPlay;
	}

	@Override
	public boolean isMusicMute() {
		return preferences.musicMute.getBoolean();
	}

	@Override
	public boolean isSoundMute() {
		return preferences.soundMute.getBoolean();
	}

	@Override
	public Sound loadSound(String id) {
		// A cached entry is returned as is, even when its sound is null.
		SoundInfo soundInfo = sounds.get(id);
		if (soundInfo != null) {
			return soundInfo.sound;
		} else {
			soundInfo = new SoundInfo();
			soundInfo.id = id;
			sounds.put(id, soundInfo);
			TimeLog.Event activity = TimeLog.begin("loadSound", id);
			String filePath = info.soundFilePrefix + getSoundFileName(id);
			FileHandle file = GdxHelper.getFiles().internal(filePath);
			if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
				FileHandle ext = GdxHelper.getFiles().external(filePath);
				if (ext.exists()) {
					file = ext;
				}
			}
			file = SecuredFiles.unwrapAudio(file);
			soundInfo.sound = Gdx.audio.newSound(file);
			TimeLog.end(activity);
			return soundInfo.sound;
		}
	}

	@Override
	public boolean isSoundLoaded(String id) {
		return sounds.containsKey(id);
	}

	@Override
	public void disposeSound(String id) {
		SoundInfo soundInfo = sounds.removeKey(id);
		if (soundInfo != null && soundInfo.sound != null) {
			soundInfo.sound.dispose();
		}
	}

	@Override
	public void loopMusic(String id) {
		playMusic(id, true);
	}

	@Override
	public SoundPlay loopSound(String id) {
		return loopSound(id, 1);
	}

	@Override
	public SoundPlay loopSound(String id, float volume) {
		return playSound(id, true, volume, true);
	}

	/**
	 * Plays popup show/hide sounds on dialog state updates.
	 */
	final Callable.CP<PayloadEvent> dialogStateListener = new Callable.CP<PayloadEvent>() {
		public void call(PayloadEvent p) {
			// Only dialog updates in the SHOWING or HIDING state produce a sound.
			if (p.type == DialogManagerEventType.DialogUpdate) {
				DialogView dialog = (DialogView) p.getPayload();
				if (dialog != null && !isSoundMute()) {
					DialogState state = dialog.state.get();
					if (state == DialogState.SHOWING && info.popupShowSoundId != null) {
						playSound(info.popupShowSoundId);
					}
					if (state == DialogState.HIDING && info.popupHideSoundId != null) {
						playSound(info.popupHideSoundId);
					}
				}
			}
		}
	};

	/**
	 * Plays general sound associated with the button, if any.
	 */
	@Override
	public void onActorClick(Actor button, InputEvent event) {
		if (!isSoundMute()) {
			String soundId = null;
			// seek for resolved sound id first
			for (int i = 0, cnt = actorSoundResolvers.size; i < cnt && soundId == null; i++) {
				Callable.CRP2<String, Actor, InputEvent> resolver = actorSoundResolvers.get(i);
				soundId = resolver.call(button, event);
			}
			// Falls back to the common button sound; if that is also null, nothing plays.
			if (soundId == null) {
				// use general button sound
				soundId = info.buttonClickSoundId;
			}
			if (soundId != null) {
				playSound(soundId);
			}
		}
	}

	@Override
	public void pauseSounds() {
		// Each pooled play is stopped by its id but stays in the list, so resumeSounds can start
		// it again.
		for (int i = 0, cnt = soundPlayList.size(); i < cnt; i++) {
			SoundPlay play = soundPlayList.get(i);
			play.sound.stop(play.id);
		}
	}

	@Override
	public void playMusic(String id) {
		playMusic(id, false);
	}

	void playMusic(String id, boolean loop) {
		assert GdxHelper.isGdxThread();
		assert id != null;
		// Requesting the current id again does nothing, so the loop flag changes only when the
		// track changes.
		if (music == null || !music.id.equals(id)) {
			if (music != null) {
				music.stop();
			}
			music = getMusic(id);
			music.loop = loop;
			// While muted the track becomes current without playing; the mute listener plays it on
			// unmute.
			if (!isMusicMute()) {
				music.play();
			}
		}
	}

	protected SoundPlay playSound(String id, boolean loop, float volume, boolean pooled) {
		// Sound mute returns null before any lookup or loading happens.
		if (preferences.soundMute.getBoolean()) {
			return null;
		}
		SoundInfo soundInfo = sounds.get(id);
		if (soundInfo == null) {
			if (!loadSoundsOnPlay) {
				// do not load
				return null;
			}
			loadSound(id);
			soundInfo = sounds.get(id);
		}

		// Entries without a sound are ignored rather than treated as errors.
		if (soundInfo.sound == null) {
			// no sound available, just ignore
			return null;
		}

		// Pooled plays bypass the same-sound cap and are returned to the caller, who releases them
		// through stopSound.
		if (pooled) {
			SoundPlay sp = soundPlayPool.get();
			soundPlayList.add(sp);

			sp.info = soundInfo;
			sp.sound = soundInfo.sound;
			sp.volume = volume;
			sp.loop = loop;
			playSound(sp);

			return sp;
		} else {
			// Unpooled plays are capped: with maxSameSoundsPlay 3 and three end times still ahead
			// of now, the call plays nothing.
			int playing = getPlayingSoundCount(soundInfo);
			if (playing < info.maxSameSoundsPlay) {
				final Sound sound = soundInfo.sound;
				final float vol = preferences.soundVol.getFloat() * volume;
				long soundId = sound.play(vol);
				// A play id of -1 triggers a retry task that reposts itself to the GDX thread,
				// trying at most 100 more times and stopping at the first success.
				if (soundId == -1 && !Definition.isJtransc()) {
					log.error("Failed to play sound: %s", id);
					// if sound still not playing - try to play again in several outer loops
					Runnable task = new Runnable() {
						int attempts = 100;

						@Override
						public void run() {
							attempts--;
							long id2 = sound.play(vol);
							if (id2 == -1 && attempts > 0) {
								Gdx.app.postRunnable(this);
							}
						}
					};
					Gdx.app.postRunnable(task);
				}
				// The end time is recorded even when the first play attempt failed.
				float now = game.time.getTime();
				float end = now + soundInfo.duration;
				soundInfo.playEndTimes.add(end);
			}
		}
		// Unpooled plays and skipped calls both return null.
		return null;
	}

	@Override
	public void playSound(String id) {
		playSound(id, false, 1, false);
	}

	@Override
	public void playSound(String id, float volume) {
		playSound(id, false, volume, false);
	}

	@Override
	public SoundPlay playSoundResult(String id) {
		return playSound(id, false, 1, true);
	}

	@Override
	public void resumeSounds() {
		for (int i = 0, cnt = soundPlayList.size(); i < cnt; i++) {
			SoundPlay play = soundPlayList.get(i);
			// Resumed plays start from the beginning with a new id and the current preference
			// volume.
			playSound(play);
		}
	}

	@Override
	public void setLoadSoundsOnPlay(boolean loadSoundsOnPlay) {
		this.loadSoundsOnPlay = loadSoundsOnPlay;
	}

	@Override
	public void stopMusic() {
		if (music != null) {
			music.stop();
			music = null;
		}
	}

	@Override
	public void stopSound(SoundPlay sp) {
		assert soundPlayList.contains(sp);
		// Removes, stops, resets and returns the play to the pool, so the caller must not use sp
		// afterwards.
		soundPlayList.remove(sp);
		sp.sound.stop(sp.id);
		sp.reset();
		soundPlayPool.put(sp);
	}

}

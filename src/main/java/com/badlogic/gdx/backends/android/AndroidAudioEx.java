/*
 * Provides the Android audio backend: short sounds go through one shared SoundPool, while each
 * music track is an AndroidMusicEx kept in the musics list, which is guarded by its own monitor
 * because tracks add and remove themselves while the poll and lifecycle calls iterate it.
 * Lifecycle pause and resume stop and restart the tracks that were playing. A render-thread task
 * reposts itself and, once a second, fires completion for tracks whose player stopped without a
 * pause. When audio is disabled in the config, the pool and manager stay null and every factory
 * throws.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.android.GdxActivity;

public final class AndroidAudioEx implements Audio, LifecycleListener {
	private final SoundPool soundPool;
	protected final List<AndroidMusicEx> musics = new ArrayList<AndroidMusicEx>();
	private final AudioManager manager;
	private GdxActivity context;

	public AndroidAudioEx(GdxActivity context, AndroidApplicationConfiguration config) {
		this.context = context;
		if (!config.disableAudio) {
			// Up to maxSimultaneousSounds streams play at once on the music stream, the same
			// stream the volume keys are bound to below, so the hardware keys change these sounds'
			// volume.
			this.soundPool = new SoundPool(config.maxSimultaneousSounds, AudioManager.STREAM_MUSIC, 100);
			this.manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if (context instanceof Activity) ((Activity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
			context.addLifecycleListener(this);

			// once per second, report completion of music that stopped playing on its own
			Gdx.app.postRunnable(new Runnable() {
				// Game time of the last scan; the task reposts itself every frame but only scans
				// once at least one second has passed, e.g. last scan at 3.2 and now 3.9 skips,
				// while 4.2 scans.
				float lastCall = 0f;
				public void run() {
					GdxActivity ctx = AndroidAudioEx.this.context;
					// Dispose clears the context, so returning here without reposting ends the
					// poll.
					if (ctx == null)
						return;
					
					float time = ctx.game.time.getTime();
					if (time - lastCall < 1f) {
						Gdx.app.postRunnable(this);
						return;
					}
					lastCall = time;
					
					synchronized(musics) {
						for(AndroidMusicEx music: musics)
							if (music.started && !music.isPlaying()) {
								// Cleared before onCompletion so an ended track is reported only
								// once, not on every later scan.
								music.started = false;
								music.onCompletion(music.player);
							}
					}
					
					Gdx.app.postRunnable(this);
				}
			});

		} else {
			soundPool = null;
			manager = null;
		}
	}
	
	public GdxActivity getContext() {
		return context;
	}

	public void pause() {
		if (this.soundPool == null) return;
		synchronized(this.musics) {
			for (AndroidMusicEx music : this.musics) {
				if (music.isPlaying()) {
					music.pause();
					// Set after pause() because that call clears wasPlaying; resume restarts only
					// the tracks flagged here.
					music.wasPlaying = true;
				} else {
					music.wasPlaying = false;
				}
			}
		}
		// autoPause halts every active sound stream, and autoResume in resume restarts them.
		this.soundPool.autoPause();
	}

	public void resume() {
		if (this.soundPool == null) return;
		synchronized(this.musics) {
			for (int i = 0; i < musics.size(); i++) {
				if (this.musics.get(i).wasPlaying) {
					// If the player was released meanwhile, play() rebuilds it on the main thread
					// before starting.
					this.musics.get(i).play();
				}
			}
		}
		this.soundPool.autoResume();
	}
	
	@Override
	public AudioDevice newAudioDevice (int samplingRate, boolean isMono) {
		// Each factory below throws this same error when the constructor left the pool null
		// because audio was disabled.
		if (this.soundPool == null) throw new GdxRuntimeException("Android audio is not enabled by the application config.");
		return new AndroidAudioDevice(samplingRate, isMono);
	}

	@Override
	public AudioRecorder newAudioRecorder (int samplingRate, boolean isMono) {
		if (this.soundPool == null) throw new GdxRuntimeException("Android audio is not enabled by the application config.");
		return new AndroidAudioRecorder(samplingRate, isMono);
	}

	@Override
	public Music newMusic (FileHandle file) {
		if (this.soundPool == null) throw new GdxRuntimeException("Android audio is not enabled by the application config.");

		// The track is returned before its player exists: initPlayer runs later on the main
		// thread, and until then the track ignores volume, pan and position calls while play()
		// defers itself.
		final AndroidMusicEx music = new AndroidMusicEx(this, file);
		context.runInMainThread(new Runnable() { 
			@Override
			public void run() {
				music.initPlayer();
			}
		});
		
		synchronized(this.musics) {
			this.musics.add(music);
		}

		return music;
	}

	@Override
	public Sound newSound (FileHandle file) {
		if (this.soundPool == null) throw new GdxRuntimeException("Android audio is not enabled by the application config.");

		AndroidFileHandle aFile = (AndroidFileHandle)file;
		if (aFile.type() == Files.FileType.Internal) {
			try {
				AssetFileDescriptor descriptor = aFile.getAssetFileDescriptor();
				// Internal files are read through their asset descriptor, which is closed once
				// load has handed it to the pool; each sound gets priority 1.
				AndroidSound sound = new AndroidSound(this.soundPool, manager, this.soundPool.load(descriptor, 1));
				descriptor.close();
				return sound;
			} catch (IOException ex) {
				throw new GdxRuntimeException("Error loading audio file: " + file
					+ "\nNote: Internal audio files must be placed in the assets directory.", ex);
			}
		} else {
			try {
				return new AndroidSound(this.soundPool, manager, this.soundPool.load(aFile.file().getPath(), 1));
			} catch (Exception ex) {
				throw new GdxRuntimeException("Error loading audio file: " + file, ex);
			}
		}
	}

	@Override
	public void dispose() {
		if (this.soundPool == null || context == null) 
			return;

		synchronized(this.musics) {
			// Iterates a copy because each music.dispose() removes itself from musics under this
			// same, reentrant lock.
			for (AndroidMusicEx music: new ArrayList<AndroidMusicEx>(this.musics))	
				music.dispose();
		}
		
		this.soundPool.release();
		this.context.removeLifecycleListener(this);
		// Clearing the context stops the completion poll and makes a second dispose return early.
		context = null;
	}
}

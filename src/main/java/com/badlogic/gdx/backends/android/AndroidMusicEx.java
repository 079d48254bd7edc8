/*
 * Wraps an Android MediaPlayer as a Music track whose player is created lazily on the main thread
 * and released on stop, so most calls first check for a null player. play prepares the player if
 * needed and starts it; after stop, playing again rebuilds the player from the kept file handle
 * until dispose clears that handle. Completion runs through onCompletion, which the audio
 * backend's poll calls when a started track is no longer playing: it notifies the listener on the
 * render thread, releases the player and, when looping is set, plays again. Players get a subtitle
 * controller attached by reflection, and a prepare failure naming that controller falls back to
 * asynchronous preparation.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.libGDXVideoBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AndroidMusicEx implements MediaPlayer.OnCompletionListener, Music {
	private final AndroidAudioEx audio;
	private FileHandle file;
	protected MediaPlayer player;
	/**
	 * True from the time playback starts until completion is handled or the track is paused. The
	 * audio backend polls it to detect tracks that ended on their own.
	 */
	protected boolean started;
	/**
	 * Set once prepare succeeds or the asynchronous prepare finishes; play and setPosition prepare
	 * first while it is false, and releasing the player clears it.
	 */
	private boolean isPrepared;
	protected Music.OnCompletionListener onCompletionListener;
	/**
	 * Written by the backend's pause to remember which tracks to restart on resume.
	 */
	protected boolean wasPlaying = false;
	private boolean isLooping;
	/**
	 * Applied to each newly created player; setVolume and setPan store a new value only while a
	 * player exists.
	 */
	private float volume = 1f;
	
	AndroidMusicEx (AndroidAudioEx audio, FileHandle file) {
		this.audio = audio;
		this.file = file;
		this.onCompletionListener = null;
	}
	
	public synchronized void initPlayer() {
		// Does nothing after dispose, since file is then null, or when a player already exists.
		if (this.player == null && this.file != null) {
			this.player = getMediaPlayer(this.file, audio.getContext());
			this.player.setVolume(volume, volume);
		}
	}

	private void disposePlayer(){
		if (player != null){
			try {
				isPrepared = false;
				started = false;
				player.release();
			} catch (Exception e) {
				Gdx.app.log("AndroidMusic", "error while disposing AndroidMusic instance, non-fatal");
			}
			player = null;
		}
	}
	
	public void dispose () {
		// A null file marks an already disposed track, so repeated dispose calls do nothing.
		if (file == null) return;
		
		file = null;
		isLooping = false;
		wasPlaying = false;

		disposePlayer();
		
		onCompletionListener = null;
		
		synchronized(this.audio.musics) {
			// Locks the backend's list because its poll and lifecycle methods iterate it.
			audio.musics.remove(this);
		}
	}

	public boolean isPlaying () {
		if (player == null) 
			return false;
		try {
			return player.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void pause () {
		if (player == null) 
			return;
		try {
			if (isPrepared && player.isPlaying()) {
				player.pause();
				// A paused track is not one that ended, so the backend's poll must not report it.
				started = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		wasPlaying = false;
	}

	public void play () {
		if (player == null){
			// create the player on the main thread, then retry on the render thread
			audio.getContext().runInMainThread(new Runnable() {
				public void run() {
					initPlayer();
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							// Runs play again on the render thread, where the player created just
							// before is started.
							play();
						}
					});
				}
			});
			return;
		}

		try {
			// Calling play on a track that is already playing leaves it where it is.
			if (player.isPlaying()) return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			if (!this.isPrepared) {
				player.prepare();
				isPrepared = true;
			}
			// Started through the bridge call rather than player.start(); started is set only if
			// that call returns without error.
			libGDXVideoBridge.MediaPlayerStart(player);
			started = true;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	public void setLooping (boolean isLooping) {
		// Only stored: looping is done by onCompletion calling play again, not by the player's own
		// looping mode.
		this.isLooping = isLooping;
	}

	public boolean isLooping () {
		return isLooping;
	}

	public float getVolume () {
		return volume;
	}

	/**
	 * Ignored while no player exists. A pan of -1 mutes the right side, 1 the left.
	 */
	public void setPan (float pan, float volume) {
		if (player == null)
			return;
		// e.g. pan 0.5 and volume 0.8 give left 0.4 and right 0.8.
		player.setVolume(pan > 0 ? volume * (1 - pan) : volume, pan < 0 ? volume * (1 + pan) : volume);
		this.volume = volume;
	}

	/**
	 * In seconds; ignored while no player exists.
	 */
	public void setPosition (float position) {
		if (player == null)
			return;
		try {
			if (!isPrepared) {
				player.prepare();
				isPrepared = true;
			}
			// Seconds become milliseconds and are truncated, e.g. 2.5 becomes 2500 and 1.0004
			// becomes 1000.
			player.seekTo((int)(position * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public float getPosition () {
		// The player's milliseconds are turned into seconds, e.g. 1500 gives 1.5.
		return player == null ? 0 : player.getCurrentPosition() / 1000f;
	}

	public void setVolume (float volume) {
		if (player == null) 
			return;
		player.setVolume(volume, volume);
		this.volume = volume;
	}

	public void stop () {
		// Releases the player rather than stopping it, so the next play builds and prepares a new
		// player.
		disposePlayer();
	}

	@Override
	public void setOnCompletionListener (Music.OnCompletionListener listener) {
		this.onCompletionListener = listener;
	}

	public void safedk_AndroidMusicEx_onCompletion_d49fac7c8f930d2ad6498c0f87cc9370 (MediaPlayer player) {
		if (onCompletionListener != null) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// Runs later on the render thread, by which time stop() below has already
					// released the player.
					onCompletionListener.onCompletion(AndroidMusicEx.this);
				}
			});
		}
		stop();
		// play() finds the player null and rebuilds it through the main thread, so a looping track
		// restarts with a new player.
		if (isLooping) play();
	}

private MediaPlayer getMediaPlayer(FileHandle file, Context context )  {
    MediaPlayer mp = getMediaPlayer(context);
    boolean isInternal = file .type()==Files.FileType.Internal ? true:false;
    // set the data source
    if (isInternal && (file instanceof AndroidFileHandle))
		try {
			AssetFileDescriptor afd = ((AndroidFileHandle)file).getAssetFileDescriptor();
			try {
				// Offset and length select this file's slice of the asset descriptor, which is
				// closed whether or not setting the source succeeds.
				libGDXVideoBridge.MediaPlayerSetDataSource(mp, afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
		} catch (Exception e) {
			// Every failure in this method releases the new player before throwing.
			mp.release();
			throw new GdxRuntimeException("Error loading audio file: " + file
				+ "\nNote: Internal audio files must be placed in the assets directory.", e);
		}
	else {
		try{
            mp.setDataSource(file .file().getPath());
        } catch(Exception e){
        	mp.release();
        	throw new GdxRuntimeException("Error load audio file: " + file, e);
        }
	}

    try{
        mp.prepare();
        // Lets play and setPosition skip prepare for this track.
        isPrepared = true;
    } catch(Exception e){
        if( e.toString().contains("SubtitleController.java") ){
            // a subtitle error is tolerated: prepare asynchronously instead
            try {
                // not waited for: the OnPreparedListener runs on the thread that built the player,
                // the main thread, and marks the player prepared when preparation is done
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                    public void onPrepared(MediaPlayer p){
                        // do NOT call p.start()!!
                        isPrepared = true;
                    }
                });
                
                mp.prepareAsync();
            }
            catch(IllegalStateException e2) {
            	mp.release();
            	if (isInternal)
					throw new GdxRuntimeException("Error prepareAsync internal audio file: " + file, e);
				else
					throw new GdxRuntimeException("Error prepareAsync audio file: " + file, e);
            }
        }
        else {
        	// Any prepare failure that does not mention the subtitle controller is fatal for this
        	// track.
        	mp.release();
        	if (isInternal)
				throw new GdxRuntimeException("Error prepeare internal audio file: " + file, e);
			else
				throw new GdxRuntimeException("Error prepeare audio file: " + file, e);    			
        }
    }
    return mp;
}

static MediaPlayer getMediaPlayer(Context context) {
	@SuppressWarnings("resource")
	MediaPlayer mp = new MediaPlayer();
	try {
		// Non-public framework classes are looked up by name; if any class, constructor, field or
		// method is missing, the outer catch prints it and the player is returned without a
		// controller.
		Class<?> mediaTimeProviderCls = Class.forName("android.media.MediaTimeProvider");
		Class<?> subtitleControllerCls = Class.forName("android.media.SubtitleController");
		Class<?> subtitleControllerListenerCls = Class.forName("android.media.SubtitleController$Listener");
		Constructor<?> subtitleControllerConst = subtitleControllerCls.getConstructor(new Class[]{Context.class, mediaTimeProviderCls, subtitleControllerListenerCls});
		Object subtitleController = subtitleControllerConst.newInstance(context, null, null);
		Field mHandlerField = subtitleControllerCls.getDeclaredField("mHandler");

		mHandlerField.setAccessible(true);
		try {
			// new Handler() needs a Looper on the current thread; without one it throws and the
			// player is returned with the controller unattached.
			Handler handler = new Handler();
			handler.getLooper();
			if (Looper.myLooper() == null) Looper.prepare();
			mHandlerField.set(subtitleController, handler);
		} catch (Exception e1) {
			// Skip when the handler cannot be set up on the current thread.
			return mp;
		}

		Class<?> subtitleControllerAnchorCls = Class.forName("android.media.SubtitleController$Anchor");
		Method setSubtitleAnchorMethod = mp.getClass().getMethod("setSubtitleAnchor",
			new Class[]{subtitleControllerCls, subtitleControllerAnchorCls});
		// Attaches the controller to the player with a null anchor.
		setSubtitleAnchorMethod.invoke(mp, subtitleController, null);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return mp;
}
	@Override
	public void onCompletion(MediaPlayer player)
	{
		// Reports the completion to the imported logging and monitoring classes before running the
		// track's own completion handling.
		Logger.d("libGDX|SafeDK: Execution> Lcom/badlogic/gdx/backends/android/AndroidMusicEx;->onCompletion(Landroid/media/MediaPlayer;)V");
		CreativeInfoManager.onVideoCompleted("com.badlogic.gdx", player);
		safedk_AndroidMusicEx_onCompletion_d49fac7c8f930d2ad6498c0f87cc9370(player);
	}
}

/*
 * Runs under Robolectric, where the shadow MediaPlayer knows "/music/theme.ogg" as a 60-second
 * track. Before each test a new AndroidMusicEx is built around that track, with audio disabled in
 * the configuration. One test plays and then pauses the track, and checks that the started flag
 * and a player that is not playing are never seen together. The other test swaps in a shadow whose
 * prepare throws. It builds the player on a separate looper thread, then posts a second task to
 * the same looper. That second task runs in time only if the build returned and left the looper
 * free.
 */
package com.badlogic.gdx.backends.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;

import com.badlogic.gdx.files.FileHandle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AndroidMusicExTest {

	/**
	 * A device whose synchronous prepare fails in the subtitle controller.
	 */
	@Implements(MediaPlayer.class)
	public static class SubtitleErrorMediaPlayer extends ShadowMediaPlayer {
		@Implementation
		protected void prepare() {
			// Only prepare() is replaced; the rest of this shadow keeps ShadowMediaPlayer's
			// behaviour.
			throw new RuntimeException("at android.media.SubtitleController.<init>(SubtitleController.java:128)");
		}
	}

	AndroidMusicEx music;

	@Before
	public void newMusic() {
		// Registers a 60000 ms duration with no preparation delay, keyed by the exact path the
		// FileHandle below is built from.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/theme.ogg"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.disableAudio = true;
		music = new AndroidMusicEx(new AndroidAudioEx(null, config), new FileHandle("/music/theme.ogg"));
	}

	/**
	 * The backend's poll takes a track that was started and no longer plays for one that ended.
	 */
	@Test
	public void aPausedTrackIsNotTakenForOneThatEnded() {
		music.initPlayer();
		music.play();
		assertTrue(music.isPlaying());

		music.pause();
		// After pause, started && !isPlaying() must be false, or the backend's poll would report
		// the paused track as ended.
		assertFalse(music.started && !music.isPlaying());
	}

	/**
	 * The player is built on the thread whose looper gets its prepared callback, as the main
	 * thread builds it in the game.
	 */
	@Test
	@Config(shadows = SubtitleErrorMediaPlayer.class)
	public void aSubtitleErrorOnPrepareDoesNotBlockTheThreadThatBuildsThePlayer() throws InterruptedException {
		HandlerThread main = new HandlerThread("main");
		main.start();
		Handler handler = new Handler(main.getLooper());
		final CountDownLatch built = new CountDownLatch(1);
		handler.post(new Runnable() {
			@Override
			public void run() {
				music.initPlayer();
				built.countDown();
			}
		});
		// A false result after two seconds means initPlayer never returned on the looper thread.
		assertTrue(built.await(2, TimeUnit.SECONDS));

		final CountDownLatch prepared = new CountDownLatch(1);
		handler.post(new Runnable() {
			@Override
			public void run() {
				prepared.countDown();
			}
		});
		// The looper runs its tasks in order, so this task can only run once the looper is free
		// again after the build.
		assertTrue(prepared.await(2, TimeUnit.SECONDS));
		music.play();
		assertTrue(music.isPlaying());
	}
}

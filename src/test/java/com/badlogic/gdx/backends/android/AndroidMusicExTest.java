package com.badlogic.gdx.backends.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AndroidMusicExTest {

	AndroidMusicEx music;

	@Before
	public void newMusic() {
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
		assertFalse(music.started && !music.isPlaying());
	}
}

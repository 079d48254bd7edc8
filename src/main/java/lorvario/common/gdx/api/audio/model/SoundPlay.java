package lorvario.common.gdx.api.audio.model;

import com.badlogic.gdx.audio.Sound;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.gdx.api.audio.impl.SoundInfo;

/**
 * One tracked play of a sound; id is the play's id in the Sound.
 */
public class SoundPlay implements Poolable {

	public long id;

	public SoundInfo info;

	public Sound sound;

	public float volume = 1;

	public boolean loop;

	@Override
	public void reset() {
		id = 0;
		info = null;
		sound = null;
		volume = 1;
		loop = false;
	}
}

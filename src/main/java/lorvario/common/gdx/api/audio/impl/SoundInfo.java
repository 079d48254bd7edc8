package lorvario.common.gdx.api.audio.impl;

import com.badlogic.gdx.audio.Sound;

import lorvario.util.lang.CyclicFloatBuffer;

public class SoundInfo {

	/* package */ float duration;

	public String id;

	/**
	 * Null when no sound is available; plays of this id are then skipped.
	 */
	transient Sound sound;

	/**
	 * Playing sounds count according to their duration and current playing
	 * frequency.
	 */
	final transient CyclicFloatBuffer playEndTimes = new CyclicFloatBuffer(10);

}

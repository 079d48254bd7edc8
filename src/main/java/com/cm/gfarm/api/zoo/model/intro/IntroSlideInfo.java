/*
 * Holds one intro slide's settings. nextSlide, okSlide and cancelSlide are ids of other slides
 * that Intro looks up, a showTime above 0 makes Intro advance automatically, and getText resolves
 * the id-aware message stored under "text".
 */
package com.cm.gfarm.api.zoo.model.intro;

import lorvario.util.lang.AbstractIdEntity;

public class IntroSlideInfo extends AbstractIdEntity {

	public static final String KEY_TEXT = "text";

	public String animation;
	public String nextSlide;
	public String okSlide;
	public String cancelSlide;
	public String sound;
	public float  showTime;
	public float  soundDuration;
	public IntroTextPos textPos;

	public String getText() {
		return getIdAwareMessageOrKey(KEY_TEXT);
	}
}

package com.cm.gfarm.api.zooview.impl.tip;

/**
 * Animation phase of a fading view; exactly one holds at a time.
 */
public enum FadeStatus {
	NONE, // none of below
	FADE_IN, // first appearance, animation in progress
	IDLE, // animation ended, shows idle animation in a loop
	ATTENTION, // used for attention grabbing animation
	FADE_OUT, // disappearing, animation in progress
}

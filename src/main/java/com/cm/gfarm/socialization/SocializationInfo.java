/*
 * Holds plain public settings for the social feature with no behaviour of its own: an unlock
 * level, sync intervals in seconds, friend limits, a default zoo name, and sizes, positions and
 * timings for name input and search.
 */
package com.cm.gfarm.socialization;

import lorvario.util.lang.AbstractEntity;

public class SocializationInfo extends AbstractEntity {

	public int unlockLevel;

	/**
	 * Seconds between syncs while the social panel is collapsed or expanded.
	 */
	public float syncIntervalPanelCollapsed;
	public float syncIntervalPanelExpanded;

	public int minNumberFriendArticles;
	public int maxFriendsNumber;
	public String defaultPlayerZooName;

	public float inputCursorBlinkTime;
	public int inputNameMaxNumTextLines;
	public int inputNameMaxLineCharacters;
	public float inputBubbleInitialPoxY;
	public float inputBubbleFinalPoxY;
	public float inputBubbleAnimationDelay;
	public float inputBubbleAnimationDuration;
	public int searchNameMaxLineCharacters;
}

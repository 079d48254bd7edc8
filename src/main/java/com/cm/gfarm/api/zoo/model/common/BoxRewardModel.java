/*
 * Supplies the timings, hooks and display values that a box-opening reward flow reads: animation
 * durations and delays, open and close callbacks, reward scale, box skin and the zoo.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.util.lang.event.PayloadEnum;

public interface BoxRewardModel {

	float getOutBoxingAnimationDuration();

	float getDelayFromBoxOpenToRewardAnimationStart();

	float getResourceAnimationDelay(boolean currencyAdded);

	float getDelayBetweenResourceAnimations();

	boolean isCatchResourceAnimationAllowed(PayloadEnum target);

	void onBoxOpenBegin();

	void onBoxOpened(Runnable finalizer);

	void onBoxCloseEnd();

	float getRewardAppearScale();

	String getBoxSkin();

	Zoo getZoo();

}

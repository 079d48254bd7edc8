/*
 * Receives the timer adapter and the fraction its timer advanced by.
 */
package com.cm.gfarm.ui.components.common;

public interface CircleTimerCallback {
	void updateTimer(CircleTimerAdapter timer, float fractionDelta);
}

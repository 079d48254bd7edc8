/*
 * One emulated input: press and release times, plus a position or a key.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.automation;

public class AutoTapAction {

	protected float downTime; // in modelTime
	protected float upTime;

	// widget
	protected float xWidget;
	protected float yWidget;

	protected Integer key;
	
}

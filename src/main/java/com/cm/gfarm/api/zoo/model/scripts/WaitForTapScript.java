package com.cm.gfarm.api.zoo.model.scripts;

/**
 * {@link WaitForTapScript} waits for player to tap. Parameters allow the tap
 * anywhere on the screen or require a long press.
 * 
 */
public class WaitForTapScript extends PositionableScript {

	protected final static String PARAM_LONG_PRESS = "longPress";
	/** Enable pressing anywhere on the screen. */
	protected final static String PARAM_EVERYWHERE = "everywhere";

	public boolean everywhere = false;
	public boolean longPress = false;

	@Override
	public boolean applyParameter(String paramName, String paramValue) {
		if (PARAM_EVERYWHERE.equals(paramName)) {
			// Both flags take their value through getBooleanValue, so a repeated parameter
			// overrides the earlier one.
			everywhere = getBooleanValue(paramValue);
		} else if (PARAM_LONG_PRESS.equals(paramName)) {
			longPress = getBooleanValue(paramValue);
		}
		// Position parameters are handled by PositionableScript.
		return super.applyParameter(paramName, paramValue);
	}
}

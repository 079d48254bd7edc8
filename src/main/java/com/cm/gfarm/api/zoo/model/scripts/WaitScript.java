/*
 * Turns wait-script parameters into a delay, a next-frame flag and a list of popup types allowed
 * while waiting, then answers popup checks from that list. Each parameter, handled here or not, is
 * still passed to the base class unless a parse fails.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.badlogic.gdx.utils.Array;

import java.util.StringTokenizer;

/**
 * A script that waits for a given time or for the next frame.
 */
public class WaitScript extends Script {
	protected static final String PARAM_TIME = "time";
	protected static final String PARAM_NEXT_FRAME = "nextFrame";
	protected static final String PARAM_ALLOW_POPUPS_TO_APPEAR = "allowPopups";

	public float    timeToWait;
	
	/**
	 * Whether to wait for the next frame.
	 */
	public boolean waitForNextFrame = false;
	
	public Array<PopupType> allowedPopups;

	/**
	 * Named parameters are tested first, so a value-less "nextFrame" sets the flag instead of
	 * being parsed as a number.
	 */
	public boolean applyParameter(String paramName, String fieldValue) {
		if (PARAM_TIME.equals(paramName)) {
			setTimeToWait(Float.valueOf(fieldValue));
		} else if (PARAM_NEXT_FRAME.equals(paramName)) {
			waitForNextFrame = true;
		} else if (PARAM_ALLOW_POPUPS_TO_APPEAR.equals(paramName)) {
			// Each comma-separated token is trimmed, so "X, Y" yields two entries; a later call
			// replaces the whole list.
			StringTokenizer tokenizer = new StringTokenizer(fieldValue, ",", false);
			allowedPopups = new Array<PopupType>();
			while(tokenizer.hasMoreTokens()) {
				PopupType popupType = PopupType.valueOf(tokenizer.nextToken().trim());
				allowedPopups.add(popupType);
			}
		} else if (fieldValue == null || fieldValue.isEmpty()) {
			// a bare number parameter is the time to wait, e.g. WAIT(4)
			try {
				setTimeToWait(Float.valueOf(paramName));
			} catch (NumberFormatException e) {
				return false;
			}
		}

		return super.applyParameter(paramName, fieldValue);
	}

	public void setTimeToWait(Float value) {
		timeToWait = value;
	}
	
	public boolean isPopupAllowed(PopupType popupType) {
		// Without an allowPopups parameter the list stays null and every popup type is refused.
		if(allowedPopups != null) {
			for (PopupType allowed : allowedPopups) {
				if(popupType.equals(allowed)) {
					return true;
				}
			}
		}
	
		return false;
	}

	public String toString() {
		return super.toString() + ", delay=" + timeToWait + ", nextFrame=" + waitForNextFrame ;
	}
	
}

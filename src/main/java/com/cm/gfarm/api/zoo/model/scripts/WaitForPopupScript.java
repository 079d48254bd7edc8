/*
 * Waits for popup changes: a named popup opening or closing, any popup opening or closing, or all
 * popups closing. Each parameter name sets a flag or a PopupType field, and toString lists only
 * what is set.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class WaitForPopupScript extends Script {
	/** Wait for popup to open. [popup-id] */
	protected final static String PARAM_WAIT_FOR_POPUP_TO_OPEN = "viewOpened";
	/** Wait for popup to close. [popup-id] */
	protected final static String PARAM_WAIT_FOR_POPUP_TO_CLOSE = "viewClosed";
	/** Wait for any popup to open. */
	protected final static String PARAM_WAIT_FOR_ANY_POPUP_TO_OPEN = "anyOpened";
	/** Wait for any popup to close. */
	protected final static String PARAM_WAIT_FOR_ANY_POPUP_TO_CLOSE = "anyClosed";
	/** Wait for all popups to close. */
	protected final static String PARAM_WAIT_FOR_ALL_POPUPS_TO_CLOSE = "allClosed";

	public PopupType popupToOpen;
	public PopupType popupToClose;
	public boolean waitForAnyOpened = false;
	public boolean waitForAllClosed = false;
	public boolean waitForAnyClosed = false;
	
	@Override
	public boolean applyParameter(String paramName, String paramValue) {
		// Only the first matching name is handled; every parameter, matched or not, is passed on
		// to the parent class, whose result is returned.
		if (PARAM_WAIT_FOR_ALL_POPUPS_TO_CLOSE.equals(paramName)) {
			waitForAllClosed = true;
		} else if (PARAM_WAIT_FOR_ANY_POPUP_TO_CLOSE.equals(paramName)) {
			waitForAnyClosed = true;
		} else if (PARAM_WAIT_FOR_ANY_POPUP_TO_OPEN.equals(paramName)) {
			waitForAnyOpened = true;
		} else
		if (PARAM_WAIT_FOR_POPUP_TO_OPEN.equals(paramName)) {
			// The value names a popup and is resolved through PopupType.valueOf; the flag
			// parameters ignore their value.
			popupToOpen = PopupType.valueOf(paramValue);
		} else if (PARAM_WAIT_FOR_POPUP_TO_CLOSE.equals(paramName)) {
			popupToClose = PopupType.valueOf(paramValue);
		}

		return super.applyParameter(paramName, paramValue);
	}
	
	@Override
	public String toString() {
		String value = super.toString();
		if (waitForAnyOpened) {
			value += ", waitForAnyOpened";
		}
		
		if (waitForAllClosed) {
			value += ", waitForAllClosed";
		}
		
		if (waitForAnyClosed) {
			value += ", waitForAnyClosed";
		}
		
		// Unset popup fields are left out of the text.
		if (popupToOpen != null) {
			value += ", popupToOpen=" + popupToOpen;
		}
		if (popupToClose != null) {
			value += ", popupToClose=" + popupToClose;
		}
		
		return value;
	}
}

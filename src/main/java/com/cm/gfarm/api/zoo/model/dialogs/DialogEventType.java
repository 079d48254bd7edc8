package com.cm.gfarm.api.zoo.model.dialogs;

public enum DialogEventType {
	/**
	 * Fired from activate once the dialog becomes active.
	 */
	START, 
	
	/**
	 * Value of {@link Dialog#speaker} changes
	 */
	SPEAKER_CHANGE, 
	
	/**
	 * Dialog stopped
	 */
	END;
}

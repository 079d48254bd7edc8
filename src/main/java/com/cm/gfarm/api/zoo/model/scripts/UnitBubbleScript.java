package com.cm.gfarm.api.zoo.model.scripts;

public class UnitBubbleScript extends UnitBasedScript {
	/** Hide the bubble of the related unit. */
	protected final static String PARAM_HIDE = "hide";
	/** Restore the bubble of the related unit. */
	protected final static String PARAM_RESTORE = "restore";

	public boolean hide = false;
	
	@Override
	public boolean applyParameter(String paramName, String paramValue) {
		// hide and restore are flags and ignore their value. The last one applied wins, and both
		// still reach the parent.
		if (PARAM_HIDE.equals(paramName)) {
			hide = true;
		}
		if (PARAM_RESTORE.equals(paramName)) {
			hide = false;
		}
		return super.applyParameter(paramName, paramValue);
	}
	
}

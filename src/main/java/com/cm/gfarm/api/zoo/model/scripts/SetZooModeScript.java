/*
 * Waits on popups like its parent and also picks a ZooMode, given either as "mode=<name>" or as a
 * bare keyword.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.zoo.model.ZooMode;

public class SetZooModeScript extends WaitForPopupScript {
	
	protected final static String PARAM_NAME_ZOO_MODE = "mode";
	
	public ZooMode zooMode;
	
	@Override
	public boolean applyParameter(String paramName, String paramValue) {
		if (!super.applyParameter(paramName, paramValue)) {
			return false;
		}
		
		if (PARAM_NAME_ZOO_MODE.equals(paramName)) {
			// The name "social" maps to busStop; any other name must be a ZooMode constant, or
			// valueOf throws IllegalArgumentException.
			zooMode = ZooMode.valueOf("social".equals(paramValue) ? "busStop" : paramValue);
		} else if (paramValue == null) {			
			zooMode = ZooMode.valueOf("social".equals(paramName) ? "busStop" : paramName);
		}

		return true;
	}
}

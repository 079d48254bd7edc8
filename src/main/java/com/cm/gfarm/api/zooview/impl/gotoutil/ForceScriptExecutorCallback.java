package com.cm.gfarm.api.zooview.impl.gotoutil;

import lorvario.common.api.unit.Unit;

/**
 * Declares input emulation hooks, by coordinates or by unit plus the back button, for script
 * execution to drive.
 */
public interface ForceScriptExecutorCallback {

	void emulateTap (int x, int y);

	void emulateTap (Unit unit);

	void emulateLongPress (int x, int y);
	
	boolean emulateLongPress (Unit unit);
	
	void emulateBackButton();
	
}

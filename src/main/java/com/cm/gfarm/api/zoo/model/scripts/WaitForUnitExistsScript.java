package com.cm.gfarm.api.zoo.model.scripts;

/**
 * Wait until a unit accepted by the filters exists.
 *
 */
public class WaitForUnitExistsScript extends UnitBasedScript {
	
}

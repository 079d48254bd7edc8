package com.cm.gfarm.api.zoo.model.scripts;

/**
 * Opens info for the target unit
 *
 */
public class OpenUnitInfoScript extends UnitBasedScript {
}

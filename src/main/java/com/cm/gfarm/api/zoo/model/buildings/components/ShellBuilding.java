/*
 * Building extension that links a building to a Shell and owns an Upgrade created for this
 * extension; reset empties both.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.shell.Shell;

public class ShellBuilding extends BuildingExtension{

	transient public Shell shell;
	public final transient Upgrade upgrade = new Upgrade(this);

	public ShellBuilding() {
	}

	@Override
	public void reset() {
		super.reset();
		upgrade.reset();
		shell = null;
	}
	
}

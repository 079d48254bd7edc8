/*
 * Opens info for the unit a script targets. A unit that is not a building is tapped through its
 * Obj. A building gets a building controller from the zoo controller manager, unless a controller
 * is already set, a dialog view is on screen, or a dialog show command is queued. Every path that
 * reaches the end reports completion and returns true.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.scripts.OpenUnitInfoScript;

import java.util.Iterator;

import lorvario.common.api.time.model.Command;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.screen.impl.DialogShowCommand;
import lorvario.common.gdx.api.screen.Screen;

public class OpenUnitInfoControllerScriptExecutor extends UnitBasedScriptExecutor<OpenUnitInfoScript> {

	@Override
	public boolean onStart() {
		// The superclass result is ignored; only finding the unit decides whether the script
		// starts.
		super.onStart();
		Unit unit = findUnit();
		if (unit == null) {
			return false;
		}
		if (!unit.containsComponent(Building.class)) {
			
			Obj obj = unit.get(Obj.class);

			if (obj != null) {
				obj.onTap(false);
				myBatch.scriptsExecutor.scriptExecutionComplete(this);
				return true;
			}
			
			return false;
		}

		Screen screen = myBatch.scriptsExecutor.screenApi.getScreen();
		if (screen == null) {
			return false;
		}
		boolean skipShowController = false;
		skipShowController |= myBatch.scriptsExecutor.zooControllerManager.controller.get() != null;
		skipShowController |= !screen.dialogViews.isEmpty();
		if (!skipShowController) {
			for (Iterator<Command> iterator = myBatch.scriptsExecutor.screenApi.commandManager.getCommands().iterator(); iterator.hasNext();) {
				Command command = iterator.next();
				if (command instanceof DialogShowCommand) {
					// A queued dialog show command also suppresses the controller; the iteration
					// is ended through terminateIterator before breaking out.
					myBatch.scriptsExecutor.screenApi.commandManager.getCommands().terminateIterator(iterator);
					skipShowController = true;
					break;
				}
			}
		}
		if (!skipShowController) {
			Building building = unit.get(Building.class);
			myBatch.scriptsExecutor.zooControllerManager.setBuildingController(building);
			// If the first call left no controller, it is tried once more.
			if (myBatch.scriptsExecutor.zooControllerManager.controller.get() == null) {
				myBatch.scriptsExecutor.zooControllerManager.setBuildingController(building);
			}
		}
		// Completion is reported even when showing the controller was skipped.
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}
}

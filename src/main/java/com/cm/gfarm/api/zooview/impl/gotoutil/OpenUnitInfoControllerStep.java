/*
 * Opens the building controller for the unit returned by findUnit when that unit has a Building
 * component. The UI counts as busy when a controller is already set, the screen shows a dialog, or
 * a DialogShowCommand is queued; in that case no controller is opened, but the step still
 * completes. With no unit, no Building, or no screen, the step neither completes nor opens
 * anything, and false is returned.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.ui.components.common.AbstractZooController;

import java.util.Iterator;

import lorvario.common.api.time.model.Command;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.impl.DialogShowCommand;

public class OpenUnitInfoControllerStep extends UnitBasedStep {
    public OpenUnitInfoControllerStep() {
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.openUnitInfo;
    }

    @Override
    public boolean onStart() {
        boolean result = false;
        // The superclass start result is ignored; only the unit, building and screen checks decide
        // the return value.
        super.onStart();
        Unit unit = findUnit();
        if (unit != null) {
            if (unit.containsComponent(Building.class)) {
                Screen screen = mySequence.goToUtil.screenApi.getScreen();
                if (screen != null) {
                    boolean isBusy = mySequence.goToUtil.zooControllerManager.controller.get() != null
                            || !screen.getDialogs().isEmpty();
                    // The labeled block lets the loop leave as soon as it finds a queued
                    // DialogShowCommand, and terminateIterator is called before leaving so the
                    // command list's iterator is ended.
                    search: if (!isBusy) {
                        // will not show controller directly in case of dialogOpen command
                        Iterator<Command> it = mySequence.goToUtil.screenApi.getCommandManager().getCommands().iterator();
                        while (it.hasNext()) {
                            Command command = it.next();
                            if (command instanceof DialogShowCommand) {
                                mySequence.goToUtil.screenApi.getCommandManager().getCommands().terminateIterator(it);
                                isBusy = true;
                                break search;
                            }
                        }
                    }
                    if (!isBusy) {
                        Building building = unit.get(Building.class);
                        mySequence.goToUtil.zooControllerManager.setBuildingController(building);
                        AbstractZooController<?> controller = mySequence.goToUtil.zooControllerManager.controller
                                .get();
                        // If the first call leaves no controller set, setBuildingController is
                        // called once more with the same building.
                        if (controller == null) {
                            // no controller was set, so call manager again
                            mySequence.goToUtil.zooControllerManager.setBuildingController(building);
                        }
                    }
                    mySequence.goToUtil.stepComplete(this);
                    result = true;
                }
            }
        }
        return result;
    }
}

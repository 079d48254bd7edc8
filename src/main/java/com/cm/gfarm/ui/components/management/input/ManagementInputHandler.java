/*
 * Base class for the MaintenanceView minigame input handlers. On bind it caches the zoo view, the
 * unit view manager and its viewport, then registers with the view's input manager at MINIGAME
 * order. On unbind it removes itself. Subclasses use isPointInsideGameplayArea to accept only
 * input within a circle around the model's inputCenterPoint.
 */
package com.cm.gfarm.ui.components.management.input;

import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.management.MaintenanceView;

import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.util.lang.BindableImpl;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public abstract class ManagementInputHandler extends BindableImpl<MaintenanceView> implements ZooInputHandler {
	protected UnitViewManager unitViewManager;
	protected ZooView zooView;
	protected RectFloat viewport;

	@Override
	protected void onBind(MaintenanceView model) {
		super.onBind(model);
		zooView = model.manager.getModel();
		unitViewManager = zooView.unitViewManager;
		viewport = unitViewManager.window.viewport;
		// Registration comes last, after the fields used by the radius checks are set.
		model.inputManager.addHandler(this, ZooInputOrder.MINIGAME);
	}

	@Override
	protected void onUnbind(MaintenanceView model) {
		model.inputManager.removeHandler(this);
		super.onUnbind(model);
	}

	protected boolean isPointInsideGameplayArea(PointFloat inputPoint){
		float distance = inputPoint.distance(model.inputCenterPoint);
		// A point exactly on the radius counts as outside.
		return distance < getCurrentRadius();
	}

	protected float getCurrentRadius(){
		// A viewport height of 800 and a radiusFromHeight of 0.8 give a radius of 320.
		return viewport.h/2 * model.radiusFromHeight;
	}

}

/*
 * Base for zoo gesture handlers: when bound to a ZooControllerManager it follows the model chain
 * once and caches the zoo view, unit view manager, viewport, projector, zoo and debug settings in
 * public fields, so subclasses read them directly in handle.
 */
package com.cm.gfarm.input.handlers;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.util.lang.BindableImpl;
import lorvario.util.math.Projector;
import lorvario.util.math.RectFloat;

public abstract class AbstractZooInputHandler extends BindableImpl<ZooControllerManager> implements
		ZooInputHandler {

	public ZooDebugSettings debugSettings;
	public Projector projector;
	public UnitViewManager unitViewManager;
	public RectFloat viewport;
	public Zoo zoo;
	public ZooView zooView;

	@Override
	protected void onBind(ZooControllerManager model) {
		super.onBind(model);
		// Order matters here: each later field is read from zooView or zoo, so these two must be
		// assigned first.
		zooView = model.getModel();
		unitViewManager = zooView.unitViewManager;
		viewport = unitViewManager.window.viewport;
		projector = unitViewManager.projector;
		zoo = zooView.getModel();
		debugSettings = zoo.debugSettings;
	}


}

/*
 * Shows the time left on a species resource's generator task in a habitat popup label. The label
 * is refreshed through getTimerText, and unbinding also hides the popup button.
 */
package com.cm.gfarm.ui.components.events.witch;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchSpeciesResource;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.PopupButton;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * Habitat popup of the witch species resource: the time left until the next resource.
 */
@Layout
public class WitchSpeciesResourceView extends ModelAwareGdxView<WitchSpeciesResource> {

	@Autowired
	public PopupButton popupButton;

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * Re-reads getTimerText through the ".timerText" transform with an update interval of 1, so
	 * the countdown changes without model events.
	 */
	@Bind(transform = ".timerText", updateInterval = 1)
	public Label timer;

	@Override
	protected void onUnbind(WitchSpeciesResource model) {
		// Hides the popup first so it does not stay on screen for a resource that is no longer
		// bound.
		popupButton.hide();
		super.onUnbind(model);
	}

	public CharSequence getTimerText() {
		// Reuses the view's shared builder; it stays empty when nothing is bound or the generator
		// task is not pending, which blanks the label.
		StringBuilder sb = clearSB();
		if (model != null && model.generatorTask.isPending()) {
			zooViewApi.getTimeRounded(model.generatorTask.getTimeLeftSec(), 2, sb, false);
		}
		return sb;
	}
}

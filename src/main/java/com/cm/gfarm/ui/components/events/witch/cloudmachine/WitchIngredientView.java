/*
 * Shows the icon of one cloud machine ingredient; the model is the ingredient id, and the
 * controller resolves its drawable on each update.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.ui.components.events.witch.WitchEventController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

/**
 * Icon of a cloud machine ingredient, bound to the ingredient id.
 */
@Layout
public class WitchIngredientView extends ModelAwareGdxView<String> {

	@Autowired
	public WitchEventController controller;

	public final Image icon = new Image();

	@Override
	protected void onUpdate(String model) {
		super.onUpdate(model);
		// A null id clears the drawable, so a reused view shows no stale icon.
		if (model == null) {
			icon.setDrawable(null);
		} else {
			icon.setScaling(Scaling.fit);
			controller.setResourceDrawable(model, icon);
		}
	}
}

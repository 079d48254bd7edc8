/*
 * Shows, for one conversion ingredient, how many more units are still needed, next to that
 * resource's icon. With no model, both the count and the icon are cleared.
 */
package com.cm.gfarm.ui.components.events.witch.conversionmachine;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionIngredient;
import com.cm.gfarm.ui.components.events.witch.WitchEventController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class MissingResourceView extends ModelAwareGdxView<ConversionIngredient> {
	@Autowired
	public WitchEventController	controller;
	
	public Label	label;
		
	public final Image resIcon	= new Image();
		
	@Override
	protected void onUpdate(ConversionIngredient model) {
		super.onUpdate(model);

		if (model != null) {
			// Required count minus collected count: for example, 5 required and 2 collected gives
			// the label "3".
			int numMissing = model.info.ingredientCount - model.ingredientsCollected.getInt(); 
			label.setText(String.valueOf(numMissing));
			resIcon.setScaling(Scaling.fit);
			// The controller chooses the drawable for resIcon from the ingredient's resource id.
			controller.setResourceDrawable(model.info.resourceId, resIcon);
		}
		else {
			label.setText("");
			resIcon.setDrawable(null);
		}
	}

}

/*
 * Sticker for an Offer that shows the discounted price once the offer is ready, and a spinning
 * loading image until then.
 */
package com.cm.gfarm.ui.components.offers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.offers.Offer;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class CharityOfferStickerView extends ModelAwareGdxView<Offer>{
	
	/**
	 * Bound to ready, with priceDiscount as the transform that supplies the text.
	 */
	@GdxLabel
	@Bind(value = "ready", transform = "priceDiscount")
	public Label priceDiscount;
	
	@BindVisible(@Bind("ready"))
	public final Group readyGroup = new Group();
	
	@BindVisible(@Bind(value = "ready", inverse = true))
	public final Image loading = new Image();
	
	@Override
	public void init() {
		super.init();
		((Group)getView()).setTransform(true);
		
		// The root group has transform turned on just before this, so its own rotation and scale
		// apply when drawn; the loader spins a full turn every 0.7 seconds without end.
		loading.addAction(Actions.forever(Actions.rotateBy(360, 0.7f)));
	}

}

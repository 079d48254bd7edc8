/*
 * Small gene cost cell that shows the gene amount as text and looks up the gene's image by its
 * type id. On unbind it blanks both, so a reused view shows nothing left over.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.building.model.info.PetGeneAmount;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class KennelShopGeneView extends ModelAwareGdxView<PetGeneAmount> {
	
	@GdxLabel
	public Label amount;
	
	@Autowired
	public GraphicsApi graphicsApi;
	
	@Autowired
	public Image gene;
	
	@Override
	public void onBind(PetGeneAmount object) {
		super.onBind(object);
		amount.setText(Integer.toString(object.amount));
		// The drawable is looked up by the gene type id, so each gene type needs a graphic under
		// that name.
		Drawable image = graphicsApi.getDrawable(object.geneType.id);
		gene.setDrawable(image);
	}
	
	@Override
	public void onUnbind(PetGeneAmount object) {
		gene.setDrawable(null);
		amount.setText("");
		super.onUnbind(object);
	}

}

/*
 * Shows one missing resource item as a count label and a resource image, both filled by bindings;
 * the image is set to fit-scaling so the drawable keeps its aspect ratio inside the image bounds.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.missingresource.MissingResourceItem;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;

@Layout
public class MissingResourceView extends ModelAwareGdxView<MissingResourceItem> {

	@GdxLabel
	@Bind("numMissingResources")
	public Label label;
	
	@Bind("resourceDrawable")
	public final Image image = new Image();
	
	@Override
	public void init() {
		super.init();
		
		image.setScaling(Scaling.fit);
	}
}

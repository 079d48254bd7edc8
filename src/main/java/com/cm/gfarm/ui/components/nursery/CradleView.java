/*
 * One cradle entry in the nursery list. It binds a species view to ls.info and a label to count,
 * tints the pillow and blanket images from the species info, and selects the cradle when its
 * button is clicked.
 */
package com.cm.gfarm.ui.components.nursery;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class CradleView extends ModelAwareGdxView<Cradle> {

	@Autowired
	public ZooViewApi	zooViewApi;
	
	@Autowired
	@Bind("ls.info")
	public ObjView	speciesView;
	
	@GdxLabel
	@Bind("count")
	public Label count;

	public Image pillowTint;
	public Image blanketTint;
	
	@Click
	@GdxButton
	public Button button;

	@Override
	public void init() {
		super.init();
	}
	
	@Override
	protected void onUpdate(Cradle model) {
		super.onUpdate(model);
		if (model != null) {
			// Tints are reapplied on every update, so they follow the species info the cradle
			// currently holds.
			zooViewApi.tint(pillowTint, model.ls.info);
			zooViewApi.tint(blanketTint, model.ls.info);
		}
	}
	
	public void buttonClick() {		
		// Selection goes through the cradle model; this view keeps no selection state of its own.
		model.select();
	}
	
}

/*
 * Shows a gene's picture in one Image. While a gene is bound, its discovered holder is registered
 * for updates, and each update has the zoo view API set the image for that gene.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

public class GeneViewAdapter extends ModelAwareGdxView<Gene> {

	@Autowired
	public ZooViewApi zooViewApi;
	
	public final Image image = new Image();


	@Override
	public void init() {
		super.init();
		
		setView(image);
	}
	
	@Override
	protected void onBind(Gene gene) {
		super.onBind(gene);
		
		// Paired with unregisterUpdate in onUnbind, so the registration lasts only while a gene is
		// bound.
		registerUpdate(gene.discovered);
	}
	
	@Override
	protected void onUnbind(Gene gene) {
		unregisterUpdate(gene.discovered);

		super.onUnbind(gene);
	}
	
	@Override
	protected void onUpdate(Gene gene) {
		super.onUpdate(gene);
		
		zooViewApi.setGeneImage(gene, image);
	}

}

/*
 * Shows a Gene as a single Image that ZooViewApi fills in. Binding registers the gene's discovered
 * value for updates and unbinding removes it, so each onUpdate sets the image again for the bound
 * gene.
 */
package com.cm.gfarm.ui.components.lab;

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
	protected void onBind(Gene model) {
		super.onBind(model);
		registerUpdate(model.discovered);
	}

	@Override
	protected void onUnbind(Gene model) {
		unregisterUpdate(model.discovered);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Gene model) {
		super.onUpdate(model);
		zooViewApi.setGeneImage(model, image);
	}

}

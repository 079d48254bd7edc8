/*
 * Shows one gene: each update passes the gene model to the zoo view API, which fills the image,
 * and reset also resets the view's actor.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;

@Layout
public class LabAnimatedGeneView extends ModelAwareGdxView<GeneInfo> {

	public final Image image = new Image();

	public Image glow;

	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	protected void onUpdate(GeneInfo model) {
		super.onUpdate(model);
		zooViewApi.setGeneImage(model, image);
	}

	@Override
	public void reset() {
		super.reset();
		ActorHelper.resetActor(getView());
	}

}

/*
 * Image-only view for a Resource: the image is bound to getResourceDrawable, which asks zooViewApi
 * for the drawable of the resource's type. Unlike ProducerRewardViewAdapter, no scaling is set on
 * the image.
 */
package com.cm.gfarm.ui.components.filmmaker;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class RewardIconViewAdapter extends ModelAwareGdxView<Resource> {

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Bind(".resourceDrawable")
	public final Image image = new Image();
	
	@Override
	public void init() {
		super.init();
		setView(image);
	}
	public Drawable getResourceDrawable(){
		ResourceType type = model.type.get();
		return zooViewApi.getResourceDrawable(type);
	}
}

/*
 * Image-only view for a producer reward: the image is bound to getResourceDrawable and scaled to
 * fill its width. Resource rewards get the drawable for their resource type, fragments the one for
 * their species, and other offer types null.
 */
package com.cm.gfarm.ui.components.filmmaker;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.filmmaker.ProducerReward;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class ProducerRewardViewAdapter extends ModelAwareGdxView<ProducerReward> {

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Bind(".resourceDrawable")
	public final Image image = new Image();
	
	@Override
	public void init() {
		super.init();
		image.setScaling(Scaling.fillX);
		setView(image);
	}
	public Drawable getResourceDrawable(){
		switch (model.type) {
		case resource:
			ResourceType type = model.resource.type.get();
			return zooViewApi.getResourceDrawable(type);
		case fragment:
			return zooViewApi.getFragmentDrawable(model.fragment.species);
		default:
			break;
		}
		return null;
	}
}

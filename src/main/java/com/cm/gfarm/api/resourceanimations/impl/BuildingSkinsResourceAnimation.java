/*
 * Plays a flying-resource animation when the zoo's event manager reports a bought building skin or
 * an added avatar. The class registers itself as an event listener on bind and removes itself on
 * unbind, so call() only runs between the two. For each handled event it pops a resource anchor
 * from resourceAnchorManager and gets a view model for that anchor from the manager. It then fills
 * the model with either a raw avatar image or the skinned building info, and starts the animation
 * with amount 0.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkin;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.socialization.AvatarInfo;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class BuildingSkinsResourceAnimation extends ResourceHolderAnimation implements Callable.CP<PayloadEvent> {
	
	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	public void onBind(ResourceAnimationManager model) {
		super.onBind(model);
		model.getModel().getZoo().eventManager.addListener(this);
		// visualValue is set once here and is not changed anywhere else in this class.
		visualValue.setLong(1);
	}
	
	@Override
	public void onUnbind(ResourceAnimationManager model) {
		// Removal comes before super.onUnbind, mirroring onBind, which registers only after
		// super.onBind.
		getModel().getModel().getZoo().eventManager.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public void call(PayloadEvent p) {
		BuildingSkinInfo info = null;
		SkinnedBuildingInfo objInfo = null;
		if (p.type == ZooEventType.buildingSkinBought){
			info = ((BuildingSkin) p.getPayload()).info;
		}	else if (p.type == ZooEventType.avatarAdded){
			AvatarInfo i = (AvatarInfo)p.getPayload();
			// With no anchor nothing is shown, and the avatar branch still returns below.
			ResourceAnchor a = resourceAnchorManager.popResourceAnchor();
			if (a != null){
				ResourceModifiedViewModel o = getModel().obtainModelForResourceAnimation(a);
				// use raw image instead of objectInfo
				o.rawImage = new Image();
				// The avatar flies at 70% of the base speed, so a getSpeed(1) of 2.0 gives 1.4.
				o.speed = 0.7f * super.getSpeed(1);
				Drawable d = zooViewApi.graphicsApi.getDrawable(i.id);
				o.rawImage.setDrawable(d);
				o.rawImage.setSize(d.getMinWidth(), d.getMinHeight());
				o.rawImage.layout();
				startAnimation(o, 0, a);
			}
			// Returning here keeps avatar events out of the skin branch below.
			return;
		}

		if (p.type == ZooEventType.buildingSkinBought){
			ResourceAnchor a = resourceAnchorManager.popResourceAnchor();

			if (a != null){
				Zoo zoo = this.model.getModel().getZoo();
				ResourceModifiedViewModel o = getModel().obtainModelForResourceAnimation(a);

				// If no skinned-building info comes back, objectInfo keeps whatever the obtained
				// model already held.
				objInfo = zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(info);
				if (objInfo != null){
					o.objectInfo = objInfo;
				}

				startAnimation(o, 0, a);
			}
		}
	}
	
}

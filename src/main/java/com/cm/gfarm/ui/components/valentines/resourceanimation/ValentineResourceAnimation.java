/*
 * Turns two valentine zoo events into flying resource animations that use spine heart clips. A
 * collected heart flies from the heart's spot on the map, carrying that heart's points. A heart
 * purchase flies from a popped anchor, carrying the stage's purchased count. Both cases build a
 * spine renderer, set it as the animation model's raw renderer and then call startAnimation.
 */
package com.cm.gfarm.ui.components.valentines.resourceanimation;

import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.api.zoo.model.valentine.hearts.ValentineHeart;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineHeartInfo;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.api.zooview.impl.valentine.ValentineHeartViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;

import java.util.Iterator;

import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

@Bean
public class ValentineResourceAnimation extends ResourceHolderAnimation {

	/**
	 * Each event from the zoo event manager arrives here, and its payload is cast by event type;
	 * other event types fall through the switch untouched.
	 */
	@BindMethodEvents({ @Bind("zoo.eventManager") })
	public void onZooEvent(PayloadEvent p) {
		ZooEventType type = (ZooEventType) p.getType();
		switch (type) {
		case valentineHeartCollected: {
				ValentineHeart valentineHeart = (ValentineHeart) p.getPayload();
				Obj obj = valentineHeart.get(Obj.class);
				// The anchor comes from the centre of the heart object's bounds, so the flight
				// starts where the heart sat in the zoo.
				ResourceAnchor resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromModelPos(obj.bounds.getCenterX(), obj.bounds.getCenterY());
				ResourceModifiedViewModel modelForResourceAnimation = getModel().obtainModelForResourceAnimation(resourceAnchor);
				
				// Looks for the heart's ValentineHeartViewAdapter among its unit view's adapters;
				// with no view or no such adapter, heartView stays null and no animation starts.
				UnitView unitView = model.getModel().unitViewManager.findView(valentineHeart.getUnit());
				ValentineHeartViewAdapter heartView = null;
				if (unitView != null) {
					for (UnitViewAdapter adapter : unitView.adapters) {
						if (adapter instanceof ValentineHeartViewAdapter) {
							heartView = (ValentineHeartViewAdapter) adapter;
							break;
						}
					}
				}

				if (heartView != null) {
					FlyingObjectClips clips = model.zooViewApi.getFlyingObjectClips(valentineHeart.info);
					SpineClipRenderer spineClipRenderer = model.zooViewApi.spineApi.getSpineRenderer();

					Zoo zoo = getModel().getModel().getZoo();
					// The clip loops from the current zoo time and takes the scale of the heart
					// info, so the flying copy matches the heart on the map.
					spineClipRenderer.player.loop(zoo.time, clips.clipSet.getFirstClip());
					spineClipRenderer.postTransform.setToScale(heartView.valentineHeart.info.scaleZoo);
					// A negative x scale on the heart's own renderer means it is mirrored, so the
					// flying copy is flipped to face the same way.
					boolean flip = heartView.clipRenderer.postTransform.getScaleX() < 0;
					if (flip) {
						spineClipRenderer.flipHorizontal();
					}
					modelForResourceAnimation.rawRenderer = spineClipRenderer;

					// One animation carries all of the heart's heartPoints.
					startAnimation(modelForResourceAnimation, valentineHeart.info.heartPoints, resourceAnchor);
				}
			}
			break;
		case valentineHeartsPurchase: {
				Valentine valentine = (Valentine) p.getPayload();
				// Nothing flies when the valentine has no current stage.
				if (valentine.stage != null) {
					ResourceAnchor resourceAnchor = resourceAnchorManager.popResourceAnchor();

					// The popped anchor is drawn underneath other views and starts after a 0.05
					// delay.
					resourceAnchor.underneath = true;
					resourceAnchor.delay = 0.05f;
					
					// A single animation carries the whole purchased count of the stage instead of
					// one per heart.
					int amountPerAnimation = valentine.stage.stageInfo.purchasedHeartsCount;
										
					ResourceModifiedViewModel modelForResourceAnimation = getModel().obtainModelForResourceAnimation(resourceAnchor);				
					
					// Picks a heart info by a random index below the number of infos, which
					// decides which heart clip flies.
					ValentineHeartInfo randomInfo = valentine.hearts.valentineHeartsInfos.getByIndex(getModel().getModel().getZoo().getRandomizer().randomInt(valentine.hearts.valentineHeartsInfos.size()));
					FlyingObjectClips clips = model.zooViewApi.getFlyingObjectClips(randomInfo);
					SpineClipRenderer spineClipRenderer = model.zooViewApi.spineApi.getSpineRenderer();

					Zoo zoo = getModel().getModel().getZoo();					
					spineClipRenderer.player.loop(zoo.time,  clips.clipSet.getFirstClip());
					spineClipRenderer.postTransform.setToScale(randomInfo.scaleZoo);
					modelForResourceAnimation.rawRenderer = spineClipRenderer;
					// Purchased hearts fly at 1.35 times the base speed that getSpeed(1) returns.
					modelForResourceAnimation.speed = getSpeed(1) * 1.35f;
					
					ResourceModifiedView flying = startAnimation(modelForResourceAnimation, amountPerAnimation, resourceAnchor);
					// Curvature starts at x -500 and y -200, with one random float (bound 1000)
					// added to x and another subtracted from y, so each purchase flight bends
					// differently.
					flying.setCustomCurvature(-500.0f + getModel().getModel().getZoo().getRandomizer().randomFloat(1000.0f), -200.0f - getModel().getModel().getZoo().getRandomizer().randomFloat(1000.0f));
				
				}
			}
			break;		
		}
	}

}

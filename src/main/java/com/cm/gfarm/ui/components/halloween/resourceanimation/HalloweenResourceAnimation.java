/*
 * Listens to zoo events while bound to the resource animation manager and turns Halloween
 * collection events into resource animations. For a collected monster it anchors at the centre of
 * the monster's bounds. It then builds a spine renderer that loops the monster's first flying clip
 * at its zoo scale, and starts an animation carrying the monster's scare points. For collected
 * daemon fragments it only obtains an anchor and marks it delayed and underneath. The listener is
 * added after super.onBind and removed before super.onUnbind.
 */
package com.cm.gfarm.ui.components.halloween.resourceanimation;

import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.halloween.monsters.HalloweenMonster;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.api.zooview.impl.halloween.HalloweenMonsterViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

@Bean
public class HalloweenResourceAnimation extends ResourceHolderAnimation implements Callable.CP<PayloadEvent> {
	
	@Override
	public void onBind(ResourceAnimationManager model) {
		super.onBind(model);
		Zoo zoo = model.getModel().getZoo();
		zoo.getEventManager().addListener(this);
	}
	
	@Override
	public void onUnbind(ResourceAnimationManager model) {
		Zoo zoo = model.getModel().getZoo();
		zoo.getEventManager().removeListener(this);
		super.onUnbind(model);
	}
	
	@Override
	public void call(PayloadEvent event) {
		// The cast assumes every event from the zoo event manager carries a ZooEventType.
		final ZooEventType type = (ZooEventType)event.getType();
		
		switch (type) {
		case halloweenMonsterCollected:
			HalloweenMonster halloweenMonster = (HalloweenMonster)event.getPayload();

			Obj obj = halloweenMonster.get(Obj.class);
			
			// The centre of the monster's bounds, in model coordinates, becomes the anchor where
			// the animation begins.
			ResourceAnchor resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromModelPos(obj.bounds.getCenterX(), obj.bounds.getCenterY());
			ResourceModifiedViewModel modelForResourceAnimation = getModel().obtainModelForResourceAnimation(resourceAnchor);

			HalloweenMonsterViewAdapter monsterAdapter = null;
			
			// find the monster's view adapter, if it has a view
			UnitView unitView = ((ZooView) model.getModel()).unitViewManager.findView(halloweenMonster.getUnit());
			if (unitView != null) {
				for (UnitViewAdapter adapter : unitView.adapters) {
					if (adapter instanceof HalloweenMonsterViewAdapter) {
						monsterAdapter = (HalloweenMonsterViewAdapter) adapter;
						break;
					}
				}				
			}

			// Only monsters with a HalloweenMonsterViewAdapter get an animation.
			if (monsterAdapter != null) {
				FlyingObjectClips clips = ((ResourceAnimationManager) model).zooViewApi.getFlyingObjectClips(halloweenMonster.info);
				SpineClipRenderer spineClipRenderer = ((ResourceAnimationManager) model).zooViewApi.spineApi.getSpineRenderer();
				
				Zoo zoo = model.getModel().getZoo();
				((SpineClipPlayer) spineClipRenderer.player).loop(zoo.time, clips.clipSet.getFirstClip());
				spineClipRenderer.postTransform.setToScale(monsterAdapter.halloweenMonster.info.scaleZoo);
				
				// The spine renderer is handed to the view model as its raw renderer for the
				// animation to draw.
				modelForResourceAnimation.rawRenderer = spineClipRenderer;				
				
				// The monster's scare points are the amount passed to the animation.
				startAnimation(modelForResourceAnimation, halloweenMonster.info.scarePoints, resourceAnchor);
			}
			
			break;
		case halloweenDaemonFragmentsCollected:
			halloweenMonster = (HalloweenMonster)event.getPayload();
			obj = halloweenMonster.get(Obj.class);
			
			resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromModelPos(obj.bounds.getCenterX(), obj.bounds.getCenterY());
			// The anchor gets a 0.8 delay and is drawn underneath; this case starts no animation
			// itself.
			resourceAnchor.delay = 0.8f;
			resourceAnchor.underneath = true;
			break;
			
		default:
			break;
		}
	}
		
}

/*
 * Drives a fountain's profit bubble and fade-out effect from the appendable flag of the fountain's
 * capacity. When the flag is false, the fountain profit bubble is shown and shifted 80 units up.
 * When the flag turns true after an earlier value, the bubble is removed at once and each clip of
 * a configured fade-out clip set plays into one shared composite renderer on the bubble layer.
 * onUnbind detaches the listener and, if that composite is attached, disposes its children and
 * removes it.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class FountainProfitBubbleView extends ZooUnitViewAdapter {

	@Autowired
	public CompositeRenderer fadeOutRenderer;
	
	@Autowired
	public SpineApi spineApi;
	

	final HolderListener<MBoolean> appendableListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// In this branch the second argument, !newValue.value, is always true.
			if (!newValue.value) {
				BubbleRendererAdapter bra = bubbleHelper.showBubble(zooViewInfo.fountainProfitBubble, !newValue.value, oldValue != null);
				// The bubble's spine content is offset by 80 along y in its pre-transform.
				bra.spineRenderer.preTransform.translate(0, 80);
			}
			else {
				// A null oldValue skips the fade-out, so only a change from an earlier value plays
				// it.
				if (oldValue != null) {
					SpineClipSet clips = zooViewApi.getMiscSpineClipSet(zooViewInfo.fountainFadeOutClipSet);
					bubbleHelper.hideBubbleImmediately(zooViewInfo.fountainProfitBubble);
					
					for(int i = 0; i < clips.getAnimations().size; i++) {
						// Each clip gets its own spine renderer, which is given fadeOutRenderer as
						// its composite and then scaled, raised and sped up from the view info.
						SpineClipRenderer spineRenderer = spineApi.getSpineRenderer();
						SpineClip clip = clips.getClip(i);
						spineRenderer.playAndDispose(clip, getTime(), null, fadeOutRenderer);
						spineRenderer.postTransform.scale(zooViewInfo.fountainFadeOutScale, zooViewInfo.fountainFadeOutScale);
						spineRenderer.preTransform.translate(0, zooViewInfo.fountainFadeOutElevation);
						((SpineClipPlayer) spineRenderer.player).speed.setFloat(zooViewInfo.fountainFadeOutSpeed);
						// The composite is added to the BUBBLE layer only while it has no parent,
						// so later clips and later fade-outs reuse it.
						if (fadeOutRenderer.parent == null) {
							addRenderer(fadeOutRenderer, ZooObjLayer.BUBBLE);
						}
					}
				}
			}
		}
	};
	
	@Override
	protected void onBind(UnitView model) {
		super.onBind(model);
		Building building = unit.get(Building.class);
		Fountain fountain = building.get(Fountain.class);
		fountain.capacity.appendable.addListener(appendableListener, true);
	}
	
	@Override
	protected void onUnbind(UnitView model) {
		Building building = unit.get(Building.class);
		Fountain fountain = building.get(Fountain.class);
		fountain.capacity.appendable.removeListener(appendableListener);
		super.onUnbind(model);
		// The composite outlives individual fade-outs, so on unbind any clips still inside it are
		// disposed before it is removed.
		if (fadeOutRenderer.parent != null) {
			// disposing a renderer detaches it from the composite
			while(fadeOutRenderer.renderers.size > 0) {
				AbstractGdxRenderer r = fadeOutRenderer.renderers.get(0);
				r.dispose();
			}
			removeRenderer(fadeOutRenderer);
		}
	}

}

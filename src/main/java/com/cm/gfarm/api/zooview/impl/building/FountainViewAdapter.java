/*
 * Shows a fountain building and plays a fade-out effect each time the fountain's collected flag
 * turns true. Binding attaches a listener to the fountain's capacity flag, and unbinding detaches
 * it, disposes any effect still running and takes the effect container off the view. The effect
 * renderers all go into one shared composite, fadeOutRenderer, which is put on the bubble layer
 * only once.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;

import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class FountainViewAdapter extends BuildingViewAdapter {
	
	@Autowired
	public SpineApi spineApi;

	/**
	 * Shared container for every fade-out clip of this view. It is attached on first use and
	 * detached at unbind.
	 */
	@Autowired
	public CompositeRenderer fadeOutRenderer;
	
	private Fountain fountain;
	
	private HolderListener<MBoolean> resourceCollectedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newState, MBoolean oldState) {
			// Reacts only to a false-to-true change of the flag. A null on either side is ignored.
			if (oldState != null && !oldState.value && newState != null && newState.value) {
				// The clip set, scale, elevation and speed all come from the zoo view config.
				SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet(zooViewInfo.fountainFadeOutClipSet);
				
				// play all animations
				for (int j = 0; j < clipSet.getAnimations().size; j++) {
					// Each clip gets its own renderer, which disposes itself when done and is
					// parented to fadeOutRenderer.
					SpineClipRenderer fadeOutClipRenderer = spineApi.getSpineRenderer();
					fadeOutClipRenderer.playAndDispose(clipSet.getClip(j), getTime(), null, fadeOutRenderer);
					fadeOutClipRenderer.postTransform.scale(zooViewInfo.fountainFadeOutScale, zooViewInfo.fountainFadeOutScale);
					fadeOutClipRenderer.preTransform.translate(0, zooViewInfo.fountainFadeOutElevation);
					fadeOutClipRenderer.player.speed.setFloat(zooViewInfo.fountainFadeOutSpeed);
					
					// Attach the container only if it has no parent, so several clips or repeated
					// triggers never add it twice.
					if (fadeOutRenderer.parent == null) {
						addRenderer(fadeOutRenderer, ZooObjLayer.BUBBLE);
					}
				}
			}
		};
	};
	
	@Override
	protected void onBind(UnitView view) {
		super.onBind(view);

		// Kept so onUnbind can detach the listener from the same component.
		fountain = unit.get(Fountain.class);
		
		fountain.capacity.appendable.addListener(resourceCollectedListener);
	}

	@Override
	protected void onUnbind(UnitView view) {
		fountain.capacity.appendable.removeListener(resourceCollectedListener);
		
		fountain = null;
		
		// The loop ends only if each dispose removes that renderer from the container's list.
		if (fadeOutRenderer.parent != null) {
			while (fadeOutRenderer.renderers.size > 0) {
				fadeOutRenderer.renderers.get(0).dispose();
			}
			removeRenderer(fadeOutRenderer);
		}
		
		super.onUnbind(view);
	}
	
	@Override
	public void reset() {
		super.reset();
	}
	
	@Override
	protected String getSpineAnimationId() {
		// A locked fountain shows the first idle clip. An unlocked one returns null.
		return building.isLocked() ? "idle-0" : null;
	}
	
}

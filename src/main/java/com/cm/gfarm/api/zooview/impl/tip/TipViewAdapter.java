/*
 * Shows a tip bubble when the view binds and resumes its intro animation from the tip's age. It
 * hides the bubble once the tip's disappearing flag changes. The listener is added in onBind and
 * removed in onUnbind before the parent unbinds. Tips accept hits during fade-out, and fade-out
 * completion triggers no action.
 */
package com.cm.gfarm.api.zooview.impl.tip;

import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleState;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class TipViewAdapter extends ZooUnitViewAdapter {

	////////////////////////////////////////////////////////////////////////
	// Life Cycle
	////////////////////////////////////////////////////////////////////////

	@Override
	protected void onBind(UnitView model) {
		super.onBind(model);
		BubbleRendererAdapter bubble = bubbleHelper.showBubble(zooViewInfo.tipsBubbleId, true);
		Unit unit = getModel().getModel();
		// This is the tip's age in unit time, e.g. added at 10 with the time now 10.4 gives 0.4.
		float liveTime = unit.getTime() - unit.getTimeAdded();
		SpineClip currentClip = bubble.spineRenderer.player.getModel();
		// A tip older than the clip jumps straight to idle. Otherwise the clip seeks to the tip's
		// age, so a rebound view does not replay the appearance from the start; e.g. a clip of 1.0
		// with an age of 0.4 seeks to 0.4.
		if (liveTime >= currentClip.duration) {
			bubble.setBubbleState(BubbleState.idle);
		} else {
			bubble.spineRenderer.player.seek(liveTime);
		}
		Tip tip = ((Unit) model.getModel()).get(Tip.class);
		tip.disappearing.addListener(disappearingListener);
	}

	@Override
	protected void onUnbind(UnitView model) {
		Tip tip = ((Unit) model.getModel()).get(Tip.class);
		tip.disappearing.removeListener(disappearingListener);
		super.onUnbind(model);
	}

	final HolderListener<Boolean> disappearingListener = new HolderListener.Adapter<Boolean>() {
		@Override
		public void afterSet(HolderView<Boolean> holder, Boolean newValue, Boolean oldValue) {
			// Any change to the flag hides the bubble, whatever the new value.
			bubbleHelper.hideBubble(zooViewInfo.tipsBubbleId);
		};
	};

	////////////////////////////////////////////////////////////////////////
	// Proxy setters/getters
	////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isHitAllowedDuringFadeOut() {
		// all tips can be clicked away
		return true;
	}
	   
	@Override
	public void bubbleFadeOutComplete(BubbleRendererAdapter bubble) {
		// do nothing
	}

}

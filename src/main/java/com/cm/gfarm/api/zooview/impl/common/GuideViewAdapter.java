/*
 * Drives a guide unit's extra visuals. The bound guideState holder calls onGuideStateChange, which
 * rescales the speech bubble of non-VIP guides and plays front and back glow Spine clips on the
 * composite renderer owned by the unit's MovableViewAdapter. A glow toggle plays the fadeIn clip
 * forward or backward. When the front clip ends, eofListener reapplies the same state as
 * unchanged, so the glow settles into the looping main clip or stops. onBind must run first to
 * cache the guide, and onUnbind disposes both glow renderers.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class GuideViewAdapter extends ZooUnitViewAdapter implements UnitEventListener {

	@Info
	public GuidanceInfo guidanceInfo;

	@Autowired
	public SpineApi spineApi;

	Guide guide;

	/**
	 * Front and back glow renderers are created lazily by playGlowClip on the first glow request
	 * and are reused until unbind.
	 */
	SpineClipRenderer glowRendererFront;

	SpineClipRenderer glowRendererBack;

	/**
	 * Fires when the front glow clip reaches its end. It reapplies the current state with
	 * changed=false, so a finished fade-in becomes the looping "main" clip, and a finished reverse
	 * fade stops. It removes itself, so it fires only once per glow change.
	 */
	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {

		@Override
		public void afterSet(HolderView<MInt> view, MInt value, MInt previousValue) {
			GuideState state = guide.guideState.get();
			showGlow(state.showGlow, false);
			glowRendererFront.player.eofCounter.removeListener(this);
		};

	};

	@Override
	protected void onBind(UnitView model) {
		super.onBind(model);
		guide = model.getModel().get(Guide.class);

		model.getModel().addEventListener(this);

		// Asks the bubble adapter to resend its events, so a bubble created before this listener
		// was added still passes through unitEvent and gets positioned.
		BubbleViewAdapter ba = model.findAdapter(BubbleViewAdapter.class);
		if (ba != null) {
			ba.resendEvents();
		}
	}

	@Override
	protected void onUnbind(UnitView model) {
		model.getModel().removeEventListener(this);

		guide = null;

		if (glowRendererFront != null) {
			glowRendererFront.dispose();
			glowRendererFront = null;
		}
		if (glowRendererBack != null) {
			glowRendererBack.dispose();
			glowRendererBack = null;
		}

		super.onUnbind(model);
	}

	@BindMethodHolder(@Bind(".guide.guideState"))
	public void onGuideStateChange(Holder<GuideState> holder, GuideState now, GuideState past) {
		BubbleViewAdapter ba = unitView.findAdapter(BubbleViewAdapter.class);
		// VIP guides keep their bubble scale. For other guides, SCALE_OUT moves it to
		// guideModeBubbleScale and every other state returns it to 1.
		if ( ba != null && ba.isBound() && !guide.isVipGuide() ) {
			float bubbleScale = now == GuideState.SCALE_OUT ? guidanceInfo.guideModeBubbleScale : 1.0f;
			ba.bubble.setScale(bubbleScale, guidanceInfo.guideModeBubbleScaleChangeSpeed);
		}
		
		// A change needs a previous state whose showGlow differs: past false and now true gives
		// true, so fadeIn plays. The first state (past null) counts as unchanged and goes straight
		// to main or stop.
		boolean changed = past == null ? false : past.showGlow ^ now.showGlow;
		showGlow(now.showGlow, changed);
	}

	void showGlow(boolean showGlow, boolean changed) {
		// Nothing is created while the glow is off and has never been shown. Once the front
		// renderer exists, every update passes through, so the glow can still be stopped.
		if (showGlow || changed || glowRendererFront != null) {
			glowRendererFront = playGlowClip(glowRendererFront, "misc-visitorGlowFront", showGlow, changed, true);
			glowRendererBack = playGlowClip(glowRendererBack, "misc-visitorGlowBack", showGlow, changed, false);
		}
	}

	SpineClipRenderer playGlowClip(SpineClipRenderer renderer, String clipSetName, boolean showGlow, boolean changed,
			boolean front) {
		CompositeRenderer objRootRenderer = getObjRootRenderer();
		// Without a MovableViewAdapter there is nowhere to attach the clip, and the caller stores
		// null in its field.
		if (objRootRenderer == null) {
			return null;
		}

		SpineClipSet clips = zooViewApi.getMiscSpineClipSet(clipSetName);

		// Only the front renderer carries eofListener, so the end of the front clip settles both
		// glows.
		if (renderer == null) {
			renderer = spineApi.getSpineRenderer();
			if (front) {
				renderer.player.eofCounter.addListener(eofListener);
			}
		} else if (front && changed) {
			renderer.player.eofCounter.removeListenerSafe(eofListener);
			renderer.player.eofCounter.addListener(eofListener);
		}

		if (showGlow) {
			SpineClip clip = clips.findClip(!changed ? "main" : "fadeIn");
			if (clip != null) {
				renderer.player.loop(getTime(), clip);
			}
		} else {
			// Fading out replays fadeIn from its end at speed -1, which is the fade-in in reverse.
			// The later eof callback then stops the player.
			if (changed) {
				renderer.player.play(getTime(), clips.getClip("fadeIn"));
				renderer.player.seekToEnd();
				renderer.player.setSpeed(-1);
			} else {
				renderer.player.stop();
			}
		}
		// The back glow is inserted at index 0 while the front one is appended, so the back glow
		// comes before the existing children and the front glow after them.
		if (front) {
			objRootRenderer.add(renderer);
		} else {
			objRootRenderer.add(renderer, 0);
		}

		return renderer;
	}

	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
		if (event instanceof BubbleUnitEvent) {
			BubbleUnitEvent bue = (BubbleUnitEvent) event;
			zooView.centerRenderer(bue.bubble.spineRenderer, unit).translate(guide.info.bubbleOffsetX,
					guide.info.bubbleOffsetY);
			bue.bubble.hitAllowedDuringFadeOut = true;
		}
	}

	public CompositeRenderer getObjRootRenderer() {
		// The first MovableViewAdapter among the unit view's adapters supplies the root renderer;
		// if there is none, null is returned.
		for (UnitViewAdapter va : model.adapters) {
			if (va instanceof MovableViewAdapter) {
				return ((MovableViewAdapter) va).compositeRenderer;
			}
		}
		return null;
	}

}

/*
 * Adds pooled speech-bubble renderers to a zoo unit view. showBubble takes a renderer from the
 * pool, binds it to the BubbleInfo with the given id, and adds its Spine renderer on the BUBBLE
 * layer. hideBubble starts a fade-out with this adapter as the callback. bubbleFadeOutComplete
 * then detaches the renderer and pools it again, as onUnbind does for every remaining bubble. Hit
 * tests and hiding apply to all current bubbles.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zooview.impl.ZooViewImpl;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.spine.model.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.math.PointFloat;

public class BubbleUnitViewAdapter extends ZooUnitViewAdapter implements BubbleFadeOutCallback {
	@Autowired
	Pool<BubbleRendererAdapter> pool;
	/**
	 * Bubbles currently attached to this view, including ones still fading out until their
	 * callback arrives.
	 */
	protected final Array<BubbleRendererAdapter> bubbles = new Array<BubbleRendererAdapter>(2);

	@Override
	protected void onUnbind(UnitView model) {
		BubbleRendererAdapter bubble;
		// Each bubble is unbound, its renderer removed and the adapter returned to the pool before
		// the list is cleared; the parent unbind runs last.
		for (int i = bubbles.size - 1; i >= 0; i--) {
			bubble = bubbles.get(i);
			bubble.unbind();
			removeRenderer(bubble.spineRenderer);
			pool.put(bubble);
		}
		bubbles.clear();
		super.onUnbind(model);
	}

	/**
	 * Chooses between showing and hiding by id; when hiding, it returns null if no matching bubble
	 * is visible.
	 */
	protected BubbleRendererAdapter showBubble(String id, boolean show, boolean free) {
		BubbleRendererAdapter bubble;
		if (show) {
			bubble = showBubble(id, free);
		} else {
			bubble = hideBubble(id);
		}
		return bubble;
	}

	/**
	 * Hook run after the renderer is added; by default it centres the bubble renderer on the unit.
	 */
	protected void onShowBubble(BubbleRendererAdapter result) {
		zooView.centerRenderer(result.spineRenderer, unit);
	}

	public BubbleRendererAdapter showBubble(String id, boolean fadeIn) {
		assert isBound();
		BubbleRendererAdapter bubble = pool.get();
		BubbleInfo bubbleInfo = zooViewApi.getBubbleInfos().getById(id);
		bubble.bind(bubbleInfo);
		bubble.setTime(time);
		if (fadeIn) {
			bubble.setBubbleState(BubbleState.fadeIn);
		} else {
			bubble.setBubbleState(BubbleState.idle);
			if (bubble.spineRenderer.player.isPlaying()) {
				// Without a fade-in, a playing clip starts at a random point within its duration
				// instead of at zero.
				bubble.spineRenderer.player.seek((float) Math.random() * ((SpineClip) bubble.spineRenderer.player.getClip()).duration);
			}
		}
		bubbles.add(bubble);
		addRenderer(bubble.spineRenderer, ZooObjLayer.BUBBLE);
		onShowBubble(bubble);
		if (zooView.debugSettings.showBubbleHitTest){
			BubbleHitTestDebugRenderer bubbleHitTestDebugRenderer = ((ZooViewImpl)zooView).game.getContext().getBean(BubbleHitTestDebugRenderer.class);
			bubbleHitTestDebugRenderer.create(this, bubble);
		}
		return bubble;
	}

	public BubbleRendererAdapter hideBubble(String id) {
		BubbleRendererAdapter result = null;
		assert isBound();
		BubbleRendererAdapter bubble;
		for (int i = 0; i < bubbles.size; i++) {
			bubble = bubbles.get(i);
			// Bubbles already fading out are skipped, and only the first match is faded, so
			// duplicate ids need one call each.
			if (bubble.getBubbleState() != BubbleState.fadeOut) {
				BubbleInfo info = bubble.getModel();
				if (info.id.equals(id)) {
					bubble.fadeOut(this);
					result = bubble;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void bubbleFadeOutComplete(BubbleRendererAdapter bubble) {
		assert isBound();
		// The bubble must still be in the list; it is removed by identity before unbinding so hit
		// tests and setHidden stop seeing it.
		assert bubbles.contains(bubble, true);
		bubbles.removeValue(bubble, true);
		bubble.unbind();
		removeRenderer(bubble.spineRenderer);
		pool.put(bubble);
	}

	@Override
	public boolean isHitAllowedDuringFadeOut() {
		// This adapter does not allow hits while a bubble fades out.
		return false;
	}

	@Override
	public boolean hitTest(PointFloat eventPos, PointFloat viewPos, PointFloat modelPos) {
		assert isBound();

		boolean result = false;
		BubbleRendererAdapter bubble;
		// Checks bubbles in list order in view coordinates and stops at the first hit.
		for (int i = 0; !result && i < bubbles.size; i++) {
			bubble = bubbles.get(i);
			result = bubble.hitTest(viewPos.x, viewPos.y);
		}
		return result;
	}

	public void setHidden(boolean hidden) {
		BubbleRendererAdapter bubble;
		for (int i = 0; i < bubbles.size; i++) {
			bubble = bubbles.get(i);
			bubble.spineRenderer.hidden = hidden;
		}
	}
}

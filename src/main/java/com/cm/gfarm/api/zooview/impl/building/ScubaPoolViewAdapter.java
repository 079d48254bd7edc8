/*
 * Shows a scuba pool whose animation follows the scuba diver's mission state. A state change sets
 * one-shot flags and refreshes the renderer. getSpineAnimationId reads the flags, consumes them,
 * and picks a transition clip such as "jump-out" or an idle clip. Each renderer listens to its
 * player's end-of-clip counter. When a transition clip ends, the renderer is refreshed and, with
 * the flags now cleared, the idle form for the same state is chosen. Bubble events are moved by
 * offsets from the diver's visitor info.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.ScubaPoolBuilding;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class ScubaPoolViewAdapter extends BuildingViewAdapter {
	
	private ScubaPoolBuilding scubaPoolBuilding;
	/**
	 * When true, the next animation pick chooses the transition clip for the current state. The
	 * pick clears it.
	 */
	private boolean stateChangeAnimation = false;
	/**
	 * A one-shot id that is used only when the state falls to the default branch. Every pick past
	 * the locked and visiting checks clears it.
	 */
	private String forcedAnimation;
    
	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {

		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			// Re-picks the animation only when the clip end counter increases. By then the
			// one-shot flags are already cleared, so an idle clip follows.
			if (oldValue != null && newValue != null && newValue.getValue() > oldValue.getValue()) {
				updateRenderer();				
			}
		}
	};
	
    private HolderListener<ScubadiverState> scubadiverStateListener = new HolderListener.Adapter<ScubadiverState>() {

		@Override
		public void afterSet(HolderView<ScubadiverState> holder, ScubadiverState newState, ScubadiverState oldState) {
			// Changes to or from null are ignored.
			if (oldState != null && newState != null) {
				// Example: missionReward to missionSelection gives stateChangeAnimation false, so
				// the next pick returns "idle".
				boolean isReward = oldState == ScubadiverState.missionReward;
				// Leaving the reward for selection goes straight to idle-chest. Leaving it for
				// any other state plays jump-in-chest first.
				boolean afterSelection = oldState == ScubadiverState.missionReward && newState == ScubadiverState.missionSelection;
				if (isReward) {
					stateChangeAnimation = !afterSelection;
					forcedAnimation = "idle-chest-out";
				} else {
					stateChangeAnimation = true;
				}
				updateRenderer();
			}
		}
    	
    };

	@Override
	protected void onBind(UnitView view) {
		super.onBind(view);
		getScubaPoolBuilding().scubadiver.state.addListener(scubadiverStateListener, true);
	}

	@Override
	protected void onUnbind(UnitView view) {
		// The listener is removed only if it is still registered.
		if(getScubaPoolBuilding().scubadiver.state.getListeners().contains(scubadiverStateListener)){
			getScubaPoolBuilding().scubadiver.state.removeListener(scubadiverStateListener);
		}
		scubaPoolBuilding = null;
		// The one-shot flags are reset so a later bind does not start with a leftover transition.
		stateChangeAnimation = false;
		forcedAnimation = null;
		super.onUnbind(view);
	}
	
	private ScubaPoolBuilding getScubaPoolBuilding() {
		// The component is looked up lazily and cached until unbind clears it.
		if (scubaPoolBuilding == null) {
			scubaPoolBuilding = unit.get(ScubaPoolBuilding.class);
		}
		return scubaPoolBuilding;
	}

	@Override
	protected String getSpineAnimationId() {
		String animationId = "pool";
		String defaultIdleAnimationId = "a-pool-rest";
		// Locked or visiting checks come first and leave the one-shot flags untouched.
		if (getScubaPoolBuilding().building.isLocked()) {
			return defaultIdleAnimationId;
		} else {
			if (zoo.isVisiting()) {
				return animationId;
			}
		}
		String returnAnimationId = forcedAnimation != null ? forcedAnimation : defaultIdleAnimationId;
		// The forced id is consumed here even when the state case below ignores it.
		forcedAnimation = null;
		switch (getScubaPoolBuilding().scubadiver.state.get()) {
		case missionGeneration:
			// Example: missionGeneration without a state change gives "a-pool-rest".
			animationId = stateChangeAnimation ? "jump-rest" : defaultIdleAnimationId;
			break;
		case missionExecution:
			// Without a state change, missionExecution keeps "pool".
			if (stateChangeAnimation) {
				animationId = "jump-out";
			}
			break;
		case missionReward:
			if (stateChangeAnimation) {
				animationId = "jump-in-chest";
			} else {
				animationId = "idle-chest";
			}
			break;
		case missionSelection:
			if (stateChangeAnimation) {
				animationId = "jump-in";
			} else {
				animationId = "idle";
			}
			break;
		default:
			animationId = returnAnimationId;
			break;
		}
		// Clearing the flag means the pick after the clip ends returns the idle form.
		stateChangeAnimation = false;
		return animationId;
	}
	
	@Override
	protected AbstractGdxRenderer getBuildingRenderer() {
		AbstractGdxRenderer renderer = super.getBuildingRenderer();		
		if (renderer instanceof SpineClipRenderer) {
			SpineClipRenderer spineRenderer = (SpineClipRenderer) renderer;
			// Each new renderer's end counter is watched so that a finished transition triggers a
			// fresh pick.
			spineRenderer.player.eofCounter.addListener(eofListener);
			SpineClip clip = spineRenderer.spinePlayer.getClip();
			if(clip != null && "a-pool-rest".equals(clip.id)){
				spineRenderer.spinePlayer.setPos(0.1f);//start the rest animation slightly past its beginning
			}
		}
		return renderer;
	}
	
	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
		super.unitEvent(unit, event);
		if (event instanceof BubbleUnitEvent) {
			BubbleUnitEvent bubbleEvent = (BubbleUnitEvent) event;
			// The bubble is first centered on the unit, then shifted by the diver's visitor
			// offsets.
			GdxAffineTransform transform = zooView.centerRenderer(bubbleEvent.bubble.spineRenderer, unit);
			VisitorInfo visitorInfo = getScubaPoolBuilding().scubadiver.getVisitorInfo();
			transform.translate(visitorInfo.bubbleOffsetX, visitorInfo.bubbleOffsetY);
		}
	}
	
}

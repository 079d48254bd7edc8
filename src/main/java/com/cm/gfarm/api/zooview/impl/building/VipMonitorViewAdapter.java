/*
 * Drives a VIP monitor building's spine animation from its VipMonitor component. Listeners on the
 * guidance and management flags and on the clip player's end-of-clip counter call updateRenderer.
 * getBuildingRenderer works out the current state and plays either that state's idle loop, if it
 * matches the last state shown, or a transition clip between the two. It then records the new
 * state, so the refresh after a transition clip ends compares equal and falls back to the idle
 * loop. The component is cached from first use until unbind.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.components.VipMonitor;
import com.esotericsoftware.spine.Animation;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;

public class VipMonitorViewAdapter extends BuildingViewAdapter {

	/**
	 * Looked up lazily by getVipMonitorBuilding and cleared on unbind, so a rebind fetches the
	 * component again.
	 */
	private VipMonitor vipMonitor;
	/**
	 * Last state whose animation was chosen. It starts as locked and is not reset on unbind.
	 * Example: a first render in waitingForVip tries "disabled_to_wait", then "wait_to_disabled",
	 * and otherwise falls back to the idle clip for wait.
	 */
	private VipMonitorState state = VipMonitorState.locked;

	private final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			// Clip-end events can still arrive after unbind, when the component is gone.
			if (!isBound())
				return;

			if (oldValue != null && newValue != null) {
				// Refresh only when the end-of-clip counter rises above its previous value;
				// decreases are ignored.
				if (newValue.getValue() > oldValue.getValue()) {
					updateRenderer();
				}
			}
		}
	};

	private final HolderListener<MBoolean> managementRequiredListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			updateRenderer();
		};
	};

	private final HolderListener<MBoolean> vipGuidanceRequiredListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			updateRenderer();
		};
	};

	/**
	 * The renderer is refreshed after subscribing so the starting state shows without waiting for
	 * a flag change.
	 */
	@Override
	protected void onBind(UnitView unitView) {
		super.onBind(unitView);

		getVipMonitorBuilding().vipGuidance.vipGuidanceRequired.addListener(vipGuidanceRequiredListener, false);
		getVipMonitorBuilding().management.managementRequired.addListener(managementRequiredListener, false);
		updateRenderer();
	}

	@Override
	protected void onUnbind(UnitView unitView) {
		// Listeners are removed before the cached component is dropped, since
		// getVipMonitorBuilding would otherwise look it up again.
		getVipMonitorBuilding().management.managementRequired.removeListenerSafe(managementRequiredListener);
		getVipMonitorBuilding().vipGuidance.vipGuidanceRequired.removeListenerSafe(vipGuidanceRequiredListener);
		vipMonitor = null;

		super.onUnbind(unitView);
	}

	private VipMonitor getVipMonitorBuilding() {
		if (vipMonitor == null) {
			vipMonitor = unit.get(VipMonitor.class);
		}
		return vipMonitor;
	}

	@Override
	protected AbstractGdxRenderer getBuildingRenderer() {
		AbstractGdxRenderer renderer = super.getBuildingRenderer();

		if (renderer instanceof SpineClipRenderer) {
			SpineClipRenderer spineRenderer = (SpineClipRenderer) renderer;
			// Subscribing each new spine renderer's counter is what lets a finished transition
			// clip trigger the refresh that switches to the idle loop.
			spineRenderer.spinePlayer.eofCounter.addListener(eofListener);

			VipMonitorState stateFinal = getVipMonitorState();

			// An equal state means no transition is needed, so the idle clip loops.
			String animation = state == stateFinal ?
					state.getStateAnimationName(spineRenderer.clipSet)
						:
					VipMonitorState.getAnimationName(spineRenderer.clipSet, state, stateFinal);

			// stop current animation before playing new one
			spineRenderer.spinePlayer.stop();
			spineRenderer.loop(animation);

			// If only the clip for the opposite direction exists, e.g. "wait_to_wash" when going from
			// wash to wait, it runs backwards from its last frame.
			if (VipMonitorState.isAnimationReversed(spineRenderer.clipSet, state, stateFinal)) {
				// animation is reverse: negative speed from last frame
				spineRenderer.spinePlayer.seekToEnd();
				spineRenderer.spinePlayer.setSpeed(-1f);
			}
		}

		// Stored after the clip is chosen so the next call compares against what is now showing;
		// it is updated even when the renderer is not a spine renderer.
		this.state = getVipMonitorState();
		return renderer;
	}

	/**
	 * Checks run in priority order. Example: when management and VIP guidance are both required,
	 * the result is managementNeeded, so "wash" wins over "vip".
	 */
	private VipMonitorState getVipMonitorState() {
		if (getVipMonitorBuilding().vipGuidance.levelLock.isLocked()) {
			return VipMonitorState.locked;
		} else if (getVipMonitorBuilding().vipGuidance.isNeedMoreObjectToBuild()) {
			return VipMonitorState.needMoreObjectToBuild;
		} else if (getVipMonitorBuilding().management.managementRequired.getBoolean()) {
			return VipMonitorState.managementNeeded;
		} else if (getVipMonitorBuilding().vipGuidance.vipGuidanceRequired.getBoolean()) {
			return VipMonitorState.vipInZoo;
		}
		return VipMonitorState.waitingForVip;
	}

	/**
	 * Each state maps to the prefix used to build clip names: "<old>_to_<new>" for transitions and
	 * an "idle" name for steady states.
	 */
	enum VipMonitorState {
		locked("disabled"),
		managementNeeded("wash"),
		waitingForVip("wait"),
		vipInZoo("vip"),
		needMoreObjectToBuild("build");

		public String animPrefix;

		private VipMonitorState(String animPrefix) {
			this.animPrefix = animPrefix;
		}

		/**
		 * True only when the forward clip is missing and the backward one exists, which is exactly
		 * the case where getAnimationName returns the backward name.
		 */
		public static boolean isAnimationReversed(SpineClipSet clipSet, VipMonitorState oldState, VipMonitorState newState) {
			return !isAnimationExists(clipSet,
					StringHelper.clearSB().append(oldState.animPrefix).append("_to_").append(newState.animPrefix).toString())
					&& isAnimationExists(clipSet,
					StringHelper.clearSB().append(newState.animPrefix).append("_to_").append(oldState.animPrefix).toString());
		}

		/**
		 * Lookup order: the forward transition, then the backward one, then the new state's idle
		 * clip. A missing clip never fails; it only loses the transition.
		 */
		public static String getAnimationName(SpineClipSet clipSet, VipMonitorState oldState, VipMonitorState newState) {
			String animationName = StringHelper.clearSB().append(oldState.animPrefix).append("_to_").append(newState.animPrefix).toString();
			if (isAnimationExists(clipSet, animationName)) {
				return animationName;
			}

			// The shared builder is cleared again; the earlier name was already copied out by
			// toString.
			animationName = StringHelper.clearSB().append(newState.animPrefix).append("_to_").append(oldState.animPrefix).toString();
			if (isAnimationExists(clipSet, animationName)) {
				return animationName;
			}

			return getStateAnimationName(clipSet, newState);
		}

		public String getStateAnimationName(SpineClipSet clipSet) {
			return getStateAnimationName(clipSet, this);
		}

		/**
		 * The name does not depend on the clip set: it is "idle" followed by the state's prefix as
		 * formatted by StringHelper.firstCharUpperCase.
		 */
		public static String getStateAnimationName(SpineClipSet clipSet, VipMonitorState state) {
			return "idle" + StringHelper.firstCharUpperCase(state.animPrefix);
		}

		/**
		 * A linear scan with exact, case-sensitive name matching. An empty clip set gives false.
		 */
		public static boolean isAnimationExists(SpineClipSet clipSet, String animationName) {
			for (Animation animation : clipSet.getAnimations()) {
				if (animation.getName().equals(animationName)) {
					return true;
				}
			}

			return false;
		}
	}
}

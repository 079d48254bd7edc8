/*
 * Animates gains in the zoo's status fulfil value. On bind it resets totalPendingAnimationsAmount
 * and listens to statusMonitors.statusFulfillValue. afterSet computes the float difference between
 * the old and new values; for a positive difference with an anchor available, it shows the player
 * status view and starts an animation. Discarding a flying view fires statusAnimationComplete with
 * the zoo status, and playerZooView, assigned from outside, is handed to every flying
 * StatusPointsAddedView.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.resourceanimations.ResourceAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.status.StatusPointsAddedView;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;

public class StatusResourceAnimation extends ResourceAnimation implements HolderListener<MFloat>{
	
	public PlayerZooView playerZooView;
	
	/**
	 * This is the holder subscribed in onBind, kept so that onUnbind detaches from the same
	 * object.
	 */
	private MFloatHolder tmpToUnbind;
	
	@Override
	public void onBind(ResourceAnimationManager model) {
		super.onBind(model);
		
		totalPendingAnimationsAmount = 0;
		
		tmpToUnbind = getModel().getModel().getZoo().statusMonitors.statusFulfillValue;
		tmpToUnbind.addListener(this);
	}
	
	@Override
	public void onUnbind(ResourceAnimationManager model) {
		if (tmpToUnbind != null){
			// The listener is removed only while still registered, and the reference is cleared
			// either way.
			if (tmpToUnbind.getListeners().contains(this)){
				tmpToUnbind.removeListener(this);
			}
			tmpToUnbind = null;
		}

		super.onUnbind(model);
	}

	@Override
	public void reset() {
		super.reset();
		// Cleared on reset so a reused instance does not keep the previous view.
		playerZooView = null;
	}
	
	@Override
	public void afterSet(HolderView<MFloat> view, MFloat newValue, MFloat oldValue) {
		// Both values must be non-null, so the first assignment from null never animates.
		if (newValue != null){
			if (oldValue != null){
				ResourceAnchor a = resourceAnchorManager.popResourceAnchor();
				if (a != null){
					ResourceModifiedViewModel o = getModel().obtainModelForResourceAnimation(a);
					float deltaValue = newValue.getValue() - oldValue.getValue();
					
					if (deltaValue > 0){
						// With a null playerZooView the status view is not shown, but the
						// animation still starts.
						if (playerZooView != null)
							playerZooView.gdxViewApi.showView(playerZooView.playerButtonsView.playerStatusView, true);

						// The difference is truncated to int: going from 2.0 to 4.7 gives 2.7 and
						// an amount of 2, while gains below 1 pass 0.
						startAnimation(o, (int)deltaValue, a);
					}
					
				}
			}
		}
	}
	
	@Override
	public void initFlyingObject(ResourceModifiedView flying) {
		((StatusPointsAddedView)flying).playerZooView = playerZooView;
	}
	
	@Override
	public void discardAnimation(ResourceModifiedView flying) {
		// The event fires after the base discard has run for this flying view.
		super.discardAnimation(flying);
		
		// notify that the status animation is complete
		getModel().getZoo().fireEvent(ZooEventType.statusAnimationComplete, getModel().getZoo().status);
	}
	
	@Override
	public void beforeSet(HolderView<MFloat> view, MFloat newValue, MFloat oldValue) {
	}

}

/*
 * Scrolls the purchase view's tab table and snaps it to one tab at a time. While the user pans or
 * flings, and for half a second after panning, act only moves the current index when the scroll
 * passes a midpoint; after that it centers the current tab. scrollToView records the current index
 * and neighbouring scroll positions, and tells the purchase view to show or hide the daily hint
 * and the offerwall button.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public class SnappingScrollPaneEx extends ScrollPaneEx {

	private final AbstractPurchaseView purchaseView;

	private float autoScrollDelay;

	int currentActorIndex;
	private Actor currentActor;

	private float currentActorY;
	private float previousActorY;

	private float nextActorY;
	
	boolean removingCellInProgress = false;

	public SnappingScrollPaneEx(AbstractPurchaseView purchaseView) {
		super(purchaseView.purchaseTabsTable);
		this.purchaseView = purchaseView;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		// No snapping happens while a cell is being removed.
		if (removingCellInProgress) {
			return;
		}

		autoScrollDelay -= delta;
		if (isPanning()) {
			// Panning keeps resetting the delay to 0.5 seconds, so centering waits that long after
			// a pan ends.
			autoScrollDelay = 0.5f;
		}

		if (isPanning() || isFlinging() || autoScrollDelay > 0) {
			snapToView(false);

		} else if (currentActor != null) {
			snapToView(true);

		}
	}

	private void snapToView(boolean autoScroll) {

		if (autoScroll) {
			scrollToActorCentering(currentActor);
		} else {
			float currentY = getScrollY();
			// Midpoints decide the switch. Example: with previous at 100 and current at 400 the
			// midpoint is 250, so at scroll Y 200 the index moves back by one.
			if (currentActorIndex > 0 && currentY < (currentActorY + previousActorY) / 2) {
				scrollToView(currentActorIndex - 1, false);
			} else if (currentActorIndex < purchaseView.views.size - 1 &&  currentY > (currentActorY + nextActorY) / 2) {
				scrollToView(currentActorIndex + 1, false);
			}
		}

	}

	private void scrollToActorCentering(Actor actor) {
		scrollTo(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(), false, true);
	}

	public void scrollToView(int index, boolean smooth) {
		if (purchaseView.views.size == 0) {
			return;
		}

		if (index == purchaseView.views.size - 1) {
			purchaseView.stopDailyHint();
		} else {
			purchaseView.startDailyHint();
		}
		if (index >= purchaseView.views.size - 2) {
			purchaseView.hideOfferwallScroller();
		} else {
			purchaseView.showOfferwallScroller();
		}

		ModelAwareGdxView<?> ai = purchaseView.views.get(index);
		currentActorIndex = index;
		currentActor = ai.getView();
		currentActorY = purchaseView.getScrollPositionY(index);
		previousActorY = index == 0 ? 0 : purchaseView.getScrollPositionY(index - 1);
		// The last view has no next one, so its limit is the table height minus its own height.
		if (index >= purchaseView.views.size - 1) {
			ModelAwareGdxView<?> v = purchaseView.views.get(index);
			nextActorY = purchaseView.purchaseTabsTable.getHeight() - v.getView().getHeight();
		} else {
			nextActorY = purchaseView.getScrollPositionY(index + 1);
		}

		if (smooth) {
			// A smooth scroll sets the target to the centered position; otherwise only the state
			// changes, and act does the centering once panning stops.
			setScrollY(purchaseView.purchaseTabs.currentActorY);
		}

	}
	
	public void scrollToView(ModelAwareGdxView<?> v){
		int index = purchaseView.views.indexOf(v, true);
		scrollToView(index, true);
	}
}

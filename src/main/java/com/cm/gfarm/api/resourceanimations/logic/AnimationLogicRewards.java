/*
 * Reacts to zoo events by moving the resource animation anchor; only starterPackPurchaseBegin is
 * handled, and any other event type is ignored.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.ui.components.starterPack.AbstractStarterPackSceneView;

import java.util.Iterator;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.util.lang.event.PayloadEvent;

public class AnimationLogicRewards extends AbstractAnimationLogic {

	public AnimationLogicRewards() {
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType zooEventType) {
		switch (zooEventType) {

		// Anchors resource animations to the buy button of the open starter pack dialog,
		// hidden and drawn underneath it.

		case starterPackPurchaseBegin: {
			Screen screen = screenApi.getScreen();
			if (screen != null) {
				// Walks the current screen's dialogs in order; the first one whose view exists and
				// whose type is a starter pack scene view wins, and the return skips the break.
				Iterator iterator = screen.dialogViews.iterator();
				while (iterator.hasNext()) {
					DialogView dialogView = (DialogView) iterator.next();
					if (dialogView.view != null) {
						if (AbstractStarterPackSceneView.class.isAssignableFrom(dialogView.viewType)) {
							AbstractStarterPackSceneView v = (AbstractStarterPackSceneView) dialogView.view;
							// The previous anchor is cleaned up before a new one is obtained, so
							// only one stays in use.
							cleanUpResourceAnchor();
							resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromActor(v.buyButton);
							resourceAnchor.alpha = 0;
							resourceAnchor.underneath = true;
							return;
						}
					}
				}
			}
			break;
		}
		}
	}
}

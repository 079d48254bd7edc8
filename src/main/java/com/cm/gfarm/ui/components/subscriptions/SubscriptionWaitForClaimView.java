/*
 * Shows the pending subscription rewards and a countdown until the next daily reward is generated.
 * The timer label reads getTimerText through its @Bind transform with an update interval of 1. A
 * subscriptionTimeout event from the zoo event manager rebinds the view. The timer and event
 * handling follow the same logic as SubscriptionClaimView.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class SubscriptionWaitForClaimView extends ModelAwareGdxView<Subscriptions> {


	@Autowired
	@Bind("pendingRewards")
	public RegistryScrollAdapter<AbstractReward, SubscriptionResourceView> reward;

	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1)
	public Label timer;

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * Only subscriptionTimeout causes a rebind; every other event type is ignored.
	 */
	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onEvent(final PayloadEvent event) {
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
		case subscriptionTimeout:
			rebind();
			break;
		}
	}

	public CharSequence getTimerText() {
		StringBuilder sb = clearSB();
		// Empty when no model is bound or no daily reward task is pending, which hides the
		// countdown text.
		if (model != null && model.generateDailyRewardTaskWrapper.isPending()) {
			float timeLeftSec = model.generateDailyRewardTaskWrapper.getTimeLeftSec();
			zooViewApi.getTimeRounded(timeLeftSec, 2, sb, false);
		}
		return sb;
	}

}

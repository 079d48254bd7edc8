/*
 * Shows the claimable daily subscription rewards, a countdown to the next generated reward and a
 * claim button. onBind registers updates for claimableRewards and attaches a registry listener to
 * the reward views; onUnbind detaches both before calling super. When reward views are removed,
 * the listener gives each one's resource anchor a delay based on its index, so they fly out one
 * after another. When views are added, it records the view count, which getCloseDelay multiplies
 * by the same per-item delay. A subscriptionTimeout event from the zoo event manager rebinds the
 * view.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

@Layout
public class SubscriptionClaimView extends ModelAwareGdxView<Subscriptions> {

	/**
	 * Seconds added per reward position; for example, the view at index 2 gets a delay of 2 ×
	 * 0.835 = 1.67 s.
	 */
	static final float singleItemCloseDelay = 0.835f;
	@GdxButton
	@Click
	public Button claimButton;
	@Autowired
	public ResourceAnchorManager resourceAnchorManager;
	@Autowired
	@Bind("claimableRewards")
	public RegistryScrollAdapter<AbstractReward, SubscriptionResourceView> reward;
	/**
	 * Set only in afterAdd and never lowered on removal, so after a claim it still holds the count
	 * from before the removals.
	 */
	private int totalUiElementsCount;
	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	public void onBind(Subscriptions model) {
		super.onBind(model);
		registerUpdate(model.claimableRewards);
		// Removed again in onUnbind, so each bind and unbind pair leaves at most one listener
		// attached.
		reward.views.addListener(animatedResourcesFly);
	}

	@Override
	public void onUnbind(Subscriptions model) {
		// Undoes the registrations made in onBind, in the same pairing, before the superclass
		// unbinds the model.
		unregisterUpdate(model.claimableRewards);
		reward.views.removeListener(animatedResourcesFly);
		super.onUnbind(model);
	}

	/**
	 * Only subscriptionTimeout causes a rebind; every other event type falls through the switch
	 * with no effect.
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
		// Returns an empty builder when no model is bound or no daily reward task is pending, so
		// the timer label shows nothing.
		if (model != null && model.generateDailyRewardTaskWrapper.isPending()) {
			float timeLeftSec = model.generateDailyRewardTaskWrapper.getTimeLeftSec();
			zooViewApi.getTimeRounded(timeLeftSec, 2, sb, false);
		}
		return sb;
	}

	public void claimButtonClick() {
		// Clicks that arrive while no model is bound are ignored.
		if (isBound()) {
			model.claimDailyReward();
		}
	}

	/**
	 * For example, 4 reward views give 4 × 0.835 = 3.34 s.
	 */
	public float getCloseDelay() {
		return totalUiElementsCount * singleItemCloseDelay;
	}

	// staggers the fly-out of removed reward views by their index
	RegistryListener.Adapter<SubscriptionResourceView> animatedResourcesFly = new RegistryListener.Adapter<SubscriptionResourceView>() {
		@Override
		public void beforeRemove(RegistryView<SubscriptionResourceView> view, SubscriptionResourceView element, int index) {
			// The view at index 0 gets a delay of 0 and flies immediately; each later index waits
			// one more step.
			resourceAnchorManager.obtainResourceAnchorAndSizeFromActor(element.getView()).delay = index * singleItemCloseDelay;
		}

		@Override
		public void afterAdd(RegistryView<SubscriptionResourceView> view, SubscriptionResourceView element, int index) {
			// Reads the registry size after every add, so the field ends at the full count once a
			// batch is filled.
			totalUiElementsCount = view.size();
		}
	};

}

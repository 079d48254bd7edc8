/*
 * On bind it refreshes the model's footer state and registers its view mode and time sync flag,
 * which onUpdate reads to pick a footer. Through show, every footer that isn't picked is hidden
 * and unbound, and the picked one is bound to its model. onUnbind unregisters both holders and
 * unbinds each footer before calling super.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.cm.gfarm.api.zoo.model.subscriptions.Subscription;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * Subscriptions: one item per subscription and a footer chosen by the view mode; without a
 * synchronized time only the no-internet footer shows.
 */
@Layout
public class SubscriptionsView extends ClosableView<Subscriptions> {

	@Autowired
	@Bind("subscriptions")
	public RegistryScrollAdapter<Subscription, SubscriptionItemView> items;

	@Autowired
	public SubscriptionClaimView claimView;

	@Autowired
	public SubscriptionWaitForClaimView waitForClaimView;

	@Autowired
	public SubscriptionTrialView trialView;

	@Autowired
	public SubscriptionFooterView footerView;

	@Autowired
	public NoInternetFooterView noInternetView;

	@Override
	protected void onBind(Subscriptions model) {
		super.onBind(model);
		model.refreshFooterViewState();
		registerUpdate(model.viewMode);
		registerUpdate(model.timeSynchronizedFlag);
	}

	@Override
	protected void onUnbind(Subscriptions model) {
		unregisterUpdate(model.viewMode);
		unregisterUpdate(model.timeSynchronizedFlag);
		claimView.unbindSafe();
		waitForClaimView.unbindSafe();
		trialView.unbindSafe();
		footerView.unbindSafe();
		noInternetView.unbindSafe();
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Subscriptions model) {
		super.onUpdate(model);
		if (model == null) {
			return;
		}
		boolean synced = model.timeSynchronizedFlag.getBoolean();
		Subscriptions.ViewMode mode = model.viewMode.get();
		// At most one footer shows: the no-internet one needs an unsynced time, the rest need a
		// synced one and each its own mode. E.g. synced in ClaimReward shows only claimView.
		show(noInternetView, model, !synced);
		show(claimView, model, synced && mode == Subscriptions.ViewMode.ClaimReward);
		show(waitForClaimView, model, synced && mode == Subscriptions.ViewMode.WaitClaimReward);
		show(footerView, model, synced && mode == Subscriptions.ViewMode.MakeSubscriptionInfo);
		// The trial footer gets the trial subscription as its model, not the Subscriptions model.
		show(trialView, model.getTrialSubscription(), synced && mode == Subscriptions.ViewMode.TrialSubscription);
	}

	<M> void show(ModelAwareGdxView<M> view, M model, boolean show) {
		view.setVisible(show);
		// A shown view is rebound only when its model changed, so updates with the same model
		// leave it as it is.
		if (!show) {
			view.unbindSafe();
		} else if (view.getModel() != model) {
			view.unbindSafe();
			view.bind(model);
		}
	}
}

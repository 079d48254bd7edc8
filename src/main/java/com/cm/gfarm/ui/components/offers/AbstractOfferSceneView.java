/*
 * Base view for an offer dialog. It shows the title, the price on the buy button, a spinner while
 * prices load, and a rewards view whose class a subclass chooses. onBind registers updates for
 * network state and both SKUs, listens to the loading flags and joins zoo events; onUnbind removes
 * them before calling super. The view unbinds itself and closes its dialog when its offer is
 * passivated or stops being current.
 */
package com.cm.gfarm.ui.components.offers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.offers.common.OfferAbstractRewardsContainerView;
import com.cm.gfarm.ui.components.offers.common.OfferSticker;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;

public abstract class AbstractOfferSceneView extends ClosableView<Offer> implements Callable.CP<PayloadEvent> {

	@Autowired
	public PlatformApi platformApi;

	@Click
	@GdxButton
	public Button buyButton;

	@GdxLabel(wrap = true)
	public LabelEx buyButtonText;

	@GdxLabel
	public Label disconnectedText;

	@GdxLabel
	public Label title;

	public Group connectedGroup;

	@Autowired
	@Bind
	public OfferSticker sticker;

	public Actor loading;

	public Group rewardsContent;

	public Group stars;

	public OfferAbstractRewardsContainerView rewardView;

	public HolderListener<MBoolean> loadingListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {

			// The spinner shows only while a SKU fetch or a server call is running and at least
			// one of the two SKUs is still missing.
			boolean disabled = model.discountSku.isNull() || model.noDiscountSku.isNull();
			boolean fetchJobInProgress = model.offers.skuFetcher.fetchSkuInProgress.getBoolean();
			boolean isFetchInProgress = fetchJobInProgress;
			boolean serverOperation = model.offers.serverCommunicationInProgress.getBoolean();	

		log.debug("AbstractOfferSceneView.enclosing_method(serverCommunicationInProgress) " + serverOperation);
		log.debug("AbstractOfferSceneView.enclosing_method(isFetchInProgress) " + isFetchInProgress);
		log.debug("AbstractOfferSceneView.enclosing_method(fetchJobInProgress) " + fetchJobInProgress);
		log.debug("AbstractOfferSceneView.enclosing_method(disabled) " + disabled);

			loading.setVisible((serverOperation || fetchJobInProgress) && disabled);

		}
	};

	@Override
	public void init() {
		super.init();
		zooViewApi.initShiningStars(stars);
		// Endless rotation of 360 degrees every 0.7s makes the loading actor a spinner.
		loading.addAction(Actions.forever(Actions.rotateBy(360f, 0.7f)));

		buyButtonText.fitScaleMin = 0.1f;
	}

	@Override
	public void call(PayloadEvent event) {
		if (event.getType() == ZooEventType.offerPassivated) {
			// Identity check, so only the passivation of this view's own offer unbinds it.
			if (event.getPayload() == getModel()) {
				unbindSafe();
			}
		}
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);
		registerUpdate(platformApi.networkConnected);
		registerUpdate(model.discountSku);
		registerUpdate(model.noDiscountSku);

		model.offers.serverCommunicationInProgress.addListener(loadingListener);
		model.offers.skuFetcher.fetchSkuInProgress.addListener(loadingListener, true);
		model.offers.zoo.addEventListener(this);
	}

	@Override
	public void onUnbind(Offer model) {
		// Listeners and update registrations are removed and the rewards view is disposed before
		// super.onUnbind runs.
		model.offers.zoo.removeEventListener(this);
		clearRewards();

		model.offers.serverCommunicationInProgress.removeListenerSafe(loadingListener);
		model.offers.skuFetcher.fetchSkuInProgress.removeListenerSafe(loadingListener);
		unregisterUpdate(platformApi.networkConnected);
		unregisterUpdate(model.discountSku);
		unregisterUpdate(model.noDiscountSku);
		loading.setVisible(false);
		super.onUnbind(model);
	}

	@Override
	public void onParentDialogStateChange(DialogView<Offer, ?> dialogView, DialogState state) {
		super.onParentDialogStateChange(dialogView, state);

		// Hiding a current offer marks it viewed, and a non-current offer is unbound. A dialog
		// that finishes showing with no current offer closes itself.
		if (isBound()) {
			if (state == DialogState.HIDING && model.isCurrent()) {
				model.setViewed();
			}
			if (!model.isCurrent()) {
				unbindSafe();
			}
		}
		if (state == DialogState.SHOWN && (!isBound() || !model.isCurrent())) {
			hideParentDialog();
		}

		update();
	}

	@Override
	public void onUpdate(Offer model) {
		super.onUpdate(model);

		// A null model means the view is unbound, so the disconnected layout is shown.
		if (model != null) {
			connectedGroup.setVisible(true);
			disconnectedText.setVisible(false);

			SkuInfo discountSku = model.discountSku.get();
			// A per-offer title keyed by the offer id is tried first, then a generic title for the
			// subclass.
			String text = localApi.getComponentMessage("title_", model.offerData.getId());
			if (StringHelper.isEmpty(text)) {
				text = localApi.getComponentMessage("title_generic", getClass());
			}
			title.setText(text);

			// Same rule as the spinner: buying stays disabled until both the discount and
			// no-discount SKUs are present, and once they are the spinner is hidden.
			boolean disabled = model.discountSku.isNull() || model.noDiscountSku.isNull();
			buyButton.setDisabled(disabled);
			if (!disabled) {
				loading.setVisible(false);
			}
			buyButtonText.setText(discountSku == null ? "" : discountSku.priceText);

			// The rewards view is rebuilt on every update, so it always matches the current model.
			if (rewardView != null) {
				clearRewards();
			}
			showRewards();

		} else {
			connectedGroup.setVisible(false);
			buyButtonText.setText("");
			title.setText("");
			buyButton.setDisabled(true);
			// The disconnected text shows only when the network is down.
			disconnectedText.setVisible(platformApi.networkConnected.getBoolean() ? false : true);
			clearRewards();
		}
	}

	public void buyButtonClick() {
		if (isBound()) {
			model.purchase();
			hideParentDialog();
		}
	}

	private void showRewards() {
		// Only a current offer gets a rewards view; it is created from the subclass's class and
		// bound to the same offer.
		if (model.isCurrent()) {
			Class<? extends OfferAbstractRewardsContainerView> rewardsContentClass = getRewardsContentClass(model);
			rewardView = viewApi.createView(rewardsContentClass);
			rewardView.bind(model);
			rewardsContent.addActor(rewardView.getView());
		}
	}

	/**
	 * The view is detached, unbound and disposed, and the field is nulled so later calls do
	 * nothing.
	 */
	private void clearRewards() {
		if (rewardView != null) {
			rewardsContent.removeActor(rewardView.getView());
			rewardView.unbindSafe();
			viewApi.disposeView(rewardView);
			rewardView = null;
		}
	}

	protected abstract Class<? extends OfferAbstractRewardsContainerView> getRewardsContentClass(Offer model);
}

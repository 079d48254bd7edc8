/*
 * Scene for the universal pack offer. It shows the sticker, the price on the buy button, a spinner
 * during server or SKU work, and a rewards panel. Each update rebuilds the rewards panel: the
 * resource-and-decorations variant is used when the offer has building rewards, and the
 * resource-only variant otherwise. When no offer is present, the connected group is hidden and a
 * disconnected text is shown only if the network is down.
 */
package com.cm.gfarm.ui.components.offers.universalPack;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.ui.components.offers.AbstractOfferSceneView;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class UniversalPackSceneView extends AbstractOfferSceneView  {

	@Autowired
	@Bind
	public UniversalPackSticker sticker;
	
	@Autowired
	public PlatformApi platformApi;

	public Actor loading;
	
	public Group stars;
	
	@GdxLabel
	public Label buyButtonText;

	public Group rewardsContent;
	
	public AbstractRewardsView rewardView;
	
	public Group connectedGroup, disconnectedGroup;
	
	@GdxLabel
	public Label disconnectedText;
	
	/**
	 * One listener is shared by both progress holders and always recomputes from both flags, so
	 * the spinner stays visible until neither is in progress.
	 */
	public HolderListener<MBoolean> loadingListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean prevValue) {
			loading.setVisible(model.offers.serverCommunicationInProgress.getBoolean() || model.offers.fetchSkuInProgress.getBoolean());
		};
	};
	
	private void clearRewards() {
		if (rewardView != null) {
			rewardsContent.removeActor(rewardView.getView());
			rewardView.unbindSafe();
			viewApi.disposeView(rewardView);
			rewardView = null;
		}
	}
	
	/**
	 * Nothing is created unless the offer is current, so rewardView can stay null while the offer
	 * is bound.
	 */
	private void showRewards() {
		if (model.isCurrent()) {
			if (!model.buildingRewards.isEmpty()) {
				rewardView = viewApi.createView(ResourceAndDecorationsRewardView.class); 
				rewardView.bind(model);
				rewardsContent.addActor(rewardView.getView());
			}
			else {
				rewardView = viewApi.createView(ResourceOnlyRewardsView.class);
				rewardView.bind(model);
				rewardsContent.addActor(rewardView.getView());
			}
		}
	}

	
	@Override
	public void init() {
		super.init();
		zooViewApi.initShiningStars(stars);
		// Endless spin of one full turn every 0.7 s; only visibility changes afterwards.
		loading.addAction(Actions.forever(Actions.rotateBy(360, 0.7f)));
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);
		// The network state is registered as an update source so that the disconnected text can
		// follow connectivity changes.
		registerUpdate(platformApi.networkConnected);
		model.offers.serverCommunicationInProgress.addListener(loadingListener, true);
		model.offers.fetchSkuInProgress.addListener(loadingListener, true);
	}
	
	@Override
	public void onUnbind(Offer model) {
		model.offers.serverCommunicationInProgress.removeListener(loadingListener);
		model.offers.fetchSkuInProgress.removeListener(loadingListener);
		// Hidden explicitly because the listener can no longer update it once removed.
		loading.setVisible(false);
		unregisterUpdate(platformApi.networkConnected);
		clearRewards();
		super.onUnbind(model);
	}
	
	/**
	 * The price is cleared first, so a null SKU or missing offer leaves the button text blank.
	 */
	@Override
	public void onUpdate(Offer model) {
		super.onUpdate(model);
		connectedGroup.setVisible(model != null);
		buyButtonText.setText("");
		if (model != null) {
			disconnectedText.setVisible(false);
			SkuInfo sk = model.discountSku.get();
			// The old panel is disposed before showRewards, so at most one rewards panel is
			// attached to rewardsContent.
			if (rewardView != null) {
				clearRewards();
			}
			showRewards();
			buyButtonText.setText(sk == null ? "" : sk.priceText);
		}
		if (!connectedGroup.isVisible()) {
			disconnectedText.setVisible(!platformApi.networkConnected.getBoolean() );
			clearRewards();
		}
	}

}

/*
 * Renders one subscription offer card: profit percentage, localized name, background variant, two
 * reward rows, a general reward, a price and a countdown. onBind fills the content that does not
 * change, starts fetching the SKU, and registers updates for the timeout task, the time-sync flag,
 * SKU readiness and the model flags. onUpdate then chooses one of three states: active, purchased
 * while waiting for another subscription, or inactive. Each state sets the visibility of the
 * timer, price and active group and the text and colour of conditionText. The price text comes
 * from SkuAdapter through a factory set in init. onUnbind unregisters the same four sources and
 * unbinds the general reward icon.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscription;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.purchase.SkuAdapter;

import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;

@Layout
public class SubscriptionItemView extends ModelAwareGdxView<Subscription> {

	public final Group bgContainerGroup = new Group();
	public final Group activeGroup = new Group();
	@GdxLabel
	public Label name;
	@GdxLabel
	public Label title;
	@GdxLabel
	public Label valueAmount;
	@Autowired
	@Bind
	public SubscriptionHeaderIconsView headerIcon;

	@Autowired
	@Bind("rewardsRow1")
	public RegistryScrollAdapter<AbstractReward, SubscriptionResourceView> regularRewardRow1;

	@Autowired
	@Bind("rewardsRow2")
	public RegistryScrollAdapter<AbstractReward, SubscriptionResourceView> regularRewardRow2;

	@Autowired
	public SubscriptionResourceView generalRewardIcon;

	@GdxLabel
	public Label generalRewardText;

	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1)
	public Label timer;

	@GdxLabel
	public Label conditionText;

	@Autowired
	@Bind("sku")
	public SkuAdapter skuAdapter;

	@GdxLabel(wrap = false)
	public LabelEx price;

	@GdxButton
	@Click
	public Button button;

	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	public void init() {
		super.init();

		// Each reward row lays out its views horizontally.
		regularRewardRow1.setHBox();
		regularRewardRow2.setHBox();

		price.fitScaleMin = 0.1f;

		// The adapter writes into this label. The factory ignores its Sku argument and builds the
		// text from the bound model's SKU info through getPriceText.
		skuAdapter.price = price;
		skuAdapter.priceTextFactory = new Callable.CRP<CharSequence, Sku>() {

			@Override
			public CharSequence call(Sku p) {
				return getPriceText();
			}
		};
	}

	@Override
	public void onBind(Subscription model) {
		super.onBind(model);
		SubscriptionInfo subscriptionInfo = model.subscriptionInfo;
		// profitPercent is a fraction: 0.25 gives "25%", and the int cast truncates, so 0.259 also
		// gives "25%".
		valueAmount.setText(clearSB().append(Integer.toString((int) (subscriptionInfo.profitPercent * 100))).append('%'));
		// Starts loading the SKU info. sku.ready is registered below, so its change triggers an
		// update of this view.
		model.sku.fetch();

		name.setText(getTitle());

		for (Actor a : bgContainerGroup.getChildren()) {
			// Only a background child whose name equals the subscription id stays visible; unnamed
			// children are always hidden.
			a.setVisible(a.getName() != null && a.getName().equals(subscriptionInfo.getId()));
		}

		title.setColor(new Color(subscriptionInfo.titleTint));
		timer.setColor(new Color(subscriptionInfo.timerTint));

		if (model.generalReward != null) {
			generalRewardIcon.bind(model.generalReward);
			// A reward with an energy booster uses the ENERGY keyword in the label; otherwise it
			// uses the reward's own resource type name.
			String keyword = model.generalReward.energyBooster == null ? model.generalReward.resourceType.name()
					: ResourceType.ENERGY.name();

			generalRewardText.setText(localApi.getMessage("Subscription.generalAmountLabel", keyword));
		} else {
			// Clears text that a previous binding with a general reward may have set.
			generalRewardText.setText("");
		}

		// These four registrations must match the unregisterUpdate calls in onUnbind.
		registerUpdate(model.timeoutTask.task);
		registerUpdate(model.subscriptions.timeSynchronizedFlag);
		registerUpdate(model.sku.ready);
		registerUpdate(model.flags);
	}

	CharSequence getTitle() {
		return localApi.getMessage("Subscription", model.subscriptionInfo.getId(), "title");
	}

	@Override
	public void onUnbind(Subscription model) {
		// Unbinds the general reward icon first, because onBind binds it only when a general
		// reward exists.
		generalRewardIcon.unbindSafe();

		unregisterUpdate(model.subscriptions.timeSynchronizedFlag);
		unregisterUpdate(model.sku.ready);
		unregisterUpdate(model.timeoutTask.task);
		unregisterUpdate(model.flags);
		super.onUnbind(model);
	}

	@Override
	public void onUpdate(Subscription model) {
		super.onUpdate(model);
		// All three are hidden first, and each branch shows only what its state needs. With a null
		// model, everything stays hidden and conditionText is left unchanged.
		timer.setVisible(false);
		price.setVisible(false);
		activeGroup.setVisible(false);
		if (model != null) {
			if (model.isActive()) {
				activeGroup.setVisible(true);
				timer.setVisible(true);
				conditionText.setText(this.localApi.getComponentMessage("state_active", this.getClass()));
				conditionText.setColor(new Color(model.subscriptions.info.tintActive));
			} else if (model.isWaitingForAnotherSubscription()) {
				conditionText.setText(this.localApi.getComponentMessage("state_purchased", this.getClass()));
				conditionText.setColor(new Color(model.subscriptions.info.tintPurchased));
			} else {
				price.setVisible(true);
				conditionText.setText(this.localApi.getComponentMessage("state_inactive", this.getClass()));
				conditionText.setColor(new Color(model.subscriptions.info.tintInactive));
			}
		}
	}

	CharSequence getPriceText() {
		SkuInfo skuInfo = model.sku.info;
		// Returns an empty string until the SKU info is available. The formatted message combines
		// the store price text with the localized title.
		return skuInfo == null ? "" : this.localApi.getMessageFormatted("Subscription.priceFormat", null,
				skuInfo.priceText, getTitle());
	}

	public CharSequence getTimerText() {
		StringBuilder sb = clearSB();
		// Empty when no model is bound or the timeout task is not pending.
		if (model != null && model.timeoutTask.isPending()) {
			float timeLeftSec = model.timeoutTask.getTimeLeftSec();
			zooViewApi.getTimeRounded(timeLeftSec, 2, sb, true);
		}
		return sb;
	}

	public void buttonClick() {
		// Purchase is requested only while a model is bound.
		if (isBound()) {
			model.purchase();
		}
	}

}

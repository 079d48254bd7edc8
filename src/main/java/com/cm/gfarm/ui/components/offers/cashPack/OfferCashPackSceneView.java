/*
 * Full scene for a cash-pack offer, built on the shared offer scene, with shining stars, two shine
 * spine effects, a looping car animation, a countdown and a nested OfferCashPackView bound through
 * @Bind. On bind it loads and loops the car clip set, and setSkin then reads the offer's resource
 * rewards to choose the car skin and which decor pair is shown. onUpdate keeps the buy button
 * disabled until both SKUs are present.
 */
package com.cm.gfarm.ui.components.offers.cashPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.AbstractOfferSceneView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class OfferCashPackSceneView extends AbstractOfferSceneView {

	public Group sceneBg = new Group();

	public Group stars;

	public Group moneyDecorBack;

	public Group moneyDecorFront;

	public Group tokenDecorBack;

	public Group tokenDecorFront;

	public Group moneyTokenDecorBack;

	public Group moneyTokenDecorFront;

	@Autowired
	public SpineActor centerEffectCar;

	/**
	 * Refreshed once a second through getTimerText.
	 */
	@Bind(transform = ".timerText", updateInterval = 1f, value = "offers.timeout")
	public Label timer;

	@Autowired
	@Bind
	public OfferCashPackView pack;

	public final Group shineEffectActor = new Group();

	/**
	 * Empty while the offers timeout holds no task; otherwise the remaining seconds are rounded
	 * into the cleared builder.
	 */
	public CharSequence getTimerText() {
		SystemTimeTask taskInstance = model.offers.timeout.task.get();
		return taskInstance == null ? "" : zooViewApi.getTimeRounded(taskInstance.getTimeLeftSec(), clearSB());
	}

	@Override
	public void init() {
		super.init();
		// The background takes no touch input.
		sceneBg.setTouchable(Touchable.disabled);
		zooViewApi.initShiningStars(stars);
		zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect0", null, null);
		zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect1", null, null);
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);
		SpineClipSet miscSpineClipSet = zooViewApi.getMiscSpineClipSet("misc-cashPackCar");
		centerEffectCar.setClipSet(miscSpineClipSet);
		// The first clip of the car set is looped by its id.
		SpineClip clip = miscSpineClipSet.getFirstClip();
		centerEffectCar.loop(clip.id);
		// setSkin reads model.resourceRewards and changes the skin of the car player's skeleton,
		// so it runs after super.onBind and after the clip set is loaded.
		setSkin();
	}

	@Override
	public void onUnbind(Offer model) {
		super.onUnbind(model);
		centerEffectCar.renderer.player.stop();
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		if (model != null) {
			// The button is disabled while either SKU is null, and always when no model is bound.
			buyButton.setDisabled(model.discountSku.isNull() || model.noDiscountSku.isNull());
		} else {
			buyButton.setDisabled(true);
		}
	}

	public void setSkin() {
		boolean hasMoney = false;
		boolean hasTokens = false;
		// Scans every reward; resource types other than MONEY and TOKEN do not count.
		for (int i = 0; i < model.resourceRewards.size(); i++) {
			OfferReward reward = model.resourceRewards.get(i);
			if (reward.resourceType == ResourceType.MONEY) {
				hasMoney = true;
			} else if (reward.resourceType == ResourceType.TOKEN) {
				hasTokens = true;
			}
		}

		// All six decor groups are hidden first, so after a rebind at most one pair is visible.
		moneyDecorFront.setVisible(false);
		moneyDecorBack.setVisible(false);
		tokenDecorFront.setVisible(false);
		tokenDecorBack.setVisible(false);
		moneyTokenDecorFront.setVisible(false);
		moneyTokenDecorBack.setVisible(false);

		// Rewards with both MONEY and TOKEN get skin MONEYCOINS and the money-token decor; MONEY
		// only gets MONEY; TOKEN only gets COINS; with neither, the skin is left as it was and all
		// decor stays hidden.
		if (hasMoney) {
			if (hasTokens) {
				((SpineClipPlayer) centerEffectCar.renderer.player).state.skeleton.setSkin("MONEYCOINS");
				moneyTokenDecorFront.setVisible(true);
				moneyTokenDecorBack.setVisible(true);
			} else {
				((SpineClipPlayer) centerEffectCar.renderer.player).state.skeleton.setSkin("MONEY");
				moneyDecorFront.setVisible(true);
				moneyDecorBack.setVisible(true);
			}
		} else if (hasTokens) {
			((SpineClipPlayer) centerEffectCar.renderer.player).state.skeleton.setSkin("COINS");
			tokenDecorFront.setVisible(true);
			tokenDecorBack.setVisible(true);
		}
	}
}

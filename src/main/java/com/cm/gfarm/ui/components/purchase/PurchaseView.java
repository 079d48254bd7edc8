/*
 * Runs the shop dialog as a vertical stack of tabs inside a snapping scroll pane. init gives the
 * four resource tabs their types, and buildViews orders them ahead of an optional subscription
 * store, the offers and offerwall, and finally the daily gift. Binding ties the daily gift to the
 * daily bonus, locks the discount timeout and watches the claimable flag so the hint animation
 * follows it; unbinding reverses these steps. The scroll pane calls back into the hint and
 * offerwall hooks as the current tab changes.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.discounts.Discounts;
import com.cm.gfarm.api.zoo.model.inapps.Inapps;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class PurchaseView extends AbstractPurchaseView {

	@Autowired
	@Bind
	public PurchaseTabView moneyView;
	@Autowired
	@Bind
	public PurchaseTabView tokensView;
	@Autowired
	@Bind
	public PurchaseTabView pearlsView;
	@Autowired
	@Bind
	public PurchaseTabView rubiesView;
	@Autowired
	public DailyGiftView dailyGiftView;
	@Autowired
	public SubscriptionStoreView subscriptionStoreView;
	
	@Autowired
	public SpineActor dailyHint;

	@Click
	@GdxButton
	public Button offerwallsButton;
	@Click
	@GdxButton
	public Button dailyHintButton;
	
	@Override
	public void init() {
		super.init();

		moneyView.resourceType = ResourceType.MONEY;
		tokensView.resourceType = ResourceType.TOKEN;
		pearlsView.resourceType = ResourceType.PEARL;
		rubiesView.resourceType = ResourceType.RUBIES;
		
		SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet("misc-dailyHint");
		dailyHint.setClipSet(clipSet);
		
	}

	@Override
	protected void buildViews() {
		views.add(moneyView);
		views.add(tokensView);
		views.add(pearlsView);
		views.add(rubiesView);

		// The store is bound before the check, so its visibility after binding decides whether it
		// becomes a tab.
		subscriptionStoreView.bind(model.zoo.subscriptions2);
		if (subscriptionStoreView.isVisible()) {
			views.add(subscriptionStoreView);
		}

		buildOffers();
		buildOfferwall();

		// The daily gift must stay last, because scrollToView stops the hint at the last index and
		// the hint button advances only while the current tab is before it.
		views.add(dailyGiftView);
	}

	@Override
	public void onBind(Inapps inapps) {
		super.onBind(inapps);
		dailyGiftView.bind(inapps.getModel().dailyBonus);
		// Registering the claimable flag makes onUpdate run when the flag changes, which
		// re-evaluates the hint.
		registerUpdate(inapps.getModel().dailyBonus.claimable);
		
		// The discount timeout stays locked while the shop is bound; onUnbind unlocks it before
		// the rest is torn down.
		inapps.zoo.discounts.lockTimeout(true);
		
	}

	@Override
	public void onUnbind(Inapps inapps) {
		inapps.zoo.discounts.lockTimeout(false);
		unregisterUpdate(inapps.getModel().dailyBonus.claimable);
		dailyGiftView.unbindSafe();
		super.onUnbind(inapps);
	}
	
	@Override
	public void onUpdate(Inapps object) {
		super.onUpdate(object);
		startDailyHint();
	}

	@Override
	public void startDailyHint() {
		dailyHintButton.setTouchable(Touchable.disabled);
		// A negative speed means the hint is fading out through stopDailyHint, so that reverse
		// play is stopped before deciding again.
		SpineClipPlayer player = dailyHint.renderer.player;
		if (player.isPlaying() && player.speed.getFloat()<0)
			player.stop();
		// The button is touchable only while the bonus is claimable, and a hint already playing
		// forward is left running.
		if (isBound() && model.isBound() && model.getModel().dailyBonus.claimable.isTrue()) {
			dailyHintButton.setTouchable(Touchable.enabled);
			if (!player.isPlaying()) {
				// fadeIn is followed by a looping idle. The speed is forced positive and the
				// position reset so the fade runs forward from the start.
				dailyHint.playAndLoop("fadeIn", "idle");
				float speed = player.speed.getFloat();
				player.setSpeed(speed<0?-speed:speed);
				player.eofAction.set(AbstractClipPlayer.EofAction.LOOP);
				player.setPos(0);
			}
		}
	}
	
	@Override
	public void stopDailyHint() {
		dailyHintButton.setTouchable(Touchable.disabled);
		SpineClipPlayer player = dailyHint.renderer.player;
		// Fades the hint out by replaying fadeIn from its end at a negative speed, with STOP at
		// the end of the clip.
		if (player.isPlaying()) {
			player.stop();
			dailyHint.play("fadeIn");
			player.seekToEnd();
			float speed = player.speed.getFloat();
			player.setSpeed(speed>0?-speed:speed);
			player.eofAction.set(AbstractClipPlayer.EofAction.STOP);
		}
	}


	@Override
	public void hideOfferwallScroller() {
		offerwallsButton.setVisible(false);
	}

	@Override
	public void showOfferwallScroller() {
		offerwallsButton.setVisible(true);
	}

	public void dailyHintButtonClick() {
		// Moves one tab toward the daily gift unless the last view is already current.
		if (purchaseTabs.currentActorIndex < views.size - 1) {
			purchaseTabs.scrollToView(purchaseTabs.currentActorIndex + 1, true);
		}
	}	
	
	public void offerwallsButtonClick() {
		// Advances only while the current tab is below the second-to-last view, the point at which
		// scrollToView hides this button.
		if (purchaseTabs.currentActorIndex < views.size - 2) {
			purchaseTabs.scrollToView(purchaseTabs.currentActorIndex + 1, true);
		}
		
	}
	
	@Override
	float getScrollPositionY(int index) {
		Actor actor = views.get(index).getView();
		// Gives the scroll Y that centers the view in the pane, where scroll Y counts down from
		// the table top and actor Y counts up from the bottom. Example: a table of height 1000, an
		// actor at y 600 with height 200, and a pane of height 400 give 1000 - 600 - 200 - (400 -
		// 200) / 2 = 100.
		float result = purchaseTabsTable.getHeight() - actor.getY() - actor.getHeight() - ((purchaseTabs.getHeight() - actor.getHeight()) / 2);

		// The result is clamped to the range 0 to maxY, so views at either end stop at the edge
		// instead of centering.
		if (result < 0) {
			result = 0;
		} else if (result > purchaseTabs.getMaxY()) {
			result = purchaseTabs.getMaxY();
		}
		return result;
	}
	
	@Override
	protected void scrollToSelectedView() {
		// A selected resource type wins over the offerwall flag, and with neither set the first
		// tab is shown.
		if (isBound() && model.selectedResourceType != null) {
			switch (model.selectedResourceType){
				case MONEY:
					purchaseTabs.scrollToView(moneyView);
					break;
				case PEARL:
					purchaseTabs.scrollToView(pearlsView);
					break;
				case RUBIES:
					purchaseTabs.scrollToView(rubiesView);
					break;
				case TOKEN:
					purchaseTabs.scrollToView(tokensView);
					break;
				default:
					break;
            }
		} else if (isBound() && model.selectOfferwall) {
			// The offerwall selection targets the second-to-last view, just before the daily gift.
			purchaseTabs.scrollToView(views.size - 2, true);
		} else {
			purchaseTabs.scrollToView(0, true);
		}
	}

	@Override
	public void onParentDialogStateChange(DialogView<Inapps, ?> holder, DialogState state) {
		super.onParentDialogStateChange(holder, state);
		switch (state) {
		case SHOWN:
			if(isBound() && model.isBound()){
				Discounts d = model.getModel().discounts;
				// Discounts are told the dialog was shown only when a current discount exists.
				if(d.current.isNotNull()){
					d.dialogShown();
				}
			}
			break;
		case HIDING:
			dailyGiftView.box.releaseCurrentRewardAnimations();
			model.getModel().onPurchaseViewClose(this);
			// Clearing the flag keeps the next opening from jumping to the offerwall unless the
			// flag is set again.
			model.selectOfferwall = false;
			break;
		default:
			break;
		}
	}
	
	@Override
	public ZooType getZooType(){
		return ZooType.LOCAL;
	}
	
}

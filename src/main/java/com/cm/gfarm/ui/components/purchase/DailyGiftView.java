/*
 * Shows the daily bonus box: buttons claim it or play a video ad, labels show a countdown, a lock
 * notice with the unlock level and a connectivity message, each visible or touchable according to
 * the bonus flags. onBind registers the lock, claimable and box-opening holders for updates, and
 * onUnbind unregisters the same three, so onUpdate re-chooses the box animation whenever any of
 * them changes. A star particle effect loops for as long as the view is bound.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.dailyBonus.DailyBonus;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.BoxRewardAdapter;
import com.cm.gfarm.ui.components.common.ZooVideoPlacementAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindTouchable;
import lorvario.context.annotations.BindVisible;

@Layout
public class DailyGiftView extends ModelAwareGdxView<DailyBonus> {

	@Bind
	@Autowired
	public BoxRewardAdapter box;
	
	@Click
	@GdxButton
	@BindTouchable(@Bind("claimable"))
	public Button dailyButton;
	
	@Click
	@GdxButton
	@BindVisible({ @Bind("claimable") })
	public Button claimButton;
	
	@Click
	@GdxButton
	@BindVisible({ @Bind("placement.videoAdEnabled") })
	public Button showButton;
	
	@GdxLabel
	@BindVisible({ @Bind("levelLock.locked") })
	public Label lockedText;
	
	@Autowired
	public ParticleEffectActor levelStarParticle;
	
	@GdxLabel
	@BindVisible({ @Bind("disconnected") })
	public Label noInternetConnectionText;
	
	@GdxLabel
	@BindVisible({ @Bind("timerVisible") })
	@Bind(transform = ".timerText", updateInterval = 1.0f)
	public Label timer;
	
	@GdxLabel
	@BindVisible({ @Bind("waitTextVisible") })
	public Label dailyWaitingText;
	
	@GdxLabel
	@BindVisible({ @Bind("claimable") })
	public Label dailyCompleteText;
	
	@Autowired
	@Bind("placement")
	public ZooVideoPlacementAdapter placementAdapter;
	
	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	public void onUpdate(DailyBonus model) {
		super.onUpdate(model);
		
		if (model != null) {
			if( model.levelLock.locked.getBoolean()) {
				box.playFrozen();
			} else {
				if (model.claimable.isTrue()) {
					box.playBreathing(false);
				} else {
					if (box.boxOpeningInProgress.isFalse()) {
						box.playFrozen();
					}
				}
			}
		}
		
	}
	
	@Override
	public void onBind(DailyBonus model) {
		super.onBind(model);

		registerUpdate(model.levelLock.locked);
		registerUpdate(model.claimable);
		registerUpdate(box.boxOpeningInProgress);
		
		// The text is formatted once per bind with the unlock level, so a level change during a
		// binding does not update it.
		lockedText.setText(getComponentMessageFormatted("lockedText", model.levelLock.getUnlockLevelInt()));
		levelStarParticle.loop();
	}
	
	@Override
	public void onUnbind(DailyBonus model) {
		unregisterUpdate(model.levelLock.locked);
		unregisterUpdate(model.claimable);
		unregisterUpdate(box.boxOpeningInProgress);
		
		levelStarParticle.stop();
		super.onUnbind(model);
	}

	/**
	 * Called every second through the timer binding and formats the bonus generator's time as
	 * hours, minutes and seconds.
	 */
	public CharSequence getTimerText() {
		return zooViewApi.getTimeHHMMSS(model.generator);
	}

	public void dailyButtonClick() {
		box.animateBoxOpening();
	}

	public void claimButtonClick() {
		dailyButtonClick();
	}
	
	public void showButtonClick() {
		model.placement.showVideo();
	}
	
}

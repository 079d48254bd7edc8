/*
 * Content of the main Christmas event dialog. Bindings put the current stage, its reward, the
 * reindeer, the wishes rating, the summon price and two timers onto widgets, and click handlers
 * forward to the model or run its goto script. The isRunningSpeedUpAnimation flag blocks every
 * button while the paid speed-up plays. The summon handler sets the flag, and it is cleared again
 * on the next bind. After the configured animation duration, the dialog hides itself.
 */
package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.value.ProgressFloat;

@Layout
public class ChristmasView extends ClosableView<Xmas> {
		
	/**
	 * Scaling is set to fit in onBind, so each stage icon fits this image's bounds.
	 */
	@Bind("stage.icon")
	public final Image icon = new Image();
	
	@Autowired
	@Bind("currentStageReward.objInfo")
	public ObjView rewardView;

	@Autowired
	@Bind("currentStageReward.objInfo")
	public ObjView reward;

	@Autowired
	@Bind("reindeer.reindeerInfo")
	public ObjView rudolph; 
	
	@GdxButton
	@Click
	public Button infoButton;
	
	@GdxButton
	@Click
	public Button gotoButton;
	
	@GdxButton
	@Click
	public Button askButton;
	
	/**
	 * Shown while wishesStage is true; curtains bind the same value inverted, so exactly one of
	 * the two is visible.
	 */
	@Bind(value = "wishesStage", bindVisible = true)
	public Actor wishesGroup;
	
	@Bind(value = "wishesStage", bindVisible = true, inverse = true)
	public Actor curtains;
	
	/**
	 * The transform turns the zero-based stage index into the one-based text built by
	 * getStageIndexText.
	 */
	@GdxLabel
	@Bind(value = "currentStageIndex", transform = ".stageIndexText")
	public Label socksGroupText;

	@GdxLabel
	@Bind(value = "wishes.wishesRating", transform = ".wishesRatingText")
	public Label socksProgressCounter;

	@GdxProgress
	public ProgressBarEx stageProgressBar;
	
	@GdxLabel
	@Bind("stage.text")
	public Label textLabel;
	
	@GdxLabel
	@Bind("stage.task")
	public Label taskLabel;

	@GdxButton
	@Click
	public Button summonButton;

	@GdxLabel
	@Bind("wishes.speedup.speedupPrice.amount")
	public Label summonPrice;

	/**
	 * Binding "." passes the whole model, and updateInterval 1 makes the transform run again each
	 * interval, so the countdown advances with no model change.
	 */
	@GdxLabel
	@Bind(value = ".", transform = ".wishesTimerText", updateInterval = 1)
	public Label wishesTimer;
	
	@GdxLabel
	@Bind(value = ".", transform = ".eventTimerText", updateInterval = 1)
	public Label eventTimer;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	/**
	 * Guards all click handlers; it stays true from a successful summon until the next onBind.
	 */
	public boolean isRunningSpeedUpAnimation;
	
	/**
	 * No injection annotation is declared here; summonButtonClick calls play on it, so it must be
	 * assigned before a summon.
	 */
	public ParticleEffectActor snowXmasParticle;

	@Override
	protected void onBind(Xmas model) {
		super.onBind(model);
		ProgressFloat stageProgress = model.getStageProgress();
		// With no stage progress, the bar is left unbound.
		if (stageProgress != null) {
			stageProgressBar.bind(stageProgress);
		}
		// Cleared on each bind, so a reopened dialog accepts clicks even if the last one closed
		// during a speed-up.
		isRunningSpeedUpAnimation = false;
		icon.setScaling(Scaling.fit);
	}
	
	@Override
	protected void onUnbind(Xmas model) {
		// The bar is unbound before super, while the old model is still attached.
		stageProgressBar.unbindSafe();
		super.onUnbind(model);
	}

	public void infoButtonClick(){
		if (!isRunningSpeedUpAnimation) {
			model.showRewards();
			hideParentDialog();
		}
	}
	
	public void askButtonClick(){
		if (!isRunningSpeedUpAnimation) {
			model.showHelp();
			hideParentDialog();
		}
	}
	
	public void gotoButtonClick(){
		if (!isRunningSpeedUpAnimation) {
			// The dialog is hidden before the goto script runs; with no script, it just closes.
			hideParentDialog();
			ScriptBatch gt = model.getGoto();
			if (gt != null) {
				zooViewApi.executeScript(gt);
			}
		}
	}
	
	public void summonButtonClick(){
		// Short-circuit means purchaseWishes is never called during an animation, so a second tap
		// cannot buy twice; the flag is set only when the purchase returns true.
		if (!isRunningSpeedUpAnimation && model.wishes.purchaseWishes()) {
				isRunningSpeedUpAnimation = true;
				snowXmasParticle.play();
				// Pushed at once rather than on the next update; with the flag now set, the text
				// is a zero time.
				wishesTimer.setText(getWishesTimerText());
				// The delayed task only hides the dialog; the flag stays set until the view is
				// bound again.
				model.timeTaskManager.addAfter(new Runnable() {
					@Override
					public void run() {
						hideParentDialog();
					}
				}, model.xmasInfo.speedUpAnimationDuration);
		}
	}
	
	@Override
	public void closeButtonClick() {
		// Closing is ignored while the speed-up animation plays.
		if (!isRunningSpeedUpAnimation) {
			super.closeButtonClick();
		}
	}

	public CharSequence getEventTimerText() {
		float time = model.task.getTimeLeftSec();
		return zooViewApi.getTimeRounded(time, clearSB());
	}
	
	public CharSequence getWishesRatingText() {
		// A rating of 7 with a stage needing 10 points gives "7/10".
		return Integer.toString(model.wishes.wishesRating.getInt()) + "/" + model.stage.wishesPoints;
	}
	
	public CharSequence getStageIndexText() {
		int index = model.currentStageIndex.getInt();
		// The index is zero-based: 0 shows "1", and -1 or lower shows an empty string.
		return (++index <= 0) ? "" : Integer.toString(index);
	}
	
	public CharSequence getWishesTimerText() {
		SystemTimeTask task = model.wishes.generator.getTaskInstance();
		// Stays NaN when the generator has no task, and is then passed as is to getTimeRounded.
		float time = Float.NaN;
		StringBuilder timeHHMMSS;

		if (isRunningSpeedUpAnimation) {
			timeHHMMSS = zooViewApi.getTimeHHMMSS(0);
			
		} else {
			if (task != null) {
				time = task.getTimeLeftSec();
			}
			timeHHMMSS = zooViewApi.getTimeRounded(time, clearSB());
		}
		
		return timeHHMMSS;
	}

}

/*
 * Main Halloween event screen. It switches between curtains and a monsters group based on
 * monstersStage, and shows the stage text, task, icon and reward. Two timer labels refresh once
 * per second using the event task and the monster generator task. The stage progress bar is bound
 * by hand in onBind and unbound in onUnbind. The buttons open help, open rewards, run a goto
 * script or summon monsters.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.value.ProgressFloat;

@Layout
public class HalloweenView extends ClosableView<Halloween> {
	@Bind (bindVisible = true, inverse = true, value = "monstersStage")
	public Actor curtains;
	
	@Bind (bindVisible = true, value = "monstersStage")
	public Actor monstersGroup;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	@Bind("pumpkin.pumpkinInfo")
	public ObjView jack;
	
	@GdxProgress
	public ProgressBarEx stageProgressBar;
	
	@GdxLabel
	@Bind("stage.text")
	public Label textLabel;
	
	/**
	 * Uses the whole model as its value and refreshes every second through getEventTimerText.
	 */
	@GdxLabel
	@Bind(transform = ".eventTimerText", value = ".", updateInterval = 1)
	public Label eventTimer;
	
	@GdxLabel
	@Bind(transform = ".monstersTimerText", value = ".", updateInterval = 1)
	public Label monsersTimer;
	
	@GdxLabel
	@Bind("halloweenInfo.monsterSummonPrice")
	public Label summonPrice;
	
	@GdxLabel
	@Bind(transform = ".scareRatingText", value = "monsters.scareRating")
	public Label monsterProgressCounter;
	
	@GdxLabel
	@Bind("stage.task")
	public Label taskLabel;
	
	@GdxLabel
	@Bind(transform = ".stageIndexText", value = "currentStageIndex")
	public Label monstersGroupText;
	
	@GdxButton
	@Click
	public Button gotoButton;
	@GdxButton
	@Click
	public Button summonButton;
	@GdxButton
	@Click
	public Button infoButton;	
	@GdxButton
	@Click
	public Button askButton;
	
	@Bind("stage.icon")
	public final Image icon = new Image();
	
	@Autowired
    @Bind("currentStageReward.objInfo")
    public ObjView reward;
	
	@Autowired
	@Bind("currentStageReward.objInfo")
	public ObjView rewardView;
	
	public void askButtonClick() {
		model.showHelp();
		hideParentDialog();
	}
	
	/**
	 * Formats the event's remaining seconds with the shared rounding helper into a reused builder.
	 */
	public CharSequence getEventTimerText() {
		float timeSec = model.task.getTimeLeftSec();
		return zooViewApi.getTimeRounded(timeSec, clearSB());
	}

	public CharSequence getMonstersTimerText() {
		// Stays NaN when the generator has no running task; it is passed to the formatter in that
		// form.
		float timeSec = Float.NaN;
		SystemTimeTask ttt = model.monsters.generator.getTaskInstance();
		if (ttt != null) {
			timeSec = ttt.getTimeLeftSec();
		}
		return zooViewApi.getTimeRounded(timeSec, clearSB());
	}
	
	/**
	 * Shows the current scare rating over the stage's target, such as "40/100".
	 */
	public CharSequence getScareRatingText() {
		return Integer.toString(model.monsters.scareRating.getInt()) + "/" + model.stage.scarePoints ;
	}
	
	/**
	 * Shows a one-based stage number; an index of -1 gives empty text.
	 */
	public CharSequence getStageIndexText() {
		int idx = model.currentStageIndex.getInt() + 1;
		return idx <= 0 ? "" : Integer.toString(idx);
	}

	/**
	 * Closes the dialog first, then runs the goto script only when the model provides one.
	 */
	public void gotoButtonClick() {
		hideParentDialog();
		ScriptBatch b = model.getGoto();
		if (b != null) {
			zooViewApi.executeScript(b);
		}
	}
	
	/**
	 * Moves from this screen to the reward list and closes the current dialog.
	 */
	public void infoButtonClick() {
		model.showRewards();
		hideParentDialog();
	}
	
	@Override
	protected void onBind(Halloween data) {
		super.onBind(data);
		// The progress bar is bound only when the stage has progress; if not, it is left unbound.
		ProgressFloat sp = data.getStageProgress();
		if (sp != null) {
			stageProgressBar.bind(sp);
		}
	}
	
	@Override
	protected void onUnbind(Halloween data) {
		// Releases the bar before the base class unbinds the model.
		stageProgressBar.unbindSafe();
		super.onUnbind(data);
	}
	
	/**
	 * Unlike the other buttons, summoning leaves the dialog open.
	 */
	public void summonButtonClick() {
		model.monsters.summonMonsters();
	}
}

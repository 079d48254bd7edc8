/*
 * Seed bubble that shows a countdown while the island seeds task is pending and a find button to
 * claim seeds once it is not. The task is registered for updates in onBind and unregistered in
 * onUnbind, so onUpdate reruns when the task changes. The timer label refreshes every second
 * through getTimerValue.
 */
package com.cm.gfarm.ui.components.islands.bubble;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.StringHelper;

@Layout
public class IslandBubbleSeed extends AbstractIslandBubbleView {

	@GdxButton
	@Click
	public ButtonEx findButton;

	@GdxLabel
	@Bind(transform = ".timerValue", updateInterval = 1)
	public Label timer;

	@Override
	protected void onBind(UnitView modelView) {
		super.onBind(modelView);
		registerUpdate(getTask().task);
	}

	@Override
	protected void onUnbind(UnitView modelView) {
		unregisterUpdate(getTask().task);
		super.onUnbind(modelView);
	}

	@Override
	protected void onUpdate(UnitView modelView) {
		super.onUpdate(modelView);
		// Both controls are hidden first; with a null model view they stay hidden, otherwise
		// exactly one is shown.
		timer.setVisible(false);
		findButton.setVisible(false);
		if (modelView != null) {
			if (getTask().isPending()) {
				timer.setVisible(true);
			} else {
				findButton.setVisible(true);
			}
		}
	}

	public StringBuilder getTimerValue() {
		SystemTimeTaskWrapper task = getTask();
		if (task.isPending()) {
			float sec = task.getTimeLeftSec();
			return zooViewApi.getTimeHHMMSS(sec);
		} else {
			// A cleared builder leaves the timer text empty when nothing is pending.
			return StringHelper.clearSB();
		}
	}

	public void findButtonClick() {
		getBubble().getZoo().islandsPlant.claimSeeds();
	}

	SystemTimeTaskWrapper getTask() {
		// Read through the bound bubble on each call, so it needs a bound model.
		return getBubble().getZoo().islands.seedsTask;
	}

}

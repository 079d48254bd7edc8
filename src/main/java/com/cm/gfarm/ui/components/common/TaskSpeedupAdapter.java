/*
 * Adapter for a task speedup. It shows a price or a free label while a task is in progress and
 * runs a configurable action on click. Changes to the model's free and taskInProgress values both
 * call update(), which recomputes visibility in onUpdate. With updateButtonVisibility set, the
 * button is hidden outright while no task is running.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.TaskSpeedup;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.LangHelper;

public class TaskSpeedupAdapter extends ModelAwareGdxView<TaskSpeedup> {

	@Click
	@GdxButton
	public Button button;

	/**
	 * Action run on click, but only when the adapter is bound and the model reports that it can
	 * speed up.
	 */
	public Runnable buttonAction;

	public Label text;

	public Label textFree;

	/**
	 * When false, onUpdate leaves the button's visibility unchanged.
	 */
	public boolean updateButtonVisibility;

	@Autowired
	@Bind("speedupPrice")
	public PriceAdapter price;

	public void buttonClick() {
		if (!isBound()) {
			return;
		}

		if (model.canSpeedup()) {
			LangHelper.safeRun(buttonAction);
		}
	}

	@BindMethodHolder(@Bind("free"))
	public void onFreeChange() {
		update();
	}

	@BindMethodHolder(@Bind("taskInProgress"))
	public void onTaskInProgressChange() {
		update();
	}

	@Override
	protected void onUpdate(TaskSpeedup bean) {
		// A null bean returns early and leaves every visibility as it was.
		if (bean == null) {
			return;
		}

		boolean free = bean.free.getBoolean();
		boolean taskInProgress = bean.taskInProgress.getBoolean();

		// While no task is in progress, the price and labels are hidden.
		if (taskInProgress) {
			// Inside this branch taskInProgress is true, so a free speedup shows only textFree,
			// and a paid one shows price and text.
			price.setVisible(!free && taskInProgress);
			ActorHelper.setVisible(text, !free && taskInProgress);
			ActorHelper.setVisible(textFree, free && taskInProgress);
		} else {
			price.setVisible(false);
			ActorHelper.setVisible(text, false);
			ActorHelper.setVisible(textFree, false);
		}

		if (updateButtonVisibility) {
			button.setVisible(taskInProgress);
		}
	}
}

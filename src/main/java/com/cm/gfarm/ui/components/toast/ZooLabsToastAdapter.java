/*
 * Shows lab time-modifier toasts with two ModifiedComponent instances used in turn, each bound to
 * a Float time value. A new request fades out the current toast, swaps slots, closes the other at
 * once and binds the value. Unlike the building adapter, every stage is timed, so a toast fades
 * in, drifts down and fades out on its own.
 */
package com.cm.gfarm.ui.components.toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.laboratory.LaboratoryButtonsView;
import com.cm.gfarm.ui.components.laboratory.ModifiedComponent;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.context.annotations.Autowired;

public class ZooLabsToastAdapter extends AbstractToastAdapter {

	@Autowired
	public ModifiedComponent toastOne;
	@Autowired
	public ModifiedComponent toastTwo;

	@Autowired
	public GdxViewApi gdxViewApi;

	ModifiedComponent current;
	ModifiedComponent second;
	
	@Override
	public void init() {
		super.init();

		current = toastOne;
		second = toastTwo;
	}

	// life-cycle

	@Override
	protected void onBind(ZooControllerManager model) {
		super.onBind(model);
	}

	@Override
	public void onUnbind(ZooControllerManager model) {
		super.onUnbind(model);

		closeImmediatelyCurrent();
		switchToast();
		closeImmediatelyCurrent();
	}

	// events

	public void showTimeModifiedInfoToast(Float time) {
		if (inQueue(time)) {
			return;
		}

		closeAnimatedCurrent();
		switchToast();

		closeImmediatelyCurrent();

		startToOpenCurrent(time);
	}

	// utils

	@Override
	public boolean inQueue(Object model) {
		// Reference comparison: a Float counts as queued only if that same object is bound.
		return toastOne.getModel() == model || toastTwo.getModel() == model;
	}

	private void startToOpenCurrent(Float time) {
		current.template = PlayerZooView.CURRENT_INSTANCE.toastHighPriority;
		// The adapter's own bound model supplies the zoo view.
		current.zooView = model.getModel();
		current.toastAdapter = this;

		current.bind(time);

		showToast(current);
	}

	private void switchToast() {
		ModifiedComponent tmp = current;
		current = second;
		second = tmp;
	}

	private void closeImmediatelyCurrent() {
		final AbstractToastView<?> toast = current;
		Actor actor = toast.getView();
		updateToast(toast, DialogState.HIDDEN, null);
		actor.remove();
		actor.clearActions();
	}

	private void closeAnimatedCurrent() {
		final AbstractToastView<?> toast = current;
		toast.getView().clearActions();
		// Fades out from any state, unlike the building adapter, which checks the state first.
		updateToast(toast, DialogState.HIDING, Actions.fadeOut(info.notificationFadeOutTime));
	}

	@Override
	protected void hideAllToasts() {
	}

	Vector2 _vec = new Vector2();

	@Override
	public void updateToast(AbstractToastView toast) {
		Actor actor = (Actor)toast.getView();
		
		switch (toast.state) {
		case HIDDEN:
			// Starts the toast at the stage position of the lab timer text's local origin when the
			// lab buttons view and its timer group are found. Otherwise the position is left as it
			// was.
			Group root = actor.getStage().getRoot();
			if (root != null) {
				LaboratoryButtonsView labView = gdxViewApi.findView(LaboratoryButtonsView.class, root);
				if (labView != null && labView.timerGroup != null) {
					_vec.set(labView.timerText.getView().localToStageCoordinates(new Vector2(0f, 0f)));
					actor.setPosition(_vec.x, _vec.y);
				}
			}
			actor.getColor().a = 0f;

			// Covers the whole timed life: a 0.15 s delay, fade-in, half the show time and
			// fade-out. E.g. 0.3, 2 and 0.3 give 0.15 + 0.3 + 1 + 0.3 = 1.75 s of drifting 125
			// units down.
			float duration = info.notificationFadeInTime + (info.notificationShowTime / 2) + info.notificationFadeOutTime +  0.15f;
			actor.addAction(Actions.moveBy(0f, -125f, duration));

			updateToast(toast, DialogState.SHOWING, Actions.sequence(Actions.delay(0.15f), Actions.fadeIn(info.notificationFadeInTime)));
			break;
		case SHOWING:
			// The shown stage lasts half the show time; after it, the SHOWN case fades the toast
			// out.
			updateToast(toast, DialogState.SHOWN, Actions.delay(info.notificationShowTime / 2));
			break;
		case SHOWN:
			updateToast(toast, DialogState.HIDING, Actions.fadeOut(info.notificationFadeOutTime));
			break;
		case HIDING:
			updateToast(toast, DialogState.HIDDEN, null);
			actor.remove();
			actor.clearActions();
			toast.unbindSafe();
			break;
		}
	}

}

/*
 * Manages building info toasts with two SimpleToastView instances used in turn, so one can animate
 * out while the other appears. showBuildingInfoToast filters buildings, closes the current toast,
 * swaps slots and binds the building to the fresh one. updateToast then moves each toast through
 * hidden, showing, shown and hiding. A shown toast leaves only when another request or
 * hideAllToasts closes it, and unbinding the adapter closes both at once.
 */
package com.cm.gfarm.ui.components.toast;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.context.annotations.Autowired;

public class ZooBuildingsToastAdapter extends AbstractToastAdapter {

	@Autowired
	public SimpleToastView toastOne;
	@Autowired
	public SimpleToastView toastTwo;

	/**
	 * current is the slot that takes the next building; second is the one that may still be
	 * animating out.
	 */
	SimpleToastView current;
	SimpleToastView second;

	@Override
	public void init() {
		super.init();

		current = toastOne;
		second = toastTwo;
	}

	// life-cycle

	@Override
	public void onUnbind(ZooControllerManager model) {
		super.onUnbind(model);

		// Closes both slots: current first, then the other one after the swap.
		closeImmediatelyCurrent();
		switchToast();
		closeImmediatelyCurrent();
	}

	// events

	public void showBuildingInfoToast(Building building) {
		if (isIgnored(building)) {
			return;
		}

		if (inQueue(building)) {
			return;
		}

		// Example: toastOne shows A and B arrives. toastOne starts shrinking, the swap makes
		// toastTwo current, whatever toastTwo still held is dropped at once, and B is bound to it.
		closeAnimatedCurrent();
		switchToast();

		closeImmediatelyCurrent();

		startToOpenCurrent(building);
	}

	// utils

	private boolean isIgnored(Building building) {
		if (building.info == building.getZoo().tutor.island0TutorLogic.getBoxBuildingInfo()) {
			return true;
		}
		if (building.isGate()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inQueue(Object model) {
		// Compared by reference, so a building already in either slot is not shown again.
		return toastOne.getModel() == model || toastTwo.getModel() == model;
	}

	private void startToOpenCurrent(Building building) {
		current.template = PlayerZooView.CURRENT_INSTANCE.toastHighPriority;
		current.zooView = PlayerZooView.CURRENT_INSTANCE.zooView;
		current.toastAdapter = this;

		current.bind(building);

		showToast(current);
	}

	private void switchToast() {
		SimpleToastView tmp = current;
		current = second;
		second = tmp;
	}

	private void closeImmediatelyCurrent() {
		final AbstractToastView<?> toast = current;
		Actor actor = toast.getView();
		updateToast(toast, DialogState.HIDDEN, null);
		actor.remove();
		actor.clearActions();
		toast.unbindSafe();
	}

	private void closeAnimatedCurrent() {
		final SimpleToastView toast = current;
		toast.getView().clearActions();
		// Only a visible toast gets the shrink animation. One already hiding has had its actions
		// cleared, so it is advanced straight to hidden and unbound.
		if (toast.state == DialogState.SHOWING || toast.state == DialogState.SHOWN) {
			updateToast(toast, DialogState.HIDING,
					Actions.sequence(
							Actions.scaleTo(1f, 1f, 0f),
							Actions.scaleTo(0.0f, 0.0f, info.notificationFadeOutTime, Interpolation.circleOut)
					));
		}
		else if (toast.state == DialogState.HIDING) {
			updateToast(toast);
		}
	}

	@Override
	protected void hideAllToasts() {
		closeAnimatedCurrent();
		switchToast();
		closeAnimatedCurrent();
	}

	@Override
	public void updateToast(AbstractToastView toast) {
		Actor actor = (Actor)toast.getView();

		switch (toast.state) {
		case HIDDEN:
			actor.getColor().a = 0f;

			// The drift spans the fade-in, show and fade-out times together; e.g. 0.3 + 2 + 0.3
			// moves the toast by notificationMoveDy over 2.6 seconds.
			float time = info.notificationFadeInTime + info.notificationShowTime + info.notificationFadeOutTime;
			actor.addAction(Actions.moveBy(0f, info.notificationMoveDy, time));
			// Scale actions on a Group only affect how its children are drawn when transform is
			// enabled.
			if (actor instanceof Group) {
				((Group)actor).setTransform(true);
			}

			updateToast(toast, DialogState.SHOWING,
					Actions.sequence(
							Actions.scaleTo(0.0f, 0.0f, 0f),
							Actions.fadeIn(0f),
							Actions.scaleTo(1.0f, 1.0f, info.notificationFadeInTime, Interpolation.swingOut)));
			break;
		case SHOWING:
			// stays shown until closed explicitly
			updateToast(toast, DialogState.SHOWN, Act.sequence(Actions.delay(Integer.MAX_VALUE)));
			break;
		case SHOWN:
			updateToast(toast, DialogState.HIDING,
					Actions.sequence(
							Actions.scaleTo(1f, 1f, 0f),
							Actions.scaleTo(0.0f, 0.0f, info.notificationFadeOutTime)
					));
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

package com.cm.gfarm.ui.components.toast;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;

/**
 * Runs toast views through their states: updateToast(toast) takes the step that follows the
 * toast's state, and each step's action, once done, calls it again.
 */
public abstract class AbstractToastAdapter extends BindableImpl<ZooControllerManager> {

	@Info
	public ZooViewInfo info;

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public PoolApi poolApi;

	@Autowired
	public InputApi inputApi;

	public abstract void updateToast(AbstractToastView toast);

	public abstract boolean inQueue(Object model);

	protected abstract void hideAllToasts();

	/**
	 * Puts the toast above its template, at the template's place, and starts it from HIDDEN.
	 */
	public void showToast(AbstractToastView<?> toast) {
		Actor actor = toast.getView();
		Actor template = toast.template.getView();
		actor.setPosition(template.getX(), template.getY());
		template.getParent().addActorAfter(template, actor);
		toast.state = DialogState.HIDDEN;
		updateToast(toast);
	}

	public void updateToast(final AbstractToastView<?> toast, DialogState state, Action action) {
		toast.state = state;
		if (action != null) {
			toast.getView().addAction(Actions.sequence(action, Actions.run(new Runnable() {
				@Override
				public void run() {
					updateToast(toast);
				}
			})));
		}
	}

	public void disposeToast(AbstractToastView<?> toast) {
		Actor actor = toast.getView();
		actor.remove();
		actor.clearActions();
		toast.state = DialogState.HIDDEN;
		toast.unbindSafe();
		poolApi.put(toast);
	}
}

/*
 * Loading screen for zoo visits: a spinner runs forever, script execution is stopped on bind, and
 * back reloads the player's own zoo only while a server response is pending. The view fades out on
 * unbind only when the zoo is being visited.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class LoadingView extends
		AbstractZooController<Visits> {

	public Image image;

	@Autowired
	public ScriptsExecutor scriptExecutor;

	@Override
	public void init() {
		super.init();

		image.addAction(Actions.forever(Actions.rotateBy(360f, 0.7f)));
	}

	@Override
	public void onBack() {
		// With no response pending, back does nothing.
		if (model.isAwaitingServerResponse()) {
			model.loadPlayerZoo();
		}
	}

	@Override
	protected void onBind(Visits obj) {
		super.onBind(obj);

		getView().clearActions();
		getView().setColor(1f, 1f, 1f, 1f);

		scriptExecutor.stop(true);
	}

	@Override
	protected void onUnbind(Visits obj) {
		// When the zoo is not being visited, no fade is queued and the view keeps its current
		// opacity.
		if (obj.zoo.visiting) {
			getView().addAction(
					Actions.alpha(0f, model.game.info.dialogFadeTime));
		}
		super.onUnbind(obj);
	}
}

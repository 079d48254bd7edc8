/*
 * Animates status points being added. init centres the origin so that the finish effect scales
 * around the middle. The finish effect doubles the size over half a second and then asks the
 * player buttons to update their visibility, but only if playerZooView is still set when the step
 * runs, because reset clears it.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.ui.components.PlayerZooView;

import lorvario.common.api.layout.Layout;

@Layout
public class StatusPointsAddedView extends ResourceModifiedView {

	public PlayerZooView playerZooView;

	@Override
	public void init() {
		super.init();
		getView().setOrigin(getView().getWidth() / 2, getView().getHeight() / 2);
	}

	@Override
	public void reset() {
		super.reset();
		playerZooView = null;
	}

	@Override
	public Action getTraectoryFinishEffect() {
		SequenceAction action = Actions.sequence();
		action.addAction(Actions.scaleTo(2, 2, 0.5f));
		action.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				if (playerZooView != null) {
					playerZooView.playerButtonsView.updateVisible();
				}
			}

		}));
		return action;
	}

}

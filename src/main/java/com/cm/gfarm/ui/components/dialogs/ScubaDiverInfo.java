/*
 * Shows a scuba diver's status dialog: a weekend group and one title during mission generation, an
 * expedition group and another title during mission execution, and a countdown for whichever phase
 * is running. Binding registers the diver's state for updates so onUpdate runs again when it
 * changes, and unbinding removes that registration before the base teardown. Any other state hides
 * the dialog.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverState;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class ScubaDiverInfo extends ClosableView<Scubadiver> {

	/**
	 * The label text comes from the .timerText transform, refreshed at a 1.0f interval, which
	 * reads getTimerText below.
	 */
	@Bind(transform = ".timerText", updateInterval = 1.0f)
	@GdxLabel
	public Label scubaTimerText;

	@GdxLabel
	public Label scubaTitle;

	public Group weekendGroup = new Group();
	public Group expeditionGroup = new Group();

	@Override
	protected void onBind(Scubadiver object) {
		super.onBind(object);
		registerUpdate(object.state);
	}

	@Override
	protected void onUnbind(Scubadiver object) {
		unregisterUpdate(object.state);
		super.onUnbind(object);
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		// The switch reads model, so nothing is done while no diver is bound.
		if (!isBound()) return;
		switch (model.state.get()) {
		case missionGeneration:
			weekendGroup.setVisible(true);
			expeditionGroup.setVisible(false);
			scubaTitle.setText(getComponentMessage("vocation"));
			break;
		case missionExecution:
			weekendGroup.setVisible(false);
			expeditionGroup.setVisible(true);
			scubaTitle.setText(getComponentMessage("execution"));
			break;
		default:
			// Any state besides the two mission phases closes the dialog instead of showing either
			// group.
			hideParentDialog();
			break;
		}
	}

	public CharSequence getTimerText() {
		StringBuilder sb = clearSB();
		// With no model, or no scheduler for the current phase, the cleared builder is returned
		// empty.
		if (model != null) {
			if (model.state.is(ScubadiverState.missionGeneration) && model.nextMissionGenerationTask != null) {
				float timeLeftSec = model.nextMissionGenerationTask.getTimeLeftSec();
				zooViewApi.getTimeHHMMSS(timeLeftSec, sb);
			} else if (model.state.is(ScubadiverState.missionExecution) && model.missionAccomplishScheduler != null) {
				float timeLeftSec = model.missionAccomplishScheduler.getTimeLeftSec();
				zooViewApi.getTimeHHMMSS(timeLeftSec, sb);
			}
		}
		return sb;
	}
}

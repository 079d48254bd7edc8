/*
 * A closable incubators screen that binds a carousel, control, buttons and pending view to parts
 * of the Incubators model. A listener on the experiment result fades the pending root in when a
 * result appears. When the result is cleared, it fades the root out and then hides it. Each change
 * is followed by update(), and onUpdate keeps the pending view visible only while a result exists.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.incubators.Incubators;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class IncubatorsView extends ClosableView<Incubators> {

	@Bind
	@Autowired
	public IncubatorsLineView incubatorsLine;

	@Bind("selectedIncubator")
	@Autowired
	public IncubatorControlView control;

	@Bind("selectedIncubator")
	@Autowired
	public IncubatorButtonsView buttons;

	@Bind("experimentResult")
	@Autowired
	public IncubatorPendingView pending;

	final HolderListener<LabExperimentResult> experimentResultListener = new HolderListener.Adapter<LabExperimentResult>() {
		@Override
		public void afterSet(HolderView<LabExperimentResult> holder, LabExperimentResult newValue, LabExperimentResult oldValue) {
			Actor actor = pending.rootGroup;
			// Clearing running fades first keeps an earlier fade from fighting the new one.
			actor.clearActions();
			if (newValue != null) {
				actor.setVisible(true);
				// Starts fully transparent so the half-second fade-in always begins from zero.
				actor.getColor().a = 0;
				actor.addAction(Actions.alpha(1f, 0.5f));
			} else {
				// Hides the actor only after the fade-out ends, so the fade stays visible.
				actor.addAction(Actions.sequence(Actions.alpha(0f, 0.5f), Actions.visible(false)));
			}
			update();
		}
	};

	@Override
	protected void onBind(Incubators model) {
		super.onBind(model);

		model.getExperimentResult().addListener(experimentResultListener);
	}

	@Override
	protected void onUnbind(Incubators model) {
		model.getExperimentResult().removeListener(experimentResultListener);

		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Incubators model) {
		super.onUpdate(model);

		pending.setVisible(model != null && model.getExperimentResult().isNotNull());
	}
	
}

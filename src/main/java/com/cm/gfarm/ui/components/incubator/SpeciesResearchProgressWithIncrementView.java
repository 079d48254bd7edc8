/*
 * Animates a species research bar from its value before the incubator's latest research points
 * were added up to its current value. On bind, two level-progress models copy the child species'
 * research levels and are both set to the pre-increment value, then each is bound to one bar. A
 * one-second action then moves the increment model forward, and when that model enters a new level
 * the label is updated and the base bar drops to its level minimum. Unbinding clears the view's
 * actions first, then unbinds both bars and zeroes them.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.util.lang.value.LevelProgressInt;

@Layout
public class SpeciesResearchProgressWithIncrementView extends ModelAwareGdxView<Incubator> {
	private static final float RESEARCH_INCREMENT_ANIMATION_DURATION = 1f;

	/**
	 * contains species research progress 
	 */
	LevelProgressInt research;

	public Label researchLevel;

	public ProgressBarEx researchProgress;
	
	public ProgressBarEx researchProgressIncrement;

	/**
	 * Model for the base bar: it stays at the pre-increment value until the animation crosses a
	 * level.
	 */
	final LevelProgressInt modelForProgressValue = new LevelProgressInt();

	final LevelProgressInt modelForProgressValueIncrement = new LevelProgressInt();

	/**
	 * One action instance is reused across binds; onBind resets it before adding it again.
	 */
	private TemporalAction progressIncrementAction = new TemporalAction() {
		@Override
		protected void update(float percent) {
			int prevLevel = modelForProgressValueIncrement.getLevel();
			/**
			 * We should start from the current child research progress point and move to the actual child research progress point
			 */
			float startingProgressValue = research.getFloat() - model.childRp;
			// For example, research at 130 with childRp 30 starts at 100, reaches 115 at percent
			// 0.5 and 130 at percent 1.
			modelForProgressValueIncrement.set(model.childRp * percent + startingProgressValue);
			int newLevel = modelForProgressValueIncrement.getLevel();
			if (newLevel != prevLevel) {
				researchLevel.setText(Integer.toString(newLevel));
				// After a level is crossed, the base bar would still show the old level's fill, so
				// it is emptied to the new level's minimum.
				modelForProgressValue.set(modelForProgressValue.getProgressMin());
			}
		}
	};

	@Override
	public void onBind(Incubator model) {
		super.onBind(model);
		LibrarySpecies child = model.child.get();
		research = child.research;

		// Both models copy the research levels and levelBase, so a given value maps to the same
		// level as in the research model.
		modelForProgressValue.setLevels(research.getLevels());
		modelForProgressValue.levelBase = research.levelBase;
		/**
		 * Progress before the increment
		 */
		modelForProgressValue.set(research.getFloat() - model.childRp);

		modelForProgressValueIncrement.setLevels(research.getLevels());
		modelForProgressValueIncrement.levelBase = research.levelBase;
		/**
		 * Start point of the progress bar
		 */
		modelForProgressValueIncrement.set(research.getFloat() - model.childRp);

		researchProgress.bind(modelForProgressValue);
		researchProgressIncrement.bind(modelForProgressValueIncrement);

		researchLevel.setText(Integer.toString(modelForProgressValueIncrement.getLevel()));

		/**
		 * Start research progress increase action
		 */
		progressIncrementAction.reset();
		progressIncrementAction.setDuration(RESEARCH_INCREMENT_ANIMATION_DURATION);
		getView().addAction(progressIncrementAction);
	}

	@Override
	public void onUnbind(Incubator model) {
		// Actions are cleared first so that the action's update cannot run after research and
		// model are released.
		getView().clearActions();
		super.onUnbind(model);
		researchProgress.unbind();
		researchProgress.setValue(0);
		researchProgressIncrement.unbind();
		researchProgressIncrement.setValue(0);
	}

}

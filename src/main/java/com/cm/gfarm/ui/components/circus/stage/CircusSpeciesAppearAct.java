/*
 * Base class for acts that place pooled species views in the stage's center area. On bind it
 * copies the circus's fulfilled species into a draw pool. selectRandomSpecies takes one species
 * out of the pool, and putSpeciesIntoStage shows it. A finished view reports back through
 * stageSpeciesViewStopped. Each frame, onAct runs the subclass step and then returns finished
 * views to the pool and their species to the draw pool. While stopping, the act reports itself
 * stopped once no species view is left in the area.
 */
package com.cm.gfarm.ui.components.circus.stage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusInfo;
import com.cm.gfarm.ui.components.circus.CircusStageView;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;

public abstract class CircusSpeciesAppearAct extends CircusAct {

	@Autowired public Pool<CircusStageSpeciesView> stageSpeciesViewsPool;
	private Array<SpeciesInfo> showSpecies = new Array<SpeciesInfo>();
	/**
	 * Views that finished are kept here until cleanup, rather than being removed from the area
	 * immediately.
	 */
	private final Array<CircusStageSpeciesView> stoppingSpecies = new Array<CircusStageSpeciesView>();
	/**
	 * Goes up by one for each placed view and down by one for each stopped view.
	 */
	protected int numPlayingSpecies = 0;

	@Override
	public void onBind(CircusStageView model) {
		super.onBind(model);
		numPlayingSpecies = 0;
		showSpecies.clear();
		showSpecies.addAll(getModel().getModel().fulfilledSpecies);
	}
	
	@Override
	public void onStop(boolean immediate) {
		if (isBound()) {
			// Stops every species view, pools the ones already finished, and empties the draw
			// pool.
			stopShowSpecies(immediate);
			cleanUpClosingAnimations();
			showSpecies.clear();
		}
	}

	protected void stopShowSpecies(boolean immediate) {
		for (Actor actor : getModel().centerShowArea.getChildren()) {
			if (actor instanceof CircusStageSpeciesView) {
				((CircusStageSpeciesView)actor).stop(immediate);
			}
		}
	}
	
	protected void stageSpeciesViewStopped(CircusStageSpeciesView stageSpeciesView) {
		stoppingSpecies.add(stageSpeciesView);
		numPlayingSpecies--;
	}
	
	protected void putSpeciesIntoStage(SpeciesInfo speciesInfo, float posX, float posY, float duration, final boolean flipped, float flipInterval, int clipId) {
		CircusStageSpeciesView stageSpeciesView = stageSpeciesViewsPool.get();
		Group stageRoot = getModel().centerShowArea;
		CircusInfo circusInfo = getModel().getModel().info;

		stageSpeciesView.setPosition(posX, posY);
		float minScale = circusInfo.stageSpeciesMinScale;
		float maxScale = circusInfo.stageSpeciesMaxScale;
		// Scale grows toward the bottom of the area, from minScale at the full height to maxScale
		// at y 0. For example, height 400, y 100, min 0.5 and max 1 give 0.75 × 0.5 + 0.5 = 0.875.
		stageSpeciesView.setScale((stageRoot.getHeight() - stageSpeciesView.getY()) / stageRoot.getHeight() * (maxScale - minScale) + minScale);
		stageSpeciesView.start(this, speciesInfo, duration, flipped, flipInterval, clipId);
		stageRoot.addActor(stageSpeciesView);
		numPlayingSpecies++;
	}
	
	protected void cleanUpClosingAnimations() {
		for (int i = 0; i < stoppingSpecies.size; i++) {
			CircusStageSpeciesView circusStageSpeciesView = stoppingSpecies.get(i);
			// The species goes back into the draw pool, so it can be picked again.
			showSpecies.add(circusStageSpeciesView.speciesInfo);
			getModel().centerShowArea.removeActor(circusStageSpeciesView);
			stageSpeciesViewsPool.put(circusStageSpeciesView);
		}
		stoppingSpecies.clear();
	}
	
	protected SpeciesInfo selectRandomSpecies() {
		if (showSpecies.size == 0) {
			return null;
		}

		int randomSpeciesIndex = (int)(Math.random() * showSpecies.size);
		if (randomSpeciesIndex >= showSpecies.size) {
			randomSpeciesIndex = showSpecies.size - 1;
		}
		// Removing the species keeps it out of the draw until its view is cleaned up.
		return showSpecies.removeIndex(randomSpeciesIndex);
	}
	
	@Override
	public void onAct(float delta) {
		if (isBound()) {
			onActInternal(delta);
	
			// Cleanup runs after the subclass step, so views that stopped during that step are
			// pooled on the same frame.
			cleanUpClosingAnimations();
			
			// A stopping act waits until no species view remains in the center area, then reports
			// itself so the show logic unbinds it.
			if (isStopping()) {
				boolean animationsInProgressExist = false;
				for (Actor actor : getModel().centerShowArea.getChildren()) {
					if (actor instanceof CircusStageSpeciesView) {
						animationsInProgressExist = true;
						break;
					}
				}
				if (!animationsInProgressExist) {
					getModel().circusActStopped(this);
				}
				return;
			}
		}
	}

	protected abstract void onActInternal(float delta);

}

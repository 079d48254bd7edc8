/*
 * Runs one group of species at a fixed list of stage positions, placing one randomly chosen
 * species per position until the positions or the available species run out. onBind draws the
 * group-wide timing, flip and clip choices from CircusInfo and sets the state to GROUP_APPEAR, so
 * it must run before onActInternal. Each tick then advances a three-state machine: appear one by
 * one, idle until the group's time is up, then wait for every shown species to finish before
 * stopping the act. onUnbind rewinds the position cursor and timer so the non-singleton instance
 * can be bound again.
 */
package com.cm.gfarm.ui.components.circus.stage;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusInfo;
import com.cm.gfarm.ui.components.circus.CircusStageView;

import lorvario.context.annotations.Bean;
import lorvario.util.math.PointFloat;

@Bean(singleton = false)
public class CircusSpeciesInPredefinedPositionsAct extends CircusSpeciesAppearAct {
	public Array<PointFloat> predefinedPositions = new Array<PointFloat>();
	public int currentPosition;

	public float speciesAppearInterval;
	public float groupAppearTime;
	public boolean groupDisappearSynchronously;

	public boolean flipped;
	public float flipPeriod;
	
	/**
	 * Clip index passed to every species of the group, or -1 when each species keeps its own clip
	 * choice.
	 */
	public int clipIndex;
	/**
	 * Shared across all instances, so successive synchronised groups get different clip indices,
	 * cycling 0 to 10.
	 */
	public static int clipIndexCounter = 0;

	/**
	 * Countdown in seconds for the current state; starting at 0 makes the first species appear on
	 * the first tick.
	 */
	public float remainingTime;

	private ActState currentState;

	private enum ActState {
		GROUP_APPEAR,
		GROUP_IDLE,
		GROUP_DISAPPEAR
		;
	}

	@Override
	public void onBind(CircusStageView stageView) {
		super.onBind(stageView);

		currentState = ActState.GROUP_APPEAR;
		
		CircusInfo circusInfo = ((Circus)stageView.getModel()).info;
		
		// let's decide do we appear even with time interval
		if(Math.random() <= circusInfo.speciesGroupSyncAppearProbability) {
			// Zero interval makes the loop in onActInternal place every species within a single
			// tick.
			speciesAppearInterval = 0;
		}
		else {
			speciesAppearInterval = getRandomFloat(circusInfo.speciesInGroupAppearDelayMin, circusInfo.speciesInGroupAppearDelayMax);
		}
		
		groupAppearTime = getRandomFloat(circusInfo.singleSpeciesShowDurationMin, circusInfo.singleSpeciesShowDurationMax);
		groupDisappearSynchronously = Math.random() <= circusInfo.speciesGroupSyncDisappearProbability;
		
		// check do we flip even whole group
		if(Math.random() <= circusInfo.speciesGroupSyncFlipProbability) {
			flipPeriod = getRandomFloat(circusInfo.speciesFlipDelayMin, circusInfo.speciesFlipDelayMax);
			flipped = Math.random() > 0.5 ? true : false;
		}
		else {
			// A non-positive period makes showNextSpecies pick a random flip per species, and each
			// species view pick its own flip delay.
			flipPeriod = -1;
		}
		
		// check do we set special animations even for whole group
		if(Math.random() <= circusInfo.speciesGroupSyncAnimationProbability) {
			clipIndex = clipIndexCounter++;
			// Wraps after handing out 10: a counter of 10 yields clipIndex 10, becomes 11 and is
			// reset to 0.
			if(clipIndexCounter > 10) {
				clipIndexCounter = 0;
			}
		}
		else {
			clipIndex = -1;
		}
	}

	@Override
	public void onUnbind(CircusStageView stageView) {
		super.onUnbind(stageView);

		remainingTime = 0;
		currentPosition = 0;
	}

	@Override
	public void onActInternal(float delta) {
		switch(currentState) {
		case GROUP_APPEAR:
			remainingTime -= delta;
			// Loops so a large delta, or a zero interval, can place several species in one tick;
			// the carried-over remainder keeps the spacing exact.
			while(remainingTime <= 0) {
				if(showNextSpecies()) {
					// we have species, let's wait
					remainingTime += speciesAppearInterval;
					
					if(groupDisappearSynchronously) {
						// Each later species gets a shorter display time so all of them end
						// together: with groupAppearTime 10 and interval 2 the species get 10, 8,
						// 6 and so on.
						groupAppearTime -= speciesAppearInterval;
					}
				}
				else {
					// The idle wait equals the last display time passed out, so it ends when the
					// last placed species' time runs out.
					remainingTime = groupAppearTime;
					currentState = ActState.GROUP_IDLE;
					break;
				}
			}
			break;
		case GROUP_IDLE:
			remainingTime -= delta;
			if(remainingTime <= 0) {
				stopShowSpecies(false);
				
				currentState = ActState.GROUP_DISAPPEAR;
			}
			break;
		case GROUP_DISAPPEAR:
			// numPlayingSpecies is kept by the base class; the act only stops once every species
			// view has reported its end.
			if(numPlayingSpecies == 0) {
				this.stop(false);
				currentPosition = 0;
			}
			break;
		}
	}

	private boolean showNextSpecies() {
		boolean result = false;
		if(currentPosition < predefinedPositions.size) {
			SpeciesInfo info = selectRandomSpecies();
			if( info != null) {
				// Without a group-wide flip period each species gets its own random initial flip.
				if(flipPeriod <= 0) {
					flipped = Math.random() > 0.5 ? true : false;
				}

				// Positions are in the stage view's coordinates; subtracting centerShowArea's
				// origin makes them local to the area the species views are added to.
				PointFloat pos = predefinedPositions.get(currentPosition++);
				result = true;
				putSpeciesIntoStage(
					info, 
					pos.x - ((CircusStageView)getModel()).centerShowArea.getX(),
					pos.y - ((CircusStageView)getModel()).centerShowArea.getY(),
					groupAppearTime, 
					flipped, 
					flipPeriod, 
					clipIndex
				);
			}
		}
		
		return result;
	}

	@Override
	protected boolean isBackground() {
		return false;
	}

	@Override
	protected boolean allowsSimultaneousActs() {
		return true;
	}
	
	@Override
	public boolean isActive() {
		return !isStopping();
	}
}

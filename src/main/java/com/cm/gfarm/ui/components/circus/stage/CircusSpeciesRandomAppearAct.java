/*
 * Continuously spawns single species at random spots in the centre show area, one per random delay
 * drawn from CircusInfo. Before placing, it tries up to five times to find a spot not too close to
 * any species view already shown there. Each species gets a random display time and a random
 * initial flip, with no group-wide flip period or clip. The spawn timer starts at zero, so the
 * first species appears on the first tick, and onUnbind restores that.
 */
package com.cm.gfarm.ui.components.circus.stage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusInfo;
import com.cm.gfarm.ui.components.circus.CircusStageView;

import lorvario.context.annotations.Bean;

@Bean(singleton=true)
public class CircusSpeciesRandomAppearAct extends CircusSpeciesAppearAct {
	/**
	 * Two species closer than both of these distances, measured between their x and y positions,
	 * count as overlapping.
	 */
	public static final float INTERSECT_DIST_X = 120;
	public static final float INTERSECT_DIST_Y = 80;
    private float showNextSpeciesTime = 0;

	@Override
	public void onUnbind(CircusStageView stageView) {
		super.onUnbind(stageView);

		showNextSpeciesTime = 0;
	}

	private void showRandomSpecies() {
	    if(!isStopping()) {
            SpeciesInfo info = selectRandomSpecies();
            if(info == null) {
                return;
            }
            Group stage = ((CircusStageView)getModel()).centerShowArea;
            // Positions are local to centerShowArea, the same space its child species views use,
            // so the distances compare directly.
            float posX = (float) Math.random() * stage.getWidth();
            float posY = (float) Math.random() * stage.getHeight();

            boolean changed = true;
            // The outer loop reruns the check after each new pick and ends when a pick overlaps
            // nothing or after five passes; the last pick is used even if it still overlaps.
            for(int i = 5; i > 0 && changed; i--) {
                // pick another position if too close to an already shown species
                changed = false;
                for(Actor a : ((CircusStageView)getModel()).centerShowArea.getChildren()) {
                    if(a instanceof CircusStageSpeciesView) {
                        CircusStageSpeciesView ssv = (CircusStageSpeciesView)a;
                        if(Math.abs(ssv.getX() - posX) < INTERSECT_DIST_X && Math.abs(ssv.getY() - posY) < INTERSECT_DIST_Y) {
                            changed = true;

                            posX = (float) Math.random() * stage.getWidth();
                            posY = (float) Math.random() * stage.getHeight();

                            // Stops scanning at the first overlap; the new position is rechecked
                            // against all children on the next pass.
                            break;
                        }
                    }
                }
            }

            CircusInfo circusInfo = ((Circus)getModel().getModel()).info;
            float displayTime = getRandomFloat(circusInfo.singleSpeciesShowDurationMin, circusInfo.singleSpeciesShowDurationMax);

            // The -1 values mean a random flip delay per species and no special clip.
            putSpeciesIntoStage(info, posX, posY, displayTime, Math.random() > 0.5, -1, -1);
        }
	}

	@Override
	public void onActInternal(float delta) {
		showNextSpeciesTime -= delta;
		if(showNextSpeciesTime <= 0) {
			CircusInfo circusInfo = ((Circus)getModel().getModel()).info;
			// The next delay is drawn before spawning, so the timer restarts even when no species
			// is available.
			showNextSpeciesTime = getRandomFloat(circusInfo.delayBeforeShowNextSpeciesMin, circusInfo.delayBeforeShowNextSpeciesMax);
			showRandomSpecies();
		}
	}

	@Override
	protected boolean isBackground() {
		return false;
	}
	
	@Override
	protected boolean allowsSimultaneousActs() {
		// Unlike the predefined-positions act, this one reports that it does not allow other acts
		// at the same time.
		return false;
	}
	
	@Override
	public boolean isActive() {
		return !isStopping();
	}
}

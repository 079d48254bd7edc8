/*
 * Configures the inherited character act for the circus clown: clips, weighted front work
 * animations, start and stage positions, fade times, work duration and scale range all come from
 * the clown fields of CircusInfo. The clown walks in from the same start point as the cleaner and
 * both its first and last stage positions are the clown position. Each move target is a random
 * point inside the clown area, and the act reports itself as a background act, unlike the species
 * acts.
 */
package com.cm.gfarm.ui.components.circus.stage;

import com.cm.gfarm.api.zoo.model.circus.CircusInfo;
import com.cm.gfarm.api.zooview.impl.nyacharacter.NyaCharacterClips;
import com.cm.gfarm.ui.components.circus.CircusStageView;

import lorvario.util.math.PointFloat;

public class ClownAct extends NyaCharacterAct {
    /**
     * Reused for every move target, so a returned point is overwritten by the next call and
     * callers must copy it to keep it.
     */
    private final PointFloat tmp = new PointFloat(); // for less memory allocations

	@Override
	protected NyaCharacterClips initClips(CircusInfo info) {
	    NyaCharacterClips clips = zooViewApi.getNyaCharacterClips(info.clownId);

        animationsWorkFront = (String[]) getStringArray(info.clownWorkAnimationsFront).toArray(String.class);
	    animationRatingsWorkFront = getFloatArray(info.clownWorkAnimationRatingsFront);
		// Each animation name needs a matching rating; checked only when assertions are enabled.
		assert (animationRatingsWorkFront.length==animationsWorkFront.length); 

	    startPosX =  ((CircusStageView)getModel()).cleanerStartPos.getX();
	    startPosY =  ((CircusStageView)getModel()).cleanerStartPos.getY();

	    firstPosOnStageX = ((CircusStageView)getModel()).clownPosition.getX();
	    firstPosOnStageY = ((CircusStageView)getModel()).clownPosition.getY();
	    lastPosOnStageX =  ((CircusStageView)getModel()).clownPosition.getX();
	    lastPosOnStageY =  ((CircusStageView)getModel()).clownPosition.getY();

	    // Fade times reuse the cleaner's value, the same for fading in and out.
	    fadeInTime = info.cleanerFadeTime;
	    fadeOutTime = fadeInTime;

	    workTimeMin = info.clownWorkTimeMin;
	    workTimeMax = info.clownWorkTimeMax;

	    minScale = info.clownMinScale;
	    maxScale = info.clownMaxScale;
	    
	    // The flags are set here, before the clips are returned to the inherited act.
	    atomicAnimations = true;
	    onlyFrontWork = true;
	    
	    return clips;
	}

	@Override
	protected PointFloat calculateMoveTarget() {
        PointFloat pos = tmp;
        pos.x = getRandomFloat(
        		((CircusStageView) getModel()).clownArea.getX(), 
        		((CircusStageView) getModel()).clownArea.getX() + ((CircusStageView) getModel()).clownArea.getWidth());
        pos.y = getRandomFloat(
        		((CircusStageView) getModel()).clownArea.getY(), 
        		((CircusStageView) getModel()).clownArea.getY() + ((CircusStageView) getModel()).clownArea.getHeight());
        return pos;
	}

	@Override
	protected boolean isBackground() {
		return true;
	}
}

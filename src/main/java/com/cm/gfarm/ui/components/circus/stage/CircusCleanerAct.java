/*
 * Singleton background act for the cleaner character. initClips reads the clips, the front and
 * back work animations with their ratings, and the fade, work-time and scale limits from
 * CircusInfo. It also copies the start and on-stage points from the stage view.
 * calculateMoveTarget picks random points inside the stage for the character to move to.
 */
package com.cm.gfarm.ui.components.circus.stage;

import com.cm.gfarm.api.zoo.model.circus.CircusInfo;
import com.cm.gfarm.api.zooview.impl.nyacharacter.NyaCharacterClips;
import com.cm.gfarm.ui.components.circus.CircusStageView;

import lorvario.context.annotations.Bean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

@Bean(singleton = true)
public class CircusCleanerAct extends NyaCharacterAct implements HolderListener<MInt> {

	private final PointFloat tmp = new PointFloat();

	@Override
	protected NyaCharacterClips initClips(CircusInfo circusInfo) {
		NyaCharacterClips clips = zooViewApi.getNyaCharacterClips(circusInfo.cleanerId);
		
		animationsWorkFront = getStringArray(circusInfo.cleanerWorkAnimationsFront).toArray(String.class);
		animationRatingsWorkFront = getFloatArray(circusInfo.cleanerWorkAnimationRatingsFront);
		// Each animation name needs a rating at the same index. This is checked only when
		// assertions are enabled.
		assert animationRatingsWorkFront.length == animationsWorkFront.length;
		
		animationsWorkBack = getStringArray(circusInfo.cleanerWorkAnimationsBack).toArray(String.class);
		animationRatingsWorkBack = getFloatArray(circusInfo.cleanerWorkAnimationRatingsBack);
		assert animationRatingsWorkBack.length == animationsWorkBack.length;

		startPosX = getModel().cleanerStartPos.getX();
		startPosY = getModel().cleanerStartPos.getY();
		firstPosOnStageX = getModel().cleanerFirstPosOnStage.getX();
		firstPosOnStageY = getModel().cleanerFirstPosOnStage.getY();
		lastPosOnStageX = getModel().cleanerLastPosOnStage.getX();
		lastPosOnStageY = getModel().cleanerLastPosOnStage.getY();
		
		fadeInTime = circusInfo.cleanerFadeTime;
		// The fade-out time reuses the fade-in time, since CircusInfo provides only one fade
		// value.
		fadeOutTime = fadeInTime;
		workTimeMin = circusInfo.cleanerWorkTimeMin;
		workTimeMax = circusInfo.cleanerWorkTimeMax;
		minScale = circusInfo.cleanerMinScale;
		maxScale = circusInfo.cleanerMaxScale;
		
		return clips;
	}

	@Override
	protected PointFloat calculateMoveTarget() {
		// One point instance is reused, so callers must read the result before the next call
		// instead of keeping it.
		PointFloat tmp = this.tmp;
		
		tmp.x = getRandomFloat(getModel().centerShowArea.getX(), getModel().centerShowArea.getX() + getModel().centerShowArea.getWidth());
		// y runs from the area bottom up to the stage edge that the view reports for this x. For
		// example, an edge at 300 over a bottom of 100 gives y in [100, 300).
		tmp.y = getRandomFloat(getModel().centerShowArea.getY(), getModel().detectStageEdgeY(tmp.x));

		return tmp;
	}

	@Override
	protected boolean isBackground() {
		return true;
	}

	@Override
	protected boolean allowsSimultaneousActs() {
		// As a background act that refuses sharing, it is bound only while no foreground act
		// occupies the show's foreground slot.
		return false;
	}

}

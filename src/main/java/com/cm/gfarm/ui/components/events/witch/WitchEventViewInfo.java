/*
 * Plain data holder for the witch event views: public fields with no logic, and an id from
 * AbstractIdEntity. Views read these fields when they build clips and animations.
 * ConversionMachineView, for example, combines cauldronSpine, witchAtlas and
 * conversionMachineCauldronSpineScale to create its cauldron clip, then picks among the
 * cmCauldron* clip names by machine state.
 */
package com.cm.gfarm.ui.components.events.witch;

import com.badlogic.gdx.graphics.Color;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Atlases, spine clips, colors and timings of the witch event views.
 */
public class WitchEventViewInfo extends AbstractIdEntity {
	public String ingredientsAtlas;
	public String witchAtlas;
	/**
	 * Clip set of the cauldron; ConversionMachineView passes it to addSpineEffect together with
	 * witchAtlas as the atlas.
	 */
	public String cauldronSpine;
	public String candleFireSpine;
	public Color disabledTextColor;
	public Color activeTaskColor;
	public Color disabledTaskColor;
	public Color fulfilledTaskColor;
	public float candleFireSpineScale;
	public String witchActionParticleEffect;
	public String catActionParticleEffect;
	public float sanctuaryCauldronSpineScale;
	public float rewardPopupDelay;
	public String cloudCauldronSpine;
	public float cloudIngredientFlyTime;
	public float[] cloudIngredientRotate;
	public float cloudIngredientFadeOutTime;
	public String cloudBasketSpine;
	public Color cloudCircleTimerColor;
	public String cloudRewardSpinePrefix;
	public String cloudRewardAnimationDefault;
	public String cloudRewardAttentionAnimation;
	public float[] cloudRewardAttentionTime;
	public float cloudCauldronMoveTime;
	public String cloudCountdownSpine;
	public String cloudIngredientShineSpine;
	public float cloudHintsFloatAmplitude;
	public float cloudHintsFloatPeriod;
	public float cloudHintFadeTime;
	public float cloudHintAlpha;
	/**
	 * Scale passed to addSpineEffect when ConversionMachineView creates the cauldron clip.
	 */
	public float conversionMachineCauldronSpineScale;
	/**
	 * Clip names looped by ConversionMachineView for ConversionNotStarted, ConversionInProgress
	 * and ConversionFinished respectively; a name missing from the clip set would surface only
	 * when that state is reached.
	 */
	public String cmCauldronNotStarted;
	public String cmCauldronInProgress;
	public String cmCauldronFinished;
	public String cmResultSpine;
	public float conversionMachineResultScale;
	public String cmResultReady;
	public String cmResultWaitingCollect;
	public String cmResultCollected;
	public float cmIngredientMoveDuration;
	public float cmIngredientStartNextDelay;
	public float cmIngredientsStartDelay;
	public float cmResultCollectionDuration;
	public String resourceAnimationsSpineClipSet;
	public float kioskResourcesAnimationScale;
	public float conversionMachineResourceAnimationScale;
	public String resourceAnimationsAtlas;
	public String cmResultCloudReady;
	public String cmResultCloudIdle;
	public int cmResultCloudMoveDelta;
}

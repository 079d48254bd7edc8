/*
 * Holds the circus configuration as public fields with no logic of their own. They cover the
 * request count, shop items, show skip price and library species requirements, and the show and
 * preparation times. Further fields give stage timings and scales for the species, the clown and
 * the cleaner, along with their animation ids. The rest set reward animation timing, the reward
 * token, currency and multiplier arrays, and the request complexity formula with its point
 * percentages. Many values come in pairs of ...Min and ...Max fields.
 */
package com.cm.gfarm.api.zoo.model.circus;

import com.cm.gfarm.api.species.model.SpeciesRarity;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.xpr.Xpr;

public class CircusInfo extends AbstractIdEntity {
    public int levelSpeciesLibrary;
    public int                requestCount;
    public String[]           cirusShopItems;
    public int                showSkipPriceTokens;
    public int                librarySpeciesRequiredCount;
    public SpeciesRarity      librarySpeciesRequiredRarity;
    /**
     * Minutes. CircusSerializer multiplies this value by 60000L when it computes a show end time,
     * so 30 stands for 1,800,000 ms.
     */
    public int                showTimeMin;
    public int                prepareTimeMin;
    public float              singleSpeciesShowDurationMax;
    public float              singleSpeciesShowDurationMin;
    public float              singleSpeciesFadeInDuration;
    public float              singleSpeciesFadeOutDuration;
    public float              speciesInGroupAppearDelayMax;
    public float              speciesInGroupAppearDelayMin;
    public float              delayBeforeShowNextSpeciesMax;
    public float              delayBeforeShowNextSpeciesMin;
    public float              clownVelocity;
    public float              clownWorkTimeMin;
    public float              clownWorkTimeMax;
    public String             clownWorkAnimationsFront;
    public float              clownFadeTime;
    public String             clownWorkAnimationRatingsFront;
    public float              cleanerVelocity;
    public float              cleanerWorkTimeMin;
    public float              cleanerWorkTimeMax;
    public String            cleanerWorkAnimationsBack;
    public String cleanerWorkAnimationRatingsBack;
    public String cleanerWorkAnimationRatingsFront;
    public String            cleanerWorkAnimationsFront;
    public float              cleanerFadeTime;
    public float              delayBetweenRewardAnimations;
    public float              rewardAnimatedProgressSpeed;
    public float              delayBeforeRewardsAnimations;
    public float              rewardIconAppearTime;
    public float              rewardIconScaleTo;
    public float              rewardLineAlphaTime;
    public float[]            rewardsTokens;
    public float[]            rewardsNya;
    public float[]            rewardMultipliers;
    public Xpr                complexityFormula;
    public float[]    requestComplexityPointsPercents;
    public float              clownMinScale;
    public float              clownMaxScale;
    public float              cleanerMinScale;
    public float              cleanerMaxScale;
    public float              stageSpeciesMinScale;
    public float              stageSpeciesMaxScale;
    public String           clownId;
    public String           cleanerId;
    public float              speciesFlipDelayMin;
    public float              speciesFlipDelayMax;

    // only used for groups
    public float              speciesGroupSyncAppearProbability;
    public float              speciesGroupSyncDisappearProbability;
    public float              speciesGroupSyncAnimationProbability;
    public float              speciesGroupSyncFlipProbability;

    public String speciesFadeInEffectId;
    public String speciesFadeOutEffectId;
    public String             circusRewardBubbleId;
}

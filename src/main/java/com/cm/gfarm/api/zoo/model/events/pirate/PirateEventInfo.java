/*
 * Holds the pirate event configuration: game and shot prices, card and ship animation names,
 * timing values, wave motion arrays, pirate visitor action settings and prize settings.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PrizeType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class PirateEventInfo extends AbstractIdEntity{
    /**
     * The prices are kept as SecuredInt values.
     */
    public SecuredInt newGamePrice;
    public SecuredInt newGamePriceWithFreeShotOrPirateToken;
    public SecuredInt newShotPrice;
    public int pirateCardGameCooldown;
    /**
     * These string fields name card animations and building, bubble and visitor ids used by the
     * event.
     */
    public String pirateCardSpine;
    public String pirateCardShineSpine;
    public String pirateCardIdleClosed;
    public String pirateCardIdleRevealed;
    public String pirateCardHighlighted;
    public String pirateCardAttantion;
    public String pirateCardCloseRising;
    public String pirateCardCloseLanding;
    public String pirateCardRevealing;
    public String pirateCardRefusing;
    public String pirateShipBuildingId;
    public String pirateBubbleId;
    public String pirateVisitorId;
    /**
     * These float values are delays and durations for card, ship and reward presentation.
     */
    public float pirateCardRevealPrizeDelay;
    public float shipPrizeRevealDelay;
    public float shipDestructionDelay;
    public float rewardsExposeDuration;
    public float[] attentionDelayInterval;
    public int shuffleTimes;
    public String piratesCoinBlick;
    public PrizeType[] prizeResources;
    public float[] pirateCoinRewardProbabilities;
    public int cardPrizeHightLevel;
    /**
     * These fields set the pirate visitor's action ids, the maximum number of actions and the
     * action timing.
     */
    public String[] pirateActionIds;
    public int pirateActionsMax;
    public float[] pirateActionInterval;
    public float[] pirateActionDurations;
    public int pirateSanctuaryRange;
    /**
     * These float values time the card-game attention effects, the intro sequence and the win
     * collection.
     */
    public float pirateCardGameAttentionBlastDuration;
    public float pirateCardGameAttentionColumnDelay;
    public float pirateCardGameAttentionRowDelay;
    public float pirateCardClosePrizeFadeoutDuration;
    public float pirateCardRevealFadeinDuration;
    public float pirateCardShineScale;
    public float pirateCardGameIntroStartDelay;
    public float pirateCardGameIntroPrizeExposeDuration;
    public float pirateCardGameIntroPrizeHideDuration;
    public float pirateCardGameIntroShuffleDuration;
    public float pirateCardGameIntroLandingDuration;
    public float pirateCardGameWinCollectDuration;
    /**
     * The wave arrays drive the parallax and segment motion durations and distances.
     */
    public float[] wavesParallaxMoveDurations;
    public float[] waveSegmentUpMoveDurations;
    public float[] waveSegmentDownMoveDurations;
    public float[] waveSegmentUpMoveDistances;
    public float pirateCardGameIntroDoneDelay;

    public int maxPirateShipLevel;
    public float nextCardInDeckOffsetX;
    public float nextCardInDeckOffsetY;
    public float exposeDistanceOffset;
    public boolean isLastCoinDialogEnabled;
    public float pirateSecondAnimation;
}

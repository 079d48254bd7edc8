/*
 * Holds tunable view parameters for the zoo view as public mutable fields with no logic: colors,
 * timings, scales, spine and clip names, expression scripts and view window sizes. Fields without
 * an initializer start as 0, false or null until something assigns them, so readers get those
 * values when nothing is configured. A few fields carry defaults in code, such as species
 * animation names, lab experiment timings and level-up reward timings.
 */
package com.cm.gfarm.api.zooview.model.info;

import com.badlogic.gdx.graphics.Color;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.xpr.Xpr;

/**
 * View params
 */
public class ZooViewInfo extends AbstractIdEntity {

    /**
     * Xpr expression with no initializer; it stays null unless assigned, like
     * taskSpeedupNotificationScript further down.
     */
    public Xpr attentionActorActions;

    public Color objViewGridColor;

    public Color disabledVipBubbleColor;

    /**
     * Arrays of tint colors; this class fixes no length for either, so the count comes entirely
     * from whatever is assigned.
     */
    public Color[] incubatorDisplayTintColors;

    public Color[] speciesRarityTintColors;

    public float obstacleRemoveAnimationScale;
    public String obstacleRemoveClip;
    public String obstacleRemoveClipSet;

    /**
     * Tap area sizes are floats while the controller center offsets are ints; all read as 0 unless
     * set.
     */
    public float buildingAllocationArrowTapAreaWidth;
    public float buildingAllocationArrowTapAreaHeight;
    public int buildingAllocationControllerCenterOffsetX;
    public int buildingAllocationControllerCenterOffsetY;

    public float closeButtonTapAreaScale;

    /**
     * Raw float arrays; this class checks neither their length nor their contents.
     */
    public float[] buildingAllocationTransformActions;
    public float buildingAllocationCommitBlastDelay;
    public float[] buildingSelectionToReallocateTransformActions;

    public float[] speciesAllocationTransformActions;
    public float speciesAllocationCommitBlastDelay;

    /**
     * Window sizes in cells; nothing here enforces minViewWindowCells not exceeding
     * maxViewWindowCells, and all of them default to 0 when unset.
     */
    public int minViewWindowCells;
    public int maxViewWindowCells;
    public int maxViewWindowCellsIOS;
    public int viewWindowMarginCells;
    public int viewWindowScrollMarginCells;

    public String fountainFadeOutClipSet;
    public String fountainSplashClipSet;
    public String fountainFlyingCoinClipSet;

    /**
     * Fountain fade-out, splash and flying-coin values are all 0 until set, and their clip and
     * clip set names stay null.
     */
    public float fountainFadeOutSpeed;
    public float fountainFadeOutScale;
    public float fountainFadeOutElevation;

    public float fountainSplashOffsetX;
    public float fountainSplashOffsetY;
    public float fountainSplashScale;
    public String fountainSplashClip;

    public String fountainFlyingCoinClip;
    public float fountainFlyingCoinSpeed;
    public float fountainFlyingCoinScale;
    public float fountainFlyingCoinElevation;

    public float spendResourcesAppearAlphaTime;
    public float spendResourcesTextEffectSpeed;
    public int spendResourcesElevationY;

    public float collectEarningTextEffectSpeed;

    public float roadPriceAnimationDelay;

    public float fragmentsStartScale;
    public float fragmentsEndScale;
    public float fragmentsMoveSpeed;
    public float fragmentsExposeDuration;

    public float collectedResourceIconFadeInTime;
    public float collectedResourceIconFadeOutTime;
    public float collectedResourceIconScaleTo;
    public float delayBetweenResourceAnimations;
    public float delayBetweenNegativeAndPositiveAnimations;

    public float warehouseIconAppearDuration;
    public float warehouseIconDisappearDuration;
    public float warehouseIconScaleTo;
    public float warehouseIconScaleDuration;
    public float warehouseIconStayInMaxScaleDuration;


    public float moveBuildingEffectSpeed;
    public float moveBuildingEffectScale;
    public float moveBuildingEffectDelay;
    public String moveBuildingEffectClip;

    public float speciesFlipInterval;

    public float labScrollVelocityAuto;
    public float labScrollVelocityMax;
    public float labScrollFlingTime;
    public float labScrollPadTopInitial;
    public float labScrollPadTopTarget;
    public String labSlotWhiteNoiseSpine;
    public String labScreenNoiseSpine;
    public float labResultAnimationDelay;
    public float labResultSpeciesAlphaTime;
    /**
     * These defaults (3, 2, 2, 50 and 2) stand unless the fields are assigned afterward.
     */
    public float labExperimentCellFillTime = 3f;
    public float labExperimentGeneFlyTime = 2f;
    public float labExperimentGeneScaleTo = 2f;
    public float labExperimentGeneFloatAmplitude = 50;
    public float labExperimentGeneFloatPeriod = 2;

    /**
     * Min/max pairs; no ordering between the two ends of each pair is checked here.
     */
    public float xpGlanceDelayMin;
    public float xpGlanceDelayMax;
    public float xpStarSwingDelayMin;
    public float xpStarSwingDelayMax;
    public String xpGlanceSpineAnimation;

    /**
     * Building id and effect id both default to the same string, feuerwerk.
     */
    public String feuerwerkBuildingId = "feuerwerk";
    public String feuerwerkEffectId = "feuerwerk";
    /**
     * Rotation speed 5, idle and action phases 4 each, transition 2 and minimum effect scale 0.1
     * by default.
     */
    public float feuerwerkRotationSpeed = 5f;
    public float feuerwerkTimeIdle = 4f;
    public float feuerwerkTimeAction = 4f;
    public float feuerwerkTimeTransition = 2f;
    public float feuerwerkEffectScaleMin = 0.1f;
    /**
     * Notification cap and timings; with no initializer the cap reads as 0.
     */
    public int maxVisibleNotifications;
    public float notificationMoveDy;
    public float notificationFadeInTime;
    public float notificationShowTime;
    public float notificationFadeOutTime;
    public float lockedOfficeBuildingTextDelay;
    public Color lockedOfficeBuildingColor;

    @Deprecated
    public float questFulfillRibbonGlanceDelayMin;
    @Deprecated
    public float questFulfillRibbonGlanceDelayMax;
    @Deprecated
    public String questFulfillRibbonGlanceSpine;

    public float babySpeciesCollectSpeed;

    /**
     * Defaults to 0.1, whereas objViewGridColor above has no default and stays null until set.
     */
    public float objViewGridPadding = 0.1f;

    /**
     * Color fields without initializers, like these, stay null until assigned.
     */
    public Color sectorBuyMaskColor;

    public Color resourceTypeConsumableLabelColor;
    public Color resourceTypeMoneyLabelColor;
    public Color resourceTypeTokenLabelColor;

    public Color transparentObjColor;

    public Color buildingFocusedColor;

    public Color habitatMaskSelectedColor;

    public float habitatMaskBlinkPeriod;

    public float selectedObjectPrefHeight;

    //level up rewards
    public float playerLevelUpRewardsAnimationDelay = 0.9f;
    /**
     * Alpha time defaults to 0.4, the scale-in, enlarged and scale-out phases to 0.3 each, and the
     * maximum scale to 1.6.
     */
    public float playerLevelUpRewardAlphaTime = 0.4f;
    public float playerLevelUpRewardScaleInTime = 0.3f;
    public float playerLevelUpIncreasedSizeTime = 0.3f;
    public float playerLevelUpRewardScaleOutTime = 0.3f;
    public float playerLevelUpRewardMaxScale = 1.6f;

    /**
     * Rotation ellipse defaults to 140 by 140 with a maximum angle of 80 and a duration of 0.6.
     */
    public float amazingSpeciesLabResultRotationDuration = 0.6f;
    public float amazingSpeciesLabResultRotationEllipseWidth = 140f;
    public float amazingSpeciesLabResultRotationEllipseHeight = 140f;
    public float amazingSpeciesLabResultRotationEllipseMaxAngle = 80f;


    public float zooFloatingTextDuration;
    public float zooFloatingTextSpeed;

    /**
     * Camera offset, initial viewport scales, center velocities and maximum durations are floats
     * that default to 0 when not configured.
     */
    public float cameraCenterOffsetY;
    public float viewportInitialScale;
    public float viewportInitialVisitingScale;
    public float viewportInitialWateringScale;
    public float viewportCenterVelocityGoTo;
    public float viewportCenterVelocityContinuousAllocation;
    public float viewportCenterVelocityTutorial;
    public float viewportCenterMaxDurationGoTo;
    public float viewportCenterMaxDurationContinuousAllocation;
    public float officeZooViewportSwitchVelocity;

    /**
     * Boolean flag that starts false unless assigned.
     */
    public boolean centerViewportOnCapturedUnit;

    public float viewportScalingSpeed;

    public float expandedViewWindowMarginBottom;
    public float expandedViewWindowMarginLeft;
    public float expandedViewWindowMarginRight;
    public float expandedViewWindowMarginTop;

    public String obstalceRendererOuterFencePillar;
    public String obstalceRendererOuterFenceSmall;
    public String obstalceRendererOuterFence;

    public Color buildingAllocationDisabledColor;
    public Color buildingAllocationEnabledColor;
    public Color buildingAllocationMaskDisabledColor;
    public Color buildingAllocationMaskOuterColor;
    public Color buildingAllocationMaskEnabledColor;

    public Color buildingAllocationMaskEnabledColorInside;

    /**
     * darkness of all other species except selected on lab slot machine screen
     */
    public float labSelectedSpeciesDarkness = 3;
    public Color labSelectedSpeciesTintColor;

    public float labSelectedGlowFadeInTime;
    public float labSelectedGlowFadeOutTime;
    public float labSelectedGlowFadeInAlpha;
    public float labSelectedGlowFadeOutAlpha;


    /**
     * Animation names default to idle, shop, fadeIn and fadeOut; speciesActionAnimationName has no
     * default and is null unless set.
     */
    public String speciesMainAnimationName = "idle";
    public String speciesShopAnimationName = "shop";

    public String speciesFadeInAnimationName = "fadeIn";
    public String speciesFadeOutAnimationName = "fadeOut";

    public String speciesActionAnimationName;
    /**
     * Both weights read as 0 when unassigned.
     */
    public float speciesMainAnimationWeight;
    public float speciesSecondaryAnimationWeight;

    public String mainButtonEffectId;
    public float[] mainButtonEffectInterval;
    public float[] mainButtonZoomTimes;
    public float mainButtonZoom;

    public String zooStatusPopupMedalBlick;
    public String zooStatusPopupMedalRays;
    public String zooOpeningSpecieSpine;

    public float tabSwitchDelay;

    public float shopTabAnimationTime;
    public float shopTabContentFadeInTime;

    public float shopTabContentDelayTime;

    /**
     * Two separate HUD scale values, both 0 until assigned.
     */
    public float hudScale4x3;
    public float hudScale16x9;

    public float disabledButtonDarkness = 2;

    public float newFeatureDialogDelay;
    /** show extra hud for task, level, speed up resources */
    public boolean showTaskProgressBars = true;

    public String tipsAnimationCollect;

    /** Scale of the task progress bar for species building like Incubator and Lab on zoo zoom level 0 **/
    public float taskProgressBarsScaleDefault = 0.3f;
    /** Extra multiplier that is applied while enlarged progress bar is docked to screen top corner */
    public float taskProgressBarExtraScaleWhenSticked = 0.75f;

    /** How much time a button actor visually remains in pressed state before applying deselect logic */
    public float buttonVisualPressedDuration = 0.1f;

    /**
     * Half tile sizes have no default and read as 0 until configured.
     */
    public float halfTileWidth;
    public float halfTileHeight;

    public float longPressDelay;

    public float labelTypingSpeed = 50f;

    /**
     * Float array whose length is not checked here.
     */
    public float[] hudNotificationAttentionInterval;


    public float achievsHudDelayTime;
    public float achievsHudShowTime;
    public float achievsHudHideTime;

    /**
     * Colors built from packed RGBA8888 ints through the libgdx Color(int) constructor; each
     * ZooViewInfo gets its own Color instances, so changing one object's tint leaves other
     * instances untouched.
     */
    public Color zooOuterAreaObjTintColor = new Color(-2139062017);
    public Color zooOuterAreaGroundTintColor = new Color(538976399);

    public float incubatorSelectedScaleTo;
    public float incubatorSelectedScaleUpTime;
    public float incubatorSelectedScaleDownTime;

    public Xpr taskSpeedupNotificationScript;

    /**
     * Min/max bounds for incubator bubble delay, time and scale; their order is not checked here,
     * and all default to 0.
     */
    public float incubatorBubbleDelayMin;
    public float incubatorBubbleDelayMax;
    public float incubatorBubbleTimeMin;
    public float incubatorBubbleTimeMax;
    public float incubatorBubbleScaleMin;
    public float incubatorBubbleScaleMax;
}

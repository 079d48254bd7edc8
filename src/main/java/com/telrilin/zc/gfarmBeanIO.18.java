package com.telrilin.zc;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.analytics.v2.ZooAnalytics2Info;
import com.cm.gfarm.api.zoo.model.intro.IntroSlideInfo;
import com.cm.gfarm.api.zoo.model.intro.IntroTextPos;
import com.cm.gfarm.api.zoo.model.islands.energy.EnergyInfo;
import com.cm.gfarm.api.zoo.model.premiumspecies.info.PremiumSpeciesInfo;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lorvario.common.api.ads.AdsInfo;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.util.xpr.Xpr;

// Serializes game configuration beans: the settings for zoo view, bubbles, energy, analytics,
// intro slides, ads and premium species.
public class gfarmBeanIO extends AbstractGeneratedBeanIO
{
	/**
	 * Reads a BubbleInfo in exactly the order writeBubbleInfo writes it. The stream carries no
	 * field names, so adding, removing, reordering or retyping a field here must be mirrored
	 * there. Otherwise every later value is read from the wrong bytes.
	 */
	private void readBubbleInfo(Object bean, DataInputStream in) throws IOException {
	    // The shared read(2, ...) block comes before the BubbleInfo fields, and writeBubbleInfo
	    // writes it first too. It must stay first on both sides.
	    read(2, bean, in);
	    BubbleInfo bi = (BubbleInfo) bean;
	    bi.spine = readString(in);
	    bi.spineSkin = readString(in);
	    bi.fadeIn = readString(in);
	    bi.idle = readString(in);
	    bi.fadeOut = readString(in);
	    bi.attention = readString(in);
	    // After the six strings come 9 fixed bytes: one byte for the boolean and 4 for each float.
	    // The enum constant follows them.
	    bi.skipFadeOut = in.readBoolean();
	    bi.attentionDelay = in.readFloat();
	    bi.scale = in.readFloat();
		bi.objLayer = (ZooObjLayer) readEnumConst(in, ZooObjLayer.class);
	}
	
	/**
	 * Mirror of readBubbleInfo. The order and types of these writes define the stream layout.
	 */
	private void writeBubbleInfo(Object bean, DataOutputStream out) throws IOException {
	    write(2, bean, out);
	    BubbleInfo bi = (BubbleInfo) bean;
	    writeString(out, bi.spine);
	    writeString(out, bi.spineSkin);
	    writeString(out, bi.fadeIn);
	    writeString(out, bi.idle);
	    writeString(out, bi.fadeOut);
	    writeString(out, bi.attention);
	    out.writeBoolean(bi.skipFadeOut);
	    out.writeFloat(bi.attentionDelay);
	    out.writeFloat(bi.scale);
		writeEnumConst(out, bi.objLayer, ZooObjLayer.class);
	}
	
	/**
	 * Reads an EnergyInfo in the same order writeEnergyInfo writes it, after the shared read(2,
	 * ...) block.
	 */
	private void readEnergyInfo(Object bean, DataInputStream in) throws IOException {
	    read(2, bean, in);
	    EnergyInfo ocs = (EnergyInfo) bean;
	    // These five values are four ints and one float, 4 bytes each, so 20 bytes come before the
	    // two strings. Swapping readInt and readFloat keeps the stream aligned but reinterprets
	    // the bits, so a mismatch shows up as odd values, not as an exception.
	    ocs.energyInitial = in.readInt();
	    ocs.energyRecovery = in.readFloat();
	    ocs.maxHabitatLevel = in.readInt();
	    ocs.habitatUpgradeCost = in.readInt();
	    ocs.habitatUpgradeBonus = in.readInt();
	    ocs.bubbleHabitatNotUpgraded = readString(in);
	    ocs.bubbleHabitatUpgraded = readString(in);
	}
	
	/**
	 * Mirror of readEnergyInfo. Keep the int/float types of each write identical to the reads.
	 */
	private void writeEnergyInfo(Object bean, DataOutputStream out) throws IOException {
	    write(2, bean, out);
	    EnergyInfo ocs = (EnergyInfo) bean;
	    out.writeInt(ocs.energyInitial);
	    out.writeFloat(ocs.energyRecovery);
	    out.writeInt(ocs.maxHabitatLevel);
	    out.writeInt(ocs.habitatUpgradeCost);
	    out.writeInt(ocs.habitatUpgradeBonus);
	    writeString(out, ocs.bubbleHabitatNotUpgraded);
	    writeString(out, ocs.bubbleHabitatUpgraded);
	}

	/**
	 * This pair has no read(2, ...) or write(2, ...) call, so the stream starts directly with
	 * sessionTimeout. Adding that call on one side only would shift every field.
	 */
	private void readZooAnalytics2Info(Object bean, DataInputStream in) throws IOException {
	    ZooAnalytics2Info bi = (ZooAnalytics2Info) bean;
	    bi.sessionTimeout = in.readFloat();
	    bi.flushTimeout = in.readFloat();
	    bi.flushTimeoutUpdateInterval = in.readFloat();
	    // flushRequestTimeout is a long and takes 8 bytes, unlike the 4-byte floats before it.
	    // That makes 3 * 4 + 8 = 20 bytes before flushUrl.
	    bi.flushRequestTimeout = in.readLong();
	    bi.flushUrl = readString(in);
	}
	
	/**
	 * Mirror of readZooAnalytics2Info. writeLong must stay paired with readLong.
	 */
	private void writeZooAnalytics2Info(Object bean, DataOutputStream out) throws IOException {
	    ZooAnalytics2Info bi = (ZooAnalytics2Info) bean;
	    out.writeFloat(bi.sessionTimeout);
	    out.writeFloat(bi.flushTimeout);
	    out.writeFloat(bi.flushTimeoutUpdateInterval);
	    out.writeLong(bi.flushRequestTimeout);
	    writeString(out, bi.flushUrl);
	}
	
	
	/**
	 * Reads an IntroSlideInfo after the shared read(2, ...) block, in the order
	 * writeIntroSlideInfo uses.
	 */
	private void readIntroSlideInfo(Object bean, DataInputStream in) throws IOException {
	    read(2, bean, in);
	    IntroSlideInfo isi = (IntroSlideInfo) bean;
	    isi.animation = readString(in);
	    isi.sound = readString(in);
	    isi.soundDuration = in.readFloat();
	    // The enum constant sits between the float and the three strings. writeIntroSlideInfo
	    // writes it at the same position.
	    isi.textPos = (IntroTextPos) readEnumConst(in, IntroTextPos.class);
	    isi.okSlide = readString(in);
	    isi.cancelSlide = readString(in);
	    isi.nextSlide = readString(in);
	    isi.showTime = in.readFloat();
	}
	
	/**
	 * Mirror of readIntroSlideInfo.
	 */
	private void writeIntroSlideInfo(Object bean, DataOutputStream out) throws IOException {
	    write(2, bean, out);
	    IntroSlideInfo isi = (IntroSlideInfo) bean;
	    writeString(out, isi.animation);
	    writeString(out, isi.sound);
	    out.writeFloat(isi.soundDuration);
	    writeEnumConst(out, isi.textPos, IntroTextPos.class);
	    writeString(out, isi.okSlide);
	    writeString(out, isi.cancelSlide);
	    writeString(out, isi.nextSlide);
	    out.writeFloat(isi.showTime);
	}
	
	
	/**
	 * Like the analytics pair, this one has no read(2, ...) block. The first string in the stream
	 * is appKeyAndroid.
	 */
	private void readAdsInfo(Object bean, DataInputStream in) throws IOException {
	    AdsInfo ai = (AdsInfo) bean;
	    ai.appKeyAndroid = readString(in);
	    ai.appKeyIOs = readString(in);
	    ai.tapjoySDKkeyAndroid = readString(in);
	    ai.tapjoySDKkeyiOS = readString(in);
	    ai.tapjoyOfferwallPlacemant = readString(in);
	    ai.tapjoyPopupPlacemant = readString(in);
	    // This is the only int among the strings. It must stay readInt here and writeInt in
	    // writeAdsInfo.
	    ai.tapjoyPopupCooldown = in.readInt();
	    ai.applovinAndroidVideoUnitId = readString(in);
	    ai.applovinAndroidInterstitialUnitId = readString(in);
	    ai.applovinIOSVideoUnitId = readString(in);
	    ai.applovinIOSInterstitialUnitId = readString(in);
	}
	
	/**
	 * Mirror of readAdsInfo. All strings except the int cooldown.
	 */
	private void writeAdsInfo(Object bean, DataOutputStream out) throws IOException {
	    AdsInfo ai = (AdsInfo) bean;
	    writeString(out, ai.appKeyAndroid);
	    writeString(out, ai.appKeyIOs);
	    writeString(out, ai.tapjoySDKkeyAndroid);
	    writeString(out, ai.tapjoySDKkeyiOS);
	    writeString(out, ai.tapjoyOfferwallPlacemant);
	    writeString(out, ai.tapjoyPopupPlacemant);
	    out.writeInt(ai.tapjoyPopupCooldown);
	    writeString(out, ai.applovinAndroidVideoUnitId);
	    writeString(out, ai.applovinAndroidInterstitialUnitId);
	    writeString(out, ai.applovinIOSVideoUnitId);
	    writeString(out, ai.applovinIOSInterstitialUnitId);
	}
	
	
	/**
	 * No read(2, ...) block here. The arrays are interleaved with scalars, and each array must be
	 * read with the same element type it was written with. Reading a float array where a string
	 * array was written desynchronizes the rest.
	 */
	private void readPremiumSpeciesInfo(Object bean, DataInputStream in) throws IOException {
	    PremiumSpeciesInfo psi = (PremiumSpeciesInfo) bean;
	    psi.unlockLevel = in.readInt();
	    // The float array comes second, between the int and the five floats.
	    psi.labProbabilityByRarity = readFloatArray(in);
	    psi.strictExperimentProbabilityMultiplier = in.readFloat();
	    psi.weightUnknown = in.readFloat();
	    psi.weightKnown = in.readFloat();
	    psi.weightSingleSpecies = in.readFloat();
	    psi.weightDoubleSpecies = in.readFloat();
	    // The array types alternate from here on: string, float, string, float, float.
	    psi.geneUnlockByLevel = readStringArray(in);
	    psi.rarityWeights = readFloatArray(in);
	    psi.premiumGeneUnlockByLevel = readStringArray(in);
	    psi.probabilityToGetPremiumSpecies = readFloatArray(in);
	    psi.probabilityGrowRate = readFloatArray(in);
	}
	
	/**
	 * Mirror of readPremiumSpeciesInfo, with the same interleaving of scalars and arrays.
	 */
	private void writePremiumSpeciesInfo(Object bean, DataOutputStream out) throws IOException {
	    PremiumSpeciesInfo psi = (PremiumSpeciesInfo) bean;
	    out.writeInt(psi.unlockLevel);
	    writeFloatArray(out, psi.labProbabilityByRarity);
	    out.writeFloat(psi.strictExperimentProbabilityMultiplier);
	    out.writeFloat(psi.weightUnknown);
	    out.writeFloat(psi.weightKnown);
	    out.writeFloat(psi.weightSingleSpecies);
	    out.writeFloat(psi.weightDoubleSpecies);
	    writeStringArray(out, psi.geneUnlockByLevel);
	    writeFloatArray(out, psi.rarityWeights);
	    writeStringArray(out, psi.premiumGeneUnlockByLevel);
	    writeFloatArray(out, psi.probabilityToGetPremiumSpecies);
	    writeFloatArray(out, psi.probabilityGrowRate);
	}
	
	
	/**
	 * Reads a ZooViewInfo: the shared read(2, ...) block first, then the fields below in a fixed
	 * order. The writing side must produce them in exactly this order and with these types.
	 */
	private void readZooViewInfo(Object bean, DataInputStream in) throws IOException {
	    read(2, bean, in);
	    ZooViewInfo vvi = (ZooViewInfo) bean;
	    vvi.halfTileWidth = in.readFloat();
	    vvi.halfTileHeight = in.readFloat();
	    vvi.viewWindowScrollMarginCells = in.readInt();
	    vvi.viewWindowMarginCells = in.readInt();
	    vvi.maxViewWindowCells = in.readInt();
	    vvi.maxViewWindowCellsIOS = in.readInt();
	    vvi.minViewWindowCells = in.readInt();
	    vvi.expandedViewWindowMarginLeft = in.readFloat();
	    vvi.expandedViewWindowMarginRight = in.readFloat();
	    vvi.expandedViewWindowMarginTop = in.readFloat();
	    vvi.expandedViewWindowMarginBottom = in.readFloat();
	    // A single byte. Counting it as 4 would misalign everything that follows.
	    vvi.centerViewportOnCapturedUnit = in.readBoolean();
	    vvi.viewportCenterVelocityTutorial = in.readFloat();
	    vvi.viewportCenterVelocityGoTo = in.readFloat();
	    vvi.viewportCenterMaxDurationGoTo = in.readFloat();
	    vvi.viewportCenterVelocityContinuousAllocation = in.readFloat();
	    vvi.viewportCenterMaxDurationContinuousAllocation = in.readFloat();
	    vvi.zooFloatingTextDuration = in.readFloat();
	    vvi.zooFloatingTextSpeed = in.readFloat();
	    vvi.collectEarningTextEffectSpeed = in.readFloat();
	    vvi.spendResourcesTextEffectSpeed = in.readFloat();
	    // This int sits among floats. Both take 4 bytes, so a type mismatch with the writer gives
	    // wrong values, not a stream error.
	    vvi.spendResourcesElevationY = in.readInt();
	    vvi.spendResourcesAppearAlphaTime = in.readFloat();
	    vvi.viewportInitialScale = in.readFloat();
	    vvi.viewportInitialVisitingScale = in.readFloat();
	    vvi.viewportInitialWateringScale = in.readFloat();
	    vvi.officeZooViewportSwitchVelocity = in.readFloat();
	    vvi.viewportScalingSpeed = in.readFloat();
	    vvi.closeButtonTapAreaScale = in.readFloat();
	    vvi.newFeatureDialogDelay = in.readFloat();
	    vvi.longPressDelay = in.readFloat();
	    vvi.moveBuildingEffectClip = readString(in);
	    vvi.moveBuildingEffectDelay = in.readFloat();
	    vvi.moveBuildingEffectScale = in.readFloat();
	    vvi.moveBuildingEffectSpeed = in.readFloat();
	    vvi.lockedOfficeBuildingTextDelay = in.readFloat();
	    // The readObject result is cast to Color. Any other type in the stream throws
	    // ClassCastException here, while a null passes the cast unchanged.
	    vvi.lockedOfficeBuildingColor = (Color) readObject(in);
	    vvi.transparentObjColor = (Color) readObject(in);
	    vvi.disabledVipBubbleColor = (Color) readObject(in);
	    vvi.buildingFocusedColor = (Color) readObject(in);
	    vvi.buildingAllocationDisabledColor = (Color) readObject(in);
	    
	    vvi.buildingAllocationEnabledColor = (Color) readObject(in);
	    vvi.buildingAllocationMaskDisabledColor = (Color) readObject(in);

	    vvi.buildingAllocationMaskEnabledColor = (Color) readObject(in);
	    vvi.sectorBuyMaskColor = (Color) readObject(in);
	    vvi.buildingAllocationMaskOuterColor = (Color) readObject(in);
	    vvi.buildingAllocationMaskEnabledColorInside = (Color) readObject(in);
	    
	    vvi.buildingAllocationArrowTapAreaWidth = in.readFloat();
	    vvi.buildingAllocationArrowTapAreaHeight = in.readFloat();
	    vvi.habitatMaskSelectedColor = (Color) readObject(in);
	    vvi.habitatMaskBlinkPeriod = in.readFloat();
	    vvi.tipsAnimationCollect = readString(in);
	    vvi.collectedResourceIconScaleTo = in.readFloat();
	    vvi.collectedResourceIconFadeInTime = in.readFloat();
	    vvi.collectedResourceIconFadeOutTime = in.readFloat();
	    vvi.warehouseIconStayInMaxScaleDuration = in.readFloat();
	    vvi.warehouseIconAppearDuration = in.readFloat();
	    vvi.warehouseIconScaleDuration = in.readFloat();
	    vvi.warehouseIconDisappearDuration = in.readFloat();
	    vvi.warehouseIconScaleTo = in.readFloat();
	    vvi.resourceTypeMoneyLabelColor = (Color) readObject(in);
	    vvi.resourceTypeTokenLabelColor = (Color) readObject(in);
	    vvi.resourceTypeConsumableLabelColor = (Color) readObject(in);
	    // These are arrays with Color elements, read through readArray with Color.class rather
	    // than readObject.
	    vvi.speciesRarityTintColors = readArray(in, Color.class);
	    vvi.incubatorDisplayTintColors = readArray(in, Color.class);
	    vvi.incubatorBubbleDelayMin = in.readFloat();
	    vvi.incubatorBubbleDelayMax = in.readFloat();
	    vvi.incubatorBubbleTimeMin = in.readFloat();
	    vvi.incubatorBubbleTimeMax = in.readFloat();
	    vvi.incubatorBubbleScaleMin = in.readFloat();
	    vvi.incubatorBubbleScaleMax = in.readFloat();
	    vvi.incubatorSelectedScaleTo = in.readFloat();
	    vvi.incubatorSelectedScaleUpTime = in.readFloat();
	    vvi.incubatorSelectedScaleDownTime = in.readFloat();
	    vvi.labSelectedSpeciesTintColor = (Color) readObject(in);
	    vvi.labScrollPadTopInitial = in.readFloat();
	    vvi.labScrollPadTopTarget = in.readFloat();
	    vvi.labScrollVelocityMax = in.readFloat();
	    vvi.labScrollVelocityAuto = in.readFloat();
	    vvi.labScrollFlingTime = in.readFloat();
	    vvi.labSelectedGlowFadeInAlpha = in.readFloat();
	    vvi.labSelectedGlowFadeOutAlpha = in.readFloat();
	    vvi.labSelectedGlowFadeInTime  = in.readFloat();
	    vvi.labSelectedGlowFadeOutTime = in.readFloat();
	    vvi.labSlotWhiteNoiseSpine = readString(in);
	    vvi.labScreenNoiseSpine = readString(in);
	    vvi.labResultAnimationDelay = in.readFloat();
	    vvi.labResultSpeciesAlphaTime = in.readFloat();
	    vvi.speciesMainAnimationWeight = in.readFloat();
	    vvi.speciesSecondaryAnimationWeight = in.readFloat();
	    vvi.speciesMainAnimationName = readString(in);
	    vvi.speciesShopAnimationName = readString(in);
	    vvi.speciesActionAnimationName = readString(in);
	    vvi.speciesFadeInAnimationName = readString(in);
	    vvi.speciesFadeOutAnimationName = readString(in);
	    vvi.speciesFlipInterval = in.readFloat();
	    vvi.babySpeciesCollectSpeed = in.readFloat();
	    vvi.delayBetweenResourceAnimations = in.readFloat();
	    vvi.delayBetweenNegativeAndPositiveAnimations = in.readFloat();	    
	    vvi.labExperimentCellFillTime = in.readFloat();
	    vvi.labExperimentGeneFlyTime = in.readFloat();
	    vvi.labExperimentGeneScaleTo = in.readFloat();
	    vvi.labExperimentGeneFloatAmplitude = in.readFloat();
	    vvi.labExperimentGeneFloatPeriod = in.readFloat();
	    vvi.feuerwerkBuildingId = readString(in);
	    vvi.feuerwerkEffectId = readString(in);
	    vvi.feuerwerkRotationSpeed = in.readFloat();
	    vvi.feuerwerkTimeIdle = in.readFloat();
	    vvi.feuerwerkTimeAction = in.readFloat();
	    vvi.feuerwerkTimeTransition = in.readFloat();
	    vvi.feuerwerkEffectScaleMin = in.readFloat();
	    vvi.objViewGridColor = (Color) readObject(in);
	    vvi.objViewGridPadding = in.readFloat();
	    vvi.playerLevelUpRewardsAnimationDelay = in.readFloat();
	    vvi.playerLevelUpRewardAlphaTime = in.readFloat();
	    vvi.playerLevelUpRewardScaleInTime = in.readFloat();
	    vvi.playerLevelUpIncreasedSizeTime = in.readFloat();
	    vvi.playerLevelUpRewardScaleOutTime = in.readFloat();
	    vvi.playerLevelUpRewardMaxScale = in.readFloat();
	    vvi.achievsHudShowTime = in.readFloat();
	    vvi.achievsHudDelayTime = in.readFloat();
	    vvi.achievsHudHideTime = in.readFloat();
	    vvi.mainButtonEffectId = readString(in);
	    // These three float arrays are split by the single float mainButtonZoom only after the
	    // second one. Keep that position.
	    vvi.mainButtonEffectInterval = readFloatArray(in);
	    vvi.mainButtonZoomTimes = readFloatArray(in);
	    vvi.mainButtonZoom = in.readFloat();
	    vvi.buildingAllocationTransformActions = readFloatArray(in);
	    vvi.buildingSelectionToReallocateTransformActions = readFloatArray(in);
	    vvi.speciesAllocationTransformActions = readFloatArray(in);
	    vvi.buildingAllocationCommitBlastDelay = in.readFloat();
	    vvi.speciesAllocationCommitBlastDelay = in.readFloat();
	    // Two more ints among floats. Keep the width caveat above in mind.
	    vvi.buildingAllocationControllerCenterOffsetX = in.readInt();
	    vvi.buildingAllocationControllerCenterOffsetY = in.readInt();
	    vvi.fountainFadeOutClipSet = readString(in);
	    vvi.fountainFadeOutScale = in.readFloat();
	    vvi.fountainFadeOutElevation = in.readFloat();
	    vvi.fountainFadeOutSpeed = in.readFloat();
	    vvi.fountainFlyingCoinClipSet  = readString(in);
	    vvi.fountainFlyingCoinClip  = readString(in);
	    vvi.fountainFlyingCoinScale = in.readFloat();
	    vvi.fountainFlyingCoinSpeed = in.readFloat();
	    vvi.fountainFlyingCoinElevation = in.readFloat();
	    vvi.fountainSplashClipSet= readString(in);
	    vvi.fountainSplashClip= readString(in);
	    vvi.fountainSplashScale= in.readFloat();
	    vvi.fountainSplashOffsetX= in.readFloat();
	    vvi.fountainSplashOffsetY= in.readFloat();
	    vvi.notificationMoveDy = in.readFloat();
	    vvi.notificationFadeInTime = in.readFloat();
	    vvi.notificationFadeOutTime = in.readFloat();
	    vvi.notificationShowTime = in.readFloat();
	    // maxVisibleNotifications is read as an int and must be written as one.
	    vvi.maxVisibleNotifications = in.readInt();
	    vvi.obstacleRemoveClipSet = readString(in);
	    vvi.obstacleRemoveClip = readString(in);
	    vvi.obstacleRemoveAnimationScale = in.readFloat();
	    vvi.roadPriceAnimationDelay = in.readFloat();
	    vvi.cameraCenterOffsetY = in.readFloat();
	    vvi.shopTabAnimationTime = in.readFloat();
	    vvi.shopTabContentDelayTime = in.readFloat();
	    vvi.shopTabContentFadeInTime = in.readFloat();
	    vvi.xpGlanceDelayMin = in.readFloat();
	    vvi.xpGlanceDelayMax = in.readFloat();
	    vvi.xpGlanceSpineAnimation = readString(in);
	    vvi.xpStarSwingDelayMin = in.readFloat();
	    vvi.xpStarSwingDelayMax = in.readFloat();
	    vvi.questFulfillRibbonGlanceSpine = readString(in);
	    vvi.questFulfillRibbonGlanceDelayMin = in.readFloat();
	    vvi.questFulfillRibbonGlanceDelayMax = in.readFloat();
	    vvi.zooStatusPopupMedalBlick = readString(in);
	    vvi.zooStatusPopupMedalRays = readString(in);
	    vvi.obstalceRendererOuterFence = readString(in);
	    vvi.obstalceRendererOuterFencePillar = readString(in);
	    vvi.obstalceRendererOuterFenceSmall = readString(in);
	    vvi.hudNotificationAttentionInterval = readFloatArray(in);
	    vvi.zooOpeningSpecieSpine = readString(in);
	    vvi.tabSwitchDelay = in.readFloat();
	    // Cast to Xpr. A non-Xpr object in the stream fails here, while a null passes.
	    vvi.taskSpeedupNotificationScript = (Xpr) readObject(in);
	    vvi.hudScale16x9         = in.readFloat();
	    vvi.hudScale4x3          = in.readFloat();
	    vvi.amazingSpeciesLabResultRotationDuration         = in.readFloat();
	    vvi.amazingSpeciesLabResultRotationEllipseWidth         = in.readFloat();
	    vvi.amazingSpeciesLabResultRotationEllipseHeight         = in.readFloat();
	    vvi.amazingSpeciesLabResultRotationEllipseMaxAngle         = in.readFloat();
	    // The second Xpr, read through readObject like the first.
	    vvi.attentionActorActions = (Xpr) readObject(in);

	    vvi.fragmentsStartScale         = in.readFloat();
	    vvi.fragmentsEndScale         = in.readFloat();
	    vvi.fragmentsExposeDuration         = in.readFloat();
	    vvi.fragmentsMoveSpeed         = in.readFloat();
	    
	    vvi.zooOuterAreaObjTintColor = (Color) readObject(in);
	    vvi.zooOuterAreaGroundTintColor = (Color) readObject(in);
	    
	    vvi.disabledButtonDarkness         = in.readFloat();
	    vvi.labSelectedSpeciesDarkness         = in.readFloat();
	    
	    // This boolean is one byte, the second readBoolean in this bean after
	    // centerViewportOnCapturedUnit.
	    vvi.showTaskProgressBars = in.readBoolean();
	    vvi.taskProgressBarsScaleDefault  = in.readFloat();
	    vvi.taskProgressBarExtraScaleWhenSticked         = in.readFloat();
	    
	    vvi.buttonVisualPressedDuration = in.readFloat();
	    vvi.selectedObjectPrefHeight = in.readFloat();
	    vvi.labelTypingSpeed = in.readFloat();
	}
}

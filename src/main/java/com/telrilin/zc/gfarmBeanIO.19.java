package com.telrilin.zc;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.dialogs.info.EmotionInfo;
import com.cm.gfarm.api.zoo.model.easter.exchange.EasterExchangeArticleInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayInfo;
import com.cm.gfarm.api.zoo.model.obstacles.withreward.ObstacleWithRewardInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.MonitorMoodInfo;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2Info;
import com.cm.gfarm.api.zoo.model.visits.BusInfo;
import com.cm.gfarm.api.zooview.model.info.TfxEffectInfo;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.billing.ProrationMode;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;

/**
 * Binary reader and writer pairs for info beans, built on DataInputStream and DataOutputStream.
 * The format has no field names or tags, so the field order in each method is the format. A field
 * that is added, removed or moved on only one side shifts every later value, and later reads then
 * return wrong numbers or fail with IOException.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

	////////////////////////////////////////////////////////////////////////////
	// zooViewInfo
	////////////////////////////////////////////////////////////////////////////

	private void writeZooViewInfo(Object object, DataOutputStream out) throws IOException {
		// The numbered base step runs before any own field, and readers of this layout must run
		// the same number first. Using a different number misaligns everything after it.
		write(2, object, out);
		
		// The cast throws ClassCastException if the caller passes an object of another type, and
		// nothing has been written for this bean's own fields by then.
		ZooViewInfo info = (ZooViewInfo)object;
		
		// Floats and ints take 4 big-endian bytes each and booleans take 1 byte, so this run of
		// fixed-width fields has a known size. Strings, colors and arrays in between have variable
		// length.
		out.writeFloat(info.halfTileWidth);
		out.writeFloat(info.halfTileHeight);
		out.writeInt(info.viewWindowScrollMarginCells);
		out.writeInt(info.viewWindowMarginCells);
		out.writeInt(info.maxViewWindowCells);
		out.writeInt(info.maxViewWindowCellsIOS);
		out.writeInt(info.minViewWindowCells);
		out.writeFloat(info.expandedViewWindowMarginLeft);
		out.writeFloat(info.expandedViewWindowMarginRight);
		out.writeFloat(info.expandedViewWindowMarginTop);
		out.writeFloat(info.expandedViewWindowMarginBottom);
		// This is the one boolean among the first several fields and takes 1 byte, so a reader
		// must use readBoolean here and not readInt.
		out.writeBoolean(info.centerViewportOnCapturedUnit);
		out.writeFloat(info.viewportCenterVelocityTutorial);
		out.writeFloat(info.viewportCenterVelocityGoTo);
		out.writeFloat(info.viewportCenterMaxDurationGoTo);
		out.writeFloat(info.viewportCenterVelocityContinuousAllocation);
		out.writeFloat(info.viewportCenterMaxDurationContinuousAllocation);
		out.writeFloat(info.zooFloatingTextDuration);
		out.writeFloat(info.zooFloatingTextSpeed);
		out.writeFloat(info.collectEarningTextEffectSpeed);
		out.writeFloat(info.spendResourcesTextEffectSpeed);
		out.writeInt(info.spendResourcesElevationY);
		out.writeFloat(info.spendResourcesAppearAlphaTime);
		out.writeFloat(info.viewportInitialScale);
		out.writeFloat(info.viewportInitialVisitingScale);
		out.writeFloat(info.viewportInitialWateringScale);
		out.writeFloat(info.officeZooViewportSwitchVelocity);
		out.writeFloat(info.viewportScalingSpeed);
		out.writeFloat(info.closeButtonTapAreaScale);
		out.writeFloat(info.newFeatureDialogDelay);
		out.writeFloat(info.longPressDelay);
		// A string is written through the base helper. What it writes for null is defined there,
		// and the reader must use the matching readString.
		writeString(out, info.moveBuildingEffectClip);
		out.writeFloat(info.moveBuildingEffectDelay);
		out.writeFloat(info.moveBuildingEffectScale);
		out.writeFloat(info.moveBuildingEffectSpeed);
		out.writeFloat(info.lockedOfficeBuildingTextDelay);
		// Colors go through the generic object path and not as four floats, so the reader must use
		// readObject and cast the result to Color.
		writeObject(out, info.lockedOfficeBuildingColor);
		writeObject(out, info.transparentObjColor);
		writeObject(out, info.disabledVipBubbleColor);
		writeObject(out, info.buildingFocusedColor);
		writeObject(out, info.buildingAllocationDisabledColor);
		writeObject(out, info.buildingAllocationEnabledColor);
		writeObject(out, info.buildingAllocationMaskDisabledColor);
		writeObject(out, info.buildingAllocationMaskEnabledColor);
		writeObject(out, info.sectorBuyMaskColor);
		writeObject(out, info.buildingAllocationMaskOuterColor);
		writeObject(out, info.buildingAllocationMaskEnabledColorInside);
		out.writeFloat(info.buildingAllocationArrowTapAreaWidth);
		out.writeFloat(info.buildingAllocationArrowTapAreaHeight);
		writeObject(out, info.habitatMaskSelectedColor);
		out.writeFloat(info.habitatMaskBlinkPeriod);
		writeString(out, info.tipsAnimationCollect);
		out.writeFloat(info.collectedResourceIconScaleTo);
		out.writeFloat(info.collectedResourceIconFadeInTime);
		out.writeFloat(info.collectedResourceIconFadeOutTime);
		out.writeFloat(info.warehouseIconStayInMaxScaleDuration);
		out.writeFloat(info.warehouseIconAppearDuration);
		out.writeFloat(info.warehouseIconScaleDuration);
		out.writeFloat(info.warehouseIconDisappearDuration);
		out.writeFloat(info.warehouseIconScaleTo);
		writeObject(out, info.resourceTypeMoneyLabelColor);
		writeObject(out, info.resourceTypeTokenLabelColor);
		writeObject(out, info.resourceTypeConsumableLabelColor);
		// The array is written with its element class, so a reader must consume it the same way,
		// with Color as the element type.
		writeArray(out, info.speciesRarityTintColors, Color.class);
		writeArray(out, info.incubatorDisplayTintColors, Color.class);
		out.writeFloat(info.incubatorBubbleDelayMin);
		out.writeFloat(info.incubatorBubbleDelayMax);
		out.writeFloat(info.incubatorBubbleTimeMin);
		out.writeFloat(info.incubatorBubbleTimeMax);
		out.writeFloat(info.incubatorBubbleScaleMin);
		out.writeFloat(info.incubatorBubbleScaleMax);
		out.writeFloat(info.incubatorSelectedScaleTo);
		out.writeFloat(info.incubatorSelectedScaleUpTime);
		out.writeFloat(info.incubatorSelectedScaleDownTime);
		writeObject(out, info.labSelectedSpeciesTintColor);
		out.writeFloat(info.labScrollPadTopInitial);
		out.writeFloat(info.labScrollPadTopTarget);
		out.writeFloat(info.labScrollVelocityMax);
		out.writeFloat(info.labScrollVelocityAuto);
		out.writeFloat(info.labScrollFlingTime);
		out.writeFloat(info.labSelectedGlowFadeInAlpha);
		out.writeFloat(info.labSelectedGlowFadeOutAlpha);
		out.writeFloat(info.labSelectedGlowFadeInTime);
		out.writeFloat(info.labSelectedGlowFadeOutTime);
		writeString(out, info.labSlotWhiteNoiseSpine);
		writeString(out, info.labScreenNoiseSpine);
		out.writeFloat(info.labResultAnimationDelay);
		out.writeFloat(info.labResultSpeciesAlphaTime);
		out.writeFloat(info.speciesMainAnimationWeight);
		out.writeFloat(info.speciesSecondaryAnimationWeight);
		writeString(out, info.speciesMainAnimationName);
		writeString(out, info.speciesShopAnimationName);
		writeString(out, info.speciesActionAnimationName);
		writeString(out, info.speciesFadeInAnimationName);
		writeString(out, info.speciesFadeOutAnimationName);
		out.writeFloat(info.speciesFlipInterval);
		out.writeFloat(info.babySpeciesCollectSpeed);
		out.writeFloat(info.delayBetweenResourceAnimations);
		out.writeFloat(info.delayBetweenNegativeAndPositiveAnimations);
		out.writeFloat(info.labExperimentCellFillTime);
		out.writeFloat(info.labExperimentGeneFlyTime);
		out.writeFloat(info.labExperimentGeneScaleTo);
		out.writeFloat(info.labExperimentGeneFloatAmplitude);
		out.writeFloat(info.labExperimentGeneFloatPeriod);
		writeString(out, info.feuerwerkBuildingId);
		writeString(out, info.feuerwerkEffectId);
		out.writeFloat(info.feuerwerkRotationSpeed);
		out.writeFloat(info.feuerwerkTimeIdle);
		out.writeFloat(info.feuerwerkTimeAction);
		out.writeFloat(info.feuerwerkTimeTransition);
		out.writeFloat(info.feuerwerkEffectScaleMin);
		writeObject(out, info.objViewGridColor);
		out.writeFloat(info.objViewGridPadding);
		out.writeFloat(info.playerLevelUpRewardsAnimationDelay);
		out.writeFloat(info.playerLevelUpRewardAlphaTime);
		out.writeFloat(info.playerLevelUpRewardScaleInTime);
		out.writeFloat(info.playerLevelUpIncreasedSizeTime);
		out.writeFloat(info.playerLevelUpRewardScaleOutTime);
		out.writeFloat(info.playerLevelUpRewardMaxScale);
		out.writeFloat(info.achievsHudShowTime);
		out.writeFloat(info.achievsHudDelayTime);
		out.writeFloat(info.achievsHudHideTime);
		writeString(out, info.mainButtonEffectId);
		// Float arrays have variable length, so fields after this point have no fixed byte offset.
		writeFloatArray(out, info.mainButtonEffectInterval);
		writeFloatArray(out, info.mainButtonZoomTimes);
		out.writeFloat(info.mainButtonZoom);
		writeFloatArray(out, info.buildingAllocationTransformActions);
		writeFloatArray(out, info.buildingSelectionToReallocateTransformActions);
		writeFloatArray(out, info.speciesAllocationTransformActions);
		out.writeFloat(info.buildingAllocationCommitBlastDelay);
		out.writeFloat(info.speciesAllocationCommitBlastDelay);
		out.writeInt(info.buildingAllocationControllerCenterOffsetX);
		out.writeInt(info.buildingAllocationControllerCenterOffsetY);
		writeString(out, info.fountainFadeOutClipSet);
		out.writeFloat(info.fountainFadeOutScale);
		out.writeFloat(info.fountainFadeOutElevation);
		out.writeFloat(info.fountainFadeOutSpeed);
		writeString(out, info.fountainFlyingCoinClipSet);
		writeString(out, info.fountainFlyingCoinClip);
		out.writeFloat(info.fountainFlyingCoinScale);
		out.writeFloat(info.fountainFlyingCoinSpeed);
		out.writeFloat(info.fountainFlyingCoinElevation);
		writeString(out, info.fountainSplashClipSet);
		writeString(out, info.fountainSplashClip);
		out.writeFloat(info.fountainSplashScale);
		out.writeFloat(info.fountainSplashOffsetX);
		out.writeFloat(info.fountainSplashOffsetY);
		out.writeFloat(info.notificationMoveDy);
		out.writeFloat(info.notificationFadeInTime);
		out.writeFloat(info.notificationFadeOutTime);
		out.writeFloat(info.notificationShowTime);
		out.writeInt(info.maxVisibleNotifications);
		writeString(out, info.obstacleRemoveClipSet);
		writeString(out, info.obstacleRemoveClip);
		out.writeFloat(info.obstacleRemoveAnimationScale);
		out.writeFloat(info.roadPriceAnimationDelay);
		out.writeFloat(info.cameraCenterOffsetY);
		out.writeFloat(info.shopTabAnimationTime);
		out.writeFloat(info.shopTabContentDelayTime);
		out.writeFloat(info.shopTabContentFadeInTime);
		out.writeFloat(info.xpGlanceDelayMin);
		out.writeFloat(info.xpGlanceDelayMax);
		writeString(out, info.xpGlanceSpineAnimation);
		out.writeFloat(info.xpStarSwingDelayMin);
		out.writeFloat(info.xpStarSwingDelayMax);
		writeString(out, info.questFulfillRibbonGlanceSpine);
		out.writeFloat(info.questFulfillRibbonGlanceDelayMin);
		out.writeFloat(info.questFulfillRibbonGlanceDelayMax);
		writeString(out, info.zooStatusPopupMedalBlick);
		writeString(out, info.zooStatusPopupMedalRays);
		writeString(out, info.obstalceRendererOuterFence);
		writeString(out, info.obstalceRendererOuterFencePillar);
		writeString(out, info.obstalceRendererOuterFenceSmall);
		writeFloatArray(out, info.hudNotificationAttentionInterval);
		writeString(out, info.zooOpeningSpecieSpine);
		out.writeFloat(info.tabSwitchDelay);
		// This field is written as a generic object, so its encoding depends on the runtime type
		// of the value.
		writeObject(out, info.taskSpeedupNotificationScript);
		out.writeFloat(info.hudScale16x9);
		out.writeFloat(info.hudScale4x3);
		out.writeFloat(info.amazingSpeciesLabResultRotationDuration);
		out.writeFloat(info.amazingSpeciesLabResultRotationEllipseWidth);
		out.writeFloat(info.amazingSpeciesLabResultRotationEllipseHeight);
		out.writeFloat(info.amazingSpeciesLabResultRotationEllipseMaxAngle);
		writeObject(out, info.attentionActorActions);
		out.writeFloat(info.fragmentsStartScale);
		out.writeFloat(info.fragmentsEndScale);
		out.writeFloat(info.fragmentsExposeDuration);
		out.writeFloat(info.fragmentsMoveSpeed);
		writeObject(out, info.zooOuterAreaObjTintColor);
		writeObject(out, info.zooOuterAreaGroundTintColor);
		out.writeFloat(info.disabledButtonDarkness);
		out.writeFloat(info.labSelectedSpeciesDarkness);
		out.writeBoolean(info.showTaskProgressBars);
		out.writeFloat(info.taskProgressBarsScaleDefault);
		out.writeFloat(info.taskProgressBarExtraScaleWhenSticked);
		out.writeFloat(info.buttonVisualPressedDuration);
		out.writeFloat(info.selectedObjectPrefHeight);
		out.writeFloat(info.labelTypingSpeed);
	}

	////////////////////////////////////////////////////////////////////////////
	// blackFridayInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readBlackFridayInfo(Object object, DataInputStream in) throws IOException {
		// The read uses the same number, 55, as writeBlackFridayInfo, and it must stay that way.
		read(55, object, in);
		
		BlackFridayInfo info = (BlackFridayInfo)object;
		
		// The reads below mirror writeBlackFridayInfo exactly: int, two strings, two ints, int
		// array, int, two floats, int, three strings. Any change must be made in both methods.
		info.offerTimeoutHours = in.readInt();
		info.animalSku = readString(in);
		info.rewardObjId = readString(in);
		info.mainShopUnlocksPopupCooldownHours = in.readInt();
		info.showUnlocksPopupIfLevelLessThan = in.readInt();
		// An int array has variable length, so every field after it depends on this array being
		// read back with readIntArray.
		info.sectorDiscounts = readIntArray(in);
		info.requiredMoreThenPurchasedSectors = in.readInt();
		// These two fields are floats even though the names end in Seconds and a neighbouring
		// field is a whole count of hours. Reading them with readInt would misalign the rest of
		// the stream.
		info.notificationBeforeEndSeconds = in.readFloat();
		info.notificationAfterExitSeconds = in.readFloat();
		info.scheduledDialogIntervalHours = in.readInt();
		info.dialogIntro = readString(in);
		info.dialogOutro = readString(in);
		info.dialogAnimal = readString(in);
	}

	/**
	 * This must stay field-for-field symmetric with readBlackFridayInfo.
	 */
	private void writeBlackFridayInfo(Object object, DataOutputStream out) throws IOException {
		write(55, object, out);
		
		BlackFridayInfo info = (BlackFridayInfo)object;
		
		out.writeInt(info.offerTimeoutHours);
		writeString(out, info.animalSku);
		writeString(out, info.rewardObjId);
		out.writeInt(info.mainShopUnlocksPopupCooldownHours);
		out.writeInt(info.showUnlocksPopupIfLevelLessThan);
		writeIntArray(out, info.sectorDiscounts);
		out.writeInt(info.requiredMoreThenPurchasedSectors);
		out.writeFloat(info.notificationBeforeEndSeconds);
		out.writeFloat(info.notificationAfterExitSeconds);
		out.writeInt(info.scheduledDialogIntervalHours);
		writeString(out, info.dialogIntro);
		writeString(out, info.dialogOutro);
		writeString(out, info.dialogAnimal);
	}

	////////////////////////////////////////////////////////////////////////////
	// tfxEffectInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readTfxEffectInfo(Object object, DataInputStream in) throws IOException {
		// Both read and write use number 2 for this bean. Changing only one side breaks the round
		// trip.
		read(2, object, in);
		
		TfxEffectInfo info = (TfxEffectInfo)object;
		
		// The three arrays are read in a fixed order: libs, effects, delays. Their lengths are not
		// checked against each other here.
		info.libs = readStringArray(in);
		info.effects = readStringArray(in);
		info.delays = readFloatArray(in);
	}

	/**
	 * Mirrors readTfxEffectInfo: string array, string array, float array.
	 */
	private void writeTfxEffectInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		TfxEffectInfo info = (TfxEffectInfo)object;
		
		writeStringArray(out, info.libs);
		writeStringArray(out, info.effects);
		writeFloatArray(out, info.delays);
	}

	////////////////////////////////////////////////////////////////////////////
	// subscriptions2Info
	////////////////////////////////////////////////////////////////////////////
	
	private void readSubscriptions2Info(Object object, DataInputStream in) throws IOException {
		// Unlike the other beans, there is no numbered base step here. The stream starts directly
		// with the enum, and adding one on only one side would misalign both methods.
		Subscriptions2Info info = (Subscriptions2Info)object;
		
		// The enum is read through the base helper with its class given. The result is cast back
		// to ProrationMode, so the class passed here must match the one used when writing.
		info.prorationMode = (ProrationMode)readEnumConst(in, ProrationMode.class);
		info.trialSuggestDaysInitial = in.readInt();
		info.trialSuggestDays = in.readInt();
	}

	/**
	 * Like the reader, this starts straight with the bean's own fields and writes no numbered base
	 * data.
	 */
	private void writeSubscriptions2Info(Object object, DataOutputStream out) throws IOException {
		Subscriptions2Info info = (Subscriptions2Info)object;
		
		writeEnumConst(out, info.prorationMode, ProrationMode.class);
		out.writeInt(info.trialSuggestDaysInitial);
		out.writeInt(info.trialSuggestDays);
	}

	////////////////////////////////////////////////////////////////////////////
	// easterExchangeArticleInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readEasterExchangeArticleInfo(Object object, DataInputStream in) throws IOException {
		read(2, object, in);
		
		EasterExchangeArticleInfo info = (EasterExchangeArticleInfo)object;
		
		// Both counts use the secured-int helpers, so a plain readInt here would not match what
		// writeSecuredInt produced.
		info.eggs = readSecuredInt(in);
		info.resource = readSecuredInt(in);
		info.resourceType = (ResourceType)readEnumConst(in, ResourceType.class);
	}

	private void writeEasterExchangeArticleInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		EasterExchangeArticleInfo info = (EasterExchangeArticleInfo)object;
		
		// These must stay paired with readSecuredInt in the reader, in the same order: eggs, then
		// resource.
		writeSecuredInt(out, info.eggs);
		writeSecuredInt(out, info.resource);
		writeEnumConst(out, info.resourceType, ResourceType.class);
	}

	////////////////////////////////////////////////////////////////////////////
	// busInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readBusInfo(Object object, DataInputStream in) throws IOException {
		// This bean uses number 48 on both sides, not 2.
		read(48, object, in);
		
		BusInfo info = (BusInfo)object;
		
		// After the base data, the payload is two ints, X then Y. That is 4 + 4 = 8 bytes, so
		// swapping the order would silently swap the offsets.
		info.stopOffsetX = in.readInt();
		info.stopOffsetY = in.readInt();
	}

	private void writeBusInfo(Object object, DataOutputStream out) throws IOException {
		write(48, object, out);
		
		BusInfo info = (BusInfo)object;
		
		out.writeInt(info.stopOffsetX);
		out.writeInt(info.stopOffsetY);
	}

	////////////////////////////////////////////////////////////////////////////
	// monitorMoodInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readMonitorMoodInfo(Object object, DataInputStream in) throws IOException {
		read(2, object, in);
		
		MonitorMoodInfo info = (MonitorMoodInfo)object;
		
		info.minFulfill = in.readFloat();
		// readObject returns an Object. The cast throws ClassCastException if the stream holds a
		// non-Color value here, and a null is passed through unchanged.
		info.tint = (Color)readObject(in);
		info.outline = (Color)readObject(in);
		info.ref = readString(in);
		// replaceOnStatus has variable length, so replaceRef can only be read correctly after the
		// whole array has been consumed.
		info.replaceOnStatus = readIntArray(in);
		info.replaceRef = readString(in);
	}

	/**
	 * Write order must match readMonitorMoodInfo: float, two colors, string, int array, string.
	 */
	private void writeMonitorMoodInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		MonitorMoodInfo info = (MonitorMoodInfo)object;
		
		out.writeFloat(info.minFulfill);
		writeObject(out, info.tint);
		writeObject(out, info.outline);
		writeString(out, info.ref);
		writeIntArray(out, info.replaceOnStatus);
		writeString(out, info.replaceRef);
	}

	////////////////////////////////////////////////////////////////////////////
	// obstacleWithRewardInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readObstacleWithRewardInfo(Object object, DataInputStream in) throws IOException {
		read(2, object, in);
		
		ObstacleWithRewardInfo info = (ObstacleWithRewardInfo)object;
		
		info.obstacleId = readString(in);
		// The enum is read through the base helper with MagicSpotType given as its class, matching
		// writeEnumConst in the writer.
		info.magicSpotType = (MagicSpotType)readEnumConst(in, MagicSpotType.class);
	}

	private void writeObstacleWithRewardInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		ObstacleWithRewardInfo info = (ObstacleWithRewardInfo)object;
		
		writeString(out, info.obstacleId);
		writeEnumConst(out, info.magicSpotType, MagicSpotType.class);
	}

	////////////////////////////////////////////////////////////////////////////
	// emotionInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readEmotionInfo(Object object, DataInputStream in) throws IOException {
		read(2, object, in);
		
		EmotionInfo info = (EmotionInfo)object;
		
		// The mask is a single raw int, 4 bytes after the base data. Its bits are stored as-is
		// with no checks.
		info.mask = in.readInt();
	}

	private void writeEmotionInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		EmotionInfo info = (EmotionInfo)object;
		
		out.writeInt(info.mask);
	}
}

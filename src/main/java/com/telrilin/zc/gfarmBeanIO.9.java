package com.telrilin.zc;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogBubbleType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;
import com.cm.gfarm.api.zoo.model.common.rewards.RewardInfo;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStageInfo;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStageType;
import com.cm.gfarm.api.zoo.model.filmmaker.FilmmakerInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInputType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskType;
import com.cm.gfarm.audio.ZooSoundInfo;
import com.cm.gfarm.ui.components.common.ZooDialogType;
import com.cm.gfarm.ui.components.events.witch.WitchEventViewInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.util.math.Dir;
import lorvario.util.xpr.Xpr;

/**
 * NOTE: this is generated class
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

	/**
	 * Reads a ZooSoundInfo in the exact field order that writeSoundInfo writes it. Values carry no
	 * names or tags, so any change to the order, count or type of a field on one side must be made
	 * on the other. Otherwise every later value is read from the wrong bytes, and data written
	 * before the change no longer reads back.
	 */
	private void readSoundInfo(Object bean, DataInputStream is) throws IOException {
		// A bean of another class fails here with ClassCastException before anything is read. If
		// the stream ends early, the IOException leaves the fields set so far on the bean.
		ZooSoundInfo o = (ZooSoundInfo) bean;
		o.event = (ZooEventType) readEnumConst(is, ZooEventType.class);
		o.dialogShow = (ZooDialogType) readEnumConst(is, ZooDialogType.class);
		o.actor = readString(is);
		o.mode = (ZooMode) readEnumConst(is, ZooMode.class);
		o.sound = readStringArray(is);
		o.delay = is.readFloat();
		o.volume = is.readFloat();
	}

	/**
	 * Writes the layout that readSoundInfo expects. The last two fields are DataOutputStream
	 * floats of 4 bytes each, so delay and volume together take 8 bytes.
	 */
	private void writeSoundInfo(Object bean, DataOutputStream os) throws IOException {
		ZooSoundInfo o = (ZooSoundInfo) bean;
		writeEnumConst(os, o.event, ZooEventType.class);
		writeEnumConst(os, o.dialogShow, ZooDialogType.class);
		writeString(os, o.actor);
		writeEnumConst(os, o.mode, ZooMode.class);
		writeStringArray(os, o.sound);
		os.writeFloat(o.delay);
		os.writeFloat(o.volume);
	}

	/**
	 * Reads a FilmmakerInfo. Floats and ints both take 4 bytes, but they are not interchangeable:
	 * reading an int where a float was written returns a different value without any error.
	 */
	private void readFilmmakerInfo(Object bean, DataInputStream is) throws IOException {
		FilmmakerInfo o = (FilmmakerInfo) bean;
		o.unlockLevel = is.readFloat();
		o.unlockLevelCn = is.readFloat();
		o.producerStayTime = is.readFloat();
		o.producerId = readString(is);
		o.producerBubbleId = readString(is);
		o.cycleTimeLeftMin = is.readFloat();
		o.cycleLabTimeLeftMin = is.readFloat();
		o.producerGenDelaysNonPaying = readFloatArray(is);
		o.producerGenDelaysNonPayingVisiting = readFloatArray(is);
		o.producerGenDelaysPayingCN = readFloatArray(is);
		o.producerGenDelaysNonPayingCN = readFloatArray(is);
		o.producerGenDelaysPaying = readFloatArray(is);
		o.producerGenDelaysPayingVisiting = readFloatArray(is);
		o.producerGenMinDelay = is.readFloat();
		o.rewardCount = is.readInt();
		o.rewardDecorationPriceMax = is.readInt();
		o.spinnerVelocity = is.readFloat();
		o.spinnerDir = (Dir) readEnumConst(is, Dir.class);
		o.spinTimes = readFloatArray(is);
		o.spinnerSpineClip = readString(is);
		o.taskDecreaseTime = is.readFloat();
		o.taskLabDecreaseTime = is.readFloat();
		o.filmmakerLowTime = is.readFloat();
		// Xpr, Color and RewardInfo values go through readObject and are cast afterwards. A wrong
		// type in the stream fails at the cast, after the earlier fields have already been set.
		o.filmmakerLowTimeActions = (Xpr) readObject(is);
		// Secured values are read with readSecuredIntArray and readSecuredInt, never with plain
		// readInt. Each must match the writeSecured* call used for that field, or the stream falls
		// out of step.
		o.moneyRewardOptions = readSecuredIntArray(is);
		o.xpRewardOptions = readSecuredIntArray(is);
		o.rubiesRewardOptions = readSecuredIntArray(is);
		o.fragmentsRewardOptions = readSecuredIntArray(is);
		o.xpRewardPercent = readSecuredInt(is);
		o.tokenRewardOptions = readSecuredIntArray(is);
		o.pearlRewardOptions = readSecuredIntArray(is);
		o.visitingFormula2 = readString(is);
		o.visitingFormula = (Xpr) readObject(is);
		o.Kn = is.readFloat();
		o.K = is.readFloat();
		o.Kl = is.readFloat();
		o.Tmax = is.readFloat();
		o.Pmin = is.readFloat();
		o.rubiesRewardUnlockLevel = is.readInt();
		o.fragmentsRewardUnlockLevel = is.readInt();
		o.critChance = (Xpr) readObject(is);
		o.critResourceMul = is.readFloat();
		o.critTimeMul = is.readFloat();
		o.maxRewardChance = (Xpr) readObject(is);
	}

	/**
	 * Field order here must match readFilmmakerInfo line for line, including the point where
	 * xpRewardPercent sits between the secured arrays.
	 */
	private void writeFilmmakerInfo(Object bean, DataOutputStream os) throws IOException {
		FilmmakerInfo o = (FilmmakerInfo) bean;
		os.writeFloat(o.unlockLevel);
		os.writeFloat(o.unlockLevelCn);
		os.writeFloat(o.producerStayTime);
		writeString(os, o.producerId);
		writeString(os, o.producerBubbleId);
		os.writeFloat(o.cycleTimeLeftMin);
		os.writeFloat(o.cycleLabTimeLeftMin);
		writeFloatArray(os, o.producerGenDelaysNonPaying);
		writeFloatArray(os, o.producerGenDelaysNonPayingVisiting);
		writeFloatArray(os, o.producerGenDelaysPayingCN);
		writeFloatArray(os, o.producerGenDelaysNonPayingCN);
		writeFloatArray(os, o.producerGenDelaysPaying);
		writeFloatArray(os, o.producerGenDelaysPayingVisiting);
		os.writeFloat(o.producerGenMinDelay);
		os.writeInt(o.rewardCount);
		os.writeInt(o.rewardDecorationPriceMax);
		os.writeFloat(o.spinnerVelocity);
		writeEnumConst(os, o.spinnerDir, Dir.class);
		writeFloatArray(os, o.spinTimes);
		writeString(os, o.spinnerSpineClip);
		os.writeFloat(o.taskDecreaseTime);
		os.writeFloat(o.taskLabDecreaseTime);
		os.writeFloat(o.filmmakerLowTime);
		writeObject(os, o.filmmakerLowTimeActions);
		writeSecuredIntArray(os, o.moneyRewardOptions);
		writeSecuredIntArray(os, o.xpRewardOptions);
		writeSecuredIntArray(os, o.rubiesRewardOptions);
		writeSecuredIntArray(os, o.fragmentsRewardOptions);
		writeSecuredInt(os, o.xpRewardPercent);
		writeSecuredIntArray(os, o.tokenRewardOptions);
		writeSecuredIntArray(os, o.pearlRewardOptions);
		writeString(os, o.visitingFormula2);
		writeObject(os, o.visitingFormula);
		os.writeFloat(o.Kn);
		os.writeFloat(o.K);
		os.writeFloat(o.Kl);
		os.writeFloat(o.Tmax);
		os.writeFloat(o.Pmin);
		os.writeInt(o.rubiesRewardUnlockLevel);
		os.writeInt(o.fragmentsRewardUnlockLevel);
		writeObject(os, o.critChance);
		os.writeFloat(o.critResourceMul);
		os.writeFloat(o.critTimeMul);
		writeObject(os, o.maxRewardChance);
	}

	private void readWitchEventViewInfo(Object bean, DataInputStream is) throws IOException {
		// Must stay the first step, mirroring write(2, ...) at the start of
		// writeWitchEventViewInfo. The fields below start right after whatever that call consumes.
		read(2, bean, is);
		WitchEventViewInfo o = (WitchEventViewInfo) bean;
		o.ingredientsAtlas = readString(is);
		o.witchAtlas = readString(is);
		o.cauldronSpine = readString(is);
		o.candleFireSpine = readString(is);
		o.disabledTextColor = (Color) readObject(is);
		o.activeTaskColor = (Color) readObject(is);
		o.disabledTaskColor = (Color) readObject(is);
		o.fulfilledTaskColor = (Color) readObject(is);
		o.candleFireSpineScale = is.readFloat();
		o.witchActionParticleEffect = readString(is);
		o.catActionParticleEffect = readString(is);
		o.sanctuaryCauldronSpineScale = is.readFloat();
		o.rewardPopupDelay = is.readFloat();
		o.cloudCauldronSpine = readString(is);
		o.cloudIngredientFlyTime = is.readFloat();
		o.cloudIngredientRotate = readFloatArray(is);
		o.cloudIngredientFadeOutTime = is.readFloat();
		o.cloudBasketSpine = readString(is);
		o.cloudCircleTimerColor = (Color) readObject(is);
		o.cloudRewardSpinePrefix = readString(is);
		o.cloudRewardAnimationDefault = readString(is);
		o.cloudRewardAttentionAnimation = readString(is);
		o.cloudRewardAttentionTime = readFloatArray(is);
		o.cloudCauldronMoveTime = is.readFloat();
		o.cloudCountdownSpine = readString(is);
		o.cloudIngredientShineSpine = readString(is);
		o.cloudHintsFloatAmplitude = is.readFloat();
		o.cloudHintsFloatPeriod = is.readFloat();
		o.cloudHintFadeTime = is.readFloat();
		o.cloudHintAlpha = is.readFloat();
		o.conversionMachineCauldronSpineScale = is.readFloat();
		o.cmCauldronNotStarted = readString(is);
		o.cmCauldronInProgress = readString(is);
		o.cmCauldronFinished = readString(is);
		o.cmResultSpine = readString(is);
		o.conversionMachineResultScale = is.readFloat();
		o.cmResultReady = readString(is);
		o.cmResultWaitingCollect = readString(is);
		o.cmResultCollected = readString(is);
		o.cmIngredientMoveDuration = is.readFloat();
		o.cmIngredientStartNextDelay = is.readFloat();
		o.cmIngredientsStartDelay = is.readFloat();
		o.cmResultCollectionDuration = is.readFloat();
		o.resourceAnimationsSpineClipSet = readString(is);
		o.kioskResourcesAnimationScale = is.readFloat();
		o.conversionMachineResourceAnimationScale = is.readFloat();
		o.resourceAnimationsAtlas = readString(is);
		o.cmResultCloudReady = readString(is);
		o.cmResultCloudIdle = readString(is);
		o.cmResultCloudMoveDelta = is.readInt();
	}

	private void writeWitchEventViewInfo(Object bean, DataOutputStream os) throws IOException {
		// Runs before the own fields so the stream layout matches readWitchEventViewInfo, which
		// calls read(2, ...) first.
		write(2, bean, os);
		WitchEventViewInfo o = (WitchEventViewInfo) bean;
		writeString(os, o.ingredientsAtlas);
		writeString(os, o.witchAtlas);
		writeString(os, o.cauldronSpine);
		writeString(os, o.candleFireSpine);
		writeObject(os, o.disabledTextColor);
		writeObject(os, o.activeTaskColor);
		writeObject(os, o.disabledTaskColor);
		writeObject(os, o.fulfilledTaskColor);
		os.writeFloat(o.candleFireSpineScale);
		writeString(os, o.witchActionParticleEffect);
		writeString(os, o.catActionParticleEffect);
		os.writeFloat(o.sanctuaryCauldronSpineScale);
		os.writeFloat(o.rewardPopupDelay);
		writeString(os, o.cloudCauldronSpine);
		os.writeFloat(o.cloudIngredientFlyTime);
		writeFloatArray(os, o.cloudIngredientRotate);
		os.writeFloat(o.cloudIngredientFadeOutTime);
		writeString(os, o.cloudBasketSpine);
		writeObject(os, o.cloudCircleTimerColor);
		writeString(os, o.cloudRewardSpinePrefix);
		writeString(os, o.cloudRewardAnimationDefault);
		writeString(os, o.cloudRewardAttentionAnimation);
		writeFloatArray(os, o.cloudRewardAttentionTime);
		os.writeFloat(o.cloudCauldronMoveTime);
		writeString(os, o.cloudCountdownSpine);
		writeString(os, o.cloudIngredientShineSpine);
		os.writeFloat(o.cloudHintsFloatAmplitude);
		os.writeFloat(o.cloudHintsFloatPeriod);
		os.writeFloat(o.cloudHintFadeTime);
		os.writeFloat(o.cloudHintAlpha);
		os.writeFloat(o.conversionMachineCauldronSpineScale);
		writeString(os, o.cmCauldronNotStarted);
		writeString(os, o.cmCauldronInProgress);
		writeString(os, o.cmCauldronFinished);
		writeString(os, o.cmResultSpine);
		os.writeFloat(o.conversionMachineResultScale);
		writeString(os, o.cmResultReady);
		writeString(os, o.cmResultWaitingCollect);
		writeString(os, o.cmResultCollected);
		os.writeFloat(o.cmIngredientMoveDuration);
		os.writeFloat(o.cmIngredientStartNextDelay);
		os.writeFloat(o.cmIngredientsStartDelay);
		os.writeFloat(o.cmResultCollectionDuration);
		writeString(os, o.resourceAnimationsSpineClipSet);
		os.writeFloat(o.kioskResourcesAnimationScale);
		os.writeFloat(o.conversionMachineResourceAnimationScale);
		writeString(os, o.resourceAnimationsAtlas);
		writeString(os, o.cmResultCloudReady);
		writeString(os, o.cmResultCloudIdle);
		os.writeInt(o.cmResultCloudMoveDelta);
	}

	private void readGenericDialogSetInfo(Object bean, DataInputStream is) throws IOException {
		// Same rule as the other read(2, ...) calls: it must come before the own fields and pair
		// with write(2, ...) in writeGenericDialogSetInfo.
		read(2, bean, is);
		GenericDialogSetInfo o = (GenericDialogSetInfo) bean;
		o.leftActor = readString(is);
		// leftScale and rightScale use readFloatObject, not is.readFloat. The writer uses
		// writeFloatObject, and the two forms must not be swapped.
		o.leftScale = readFloatObject(is);
		o.rightActor = readString(is);
		o.rightScale = readFloatObject(is);
		// The element class passed here must be the same one writeGenericDialogSetInfo passes to
		// writeEnumArray.
		o.dialogSequence = readEnumArray(is, GenericDialogBubbleType.class);
		o.overrideIndices = readIntArray(is);
		o.overrideActors = readStringArray(is);
	}

	private void writeGenericDialogSetInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		GenericDialogSetInfo o = (GenericDialogSetInfo) bean;
		writeString(os, o.leftActor);
		writeFloatObject(os, o.leftScale);
		writeString(os, o.rightActor);
		writeFloatObject(os, o.rightScale);
		writeEnumArray(os, o.dialogSequence, GenericDialogBubbleType.class);
		writeIntArray(os, o.overrideIndices);
		writeStringArray(os, o.overrideActors);
	}

	private void readManagementTaskInfo(Object bean, DataInputStream is) throws IOException {
		// Paired with write(2, ...) in writeManagementTaskInfo. Both must stay first in their
		// method.
		read(2, bean, is);
		ManagementTaskInfo o = (ManagementTaskInfo) bean;
		o.taskType = (ManagementTaskType) readEnumConst(is, ManagementTaskType.class);
		o.inutType = (ManagementTaskInputType) readEnumConst(is, ManagementTaskInputType.class);
		o.actionAnimations = readStringArray(is);
		o.particleAnimations = readStringArray(is);
		o.particleOffset = readFloatArray(is);
		o.targetProgress = is.readFloat();
		o.progressPerAction = is.readFloat();
		o.regressPerLoop = is.readFloat();
		o.gameTimeRange = readFloatArray(is);
		o.roundTimeRange = readFloatArray(is);
		o.progressPointsForHint = readIntArray(is);
		o.actionsLimitRange = readIntArray(is);
		o.gameSpeedRange = readFloatArray(is);
		o.terminationDelay = is.readFloat();
		o.attentionIcon = readString(is);
		o.minSwipeSpeed = is.readFloat();
		o.minHoldTime = is.readFloat();
		// inputScreenRadiusKoef is read as a float object, matching writeFloatObject in the
		// writer, unlike the plain floats around it.
		o.inputScreenRadiusKoef = readFloatObject(is);
		o.actionIconAnimation = readString(is);
		// Booleans take one byte each through DataInputStream. Moving one next to a float changes
		// the offsets of everything that follows.
		o.waitAnimationEnd = is.readBoolean();
		o.stopIfNoInput = is.readBoolean();
		// Both offsets go through readArray with Float.class, not readFloatArray. The writer uses
		// writeArray with the same element class, so the pair must change together.
		o.actionAnimationTouchOffset = readArray(is, Float.class);
		o.actionAnimationFollowOffset = readArray(is, Float.class);
		o.actionFadeInDuration = is.readFloat();
		o.actionFadeOutDuration = is.readFloat();
		o.intermediateFadeOut = is.readBoolean();
		o.progressBarAnimation = readString(is);
	}

	private void writeManagementTaskInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		ManagementTaskInfo o = (ManagementTaskInfo) bean;
		writeEnumConst(os, o.taskType, ManagementTaskType.class);
		writeEnumConst(os, o.inutType, ManagementTaskInputType.class);
		writeStringArray(os, o.actionAnimations);
		writeStringArray(os, o.particleAnimations);
		writeFloatArray(os, o.particleOffset);
		os.writeFloat(o.targetProgress);
		os.writeFloat(o.progressPerAction);
		os.writeFloat(o.regressPerLoop);
		writeFloatArray(os, o.gameTimeRange);
		writeFloatArray(os, o.roundTimeRange);
		writeIntArray(os, o.progressPointsForHint);
		writeIntArray(os, o.actionsLimitRange);
		writeFloatArray(os, o.gameSpeedRange);
		os.writeFloat(o.terminationDelay);
		writeString(os, o.attentionIcon);
		os.writeFloat(o.minSwipeSpeed);
		os.writeFloat(o.minHoldTime);
		writeFloatObject(os, o.inputScreenRadiusKoef);
		writeString(os, o.actionIconAnimation);
		os.writeBoolean(o.waitAnimationEnd);
		os.writeBoolean(o.stopIfNoInput);
		writeArray(os, o.actionAnimationTouchOffset, Float.class);
		writeArray(os, o.actionAnimationFollowOffset, Float.class);
		os.writeFloat(o.actionFadeInDuration);
		os.writeFloat(o.actionFadeOutDuration);
		os.writeBoolean(o.intermediateFadeOut);
		writeString(os, o.progressBarAnimation);
	}

	private void readFestiveEventStageInfo(Object bean, DataInputStream is) throws IOException {
		// Paired with write(2, ...) in writeFestiveEventStageInfo. Both must stay first in their
		// method.
		read(2, bean, is);
		FestiveEventStageInfo o = (FestiveEventStageInfo) bean;
		o.type = (FestiveEventStageType) readEnumConst(is, FestiveEventStageType.class);
		o.objPoints = is.readInt();
		o.purchasedObjCount = is.readInt();
		// purchasedObjPrice is the only secured value here. Its neighbours use plain readInt, so
		// each field keeps the reader that matches its writer.
		o.purchasedObjPrice = readSecuredInt(is);
		o.adObjCount = is.readInt();
		o.adUseBeforeCD = is.readInt();
		o.adCD = is.readFloat();
		o.reward = (RewardInfo) readObject(is);
		o.rewardPass = (RewardInfo) readObject(is);
	}

	/**
	 * objPoints and purchasedObjCount come right after the type as two 4-byte ints, 8 bytes in
	 * all. The ad fields take 12 bytes: two ints and a float.
	 */
	private void writeFestiveEventStageInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		FestiveEventStageInfo o = (FestiveEventStageInfo) bean;
		writeEnumConst(os, o.type, FestiveEventStageType.class);
		os.writeInt(o.objPoints);
		os.writeInt(o.purchasedObjCount);
		writeSecuredInt(os, o.purchasedObjPrice);
		os.writeInt(o.adObjCount);
		os.writeInt(o.adUseBeforeCD);
		os.writeFloat(o.adCD);
		writeObject(os, o.reward);
		writeObject(os, o.rewardPass);
	}

}

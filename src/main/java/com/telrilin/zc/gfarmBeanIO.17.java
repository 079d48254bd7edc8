package com.telrilin.zc;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.model.info.ClosedSectorsVisitorInfo;
import com.cm.gfarm.api.zoo.model.achievs.AchievInfo;
import com.cm.gfarm.api.zoo.model.aquarium.AquariumInfo;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.easter.EasterZooSize;
import com.cm.gfarm.api.zoo.model.easter.info.EggsSpawnInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.tasks.PirateTaskType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.witch.WitchTaskType;
import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.api.zoo.model.lab.LabInfo;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverMissionTaskInfo;
import com.cm.gfarm.api.zoo.model.status.ZooStatusInfo;
import com.cm.gfarm.api.zoo.model.tutorial.init.InitTutorInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.gdx.api.graphics.atlas.AtlasRegionInfo;
import lorvario.util.xpr.Xpr;

/**
 * Reads and writes each bean type as an unlabeled sequence of values, one private read/write pair
 * per type. No field names or markers go into the stream, so each pair must stay in step: same
 * order, same value kinds, same helper calls.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {
	
	/**
	 * Consumes exactly what writeAtlasRegionInfo produces. The five ints take 4 bytes each in
	 * DataInputStream's big-endian form, so split starts 20 bytes after whatever read(2, ...)
	 * consumed.
	 */
	private void readAtlasRegionInfo(Object bean, DataInputStream is) throws IOException {
		// Must use the same number as the write(2, ...) in the matching writer. A different number
		// on one side shifts every field after it.
		read(2, bean, is);
		{
			// bean must already be an AtlasRegionInfo. Any other type fails here with
			// ClassCastException before anything is read.
			AtlasRegionInfo t = (AtlasRegionInfo) bean;
			// If the stream ends partway through these ints, readInt throws EOFException and t is
			// left partly filled.
			t.regionHash = is.readInt();
			t.x = is.readInt();
			t.y = is.readInt();
			t.w = is.readInt();
			t.h = is.readInt();
			t.split = readIntArray(is);
		}
	}

	/**
	 * Mirror of readAtlasRegionInfo. Any change to order or value kind here needs the same change
	 * there.
	 */
	private void writeAtlasRegionInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			AtlasRegionInfo t = (AtlasRegionInfo) bean;
			os.writeInt(t.regionHash);
			os.writeInt(t.x);
			os.writeInt(t.y);
			os.writeInt(t.w);
			os.writeInt(t.h);
			writeIntArray(os, t.split);
		}
	}

	private void readAchievInfo(Object bean, DataInputStream is) throws IOException {
		// The prefix call uses 121 here and in writeAchievInfo, not the 2 used by several other
		// types. Keep the two sides equal.
		read(121, bean, is);
		{
			AchievInfo t = (AchievInfo) bean;
			t.sortWeight = is.readInt();
		}
	}

	private void writeAchievInfo(Object bean, DataOutputStream os) throws IOException {
		write(121, bean, os);
		{
			AchievInfo t = (AchievInfo) bean;
			os.writeInt(t.sortWeight);
		}
	}

	private void readScubadiverMissionTaskInfo(Object bean, DataInputStream is) throws IOException {
		read(2, bean, is);
		{
			ScubadiverMissionTaskInfo t = (ScubadiverMissionTaskInfo) bean;
			// Secured values are read only through the secured helpers, and the writer uses
			// writeSecuredInt/writeSecuredIntArray at the same positions. Reading one with plain
			// readInt would take a different number of bytes or a different encoding, and every
			// later field would be misread.
			t.durationHours = readSecuredInt(is);
			t.extraDurationHours = readSecuredIntArray(is);
			// This one value is a plain float between secured ones, matching os.writeFloat in the
			// writer.
			t.priceFromProfitsKoef = is.readFloat();
			t.extraPricePerc = readSecuredIntArray(is);
			t.rewardPearlsProfitKoef = readSecuredInt(is);
			t.extraPearlsPerc = readSecuredIntArray(is);
			t.rewardTokens = readSecuredIntArray(is);
			t.rewardXpPerc = readSecuredInt(is);
		}
	}

	private void writeScubadiverMissionTaskInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			ScubadiverMissionTaskInfo t = (ScubadiverMissionTaskInfo) bean;
			writeSecuredInt(os, t.durationHours);
			writeSecuredIntArray(os, t.extraDurationHours);
			os.writeFloat(t.priceFromProfitsKoef);
			writeSecuredIntArray(os, t.extraPricePerc);
			writeSecuredInt(os, t.rewardPearlsProfitKoef);
			writeSecuredIntArray(os, t.extraPearlsPerc);
			writeSecuredIntArray(os, t.rewardTokens);
			writeSecuredInt(os, t.rewardXpPerc);
		}
	}

	private void readClosedSectorsVisitorInfo(Object bean, DataInputStream is) throws IOException {
		read(2, bean, is);
		{
			ClosedSectorsVisitorInfo t = (ClosedSectorsVisitorInfo) bean;
			// Both spot types go through the same enum helper with MagicSpotType.class, and the
			// writer passes the same class. Swapping these two lines on one side swaps the values
			// silently, because both have the same type.
			t.magicSpotType = (MagicSpotType) readEnumConst(is, MagicSpotType.class);
			t.magicSpotType2 = (MagicSpotType) readEnumConst(is, MagicSpotType.class);
		}
	}

	private void writeClosedSectorsVisitorInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			ClosedSectorsVisitorInfo t = (ClosedSectorsVisitorInfo) bean;
			writeEnumConst(os, t.magicSpotType, MagicSpotType.class);
			writeEnumConst(os, t.magicSpotType2, MagicSpotType.class);
		}
	}

	/**
	 * Unlike most types here, there is no read(n, ...) prefix, so the first int comes straight
	 * from the stream. writeLabInfo likewise has no write(n, ...) call. Adding one to only one
	 * side breaks alignment.
	 */
	private void readLabInfo(Object bean, DataInputStream is) throws IOException {
		{
			LabInfo t = (LabInfo) bean;
			t.repairPriceAmount = is.readInt();
			// The enum is read with ResourceType.class, so the writer must pass the same class.
			t.repairPriceType = (ResourceType) readEnumConst(is, ResourceType.class);
			t.experimentDurationMultiplier = is.readFloat();
			t.bubbleExperimentFinished = readString(is);
			t.bubbleExperimentInProgress = readString(is);
			t.xpExperimentComplete = readSecuredIntArray(is);
			t.xpExperimentStart = readSecuredIntArray(is);
			t.xpNewSpeciesMultiplier = is.readFloat();
			t.speedUpResultSelectionTimeLeftThreshold = is.readFloat();
			t.laborantId = readString(is);
			// The colour list goes through readArray with Color.class, while the single colours
			// below go through readObject. Each must keep the same helper as its writer
			// counterpart.
			t.speciesBackgroudColors = readArray(is, Color.class);
			t.speciesScrollFadeDuration = is.readFloat();
			t.speciesScrollMoveDuration = is.readFloat();
			t.speciesScrollAddRemoveDuration = is.readFloat();
			t.speciesScrollMoveDistance = is.readFloat();
			// This is the only long in the type, 8 bytes rather than 4. Changing it to an int on
			// one side shifts every later field by 4 bytes.
			t.dailyMovieSpeedUpResetDelay = is.readLong();
			t.labSpeciesNoBreedBg = (Color) readObject(is);
			t.labSpeciesNoBreedFrame = (Color) readObject(is);
			t.labSpeciesNoBreedSpecie = (Color) readObject(is);
			t.labSpeciesNoBreedRarity = (Color) readObject(is);
			t.labSpeciesNoBreedRaritySpine = (Color) readObject(is);
			t.minExperimentDurationAfterMovieSpeedup = is.readFloat();
			t.minTimeToStartCooldown = is.readFloat();
			t.disabledAmazingSpeciesIds = readStringArray(is);
		}
	}

	/**
	 * Mirror of readLabInfo, field for field.
	 */
	private void writeLabInfo(Object bean, DataOutputStream os) throws IOException {
		{
			LabInfo t = (LabInfo) bean;
			os.writeInt(t.repairPriceAmount);
			writeEnumConst(os, t.repairPriceType, ResourceType.class);
			os.writeFloat(t.experimentDurationMultiplier);
			writeString(os, t.bubbleExperimentFinished);
			writeString(os, t.bubbleExperimentInProgress);
			writeSecuredIntArray(os, t.xpExperimentComplete);
			writeSecuredIntArray(os, t.xpExperimentStart);
			os.writeFloat(t.xpNewSpeciesMultiplier);
			os.writeFloat(t.speedUpResultSelectionTimeLeftThreshold);
			writeString(os, t.laborantId);
			writeArray(os, t.speciesBackgroudColors, Color.class);
			os.writeFloat(t.speciesScrollFadeDuration);
			os.writeFloat(t.speciesScrollMoveDuration);
			os.writeFloat(t.speciesScrollAddRemoveDuration);
			os.writeFloat(t.speciesScrollMoveDistance);
			os.writeLong(t.dailyMovieSpeedUpResetDelay);
			writeObject(os, t.labSpeciesNoBreedBg);
			writeObject(os, t.labSpeciesNoBreedFrame);
			writeObject(os, t.labSpeciesNoBreedSpecie);
			writeObject(os, t.labSpeciesNoBreedRarity);
			writeObject(os, t.labSpeciesNoBreedRaritySpine);
			os.writeFloat(t.minExperimentDurationAfterMovieSpeedup);
			os.writeFloat(t.minTimeToStartCooldown);
			writeStringArray(os, t.disabledAmazingSpeciesIds);
		}
	}

	private void readZooStatusInfo(Object bean, DataInputStream is) throws IOException {
		// Many fields here share the same kind (float or int), so a swap between neighbours such
		// as questTimeout and questTimeoutExactStatus1 still reads without error. It just yields
		// wrong values, so check order by name, not by type.
		read(2, bean, is);
		{
			ZooStatusInfo t = (ZooStatusInfo) bean;
			t.messageVariations = is.readInt();
			t.mallWeightMultiplier = is.readFloat();
			t.barLeftSize = is.readFloat();
			t.questGenerationValuesQ = readFloatArray(is);
			t.questTimeout = is.readFloat();
			t.questTimeoutExactStatus1 = is.readFloat();
			t.questTimeoutExactStatus2 = is.readFloat();
			t.rewardMinXp = is.readInt();
			t.rewardMinMoney = is.readInt();
			t.rewardMinToken = is.readInt();
			t.statusLetterOpenDelay = is.readFloat();
			t.questRollbackFulfilled = is.readFloat();
			t.questRollbackTimeout = is.readFloat();
			t.questHaveTimeout = is.readInt();
			t.questHaveCountPerStatus = readIntArray(is);
			t.questHaveMinAmounts = readIntArray(is);
			t.statusLetterDelay = is.readFloat();
			t.defaultQuestType = readString(is);
			t.letterMessageCount = is.readInt();
			// The Xpr value is read through readObject and cast. The writer uses writeObject at
			// the same position.
			t.statusMedalActions = (Xpr) readObject(is);
			t.statusQuestSkipUnlockStatus = is.readInt();
		}
	}

	private void writeZooStatusInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			ZooStatusInfo t = (ZooStatusInfo) bean;
			os.writeInt(t.messageVariations);
			os.writeFloat(t.mallWeightMultiplier);
			os.writeFloat(t.barLeftSize);
			writeFloatArray(os, t.questGenerationValuesQ);
			os.writeFloat(t.questTimeout);
			os.writeFloat(t.questTimeoutExactStatus1);
			os.writeFloat(t.questTimeoutExactStatus2);
			os.writeInt(t.rewardMinXp);
			os.writeInt(t.rewardMinMoney);
			os.writeInt(t.rewardMinToken);
			os.writeFloat(t.statusLetterOpenDelay);
			os.writeFloat(t.questRollbackFulfilled);
			os.writeFloat(t.questRollbackTimeout);
			os.writeInt(t.questHaveTimeout);
			writeIntArray(os, t.questHaveCountPerStatus);
			writeIntArray(os, t.questHaveMinAmounts);
			os.writeFloat(t.statusLetterDelay);
			writeString(os, t.defaultQuestType);
			os.writeInt(t.letterMessageCount);
			writeObject(os, t.statusMedalActions);
			os.writeInt(t.statusQuestSkipUnlockStatus);
		}
	}

	private void readEggsSpawnInfo(Object bean, DataInputStream is) throws IOException {
		// Enum, then int array, then float. Same sequence as writeEggsSpawnInfo.
		read(2, bean, is);
		{
			EggsSpawnInfo t = (EggsSpawnInfo) bean;
			t.zooSize = (EasterZooSize) readEnumConst(is, EasterZooSize.class);
			t.minMax = readIntArray(is);
			t.cooldown = is.readFloat();
		}
	}

	private void writeEggsSpawnInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			EggsSpawnInfo t = (EggsSpawnInfo) bean;
			writeEnumConst(os, t.zooSize, EasterZooSize.class);
			writeIntArray(os, t.minMax);
			os.writeFloat(t.cooldown);
		}
	}

	private void readNyaCharacterInfo(Object bean, DataInputStream is) throws IOException {
		// Prefix number 48 must match writeNyaCharacterInfo.
		read(48, bean, is);
		{
			NyaCharacterInfo t = (NyaCharacterInfo) bean;
			t.boxOfficeProfit = is.readInt();
			t.maxAmount = is.readInt();
			t.actionDurations = readFloatArray(is);
			t.refund = is.readInt();
		}
	}

	private void writeNyaCharacterInfo(Object bean, DataOutputStream os) throws IOException {
		write(48, bean, os);
		{
			NyaCharacterInfo t = (NyaCharacterInfo) bean;
			os.writeInt(t.boxOfficeProfit);
			os.writeInt(t.maxAmount);
			writeFloatArray(os, t.actionDurations);
			os.writeInt(t.refund);
		}
	}

	private void readWitchEventTaskInfo(Object bean, DataInputStream is) throws IOException {
		// Prefix number 172 is shared with readPirateEventTaskInfo, but each type's own fields
		// follow it. The matching writer must use 172 as well.
		read(172, bean, is);
		{
			WitchEventTaskInfo t = (WitchEventTaskInfo) bean;
			t.type = (WitchTaskType) readEnumConst(is, WitchTaskType.class);
			t.resourceId = readString(is);
			t.resourceBuildingId = readString(is);
			t.resourceSpeciesId = readString(is);
			t.resourceTime = is.readFloat();
			t.resourceCost = is.readInt();
			t.ingredientCount = is.readInt();
			t.viewStars = is.readInt();
		}
	}

	private void writeWitchEventTaskInfo(Object bean, DataOutputStream os) throws IOException {
		write(172, bean, os);
		{
			WitchEventTaskInfo t = (WitchEventTaskInfo) bean;
			writeEnumConst(os, t.type, WitchTaskType.class);
			writeString(os, t.resourceId);
			writeString(os, t.resourceBuildingId);
			writeString(os, t.resourceSpeciesId);
			os.writeFloat(t.resourceTime);
			os.writeInt(t.resourceCost);
			os.writeInt(t.ingredientCount);
			os.writeInt(t.viewStars);
		}
	}

	/**
	 * No prefix call here or in writeAquariumInfo. The stream starts with the two float arrays.
	 */
	private void readAquariumInfo(Object bean, DataInputStream is) throws IOException {
		{
			AquariumInfo t = (AquariumInfo) bean;
			t.speciesBeforeFadeInInterval = readFloatArray(is);
			t.speciesRotateInterval = readFloatArray(is);
			t.speciesFadeInTime = is.readFloat();
			t.cellInitialCount = is.readInt();
			// Read as a generic object and cast to Xpr, matching writeObject in the writer.
			t.cellPrice = (Xpr) readObject(is);
			t.gotoShop = readString(is);
			t.gotoWarehouse = readString(is);
			t.gotoLab = readString(is);
			t.bubbleBabyGrowing = readString(is);
			t.bubbleBabyReady = readString(is);
		}
	}

	private void writeAquariumInfo(Object bean, DataOutputStream os) throws IOException {
		{
			AquariumInfo t = (AquariumInfo) bean;
			writeFloatArray(os, t.speciesBeforeFadeInInterval);
			writeFloatArray(os, t.speciesRotateInterval);
			os.writeFloat(t.speciesFadeInTime);
			os.writeInt(t.cellInitialCount);
			writeObject(os, t.cellPrice);
			writeString(os, t.gotoShop);
			writeString(os, t.gotoWarehouse);
			writeString(os, t.gotoLab);
			writeString(os, t.bubbleBabyGrowing);
			writeString(os, t.bubbleBabyReady);
		}
	}

	private void readPirateEventTaskInfo(Object bean, DataInputStream is) throws IOException {
		// After the shared prefix, the only value for this type is the task type enum.
		read(172, bean, is);
		{
			PirateEventTaskInfo t = (PirateEventTaskInfo) bean;
			t.type = (PirateTaskType) readEnumConst(is, PirateTaskType.class);
		}
	}

	private void writePirateEventTaskInfo(Object bean, DataOutputStream os) throws IOException {
		write(172, bean, os);
		{
			PirateEventTaskInfo t = (PirateEventTaskInfo) bean;
			writeEnumConst(os, t.type, PirateTaskType.class);
		}
	}

	/**
	 * No prefix call. One float followed by three int arrays, in the same order as
	 * writeInitTutorInfo.
	 */
	private void readInitTutorInfo(Object bean, DataInputStream is) throws IOException {
		{
			InitTutorInfo t = (InitTutorInfo) bean;
			t.habitatStepPointerDelay = is.readFloat();
			t.habitatPos = readIntArray(is);
			t.habitat2Pos = readIntArray(is);
			t.habitat3Pos = readIntArray(is);
		}
	}

	private void writeInitTutorInfo(Object bean, DataOutputStream os) throws IOException {
		{
			InitTutorInfo t = (InitTutorInfo) bean;
			os.writeFloat(t.habitatStepPointerDelay);
			writeIntArray(os, t.habitatPos);
			writeIntArray(os, t.habitat2Pos);
			writeIntArray(os, t.habitat3Pos);
		}
	}

	/**
	 * No prefix call. The long run of floats and ints must keep the exact order of
	 * writeGuidanceInfo. Adjacent floats such as guideSelectAnimals through
	 * guideSelectBonusForQuest can be swapped without any read error, so a mistake would only show
	 * up as wrong values.
	 */
	private void readGuidanceInfo(Object bean, DataInputStream is) throws IOException {
		{
			GuidanceInfo t = (GuidanceInfo) bean;
			t.guideEndsSoonNotification = is.readFloat();
			// The two Xpr values and the three colours below are read through readObject and cast.
			// The writer uses writeObject at these positions.
			t.guideMaxCountFormula = (Xpr) readObject(is);
			t.guideTimeout = (Xpr) readObject(is);
			t.guideSearchRadius = is.readInt();
			t.guideWishGenerationDelay = readFloatArray(is);
			t.guideWishGenerationDelayFirst = readFloatArray(is);
			t.guideWishAfterBoxOfficeDelay = readFloatArray(is);
			t.guideWishFirstCount = is.readInt();
			t.guideSuccessTipCount = is.readInt();
			t.guideTerminationDelay = is.readFloat();
			t.guideTimerColorMax = (Color) readObject(is);
			t.guideTimerColorMin = (Color) readObject(is);
			t.guideTimerColorBlink = (Color) readObject(is);
			t.guideTimerBlinkTime = is.readFloat();
			t.guideTimerBlinkRate = is.readFloat();
			t.guideVisitorGlowAttentionInterval = readFloatArray(is);
			t.guideResultIconDelay = is.readFloat();
			t.guideRewardDelay = is.readFloat();
			t.guideResultAnimationTime = is.readFloat();
			t.guideModeBubbleScale = is.readFloat();
			t.guideModeBubbleScaleChangeSpeed = is.readFloat();
			t.minRemainingTimeAfterGenerateWish = is.readFloat();
			t.fountainActivateCount = is.readInt();
			t.fountainGuideProbability = is.readFloat();
			t.fountainAfterGuides = is.readInt();
			t.guideSelectAnimals = is.readFloat();
			t.guideSelectKiosk = is.readFloat();
			t.guideSelectDecoration = is.readFloat();
			t.guideSelectBonusForQuest = is.readFloat();
			t.guideMinimalDistance = is.readFloat();
			t.lastGuideCount = is.readInt();
			t.numSuccessfulGuidesToDisableHint = is.readInt();
			t.rubiesRewardUnlockLevel = is.readInt();
			t.rubiesRewardAmount = is.readInt();
			t.defaultRubiesProbability = is.readFloat();
			t.rubiesProbabilityDecreaseStep = is.readFloat();
		}
	}

	/**
	 * Mirror of readGuidanceInfo. Any field added, removed or reordered here must change there
	 * too.
	 */
	private void writeGuidanceInfo(Object bean, DataOutputStream os) throws IOException {
		{
			GuidanceInfo t = (GuidanceInfo) bean;
			os.writeFloat(t.guideEndsSoonNotification);
			writeObject(os, t.guideMaxCountFormula);
			writeObject(os, t.guideTimeout);
			os.writeInt(t.guideSearchRadius);
			writeFloatArray(os, t.guideWishGenerationDelay);
			writeFloatArray(os, t.guideWishGenerationDelayFirst);
			writeFloatArray(os, t.guideWishAfterBoxOfficeDelay);
			os.writeInt(t.guideWishFirstCount);
			os.writeInt(t.guideSuccessTipCount);
			os.writeFloat(t.guideTerminationDelay);
			writeObject(os, t.guideTimerColorMax);
			writeObject(os, t.guideTimerColorMin);
			writeObject(os, t.guideTimerColorBlink);
			os.writeFloat(t.guideTimerBlinkTime);
			os.writeFloat(t.guideTimerBlinkRate);
			writeFloatArray(os, t.guideVisitorGlowAttentionInterval);
			os.writeFloat(t.guideResultIconDelay);
			os.writeFloat(t.guideRewardDelay);
			os.writeFloat(t.guideResultAnimationTime);
			os.writeFloat(t.guideModeBubbleScale);
			os.writeFloat(t.guideModeBubbleScaleChangeSpeed);
			os.writeFloat(t.minRemainingTimeAfterGenerateWish);
			os.writeInt(t.fountainActivateCount);
			os.writeFloat(t.fountainGuideProbability);
			os.writeInt(t.fountainAfterGuides);
			os.writeFloat(t.guideSelectAnimals);
			os.writeFloat(t.guideSelectKiosk);
			os.writeFloat(t.guideSelectDecoration);
			os.writeFloat(t.guideSelectBonusForQuest);
			os.writeFloat(t.guideMinimalDistance);
			os.writeInt(t.lastGuideCount);
			os.writeInt(t.numSuccessfulGuidesToDisableHint);
			os.writeInt(t.rubiesRewardUnlockLevel);
			os.writeInt(t.rubiesRewardAmount);
			os.writeFloat(t.defaultRubiesProbability);
			os.writeFloat(t.rubiesProbabilityDecreaseStep);
		}
	}

}

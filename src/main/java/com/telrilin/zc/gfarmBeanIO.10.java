package com.telrilin.zc;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.info.SpeciesRarityWeightsInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorsInfo;
import com.cm.gfarm.api.zoo.model.achievs.AchievRewardInfo;
import com.cm.gfarm.api.zoo.model.curiosity.PirateCoinsInfo;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEggType;
import com.cm.gfarm.api.zoo.model.easter.info.EasterEggInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EasterInfo;
import com.cm.gfarm.api.zoo.model.islands.seeds.SeedsInfo;
import com.cm.gfarm.api.zoo.model.lab.BreedDurationInfo;
import com.cm.gfarm.api.zoo.model.lab.GeneDurationsInfo;
import com.cm.gfarm.api.zoo.model.lab.LabMovieSpeedupInfo;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharactersInfo;
import com.cm.gfarm.api.zoo.model.quests.info.QuestsInfo;
import com.cm.gfarm.api.zoo.model.sectors.info.AreaExtensionInfo;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.util.xpr.Xpr;

/**
 * Reads and writes each info type as a fixed sequence of fields with no names or tags. Every read
 * method must therefore consume exactly what its write method produced, in the same order and with
 * the same calls. If the stream ends early, DataInputStream throws EOFException rather than
 * leaving a default value.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

	private void readEasterInfo(Object o, DataInputStream in) throws IOException {
		// The base call must come first and carry the same number as in writeEasterInfo, because
		// the base data comes before this type's fields in the stream.
		read(55, o, in);
		EasterInfo obj =(EasterInfo)o;
		obj.easterTableBuildingId = readString(in);
		// A float and an int both take four bytes, so swapping readFloat and readInt fails
		// silently. The bits are reinterpreted, and the later fields still line up, so nothing
		// throws.
		obj.easterEggsLimitsResetPeriod = in.readFloat();
		obj.easterEggsGenerationBunchSizeOwn = readIntArray(in);
		obj.easterEggsGenerationBunchSizeFriends = readIntArray(in);
		obj.easterEggsGenerationBunchSizeRandomZoo = readIntArray(in);
		obj.finalRewardSpeciesSuccess = readString(in);
		obj.finalRewardXpFailure = in.readInt();
		obj.speedUpAnimationDuration = in.readFloat();
		obj.easterEggCollapseEffect = readString(in);
		obj.visitedZooEggsSpawnThresholds = readIntArray(in);
		obj.scheduledDialogDelay = in.readFloat();
		obj.scheduledDialogLeftActor = readString(in);
		obj.scheduleDialogRightActor = readString(in);
		obj.scheduledDialogIgnorerTimeLeft = in.readFloat();
		obj.wanderingEasterEggSpawnProbability = in.readFloat();
		obj.easterEggsHintDuration = in.readFloat();
		// This must stay readSecuredInt to match writeSecuredInt in the writer. Both sides must
		// use the same pair of calls.
		obj.easterEggsHintPrice = readSecuredInt(in);
		obj.easterEggSpeciesId = readString(in);
		obj.lootboxOutBoxingAnimationDuration = in.readFloat();
		obj.lootboxDelayFromBoxOpenToRewardAnimationStart = in.readFloat();
		obj.lootboxDelayBetweenRewardsAppear = in.readFloat();
		obj.lootboxDelayBetweenRewardsAppearX10 = in.readFloat();
		obj.lootboxDelayFromRewardAppearToRewardClaim = in.readFloat();
		obj.lootboxRewardAppearScale = in.readFloat();
		obj.easterFirstFragmentGenerationTime = in.readInt();
		obj.easterFragmentsGenerationTime = in.readInt();
		obj.easterTableFragmentsCount = in.readInt();
		obj.easterConverstToSpeciesFragments = in.readInt();
		obj.buildingProfitBubble = readString(in);
		// Although the name suggests a duration, this value is stored as a string, and both sides
		// must keep the string calls.
		obj.lootboxAllRewardsAppearDuration = readString(in);
	}
    
    /**
     * This mirrors readEasterInfo. Add, remove or reorder fields here only together with the
     * reader.
     */
    private void writeEasterInfo(Object o, DataOutputStream out) throws IOException {
		write(55, o, out);
		EasterInfo obj =(EasterInfo)o;
		writeString(out, obj.easterTableBuildingId);
		out.writeFloat(obj.easterEggsLimitsResetPeriod);
		writeIntArray(out, obj.easterEggsGenerationBunchSizeOwn);
		writeIntArray(out, obj.easterEggsGenerationBunchSizeFriends);
		writeIntArray(out, obj.easterEggsGenerationBunchSizeRandomZoo);
		writeString(out, obj.finalRewardSpeciesSuccess);
		out.writeInt(obj.finalRewardXpFailure);
		out.writeFloat(obj.speedUpAnimationDuration);
		writeString(out, obj.easterEggCollapseEffect);
		writeIntArray(out, obj.visitedZooEggsSpawnThresholds);
		out.writeFloat(obj.scheduledDialogDelay);
		writeString(out, obj.scheduledDialogLeftActor);
		writeString(out, obj.scheduleDialogRightActor);
		out.writeFloat(obj.scheduledDialogIgnorerTimeLeft);
		out.writeFloat(obj.wanderingEasterEggSpawnProbability);
		out.writeFloat(obj.easterEggsHintDuration);
		writeSecuredInt(out, obj.easterEggsHintPrice);
		writeString(out, obj.easterEggSpeciesId);
		out.writeFloat(obj.lootboxOutBoxingAnimationDuration);
		out.writeFloat(obj.lootboxDelayFromBoxOpenToRewardAnimationStart);
		out.writeFloat(obj.lootboxDelayBetweenRewardsAppear);
		out.writeFloat(obj.lootboxDelayBetweenRewardsAppearX10);
		out.writeFloat(obj.lootboxDelayFromRewardAppearToRewardClaim);
		out.writeFloat(obj.lootboxRewardAppearScale);
		out.writeInt(obj.easterFirstFragmentGenerationTime);
		out.writeInt(obj.easterFragmentsGenerationTime);
		out.writeInt(obj.easterTableFragmentsCount);
		out.writeInt(obj.easterConverstToSpeciesFragments);
		writeString(out, obj.buildingProfitBubble);
		writeString(out, obj.lootboxAllRewardsAppearDuration);
	}

	
	private void readLabMovieSpeedupInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		LabMovieSpeedupInfo obj =(LabMovieSpeedupInfo)o;
		obj.timeBoostPercent = in.readFloat();
		obj.experimentMinDurationHours = in.readFloat();
		obj.numAvailableSpeedupsDaily = in.readInt();
		obj.cooldownFromSpeedupDurationMultiplier = in.readFloat();
		obj.experimentMinSpeedUpMinutes = in.readFloat();
	}
    
    private void writeLabMovieSpeedupInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		LabMovieSpeedupInfo obj =(LabMovieSpeedupInfo)o;
		out.writeFloat(obj.timeBoostPercent);
		out.writeFloat(obj.experimentMinDurationHours);
		out.writeInt(obj.numAvailableSpeedupsDaily);
		out.writeFloat(obj.cooldownFromSpeedupDurationMultiplier);
		out.writeFloat(obj.experimentMinSpeedUpMinutes);
	}

	
	private void readXmasInfo(Object o, DataInputStream in) throws IOException {
		// Uses the same base number as writeXmasInfo, so both sides must change together.
		read(55, o, in);
		XmasInfo obj =(XmasInfo)o;
		obj.reindeerVisitorId = readString(in);
		obj.xmasTreeBuildingId = readString(in);
		obj.reindeerBubbleId = readString(in);
		// Arrays are read without a length argument, so the stream carries each length. An empty
		// or longer array in one record still leaves the next field aligned, as long as both sides
		// use the matching array calls.
		obj.reindeerActionInterval = readFloatArray(in);
		obj.reindeerActionIds = readStringArray(in);
		obj.reindeerActionDurations = readFloatArray(in);
		obj.reindeerXmasTreeRange = in.readInt();
		obj.wishesGenerationPeriod = in.readFloat();
		obj.maxWishesAmountPerGenerationPeriod = in.readInt();
		obj.wishesGenerationBunchSizeOwn = readIntArray(in);
		obj.wishesGenerationBunchSizeFriends = readIntArray(in);
		obj.wishesGenerationBunchSizeRandomZoo = readIntArray(in);
		obj.wishesLimitSkin = readString(in);
		obj.globalMapRendererSourceIds = readStringArray(in);
		obj.globalMapRendererReplacementIds = readStringArray(in);
		obj.finalRewardSpeciesSuccess = readString(in);
		obj.finalRewardXpFailure = in.readInt();
		obj.speedUpAnimationDuration = in.readFloat();
		obj.moreWishesGoToSpeps = readString(in);
		obj.xmasWishParticleTailEffect = readString(in);
		obj.xmasWishCollapseEffect = readString(in);
		obj.xmasDeerSpeciesId = readString(in);
		obj.xmasDeerBabySpeciesPrototypeId = readString(in);
	}
    
    private void writeXmasInfo(Object o, DataOutputStream out) throws IOException {
		write(55, o, out);
		XmasInfo obj =(XmasInfo)o;
		writeString(out, obj.reindeerVisitorId);
		writeString(out, obj.xmasTreeBuildingId);
		writeString(out, obj.reindeerBubbleId);
		writeFloatArray(out, obj.reindeerActionInterval);
		writeStringArray(out, obj.reindeerActionIds);
		writeFloatArray(out, obj.reindeerActionDurations);
		out.writeInt(obj.reindeerXmasTreeRange);
		out.writeFloat(obj.wishesGenerationPeriod);
		out.writeInt(obj.maxWishesAmountPerGenerationPeriod);
		writeIntArray(out, obj.wishesGenerationBunchSizeOwn);
		writeIntArray(out, obj.wishesGenerationBunchSizeFriends);
		writeIntArray(out, obj.wishesGenerationBunchSizeRandomZoo);
		writeString(out, obj.wishesLimitSkin);
		writeStringArray(out, obj.globalMapRendererSourceIds);
		writeStringArray(out, obj.globalMapRendererReplacementIds);
		writeString(out, obj.finalRewardSpeciesSuccess);
		out.writeInt(obj.finalRewardXpFailure);
		out.writeFloat(obj.speedUpAnimationDuration);
		writeString(out, obj.moreWishesGoToSpeps);
		writeString(out, obj.xmasWishParticleTailEffect);
		writeString(out, obj.xmasWishCollapseEffect);
		writeString(out, obj.xmasDeerSpeciesId);
		writeString(out, obj.xmasDeerBabySpeciesPrototypeId);
	}

	
	private void readPirateCoinsInfo(Object o, DataInputStream in) throws IOException {
		// The base number must match the writer of this same type. EasterEggInfo also uses 48,
		// which does not tie the two types together.
		read(48, o, in);
		PirateCoinsInfo obj =(PirateCoinsInfo)o;
		// amount uses the secured pair in both methods.
		obj.amount = readSecuredInt(in);
	}
    
    private void writePirateCoinsInfo(Object o, DataOutputStream out) throws IOException {
		write(48, o, out);
		PirateCoinsInfo obj =(PirateCoinsInfo)o;
		writeSecuredInt(out, obj.amount);
	}

	
	private void readSpeciesRarityWeightsInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		SpeciesRarityWeightsInfo obj =(SpeciesRarityWeightsInfo)o;
		obj.weights = readIntArray(in);
	}
    
    private void writeSpeciesRarityWeightsInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		SpeciesRarityWeightsInfo obj =(SpeciesRarityWeightsInfo)o;
		writeIntArray(out, obj.weights);
	}

	
	private void readBreedDurationInfo(Object o, DataInputStream in) throws IOException {
		// This type starts with its own field and has no base read call, unlike most others.
		// Adding one would need the same change in writeBreedDurationInfo, or every later value
		// shifts.
		BreedDurationInfo obj =(BreedDurationInfo)o;
		// The element type is not fixed here: readObject restores whatever writeObject recorded.
		// The cast accepts an Array or null; any other object throws ClassCastException.
		obj.geneDurations = (Array)readObject(in);
	}
    
    private void writeBreedDurationInfo(Object o, DataOutputStream out) throws IOException {
		BreedDurationInfo obj =(BreedDurationInfo)o;
		writeObject(out, obj.geneDurations);
	}

	
	/**
	 * The libGDX Array is restored field by field, not by re-adding elements, so the backing array
	 * keeps the length it had when it was written.
	 */
	private void readGdxArray(Object o, DataInputStream in) throws IOException {
		Array obj =(Array)o;
		obj.items = readArray(in, Object.class);
		// size is stored apart from items because items can be longer than the number of live
		// elements. For example, an array of capacity 16 holding 3 elements writes 16 slots and
		// then a size of 3. It is read after items, which matches the write order.
		obj.size = in.readInt();
		// ordered is the last value of an Array record, so anything after it belongs to the
		// caller's next field.
		obj.ordered = in.readBoolean();
	}
    
    private void writeGdxArray(Object o, DataOutputStream out) throws IOException {
		Array obj =(Array)o;
		writeArray(out, obj.items, Object.class);
		out.writeInt(obj.size);
		out.writeBoolean(obj.ordered);
	}

	
	private void readGeneDurationsInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		GeneDurationsInfo obj =(GeneDurationsInfo)o;
		obj.durationsPerRarity = readFloatArray(in);
	}
    
    private void writeGeneDurationsInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		GeneDurationsInfo obj =(GeneDurationsInfo)o;
		writeFloatArray(out, obj.durationsPerRarity);
	}

	
	/**
	 * There is no base call. Two floats are followed by a float array, in the same order
	 * writeNyaCharactersInfo writes them.
	 */
	private void readNyaCharactersInfo(Object o, DataInputStream in) throws IOException {
		NyaCharactersInfo obj =(NyaCharactersInfo)o;
		obj.actionIntervalMin = in.readFloat();
		obj.actionIntervalMax = in.readFloat();
		obj.actionAnimationChances = readFloatArray(in);
	}
    
    private void writeNyaCharactersInfo(Object o, DataOutputStream out) throws IOException {
		NyaCharactersInfo obj =(NyaCharactersInfo)o;
		out.writeFloat(obj.actionIntervalMin);
		out.writeFloat(obj.actionIntervalMax);
		writeFloatArray(out, obj.actionAnimationChances);
	}

	
	private void readAchievRewardInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		AchievRewardInfo obj =(AchievRewardInfo)o;
		obj.achiev = readString(in);
		obj.status = in.readInt();
		// All reward amounts from here on use the secured pair, while status above is a plain int.
		obj.xp = readSecuredInt(in);
		obj.money = readSecuredInt(in);
		obj.tokens = readSecuredInt(in);
		obj.rubies = readSecuredInt(in);
		obj.fragments = readSecuredInt(in);
	}
    
    private void writeAchievRewardInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		AchievRewardInfo obj =(AchievRewardInfo)o;
		writeString(out, obj.achiev);
		out.writeInt(obj.status);
		writeSecuredInt(out, obj.xp);
		writeSecuredInt(out, obj.money);
		writeSecuredInt(out, obj.tokens);
		writeSecuredInt(out, obj.rubies);
		writeSecuredInt(out, obj.fragments);
	}

	
	private void readEasterEggInfo(Object o, DataInputStream in) throws IOException {
		read(48, o, in);
		EasterEggInfo obj =(EasterEggInfo)o;
		// The enum class is passed on both sides. It must stay EasterEggType in reader and writer
		// so the stored constant maps back to the same type.
		obj.type = (EasterEggType)readEnumConst(in, EasterEggType.class);
		obj.generationProbabilityOwn = in.readFloat();
		obj.generationProbabilityFriends = in.readFloat();
		obj.generationProbabilityRandomZoo = in.readFloat();
		obj.actionProbability = in.readFloat();
		obj.runProbability = in.readFloat();
		obj.continueWalkRunProbability = in.readFloat();
		obj.runVelocity = in.readFloat();
		obj.walkVelocity = in.readFloat();
		obj.actionDuration = in.readFloat();
		obj.idleDuration = in.readFloat();
		obj.spawnDuration = in.readFloat();
		obj.collapseDuration = in.readFloat();
	}
    
    private void writeEasterEggInfo(Object o, DataOutputStream out) throws IOException {
		write(48, o, out);
		EasterEggInfo obj =(EasterEggInfo)o;
		writeEnumConst(out, obj.type, EasterEggType.class);
		out.writeFloat(obj.generationProbabilityOwn);
		out.writeFloat(obj.generationProbabilityFriends);
		out.writeFloat(obj.generationProbabilityRandomZoo);
		out.writeFloat(obj.actionProbability);
		out.writeFloat(obj.runProbability);
		out.writeFloat(obj.continueWalkRunProbability);
		out.writeFloat(obj.runVelocity);
		out.writeFloat(obj.walkVelocity);
		out.writeFloat(obj.actionDuration);
		out.writeFloat(obj.idleDuration);
		out.writeFloat(obj.spawnDuration);
		out.writeFloat(obj.collapseDuration);
	}

	
	/**
	 * There is no base read call here, so the first value in the stream is the object for
	 * questGenerationDelay.
	 */
	private void readQuestsInfo(Object o, DataInputStream in) throws IOException {
		QuestsInfo obj =(QuestsInfo)o;
		// The delay is read as a general object. A value that is not an Xpr throws
		// ClassCastException, while null passes the cast.
		obj.questGenerationDelay = (Xpr)readObject(in);
		obj.questLowPriorityCount = in.readInt();
		obj.defaultQuestId = readString(in);
		obj.questVisitorId = readString(in);
		obj.rewardCeilAfter = in.readInt();
		obj.genericQuestsUnlockStatus = in.readInt();
		obj.questGiverRemoveLevel = in.readInt();
		obj.questGiverRemoveTutorialStepId = readString(in);
		obj.questGiverWalkAwayDelay = in.readFloat();
		obj.questGiverWalkAwayMaxDuration = in.readFloat();
		obj.questGiverFadeOutDuration = in.readFloat();
		obj.speciesRarityModifiers = readFloatArray(in);
	}
    
    private void writeQuestsInfo(Object o, DataOutputStream out) throws IOException {
		QuestsInfo obj =(QuestsInfo)o;
		writeObject(out, obj.questGenerationDelay);
		out.writeInt(obj.questLowPriorityCount);
		writeString(out, obj.defaultQuestId);
		writeString(out, obj.questVisitorId);
		out.writeInt(obj.rewardCeilAfter);
		out.writeInt(obj.genericQuestsUnlockStatus);
		out.writeInt(obj.questGiverRemoveLevel);
		writeString(out, obj.questGiverRemoveTutorialStepId);
		out.writeFloat(obj.questGiverWalkAwayDelay);
		out.writeFloat(obj.questGiverWalkAwayMaxDuration);
		out.writeFloat(obj.questGiverFadeOutDuration);
		writeFloatArray(out, obj.speciesRarityModifiers);
	}

	
	private void readSeedsInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		SeedsInfo obj =(SeedsInfo)o;
		obj.energyToPlant = in.readInt();
		obj.dropAmount = in.readInt();
	}
    
    private void writeSeedsInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		SeedsInfo obj =(SeedsInfo)o;
		out.writeInt(obj.energyToPlant);
		out.writeInt(obj.dropAmount);
	}

	
	/**
	 * Like QuestsInfo, this starts straight with its own fields and has no base call.
	 */
	private void readVisitorsInfo(Object o, DataInputStream in) throws IOException {
		VisitorsInfo obj =(VisitorsInfo)o;
		obj.visitTime = readFloatArray(in);
		obj.firstVisitorGenerationDelay = in.readFloat();
		obj.generationPeriod = readFloatArray(in);
		obj.generationPeriodBoosted = readFloatArray(in);
		obj.boostedVisitorsCount = in.readInt();
		// The formula is a nested object record. Its whole length is consumed before
		// visitorRemoveDelay is read.
		obj.maxVisitorsFormula = (Xpr)readObject(in);
		obj.visitorRemoveDelay = in.readFloat();
		obj.stopInterval = readFloatArray(in);
		obj.stopDuration = readFloatArray(in);
		obj.initialVisitorCountPercent = readFloatArray(in);
		obj.initialVisitorTimeDeductionPercent = readFloatArray(in);
		obj.questBubbleId = readString(in);
		obj.questGoldBubbleId = readString(in);
		obj.questFulfilledBubbleId = readString(in);
		obj.bubbleBlinkTimeBeforeLeave = in.readFloat();
		obj.bubbleBlinksCountBeforeLeave = in.readInt();
		obj.dialogEmotionsMin = in.readInt();
		obj.dialogEmotionsMax = in.readInt();
		obj.monologEmotionsMin = in.readInt();
		obj.monologEmotionsMax = in.readInt();
		obj.dialogBubbleDurationMin = in.readFloat();
		obj.dialogBubbleDurationMax = in.readFloat();
		obj.dialogSearchAreaSize = in.readInt();
		obj.dialogProbability = in.readFloat();
		obj.dialogWithSpeciesProbability = in.readFloat();
		obj.visitorHistorySize = in.readInt();
		obj.visitingModeVisitTimeDeductionPercent = in.readFloat();
		obj.visitorGuideBubble = readString(in);
		obj.haloweenVisitorId = readString(in);
	}
    
    private void writeVisitorsInfo(Object o, DataOutputStream out) throws IOException {
		VisitorsInfo obj =(VisitorsInfo)o;
		writeFloatArray(out, obj.visitTime);
		out.writeFloat(obj.firstVisitorGenerationDelay);
		writeFloatArray(out, obj.generationPeriod);
		writeFloatArray(out, obj.generationPeriodBoosted);
		out.writeInt(obj.boostedVisitorsCount);
		writeObject(out, obj.maxVisitorsFormula);
		out.writeFloat(obj.visitorRemoveDelay);
		writeFloatArray(out, obj.stopInterval);
		writeFloatArray(out, obj.stopDuration);
		writeFloatArray(out, obj.initialVisitorCountPercent);
		writeFloatArray(out, obj.initialVisitorTimeDeductionPercent);
		writeString(out, obj.questBubbleId);
		writeString(out, obj.questGoldBubbleId);
		writeString(out, obj.questFulfilledBubbleId);
		out.writeFloat(obj.bubbleBlinkTimeBeforeLeave);
		out.writeInt(obj.bubbleBlinksCountBeforeLeave);
		out.writeInt(obj.dialogEmotionsMin);
		out.writeInt(obj.dialogEmotionsMax);
		out.writeInt(obj.monologEmotionsMin);
		out.writeInt(obj.monologEmotionsMax);
		out.writeFloat(obj.dialogBubbleDurationMin);
		out.writeFloat(obj.dialogBubbleDurationMax);
		out.writeInt(obj.dialogSearchAreaSize);
		out.writeFloat(obj.dialogProbability);
		out.writeFloat(obj.dialogWithSpeciesProbability);
		out.writeInt(obj.visitorHistorySize);
		out.writeFloat(obj.visitingModeVisitTimeDeductionPercent);
		writeString(out, obj.visitorGuideBubble);
		writeString(out, obj.haloweenVisitorId);
	}

	
	/**
	 * Reads base data with number 2, then zooVersion, then the four sides in the order north,
	 * south, west, east. Any writer for this type must produce them in exactly that order.
	 */
	private void readAreaExtensionInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		AreaExtensionInfo obj =(AreaExtensionInfo)o;
		obj.zooVersion = in.readInt();
		obj.north = in.readInt();
		obj.south = in.readInt();
		obj.west = in.readInt();
		obj.east = in.readInt();
	}
}

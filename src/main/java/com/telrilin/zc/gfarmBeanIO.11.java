package com.telrilin.zc;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesProperty;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.beauty.BeautyEffectType;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThresholdInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.common.npc.NpcPoint;
import com.cm.gfarm.api.zoo.model.dailyBonus.DailyBonusInfo;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CatsTaskType;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjInfo;
import com.cm.gfarm.api.zoo.model.habitats.HabitatsInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxSlotInfo;
import com.cm.gfarm.api.zoo.model.offers.client.ClientOffersInfo;
import com.cm.gfarm.api.zoo.model.quiz.QuestionInfo;
import com.cm.gfarm.api.zoo.model.quiz.QuizInfo;
import com.cm.gfarm.api.zoo.model.sectors.info.AreaExtensionInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepInfo;
import com.cm.gfarm.audio.ZooMusicInfo;
import com.cm.gfarm.billing.BillingSkuReportInfo;
import com.cm.gfarm.socialization.SocializationInfo;
import com.cm.gfarm.ui.components.common.ZooDialogType;
import com.cm.gfarm.ui.layout.LayoutDecorationInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.gdx.api.audio.model.SoundSettingsInfo;
import lorvario.util.xpr.Xpr;

/**
 * Each read method must consume exactly the fields its write method produced, in the same order
 * and with the same encoding. The stream carries no field names or tags, so reordering, adding or
 * retyping a field on one side only shifts every later read onto the wrong bytes.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

	private void writeAreaExtension(Object bean, DataOutputStream s) throws IOException {
		// The inherited part goes into the stream before this type's own fields. The number passed
		// here must equal the one the matching read passes, or the base fields will not line up.
		write(2, bean, s);
		AreaExtensionInfo b = (AreaExtensionInfo) bean;
		// Five ints at 4 bytes each, so 20 bytes follow the base part.
		s.writeInt(b.zooVersion);
		s.writeInt(b.north);
		s.writeInt(b.south);
		s.writeInt(b.west);
		s.writeInt(b.east);
	}

	private void readBeautyThreshold(Object bean, DataInputStream s) throws IOException {
		// This must mirror writeBeautyThreshold: the base part, then threshold, effect, value and
		// visitorId, in that order.
		read(2, bean, s);
		BeautyThresholdInfo b = (BeautyThresholdInfo) bean;
		b.threshold = s.readInt();
		// The enum class given here must be the same one the write side passes, so both sides
		// encode the constant the same way.
		b.effect = (BeautyEffectType) readEnumConst(s, BeautyEffectType.class);
		b.value = s.readInt();
		b.visitorId = readString(s);
	}

	private void writeBeautyThreshold(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		BeautyThresholdInfo b = (BeautyThresholdInfo) bean;
		s.writeInt(b.threshold);
		writeEnumConst(s, b.effect, BeautyEffectType.class);
		s.writeInt(b.value);
		writeString(s, b.visitorId);
	}

	private void readZooMusic(Object bean, DataInputStream s) throws IOException {
		ZooMusicInfo b = (ZooMusicInfo) bean;
		// Unlike most types here, there is no base read, so the stream starts directly with mode.
		// The type field comes last, after the two floats, on both sides.
		b.mode = (ZooMode) readEnumConst(s, ZooMode.class);
		// An enum array is read as a single field. It must stay paired with writeEnumArray using
		// the same element class.
		b.dialogsShow = readEnumArray(s, ZooDialogType.class);
		b.ambient = readString(s);
		b.music = readString(s);
		// readBoolean returns true for any nonzero byte, while writeBoolean only ever writes 0 or
		// 1.
		b.musicLoop = s.readBoolean();
		b.musicDelayMin = s.readFloat();
		b.musicDelayMax = s.readFloat();
		b.type = (ZooType) readEnumConst(s, ZooType.class);
	}

	private void writeZooMusic(Object bean, DataOutputStream s) throws IOException {
		ZooMusicInfo b = (ZooMusicInfo) bean;
		writeEnumConst(s, b.mode, ZooMode.class);
		writeEnumArray(s, b.dialogsShow, ZooDialogType.class);
		writeString(s, b.ambient);
		writeString(s, b.music);
		s.writeBoolean(b.musicLoop);
		s.writeFloat(b.musicDelayMin);
		s.writeFloat(b.musicDelayMax);
		writeEnumConst(s, b.type, ZooType.class);
	}

	private void readQuestion(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		QuestionInfo b = (QuestionInfo) bean;
		b.speciesProperty = (SpeciesProperty) readEnumConst(s, SpeciesProperty.class);
		b.valueMin = s.readBoolean();
		b.icon = readString(s);
	}

	private void writeQuestion(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		QuestionInfo b = (QuestionInfo) bean;
		writeEnumConst(s, b.speciesProperty, SpeciesProperty.class);
		s.writeBoolean(b.valueMin);
		writeString(s, b.icon);
	}

	private void readEventTask(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		EventTaskInfo b = (EventTaskInfo) bean;
		b.stage = readString(s);
		b.amount = s.readInt();
		b.requiredTasks = readStringArray(s);
		b.rewardVisitor = readString(s);
		b.optional = s.readBoolean();
		// These six reward fields use the secured int pair on both sides. Reading one with plain
		// readInt, or in a different order, would not match what writeSecuredInt produced.
		b.rewardMoney = readSecuredInt(s);
		b.rewardTokens = readSecuredInt(s);
		b.rewardXp = readSecuredInt(s);
		b.rewardPearls = readSecuredInt(s);
		b.rewardPirateCoins = readSecuredInt(s);
		b.rewardZooEgg = readSecuredInt(s);
		b.rewardBuildings = readStringArray(s);
	}

	private void writeEventTask(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		EventTaskInfo b = (EventTaskInfo) bean;
		writeString(s, b.stage);
		s.writeInt(b.amount);
		writeStringArray(s, b.requiredTasks);
		writeString(s, b.rewardVisitor);
		s.writeBoolean(b.optional);
		writeSecuredInt(s, b.rewardMoney);
		writeSecuredInt(s, b.rewardTokens);
		writeSecuredInt(s, b.rewardXp);
		writeSecuredInt(s, b.rewardPearls);
		writeSecuredInt(s, b.rewardPirateCoins);
		writeSecuredInt(s, b.rewardZooEgg);
		writeStringArray(s, b.rewardBuildings);
	}

	private void readCatsEventTask(Object bean, DataInputStream s) throws IOException {
		// This number must equal the one writeCatsEventTask passes.
		read(172, bean, s);
		CatsEventTaskInfo b = (CatsEventTaskInfo) bean;
		b.type = (CatsTaskType) readEnumConst(s, CatsTaskType.class);
		b.priceType = (ResourceType) readEnumConst(s, ResourceType.class);
		// Prices and ids are stored as two separate arrays. Nothing here checks that their lengths
		// agree.
		b.catsPrices = readIntArray(s);
		b.catsIds = readStringArray(s);
	}

	private void writeCatsEventTask(Object bean, DataOutputStream s) throws IOException {
		write(172, bean, s);
		CatsEventTaskInfo b = (CatsEventTaskInfo) bean;
		writeEnumConst(s, b.type, CatsTaskType.class);
		writeEnumConst(s, b.priceType, ResourceType.class);
		writeIntArray(s, b.catsPrices);
		writeStringArray(s, b.catsIds);
	}

	private void readBillingSkuReport(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		BillingSkuReportInfo b = (BillingSkuReportInfo) bean;
		b.customValue = s.readInt();
	}

	private void writeBillingSkuReport(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		BillingSkuReportInfo b = (BillingSkuReportInfo) bean;
		s.writeInt(b.customValue);
	}

	private void readDailyBonus(Object bean, DataInputStream s) throws IOException {
		DailyBonusInfo b = (DailyBonusInfo) bean;
		b.unlockLevel = s.readInt();
		b.pearlsUnlockStatus = s.readInt();
		b.rubiesUnlockLevel = s.readInt();
		b.fragmentsUnlockLevel = s.readInt();
		// Formulas travel as generic objects and are cast back. If the stream holds a different
		// type at this position, the cast throws ClassCastException.
		b.dailyBonusMoneyAmountFormula = (Xpr) readObject(s);
		b.dailyBonusTokensAmountFormula = (Xpr) readObject(s);
		b.dailyBonusPearlsAmountFormula = (Xpr) readObject(s);
		b.dailyBonusRubiesAmountFormula = (Xpr) readObject(s);
		b.dailyBonusFragmentsAmountFormula = (Xpr) readObject(s);
		b.outBoxingAnimationDuration = s.readFloat();
		b.delayFromBoxOpenToRewardAnimationStart = s.readFloat();
		b.delayFromAnimationStartToStateSync = s.readFloat();
		b.rewardAppearScale = s.readFloat();
		b.boxSkin = readString(s);
		// This is the last field. A new field belongs after it in both methods, or older data read
		// here will shift.
		b.videoAdCooldownHours = s.readFloat();
	}

	private void writeDailyBonus(Object bean, DataOutputStream s) throws IOException {
		DailyBonusInfo b = (DailyBonusInfo) bean;
		s.writeInt(b.unlockLevel);
		s.writeInt(b.pearlsUnlockStatus);
		s.writeInt(b.rubiesUnlockLevel);
		s.writeInt(b.fragmentsUnlockLevel);
		writeObject(s, b.dailyBonusMoneyAmountFormula);
		writeObject(s, b.dailyBonusTokensAmountFormula);
		writeObject(s, b.dailyBonusPearlsAmountFormula);
		writeObject(s, b.dailyBonusRubiesAmountFormula);
		writeObject(s, b.dailyBonusFragmentsAmountFormula);
		s.writeFloat(b.outBoxingAnimationDuration);
		s.writeFloat(b.delayFromBoxOpenToRewardAnimationStart);
		s.writeFloat(b.delayFromAnimationStartToStateSync);
		s.writeFloat(b.rewardAppearScale);
		writeString(s, b.boxSkin);
		s.writeFloat(b.videoAdCooldownHours);
	}

	private void readSocialization(Object bean, DataInputStream s) throws IOException {
		SocializationInfo b = (SocializationInfo) bean;
		b.unlockLevel = s.readInt();
		// Ints and floats are both 4 bytes. Swapping readFloat and readInt raises no error; the
		// bits are just reinterpreted as the other type.
		b.syncIntervalPanelCollapsed = s.readFloat();
		b.syncIntervalPanelExpanded = s.readFloat();
		b.minNumberFriendArticles = s.readInt();
		b.maxFriendsNumber = s.readInt();
		b.defaultPlayerZooName = readString(s);
		b.inputCursorBlinkTime = s.readFloat();
		b.inputNameMaxNumTextLines = s.readInt();
		b.inputNameMaxLineCharacters = s.readInt();
		// These floats hold positions and timings. writeFloat stores the raw bits, so the values
		// survive the round trip exactly.
		b.inputBubbleInitialPoxY = s.readFloat();
		b.inputBubbleFinalPoxY = s.readFloat();
		b.inputBubbleAnimationDelay = s.readFloat();
		b.inputBubbleAnimationDuration = s.readFloat();
		b.searchNameMaxLineCharacters = s.readInt();
	}

	private void writeSocialization(Object bean, DataOutputStream s) throws IOException {
		SocializationInfo b = (SocializationInfo) bean;
		s.writeInt(b.unlockLevel);
		s.writeFloat(b.syncIntervalPanelCollapsed);
		s.writeFloat(b.syncIntervalPanelExpanded);
		s.writeInt(b.minNumberFriendArticles);
		s.writeInt(b.maxFriendsNumber);
		writeString(s, b.defaultPlayerZooName);
		s.writeFloat(b.inputCursorBlinkTime);
		s.writeInt(b.inputNameMaxNumTextLines);
		s.writeInt(b.inputNameMaxLineCharacters);
		s.writeFloat(b.inputBubbleInitialPoxY);
		s.writeFloat(b.inputBubbleFinalPoxY);
		s.writeFloat(b.inputBubbleAnimationDelay);
		s.writeFloat(b.inputBubbleAnimationDuration);
		s.writeInt(b.searchNameMaxLineCharacters);
	}

	private void readSoundSettings(Object bean, DataInputStream s) throws IOException {
		SoundSettingsInfo b = (SoundSettingsInfo) bean;
		b.soundFilePrefix = readString(s);
		b.soundFileExtension = readString(s);
		b.musicFilePrefix = readString(s);
		b.musicFileExtension = readString(s);
		b.buttonClickSoundId = readString(s);
		b.lockedComponentClickSoundId = readString(s);
		b.popupShowSoundId = readString(s);
		b.popupHideSoundId = readString(s);
		b.defaultMusicId = readString(s);
		b.musicFadeOutDuration = s.readFloat();
		b.musicFadeInDuration = s.readFloat();
		b.maxSameSoundsPlay = s.readInt();
		// Only the bytes of this float are stored. Any check that it is nonzero is not done here.
		b.soundLengthDurationDivider = s.readFloat();
		b.soundDefaultDuration = s.readFloat();
	}

	private void writeSoundSettings(Object bean, DataOutputStream s) throws IOException {
		SoundSettingsInfo b = (SoundSettingsInfo) bean;
		writeString(s, b.soundFilePrefix);
		writeString(s, b.soundFileExtension);
		writeString(s, b.musicFilePrefix);
		writeString(s, b.musicFileExtension);
		writeString(s, b.buttonClickSoundId);
		writeString(s, b.lockedComponentClickSoundId);
		writeString(s, b.popupShowSoundId);
		writeString(s, b.popupHideSoundId);
		writeString(s, b.defaultMusicId);
		s.writeFloat(b.musicFadeOutDuration);
		s.writeFloat(b.musicFadeInDuration);
		s.writeInt(b.maxSameSoundsPlay);
		s.writeFloat(b.soundLengthDurationDivider);
		s.writeFloat(b.soundDefaultDuration);
	}

	private void readLayoutDecoration(Object bean, DataInputStream s) throws IOException {
		LayoutDecorationInfo b = (LayoutDecorationInfo) bean;
		b.layoutId = readString(s);
		b.groupName = readString(s);
		b.anchorName = readString(s);
	}

	private void writeLayoutDecoration(Object bean, DataOutputStream s) throws IOException {
		LayoutDecorationInfo b = (LayoutDecorationInfo) bean;
		writeString(s, b.layoutId);
		writeString(s, b.groupName);
		writeString(s, b.anchorName);
	}

	private void readHabitats(Object bean, DataInputStream s) throws IOException {
		HabitatsInfo b = (HabitatsInfo) bean;
		// The variable-length float array comes before the scalar duration, on both sides.
		b.magicDustEffectInterval = readFloatArray(s);
		b.magicDustEffectDuration = s.readFloat();
	}

	private void writeHabitats(Object bean, DataOutputStream s) throws IOException {
		HabitatsInfo b = (HabitatsInfo) bean;
		writeFloatArray(s, b.magicDustEffectInterval);
		s.writeFloat(b.magicDustEffectDuration);
	}

	private void readLootBoxSlot(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		LootBoxSlotInfo b = (LootBoxSlotInfo) bean;
		b.infoId = readString(s);
		b.slot = s.readInt();
		// The weights array and the decorations array are independent. Their lengths are not tied
		// together here.
		b.groupWeights = readFloatArray(s);
		b.predefinedDecorations = readStringArray(s);
	}

	private void writeLootBoxSlot(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		LootBoxSlotInfo b = (LootBoxSlotInfo) bean;
		writeString(s, b.infoId);
		s.writeInt(b.slot);
		writeFloatArray(s, b.groupWeights);
		writeStringArray(s, b.predefinedDecorations);
	}

	private void readQuiz(Object bean, DataInputStream s) throws IOException {
		QuizInfo b = (QuizInfo) bean;
		b.unlockStatus = s.readInt();
		b.questionOptionCount = s.readInt();
		// The two reward formulas sit between the int fields and questionsMax. Moving either one
		// changes how every later field is read.
		b.rewardMoney = (Xpr) readObject(s);
		b.rewardXp = (Xpr) readObject(s);
		b.questionsMax = s.readInt();
		b.questionsBubble = readString(s);
		b.bubbleDelay = s.readFloat();
		b.questionGenerateDelay = readFloatArray(s);
	}

	private void writeQuiz(Object bean, DataOutputStream s) throws IOException {
		QuizInfo b = (QuizInfo) bean;
		s.writeInt(b.unlockStatus);
		s.writeInt(b.questionOptionCount);
		writeObject(s, b.rewardMoney);
		writeObject(s, b.rewardXp);
		s.writeInt(b.questionsMax);
		writeString(s, b.questionsBubble);
		s.writeFloat(b.bubbleDelay);
		writeFloatArray(s, b.questionGenerateDelay);
	}

	private void readTutorStep(Object bean, DataInputStream s) throws IOException {
		// This number must match writeTutorStep. It differs from the 2 used by most other types
		// here.
		read(144, bean, s);
		TutorStepInfo b = (TutorStepInfo) bean;
		// IslandType is read twice, first for activateIslandType and then for initIsland. Swapping
		// them would not fail, it would just assign the values to the wrong fields.
		b.activateZooType = (ZooType) readEnumConst(s, ZooType.class);
		b.activateIslandType = (IslandType) readEnumConst(s, IslandType.class);
		b.next = readString(s);
		b.initEvent = (ZooEventId) readEnumConst(s, ZooEventId.class);
		b.initIsland = (IslandType) readEnumConst(s, IslandType.class);
		b.initCluster = readString(s);
		b.init = s.readBoolean();
		b.initQuest = readString(s);
		b.activateQuest = readString(s);
		b.waitForQuest = readString(s);
		b.buildingToUpgrade = readString(s);
		// If the stream ends before this point, DataInputStream throws EOFException, and the
		// fields already assigned stay set on the bean.
		b.upgradeLevel = s.readInt();
	}

	private void writeTutorStep(Object bean, DataOutputStream s) throws IOException {
		write(144, bean, s);
		TutorStepInfo b = (TutorStepInfo) bean;
		writeEnumConst(s, b.activateZooType, ZooType.class);
		writeEnumConst(s, b.activateIslandType, IslandType.class);
		writeString(s, b.next);
		writeEnumConst(s, b.initEvent, ZooEventId.class);
		writeEnumConst(s, b.initIsland, IslandType.class);
		writeString(s, b.initCluster);
		s.writeBoolean(b.init);
		writeString(s, b.initQuest);
		writeString(s, b.activateQuest);
		writeString(s, b.waitForQuest);
		writeString(s, b.buildingToUpgrade);
		s.writeInt(b.upgradeLevel);
	}

	private void readNpcPoint(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		NpcPoint b = (NpcPoint) bean;
		// The position is an int array of any stored length. No size is enforced here.
		b.pos = readIntArray(s);
		b.time = s.readFloat();
		b.walkBack = s.readInt();
		b.lockedByQuest = readString(s);
	}

	private void writeNpcPoint(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		NpcPoint b = (NpcPoint) bean;
		writeIntArray(s, b.pos);
		s.writeFloat(b.time);
		s.writeInt(b.walkBack);
		writeString(s, b.lockedByQuest);
	}

	private void readFestiveEventObj(Object bean, DataInputStream s) throws IOException {
		// This number must match writeFestiveEventObj.
		read(112, bean, s);
		FestiveEventObjInfo b = (FestiveEventObjInfo) bean;
		// The three probabilities are stored as raw floats. Nothing here checks their range or
		// whether they add up to anything.
		b.generationProbabilityOwn = s.readFloat();
		b.generationProbabilityFriends = s.readFloat();
		b.generationProbabilityRandomZoo = s.readFloat();
		b.heartPoints = s.readInt();
		b.pauseBetweenFlights = s.readFloat();
		b.decorationId = readString(s);
		b.isStatic = s.readBoolean();
	}

	private void writeFestiveEventObj(Object bean, DataOutputStream s) throws IOException {
		write(112, bean, s);
		FestiveEventObjInfo b = (FestiveEventObjInfo) bean;
		s.writeFloat(b.generationProbabilityOwn);
		s.writeFloat(b.generationProbabilityFriends);
		s.writeFloat(b.generationProbabilityRandomZoo);
		s.writeInt(b.heartPoints);
		s.writeFloat(b.pauseBetweenFlights);
		writeString(s, b.decorationId);
		s.writeBoolean(b.isStatic);
	}

	private void readClientOffers(Object bean, DataInputStream s) throws IOException {
		ClientOffersInfo b = (ClientOffersInfo) bean;
		b.pirateEventTaskTimeout = s.readFloat();
	}

	private void writeClientOffers(Object bean, DataOutputStream s) throws IOException {
		ClientOffersInfo b = (ClientOffersInfo) bean;
		s.writeFloat(b.pirateEventTaskTimeout);
	}

	private void readBuildingPart(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		BuildingPartInfo b = (BuildingPartInfo) bean;
		// price and secondaryPrice use the secured int pair, while beauty and shell are plain
		// ints. Each field must keep its own encoding on both sides.
		b.price = readSecuredInt(s);
		b.priceType = (ResourceType) readEnumConst(s, ResourceType.class);
		b.beauty = s.readInt();
		b.shell = s.readInt();
		b.secondaryPrice = readSecuredInt(s);
		// The secondary price type uses the same enum class as priceType, so both are encoded
		// alike.
		b.secondaryPriceType = (ResourceType) readEnumConst(s, ResourceType.class);
	}

	private void writeBuildingPart(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		BuildingPartInfo b = (BuildingPartInfo) bean;
		writeSecuredInt(s, b.price);
		writeEnumConst(s, b.priceType, ResourceType.class);
		s.writeInt(b.beauty);
		s.writeInt(b.shell);
		writeSecuredInt(s, b.secondaryPrice);
		writeEnumConst(s, b.secondaryPriceType, ResourceType.class);
	}

}

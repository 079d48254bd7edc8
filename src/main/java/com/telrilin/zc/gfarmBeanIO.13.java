package com.telrilin.zc;

import com.badlogic.gdx.graphics.Pixmap;
import com.cm.gfarm.api.zoo.model.animalGift.AnimalGiftInfo;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.curiosity.AmazingFragmentsInfo;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEventInfo;
import com.cm.gfarm.api.zoo.model.events.island1.Island1EventInfo;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventInfo;
import com.cm.gfarm.api.zoo.model.lab.LaboratoryFinishExperimentInfo;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationsInfo;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionsInfo;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscription2RewardInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.visits.VisitsInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.gdx.GameInfo;
import lorvario.util.xpr.Xpr;

/**
 * Each readX must take exactly what its writeX puts out, in the same order and with the same types
 * and widths. The shown methods write no field names or tags, so one mismatch shifts every value
 * after it.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

	/**
	 * The part from write(60, ...) goes first and the subscription string after it. Any reader
	 * must keep that order.
	 */
	private void writeSubscription2Reward(Object o, DataOutputStream out)
			throws IOException {
		write(60, o, out);
		writeString(out, ((Subscription2RewardInfo) o).subscription);
	}

	/**
	 * No lead part is read here, unlike most methods. Two floats take the first 8 bytes, then the
	 * two strings follow, matching writeAnimalGift.
	 */
	private void readAnimalGift(Object o, DataInputStream in)	throws IOException {
		AnimalGiftInfo p = (AnimalGiftInfo) o;
		p.unlockLevel = in.readFloat();
		p.durationHours = in.readFloat();
		p.animalSku = readString(in);
		p.animalId = readString(in);
	}
	
	private void writeAnimalGift(Object o, DataOutputStream out) throws IOException {
		AnimalGiftInfo p = (AnimalGiftInfo) o;
		out.writeFloat(p.unlockLevel);
		out.writeFloat(p.durationHours);
		writeString(out, p.animalSku);
		writeString(out, p.animalId);
	}

	private void readAmazingFragments(Object o, DataInputStream in)	throws IOException {
		// The part handled by read(48, ...) comes before this class's own fields in
		// writeAmazingFragments. It must be read first, with the same number.
		read(48, o, in);
		AmazingFragmentsInfo p = (AmazingFragmentsInfo) o;
		// This must stay paired with writeSecuredInt. If only one side is switched to plain
		// readInt or writeInt, the two sides no longer use the same encoding.
		p.amount = readSecuredInt(in);
	}

	private void writeAmazingFragments(Object o, DataOutputStream out)	throws IOException {
		write(48, o, out);
		AmazingFragmentsInfo p = (AmazingFragmentsInfo) o;
		writeSecuredInt(out, p.amount);
	}

	private void readTooltip(Object o, DataInputStream in)	throws IOException {
		read(2, o, in);
		TooltipInfo p = (TooltipInfo) o;
		p.visitor = readString(in);
		// valign and halign use the Float-object helpers, not readFloat. writeTooltip must use the
		// matching helpers in the same order.
		p.valign = readFloatObject(in);
		p.halign = readFloatObject(in);
	}

	private void writeTooltip(Object o, DataOutputStream out)	throws IOException {
		write(2, o, out);
		TooltipInfo p = (TooltipInfo) o;
		writeString(out, p.visitor);
		writeFloatObject(out, p.valign);
		writeFloatObject(out, p.halign);
	}

	private void readIsland1Event(Object o, DataInputStream in)	throws IOException {
		read(55, o, in);
		Island1EventInfo p = (Island1EventInfo) o;
		p.islandEventCooldownHours = in.readFloat();
		p.tomInitPos = readIntArray(in);
		p.xmasLetterBuildingId = readString(in);
		// The enum is read with MagicSpotType.class. writeIsland1Event passes the same class to
		// writeEnumConst, and both must change together.
		p.xmasLetterMagicSpot = (MagicSpotType) readEnumConst(in,MagicSpotType.class);
		p.xmasLetterBubbleIcon = readString(in);
		p.initialClusterId = readString(in);
		p.firstClusterId = readString(in);
		p.nutcrackerId = readString(in);
		p.nutcrackerInitialPos = readIntArray(in);
		p.tutorial1Step2Pos = readIntArray(in);
		// This is an int, though the fields around it are floats. Both are 4 bytes, so a mismatch
		// would not shift later fields, but the bits would be misread. For example,
		// writeFloat(1.0f) read back with readInt gives 1065353216.
		p.tutorStep2DistanceToTargetMax = in.readInt();
		p.seedsDropCooldown = in.readFloat();
		p.seedsExtendEventDays = in.readFloat();
		p.tutorialTimeoutDialogABeforeHours = in.readInt();
		p.cageDeerBuildingId = readString(in);
		p.factoryBuildingId = readString(in);
	}

	private void writeIsland1Event(Object o, DataOutputStream out)	throws IOException {
		// This must use the same number as read(55, ...) in readIsland1Event and come before every
		// other field.
		write(55, o, out);
		Island1EventInfo p = (Island1EventInfo) o;
		out.writeFloat(p.islandEventCooldownHours);
		writeIntArray(out, p.tomInitPos);
		writeString(out, p.xmasLetterBuildingId);
		writeEnumConst(out, p.xmasLetterMagicSpot,MagicSpotType.class);
		writeString(out, p.xmasLetterBubbleIcon);
		writeString(out, p.initialClusterId);
		writeString(out, p.firstClusterId);
		writeString(out, p.nutcrackerId);
		writeIntArray(out, p.nutcrackerInitialPos);
		writeIntArray(out, p.tutorial1Step2Pos);
		out.writeInt(p.tutorStep2DistanceToTargetMax);
		out.writeFloat(p.seedsDropCooldown);
		out.writeFloat(p.seedsExtendEventDays);
		out.writeInt(p.tutorialTimeoutDialogABeforeHours);
		writeString(out, p.cageDeerBuildingId);
		writeString(out, p.factoryBuildingId);
	}

	private void readLaboratoryFinishExperiment(Object o, DataInputStream in)
			throws IOException {
		// This is a fixed layout of five floats, 20 bytes in all, in the same order as
		// writeLaboratoryFinishExperiment.
		LaboratoryFinishExperimentInfo p = (LaboratoryFinishExperimentInfo) o;
		p.experimentLengthMin = in.readFloat();
		p.experimentFinishMin = in.readFloat();
		p.experimentFinishMax = in.readFloat();
		p.timeSinceLastAdMin = in.readFloat();
		p.timeSinceLastPopupShowMin = in.readFloat();
	}

	private void writeLaboratoryFinishExperiment(Object o, DataOutputStream out)
			throws IOException {
		LaboratoryFinishExperimentInfo p = (LaboratoryFinishExperimentInfo) o;
		out.writeFloat(p.experimentLengthMin);
		out.writeFloat(p.experimentFinishMin);
		out.writeFloat(p.experimentFinishMax);
		out.writeFloat(p.timeSinceLastAdMin);
		out.writeFloat(p.timeSinceLastPopupShowMin);
	}

	private void readSubscriptions(Object o, DataInputStream in) throws IOException {
		// The layout is three ints, two floats, then one int, 24 bytes in all. The tints are plain
		// ints on both sides.
		SubscriptionsInfo p = (SubscriptionsInfo) o;
		p.tintActive = in.readInt();
		p.tintInactive = in.readInt();
		p.tintPurchased = in.readInt();
		p.timeSubscriptionTrialSuggestNext = in.readFloat();
		p.timeSubscriptionTrialSuggestFirst = in.readFloat();
		p.mainTimerTotalDurationSec = in.readInt();
	}

	private void writeSubscriptions(Object o, DataOutputStream out) throws IOException {
		SubscriptionsInfo p = (SubscriptionsInfo) o;
		out.writeInt(p.tintActive);
		out.writeInt(p.tintInactive);
		out.writeInt(p.tintPurchased);
		out.writeFloat(p.timeSubscriptionTrialSuggestNext);
		out.writeFloat(p.timeSubscriptionTrialSuggestFirst);
		out.writeInt(p.mainTimerTotalDurationSec);
	}

	private void readNotifications(Object o, DataInputStream in)	throws IOException {
		NotificationsInfo p = (NotificationsInfo) o;
		// The int array comes first, so the fixed-width fields after it start only after however
		// many bytes readIntArray uses.
		p.filterHourRange = readIntArray(in);
		p.minTimeTillNextAlarm = in.readInt();
		// This is a long (8 bytes). Reading it with readInt would leave 4 bytes behind for
		// whatever is read next.
		p.secondsGroupMaxTime = in.readLong();
	}

	private void writeNotifications(Object o, DataOutputStream out)	throws IOException {
		NotificationsInfo p = (NotificationsInfo) o;
		writeIntArray(out, p.filterHourRange);
		out.writeInt(p.minTimeTillNextAlarm);
		out.writeLong(p.secondsGroupMaxTime);
	}

	private void readCatsEvent(Object o, DataInputStream in) throws IOException {
		// This uses the same read(2, ...) lead as readTooltip and readWitchEvent. The event's own
		// fields start with sanctuaryBuildingId.
		read(2, o, in);
		CatsEventInfo p = (CatsEventInfo) o;
		p.sanctuaryBuildingId = readString(in);
		p.witchVisitorId = readString(in);
		p.witchActionInterval = readFloatArray(in);
		p.witchSanctuaryRange = in.readInt();
		p.witchSecondAnimation = in.readFloat();
		p.witchActionIds = readStringArray(in);
		p.witchActionDurations = readFloatArray(in);
		p.witchActionsMax = in.readInt();
		p.witchBubbleId = readString(in);
		p.catsPurchaseItemsDelay = readFloatArray(in);
		p.catsPurchaseItemsMove = in.readFloat();
		p.catsPurchaseItemsTime = in.readFloat();
	}

	private void writeCatsEvent(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		CatsEventInfo p = (CatsEventInfo) o;
		writeString(out, p.sanctuaryBuildingId);
		writeString(out, p.witchVisitorId);
		writeFloatArray(out, p.witchActionInterval);
		out.writeInt(p.witchSanctuaryRange);
		out.writeFloat(p.witchSecondAnimation);
		writeStringArray(out, p.witchActionIds);
		writeFloatArray(out, p.witchActionDurations);
		out.writeInt(p.witchActionsMax);
		writeString(out, p.witchBubbleId);
		writeFloatArray(out, p.catsPurchaseItemsDelay);
		out.writeFloat(p.catsPurchaseItemsMove);
		out.writeFloat(p.catsPurchaseItemsTime);
	}

	/**
	 * The only string comes first. After it are three floats, one int, then four floats, matching
	 * writeVisits.
	 */
	private void readVisits(Object o, DataInputStream in) throws IOException {
		VisitsInfo p = (VisitsInfo) o;
		p.visitGotoSteps = readString(in);
		p.busStopPopUpFadeOutDuration = in.readFloat();
		p.busStopPopUpCameraZoomDuration = in.readFloat();
		p.busStopPopUpBusMovementDuration = in.readFloat();
		p.maxBrokenZooStateAttempts = in.readInt();
		p.awaitingRatingResponse = in.readFloat();
		p.visitingButtonsActivationDelay = in.readFloat();
		p.visitingButtonsActivationDuration = in.readFloat();
		p.visitingButtonsNewHelpDelay = in.readFloat();
	}

	private void writeVisits(Object o, DataOutputStream out) throws IOException {
		VisitsInfo p = (VisitsInfo) o;
		writeString(out, p.visitGotoSteps);
		out.writeFloat(p.busStopPopUpFadeOutDuration);
		out.writeFloat(p.busStopPopUpCameraZoomDuration);
		out.writeFloat(p.busStopPopUpBusMovementDuration);
		out.writeInt(p.maxBrokenZooStateAttempts);
		out.writeFloat(p.awaitingRatingResponse);
		out.writeFloat(p.visitingButtonsActivationDelay);
		out.writeFloat(p.visitingButtonsActivationDuration);
		out.writeFloat(p.visitingButtonsNewHelpDelay);
	}

	private void readRoadType(Object o, DataInputStream in)	throws IOException {
		read(48, o, in);
		RoadTypeInfo p = (RoadTypeInfo) o;
		p.ordinal = in.readInt();
		p.velocityMultiplier = in.readFloat();
		// Each boolean takes 1 byte. After the read(48, ...) part: ordinal is bytes 0-3,
		// velocityMultiplier 4-7, the three booleans 8-10, and disableShop 11-14.
		p.junctionEnabled = in.readBoolean();
		p.removable = in.readBoolean();
		p.useForSidewalk = in.readBoolean();
		p.disableShop = in.readInt();
	}

	private void writeRoadType(Object o, DataOutputStream out) throws IOException {
		write(48, o, out);
		RoadTypeInfo p = (RoadTypeInfo) o;
		out.writeInt(p.ordinal);
		out.writeFloat(p.velocityMultiplier);
		out.writeBoolean(p.junctionEnabled);
		out.writeBoolean(p.removable);
		out.writeBoolean(p.useForSidewalk);
		out.writeInt(p.disableShop);
	}

	/**
	 * This is the GameInfo layout. The order here and in writeGameInfo is the format, so a new
	 * field must go at the same point in both.
	 */
	private void readGameInfo(Object o, DataInputStream in) throws IOException {
		GameInfo p = (GameInfo) o;
		p.appId = readString(in);
		p.appPackage = readString(in);
		p.width = in.readInt();
		p.height = in.readInt();
		p.keepAspectRatio = in.readBoolean();
		p.keepWidth = in.readBoolean();
		p.maxRatio = in.readFloat();
		p.fontsLinearFilter = in.readBoolean();
		p.defaultSkin = readString(in);
		p.ninePatchScale = readFloatObject(in);
		p.fontCharacters = readString(in);
		// Pixmap.Format is passed as the enum class, the same as in writeGameInfo.
		p.fontsTextureFormat = (Pixmap.Format) readEnumConst(in,Pixmap.Format.class);
		p.fontsTextureWidth = in.readInt();
		p.fontsTextureHeight = in.readInt();
		p.defaultLanguage = readString(in);
		p.supportedLanguages = readStringArray(in);
		p.atlasParticles = readString(in);
		p.dialogFadeTime = in.readFloat();
		p.labelFitScaleMin = in.readFloat();
		p.labelFitScaleStep = in.readFloat();
		p.buttonAnimationDelay = in.readFloat();
		p.buttonVisualPressedDuration = in.readFloat();
		// This is the last field. Anything added after it must also be added after
		// writeStringArray(out, p.localizaionPackages).
		p.localizaionPackages = readStringArray(in);
	}

	private void writeGameInfo(Object o, DataOutputStream out)	throws IOException {
		GameInfo p = (GameInfo) o;
		writeString(out, p.appId);
		writeString(out, p.appPackage);
		out.writeInt(p.width);
		out.writeInt(p.height);
		out.writeBoolean(p.keepAspectRatio);
		out.writeBoolean(p.keepWidth);
		out.writeFloat(p.maxRatio);
		out.writeBoolean(p.fontsLinearFilter);
		writeString(out, p.defaultSkin);
		writeFloatObject(out, p.ninePatchScale);
		writeString(out, p.fontCharacters);
		writeEnumConst(out, p.fontsTextureFormat,Pixmap.Format.class);
		out.writeInt(p.fontsTextureWidth);
		out.writeInt(p.fontsTextureHeight);
		writeString(out, p.defaultLanguage);
		writeStringArray(out, p.supportedLanguages);
		writeString(out, p.atlasParticles);
		out.writeFloat(p.dialogFadeTime);
		out.writeFloat(p.labelFitScaleMin);
		out.writeFloat(p.labelFitScaleStep);
		out.writeFloat(p.buttonAnimationDelay);
		out.writeFloat(p.buttonVisualPressedDuration);
		writeStringArray(out, p.localizaionPackages);
	}

	private void readWitchEvent(Object o, DataInputStream in)throws IOException {
		// This uses the same read(2, ...) lead as readCatsEvent and has several of the same witch
		// fields, but in a different order. The two layouts cannot be swapped or shared.
		read(2, o, in);
		WitchEventInfo p = (WitchEventInfo) o;
		p.introId = readString(in);
		p.outroId = readString(in);
		p.witchVisitorId = readString(in);
		p.witchActionInterval = readFloatArray(in);
		p.witchSanctuaryRange = in.readInt();
		p.witchSecondAnimation = in.readFloat();
		p.witchActionIds = readStringArray(in);
		p.witchActionDurations = readFloatArray(in);
		p.witchActionsMax = in.readInt();
		p.witchBubbleId = readString(in);
		p.sanctuaryBuildingId = readString(in);
		p.sanctuaryBubbleCompleted = readString(in);
		p.sanctuaryBubbleProgress = readString(in);
		p.sanctuaryBubbleIdle = readString(in);
		p.catVisitorIds = readStringArray(in);
		p.firstCatGenerationDelay = in.readFloat();
		p.firstCatGuideGenerationDelay = in.readFloat();
		// This is read as a generic object and cast to Xpr. writeObject in writeWitchEvent must
		// write something readObject returns as an Xpr, or this cast fails.
		p.maxCatsFormula = (Xpr) readObject(in);
		p.catGenerationPeriod = readFloatArray(in);
		p.catGuideGenerationDelay = readFloatArray(in);
		// The reward and cost fields use the secured-int helpers, the same as the matching writes
		// in writeWitchEvent.
		p.catGuideXpReward = readSecuredInt(in);
		p.catGuideMoneyReward = readSecuredInt(in);
		p.catSanctuaryActivationDelay = in.readFloat();
		p.catSpeedUpCost = readSecuredInt(in);
		p.catBubbleId = readString(in);
		p.chariotIds = readStringArray(in);
		p.chariotSpineId = readString(in);
		p.ropeUnitId = readString(in);
		p.firstRopeGenerationDelay = in.readFloat();
		p.ropesInterval = readFloatArray(in);
		p.ropesLimit = in.readInt();
		p.ropeColors = readStringArray(in);
		p.giftShopMallProfitCollectionResourceNumber = in.readInt();
		p.iceCreamKioskMallProfitCollectionResourceNumber = in.readInt();
		p.matchCooldown = in.readFloat();
		p.matchEndTime = in.readFloat();
		p.matchEndTimeLimitNotReached = in.readFloat();
		p.matchTimer = in.readFloat();
		p.ingredientsList = readStringArray(in);
		p.trashList = readStringArray(in);
		p.ingredientToTrashcanPenalty = in.readFloat();
		p.trashToCauldronPenalty = in.readFloat();
		p.newIngredientTimeout = in.readFloat();
		p.ingredientProbability = in.readFloat();
		p.ingredientQuota = in.readInt();
		p.trashQuota = in.readInt();
		p.trashToBasketRewardMoney = readSecuredInt(in);
		p.trashToBasketRewardXp = readSecuredInt(in);
		p.pointsForStart = in.readInt();
		p.pointsCauldron = in.readInt();
		p.pointsTrashcan = in.readInt();
		p.matchStartDelay = in.readFloat();
	}

	private void writeWitchEvent(Object o, DataOutputStream out) throws IOException {
		// This must use the same number as read(2, ...) in readWitchEvent and come before every
		// other field.
		write(2, o, out);
		WitchEventInfo p = (WitchEventInfo) o;
		writeString(out, p.introId);
		writeString(out, p.outroId);
		writeString(out, p.witchVisitorId);
		writeFloatArray(out, p.witchActionInterval);
		out.writeInt(p.witchSanctuaryRange);
		out.writeFloat(p.witchSecondAnimation);
		writeStringArray(out, p.witchActionIds);
		writeFloatArray(out, p.witchActionDurations);
		out.writeInt(p.witchActionsMax);
		writeString(out, p.witchBubbleId);
		writeString(out, p.sanctuaryBuildingId);
		writeString(out, p.sanctuaryBubbleCompleted);
		writeString(out, p.sanctuaryBubbleProgress);
		writeString(out, p.sanctuaryBubbleIdle);
		writeStringArray(out, p.catVisitorIds);
		out.writeFloat(p.firstCatGenerationDelay);
		out.writeFloat(p.firstCatGuideGenerationDelay);
		writeObject(out, p.maxCatsFormula);
		writeFloatArray(out, p.catGenerationPeriod);
		writeFloatArray(out, p.catGuideGenerationDelay);
		writeSecuredInt(out, p.catGuideXpReward);
		writeSecuredInt(out, p.catGuideMoneyReward);
		out.writeFloat(p.catSanctuaryActivationDelay);
		writeSecuredInt(out, p.catSpeedUpCost);
		writeString(out, p.catBubbleId);
		writeStringArray(out, p.chariotIds);
		writeString(out, p.chariotSpineId);
		writeString(out, p.ropeUnitId);
		out.writeFloat(p.firstRopeGenerationDelay);
		writeFloatArray(out, p.ropesInterval);
		out.writeInt(p.ropesLimit);
		writeStringArray(out, p.ropeColors);
		out.writeInt(p.giftShopMallProfitCollectionResourceNumber);
		out.writeInt(p.iceCreamKioskMallProfitCollectionResourceNumber);
		out.writeFloat(p.matchCooldown);
		out.writeFloat(p.matchEndTime);
		out.writeFloat(p.matchEndTimeLimitNotReached);
		out.writeFloat(p.matchTimer);
		writeStringArray(out, p.ingredientsList);
		writeStringArray(out, p.trashList);
		out.writeFloat(p.ingredientToTrashcanPenalty);
		out.writeFloat(p.trashToCauldronPenalty);
		out.writeFloat(p.newIngredientTimeout);
		out.writeFloat(p.ingredientProbability);
		out.writeInt(p.ingredientQuota);
		out.writeInt(p.trashQuota);
		writeSecuredInt(out, p.trashToBasketRewardMoney);
		writeSecuredInt(out, p.trashToBasketRewardXp);
		out.writeInt(p.pointsForStart);
		out.writeInt(p.pointsCauldron);
		out.writeInt(p.pointsTrashcan);
		out.writeFloat(p.matchStartDelay);
	}

}

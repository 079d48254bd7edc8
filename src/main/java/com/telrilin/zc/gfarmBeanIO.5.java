package com.telrilin.zc;

import com.badlogic.gdx.utils.IntIntMap;
import com.cm.gfarm.api.zoo.model.assistant.AnimatorInfo;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogBubbleType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.common.rewards.RewardInfo;
import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayOfferInfo;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateChapterInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PrizeType;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagementInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.offers.AbstractOfferInfo;
import com.cm.gfarm.api.zoo.model.offers.OffersInfo;
import com.cm.gfarm.api.zoo.model.offers.obstacle.ObstacleOfferInfo;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.api.math.model.PointsInfo;
import lorvario.util.xpr.Xpr;

/**
 * Reads and writes config beans as a flat, untagged stream. Each readX must consume fields in
 * exactly the order, count and primitive width that the matching writeX emits, or every later
 * field is misread. Adding, removing or retyping a field needs the same change on both sides. Data
 * written with the old layout cannot be read with the new one.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

	/**
	 * The read call with index 2 runs before the ObjInfo fields and must match the write(2, ...)
	 * at the top of writeObjInfo. Moving it after the fields would shift the whole layout.
	 */
	private void readObjInfo(Object obj, DataInputStream in) throws IOException {
		read(2, obj, in);
		ObjInfo entity = (ObjInfo) obj;
		entity.width = in.readInt();
		entity.height = in.readInt();
		entity.scaleZoo = in.readFloat();
		entity.animationSpeed = in.readFloat();
		entity.animationSpeedFromVelocity = in.readFloat();
		entity.spine = in.readBoolean();
		entity.spineSkeleton = readString(in);
		entity.spineSkin = readString(in);
		entity.velocity = in.readFloat();
		entity.acceleration = in.readFloat();
		entity.unlockLevel = in.readInt();
		entity.unlockStatus = in.readInt();
		entity.unlockOpen = in.readBoolean();
		entity.lockedSpineSkinOrRendererId = readString(in);
		// price and priceRubies go through readSecuredInt, so the writer must use writeSecuredInt
		// at the same positions.
		entity.price = readSecuredInt(in);
		entity.priceType = (com.cm.gfarm.api.player.model.ResourceType) readEnumConst(
				in, com.cm.gfarm.api.player.model.ResourceType.class);
		entity.activationDate = readIntArray(in);
		entity.durationDays = in.readInt();
		entity.priceRubies = readSecuredInt(in);
		// event is the last field. A new ObjInfo field added here must also be added after
		// writeEnumConst in writeObjInfo.
		entity.event = (ZooEventId) readEnumConst(in, ZooEventId.class);
	}

	private void writeObjInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		ObjInfo entity = (ObjInfo) obj;
		out.writeInt(entity.width);
		out.writeInt(entity.height);
		out.writeFloat(entity.scaleZoo);
		out.writeFloat(entity.animationSpeed);
		out.writeFloat(entity.animationSpeedFromVelocity);
		out.writeBoolean(entity.spine);
		writeString(out, entity.spineSkeleton);
		writeString(out, entity.spineSkin);
		out.writeFloat(entity.velocity);
		out.writeFloat(entity.acceleration);
		out.writeInt(entity.unlockLevel);
		out.writeInt(entity.unlockStatus);
		out.writeBoolean(entity.unlockOpen);
		writeString(out, entity.lockedSpineSkinOrRendererId);
		writeSecuredInt(out, entity.price);
		writeEnumConst(out, entity.priceType,
				com.cm.gfarm.api.player.model.ResourceType.class);
		writeIntArray(out, entity.activationDate);
		out.writeInt(entity.durationDays);
		writeSecuredInt(out, entity.priceRubies);
		writeEnumConst(out, entity.event, ZooEventId.class);
	}

	/**
	 * The leading read uses index 48 rather than 2, and writeAnimatorInfo passes the same 48. The
	 * three floats after it take 12 bytes in DataOutputStream's encoding.
	 */
	private void readAnimatorInfo(Object obj, DataInputStream in)
			throws IOException {
		read(48, obj, in);
		AnimatorInfo entity = (AnimatorInfo) obj;
		entity.animatorBuildingOffsetX = in.readFloat();
		entity.animatorBuildingOffsetY = in.readFloat();
		entity.altIdleAnimationProbability = in.readFloat();
	}

	private void writeAnimatorInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(48, obj, out);
		AnimatorInfo entity = (AnimatorInfo) obj;
		out.writeFloat(entity.animatorBuildingOffsetX);
		out.writeFloat(entity.animatorBuildingOffsetY);
		out.writeFloat(entity.altIdleAnimationProbability);
	}

	private void readBlackFridayOfferInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		BlackFridayOfferInfo entity = (BlackFridayOfferInfo) obj;
		entity.sku = readString(in);
		entity.discountPercent = readString(in);
	}

	private void writeBlackFridayOfferInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		BlackFridayOfferInfo entity = (BlackFridayOfferInfo) obj;
		writeString(out, entity.sku);
		writeString(out, entity.discountPercent);
	}

	private void readPirateChapterInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		PirateChapterInfo entity = (PirateChapterInfo) obj;
		entity.chapterNameId = readString(in);
		entity.chapterStages = readString(in);
		entity.chapterTasks = readString(in);
		entity.chapterEventDialogs = readString(in);
		entity.chapterDialogsPrefix = readString(in);
		entity.maxPirateShipLevel = in.readInt();
		entity.gameCardsTypesLowLevel = readEnumArray(in, PrizeType.class);
		entity.gameCardsTypesHighLevel = readEnumArray(in, PrizeType.class);
		entity.chapterMessageId = readString(in);
	}

	private void writePirateChapterInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		PirateChapterInfo entity = (PirateChapterInfo) obj;
		writeString(out, entity.chapterNameId);
		writeString(out, entity.chapterStages);
		writeString(out, entity.chapterTasks);
		writeString(out, entity.chapterEventDialogs);
		writeString(out, entity.chapterDialogsPrefix);
		out.writeInt(entity.maxPirateShipLevel);
		writeEnumArray(out, entity.gameCardsTypesLowLevel, PrizeType.class);
		writeEnumArray(out, entity.gameCardsTypesHighLevel, PrizeType.class);
		writeString(out, entity.chapterMessageId);
	}

	private void readScheduledEventInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		ScheduledEventInfo entity = (ScheduledEventInfo) obj;
		entity.startDate = readIntArray(in);
		entity.endDate = readIntArray(in);
		entity.durationMinHours = in.readFloat();
		// unlockLevel is a float here, unlike the int unlockLevel in ObjInfo. Both are 4 bytes, so
		// using readInt on one side would not shift later fields but would silently turn the value
		// into garbage.
		entity.unlockLevel = in.readFloat();
		entity.durationDays = in.readInt();
	}

	private void writeScheduledEventInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		ScheduledEventInfo entity = (ScheduledEventInfo) obj;
		writeIntArray(out, entity.startDate);
		writeIntArray(out, entity.endDate);
		out.writeFloat(entity.durationMinHours);
		out.writeFloat(entity.unlockLevel);
		out.writeInt(entity.durationDays);
	}

	private void readFestiveEventInfo(Object obj, DataInputStream in)
			throws IOException {
		// FestiveEventInfo uses index 55. Its field list is long, so any edit has to be mirrored
		// line for line in writeFestiveEventInfo.
		read(55, obj, in);
		FestiveEventInfo entity = (FestiveEventInfo) obj;
		entity.eventId = (ZooEventId) readEnumConst(in, ZooEventId.class);
		entity.npcId = readString(in);
		entity.createNpcVisitor = in.readBoolean();
		entity.npcBubbleId = readString(in);
		entity.helpSpineNPC = readString(in);
		// npcActionInterval, npcActionIds and npcActionDurations are separate arrays, each with
		// its own length. Nothing here checks that they line up.
		entity.npcActionInterval = readFloatArray(in);
		entity.npcActionIds = readStringArray(in);
		entity.npcActionDurations = readFloatArray(in);
		entity.objGenerationPeriod = in.readFloat();
		entity.maxObjAmountPerGenerationPeriod = in.readInt();
		entity.objGenerationBunchSizeOwn = readIntArray(in);
		entity.objGenerationBunchSizeFriends = readIntArray(in);
		entity.objGenerationBunchSizeRandomZoo = readIntArray(in);
		// The threshold array and the two max-count arrays are also read independently, and their
		// lengths are not compared.
		entity.staticObjesThresholdBySectorsCount = readIntArray(in);
		entity.staticObjesMaxOwnCountByThreshold = readIntArray(in);
		entity.staticObjesMaxFriendCountByThreshold = readIntArray(in);
		// finalRewardToken and highlightPrice use the secured-int helpers, unlike the plain ints
		// around them.
		entity.finalRewardToken = readSecuredInt(in);
		entity.speedUpAnimationDuration = in.readFloat();
		entity.objParticleTailEffect = readString(in);
		entity.objCollapseEffect = readString(in);
		entity.moreObjGoToSteps = readString(in);
		entity.notificationBeforeEndSeconds = in.readFloat();
		entity.notificationAfterExitSeconds = in.readFloat();
		entity.scheduledDialogIntervalHours = in.readFloat();
		entity.skin = readString(in);
		entity.showSpecialHudButton = in.readBoolean();
		entity.iosCatPackage = readString(in);
		entity.androidCatPackage = readString(in);
		entity.smartUrl = readString(in);
		entity.rewardDecorId = readString(in);
		entity.highlightPrice = readSecuredInt(in);
		entity.activationDelayForSpecialPopup = in.readFloat();
		entity.cooldownForSpecialPopup = in.readFloat();
		entity.passSku = readString(in);
		entity.hideLockedStageArticles = in.readBoolean();
		entity.globalMapRendererSourceIds = readStringArray(in);
		entity.globalMapRendererReplacementIds = readStringArray(in);
	}

	private void writeFestiveEventInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(55, obj, out);
		FestiveEventInfo entity = (FestiveEventInfo) obj;
		writeEnumConst(out, entity.eventId, ZooEventId.class);
		writeString(out, entity.npcId);
		out.writeBoolean(entity.createNpcVisitor);
		writeString(out, entity.npcBubbleId);
		writeString(out, entity.helpSpineNPC);
		writeFloatArray(out, entity.npcActionInterval);
		writeStringArray(out, entity.npcActionIds);
		writeFloatArray(out, entity.npcActionDurations);
		out.writeFloat(entity.objGenerationPeriod);
		out.writeInt(entity.maxObjAmountPerGenerationPeriod);
		writeIntArray(out, entity.objGenerationBunchSizeOwn);
		writeIntArray(out, entity.objGenerationBunchSizeFriends);
		writeIntArray(out, entity.objGenerationBunchSizeRandomZoo);
		writeIntArray(out, entity.staticObjesThresholdBySectorsCount);
		writeIntArray(out, entity.staticObjesMaxOwnCountByThreshold);
		writeIntArray(out, entity.staticObjesMaxFriendCountByThreshold);
		writeSecuredInt(out, entity.finalRewardToken);
		out.writeFloat(entity.speedUpAnimationDuration);
		writeString(out, entity.objParticleTailEffect);
		writeString(out, entity.objCollapseEffect);
		writeString(out, entity.moreObjGoToSteps);
		out.writeFloat(entity.notificationBeforeEndSeconds);
		out.writeFloat(entity.notificationAfterExitSeconds);
		out.writeFloat(entity.scheduledDialogIntervalHours);
		writeString(out, entity.skin);
		out.writeBoolean(entity.showSpecialHudButton);
		writeString(out, entity.iosCatPackage);
		writeString(out, entity.androidCatPackage);
		writeString(out, entity.smartUrl);
		writeString(out, entity.rewardDecorId);
		writeSecuredInt(out, entity.highlightPrice);
		out.writeFloat(entity.activationDelayForSpecialPopup);
		out.writeFloat(entity.cooldownForSpecialPopup);
		writeString(out, entity.passSku);
		out.writeBoolean(entity.hideLockedStageArticles);
		writeStringArray(out, entity.globalMapRendererSourceIds);
		writeStringArray(out, entity.globalMapRendererReplacementIds);
	}

	/**
	 * There is no leading read call. The stream holds only the fields below, and
	 * writeFriendsManagementInfo writes no parent section either.
	 */
	private void readFriendsManagementInfo(Object obj, DataInputStream in)
			throws IOException {
		FriendsManagementInfo entity = (FriendsManagementInfo) obj;
		entity.unlockLevel = in.readInt();
		entity.updateHour = in.readInt();
		entity.updateMinute = in.readInt();
		entity.updateInterval = in.readInt();
		entity.maxManagementTasksDaily = in.readInt();
		entity.maxCleanHelpersCount = in.readInt();
		entity.maxManagementTasksPerVisitedZoo = readIntArray(in);
		entity.maxManagementTasksPerFriendsZoo = readIntArray(in);
		entity.managementTaskProbability = in.readFloat();
		entity.managementFriendTaskProbability = in.readFloat();
		entity.extraRewardRubiesUnlockLevel = in.readInt();
		entity.extraRewardPearlUnlockStatus = in.readInt();
		entity.defaultRubiesProbability = in.readFloat();
		entity.rubiesProbabilityDecreaseStep = in.readFloat();
		entity.rubiesRewardAmount = in.readInt();
		entity.defaultCleanersRubiesProbability = in.readFloat();
		entity.rubiesCleanersProbabilityDecreaseStep = in.readFloat();
		entity.rubiesCleanersRewardAmount = in.readInt();
		entity.rubiesRewardUnlockLevel = in.readInt();
		// The five formulas are read as general objects and then cast. If the stream holds an
		// object of another type, the cast throws ClassCastException. The order money, pearl,
		// rubies, token, xp must match the writer.
		entity.moneyRewardFormula = (Xpr) readObject(in);
		entity.pearlRewardFormula = (Xpr) readObject(in);
		entity.rubiesRewardFormula = (Xpr) readObject(in);
		entity.tokenRewardFormula = (Xpr) readObject(in);
		entity.xpRewardFormula = (Xpr) readObject(in);
	}

	private void writeFriendsManagementInfo(Object obj, DataOutputStream out)
			throws IOException {
		FriendsManagementInfo entity = (FriendsManagementInfo) obj;
		out.writeInt(entity.unlockLevel);
		out.writeInt(entity.updateHour);
		out.writeInt(entity.updateMinute);
		out.writeInt(entity.updateInterval);
		out.writeInt(entity.maxManagementTasksDaily);
		out.writeInt(entity.maxCleanHelpersCount);
		writeIntArray(out, entity.maxManagementTasksPerVisitedZoo);
		writeIntArray(out, entity.maxManagementTasksPerFriendsZoo);
		out.writeFloat(entity.managementTaskProbability);
		out.writeFloat(entity.managementFriendTaskProbability);
		out.writeInt(entity.extraRewardRubiesUnlockLevel);
		out.writeInt(entity.extraRewardPearlUnlockStatus);
		out.writeFloat(entity.defaultRubiesProbability);
		out.writeFloat(entity.rubiesProbabilityDecreaseStep);
		out.writeInt(entity.rubiesRewardAmount);
		out.writeFloat(entity.defaultCleanersRubiesProbability);
		out.writeFloat(entity.rubiesCleanersProbabilityDecreaseStep);
		out.writeInt(entity.rubiesCleanersRewardAmount);
		out.writeInt(entity.rubiesRewardUnlockLevel);
		writeObject(out, entity.moneyRewardFormula);
		writeObject(out, entity.pearlRewardFormula);
		writeObject(out, entity.rubiesRewardFormula);
		writeObject(out, entity.tokenRewardFormula);
		writeObject(out, entity.xpRewardFormula);
	}

	/**
	 * An Xpr is stored as its src string only. No other state of an Xpr passes through the stream.
	 */
	private void readXpr(Object obj, DataInputStream in) throws IOException {
		Xpr entity = (Xpr) obj;
		entity.src = readString(in);
	}

	private void writeXpr(Object obj, DataOutputStream out) throws IOException {
		Xpr entity = (Xpr) obj;
		writeString(out, entity.src);
	}

	private void readRewardInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		RewardInfo entity = (RewardInfo) obj;
		entity.money = readSecuredInt(in);
		entity.tokens = readSecuredInt(in);
		entity.rubies = readSecuredInt(in);
		entity.pearls = readSecuredInt(in);
		entity.objType = (ObjType) readEnumConst(in, ObjType.class);
		entity.resourceType = (com.cm.gfarm.api.player.model.ResourceType) readEnumConst(
				in, com.cm.gfarm.api.player.model.ResourceType.class);
		entity.resourceIcon = readString(in);
		entity.objId = readString(in);
		// fragments is a plain int between secured ints, and writeRewardInfo uses writeInt at the
		// same spot.
		entity.fragments = in.readInt();
		entity.amount = readSecuredInt(in);
		entity.flip = in.readBoolean();
	}

	private void writeRewardInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		RewardInfo entity = (RewardInfo) obj;
		writeSecuredInt(out, entity.money);
		writeSecuredInt(out, entity.tokens);
		writeSecuredInt(out, entity.rubies);
		writeSecuredInt(out, entity.pearls);
		writeEnumConst(out, entity.objType, ObjType.class);
		writeEnumConst(out, entity.resourceType,
				com.cm.gfarm.api.player.model.ResourceType.class);
		writeString(out, entity.resourceIcon);
		writeString(out, entity.objId);
		out.writeInt(entity.fragments);
		writeSecuredInt(out, entity.amount);
		out.writeBoolean(entity.flip);
	}

	private void readAbstractOfferInfo(Object obj, DataInputStream in)
			throws IOException {
		// AbstractOfferInfo uses index 60.
		read(60, obj, in);
		AbstractOfferInfo entity = (AbstractOfferInfo) obj;
		entity.timeout = in.readFloat();
		entity.inApp = readString(in);
		entity.inAppDiscount = readString(in);
		entity.visitor = readString(in);
		entity.messageId = readString(in);
		entity.background = readString(in);
	}

	private void writeAbstractOfferInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(60, obj, out);
		AbstractOfferInfo entity = (AbstractOfferInfo) obj;
		out.writeFloat(entity.timeout);
		writeString(out, entity.inApp);
		writeString(out, entity.inAppDiscount);
		writeString(out, entity.visitor);
		writeString(out, entity.messageId);
		writeString(out, entity.background);
	}

	private void readObstacleOfferInfo(Object obj, DataInputStream in)
			throws IOException {
		// ObstacleOfferInfo uses index 62, not the 60 of AbstractOfferInfo. The reader and writer
		// of each type must pass the same index.
		read(62, obj, in);
		ObstacleOfferInfo entity = (ObstacleOfferInfo) obj;
		entity.obstacleId = readString(in);
		entity.magicSpotType = (MagicSpotType) readEnumConst(in,
				MagicSpotType.class);
	}

	private void writeObstacleOfferInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(62, obj, out);
		ObstacleOfferInfo entity = (ObstacleOfferInfo) obj;
		writeString(out, entity.obstacleId);
		writeEnumConst(out, entity.magicSpotType, MagicSpotType.class);
	}

	/**
	 * There is no leading read call. The stream is exactly four floats, 16 bytes.
	 */
	private void readOffersInfo(Object obj, DataInputStream in)
			throws IOException {
		OffersInfo entity = (OffersInfo) obj;
		entity.offerRequestTimeout = in.readFloat();
		entity.callToActionAnimationSpeed = in.readFloat();
		entity.callToActionButtonDelay = in.readFloat();
		entity.callToActionButtonPressingTime = in.readFloat();
	}

	private void writeOffersInfo(Object obj, DataOutputStream out)
			throws IOException {
		OffersInfo entity = (OffersInfo) obj;
		out.writeFloat(entity.offerRequestTimeout);
		out.writeFloat(entity.callToActionAnimationSpeed);
		out.writeFloat(entity.callToActionButtonDelay);
		out.writeFloat(entity.callToActionButtonPressingTime);
	}

	/**
	 * vx and vy are separate float arrays. Their lengths are not checked against each other or
	 * against map.
	 */
	private void readPointsInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		PointsInfo entity = (PointsInfo) obj;
		entity.map = readIntIntMap(in);
		entity.vx = readFloatArray(in);
		entity.vy = readFloatArray(in);
	}

	private void writePointsInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		PointsInfo entity = (PointsInfo) obj;
		writeIntIntMap(out, entity.map);
		writeFloatArray(out, entity.vx);
		writeFloatArray(out, entity.vy);
	}

	/**
	 * An entry is two ints, 8 bytes, with the key first.
	 */
	private void readIntIntMapEntry(Object obj, DataInputStream in)
			throws IOException {
		IntIntMap.Entry entity = (IntIntMap.Entry) obj;
		entity.key = in.readInt();
		entity.value = in.readInt();
	}

	private void writeIntIntMapEntry(Object obj, DataOutputStream out)
			throws IOException {
		IntIntMap.Entry entity = (IntIntMap.Entry) obj;
		out.writeInt(entity.key);
		out.writeInt(entity.value);
	}

	private void readSubscriptionInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		SubscriptionInfo entity = (SubscriptionInfo) obj;
		entity.skuId = readString(in);
		entity.trialDurationDays = in.readInt();
		entity.durationDays = in.readInt();
		entity.profitPercent = in.readFloat();
		// titleTint and timerTint are plain ints on both sides.
		entity.titleTint = in.readInt();
		entity.timerTint = in.readInt();
		entity.icons = readStringArray(in);
	}

	private void writeSubscriptionInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		SubscriptionInfo entity = (SubscriptionInfo) obj;
		writeString(out, entity.skuId);
		out.writeInt(entity.trialDurationDays);
		out.writeInt(entity.durationDays);
		out.writeFloat(entity.profitPercent);
		out.writeInt(entity.titleTint);
		out.writeInt(entity.timerTint);
		writeStringArray(out, entity.icons);
	}

	private void readGenericDialogInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		GenericDialogInfo entity = (GenericDialogInfo) obj;
		entity.bubbleType = (GenericDialogBubbleType) readEnumConst(in,
				GenericDialogBubbleType.class);
		entity.actor = readString(in);
		// scale is read with readFloatObject rather than readFloat, so it uses the object form
		// rather than the 4-byte primitive. The write side must use the matching object helper.
		entity.scale = readFloatObject(in);
	}

}

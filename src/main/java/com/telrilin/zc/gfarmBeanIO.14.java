package com.telrilin.zc;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.events.common.EventConditionInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateCardGameRewards;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PrizeType;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationGroup;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationInfo;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationType;
import com.cm.gfarm.api.zoo.model.offers.client.ClientOfferInfo;
import com.cm.gfarm.api.zoo.model.offers.client.ClientOfferTrigger;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverInfo;
import com.cm.gfarm.api.zoo.model.shell.ShellInfo;
import com.cm.gfarm.api.zoo.model.xmas.XmasStageType;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasStageInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.util.math.PointInt;

/**
 * Read and write routines for shell, client offer, notification, scubadiver,
 * pirate, xmas stage and event info objects.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

    /**
     * Reads a ShellInfo back in exactly the order writeShellInfo puts it down. DataInputStream
     * carries no field names, so any change to the order or type of one field shifts every later
     * read onto the wrong bytes.
     */
    private void readShellInfo(Object obj, DataInputStream dis) throws IOException {
        // Runs before any ShellInfo field is read, just as write(2, ...) runs before any is
        // written. The id passed here must match the one in writeShellInfo, or the stream is
        // misaligned from the first field.
        read(2, obj, dis);
        ShellInfo object = (ShellInfo) obj;
        // A value written with writeSecuredInt must be read back with readSecuredInt, never with
        // dis.readInt, even though the field is an int.
        object.shellWateringTokenPrice = readSecuredInt(dis);
        object.shellProductionDuration = dis.readFloat();
        object.shellProductionCapacity = readSecuredInt(dis);
        object.shellVisitedZooWateringProbability = dis.readFloat();
        object.shellVisitedZooProductionProbability = dis.readFloat();
        object.wateringTicketCheckDelay = dis.readFloat();
        object.helpNeededCheckDelay = dis.readFloat();
        // The cast throws ClassCastException if the object at this position in the stream is not a
        // PointInt.
        object.helpRequestVisitorSpot = (PointInt) readObject(dis);
        // The string array and the strings after it are read through the base class helpers. Each
        // one must pair with the writer call of the same kind at the same position.
        object.shellVisitorIds = readStringArray(dis);
        object.shellWateringHelpRequestBubbleId = readString(dis);
        object.cameraCenterOffsetCollapsed = dis.readFloat();
        object.cameraCenterOffsetExpanded = dis.readFloat();
        object.pearlPositionOffsetX = dis.readFloat();
        object.pearlPositionOffsetY = dis.readFloat();
        object.shellWateringNpcZooId = readString(dis);
        object.shellWateringNpcQuestId = readString(dis);
        object.firstPearlsProductionDuration = dis.readFloat();
        object.shellFakeProductionTutorialStepId = readString(dis);
    }

    /**
     * Mirror of readShellInfo. A field added, removed or reordered here needs the same change
     * there, at the same position.
     */
    private void writeShellInfo(Object obj, DataOutputStream dos) throws IOException {
        // Must stay the first call and keep the same id as read(2, ...) in readShellInfo.
        write(2, obj, dos);
        ShellInfo object = (ShellInfo) obj;
        writeSecuredInt(dos, object.shellWateringTokenPrice);
        dos.writeFloat(object.shellProductionDuration);
        writeSecuredInt(dos, object.shellProductionCapacity);
        dos.writeFloat(object.shellVisitedZooWateringProbability);
        dos.writeFloat(object.shellVisitedZooProductionProbability);
        dos.writeFloat(object.wateringTicketCheckDelay);
        dos.writeFloat(object.helpNeededCheckDelay);
        writeObject(dos, object.helpRequestVisitorSpot);
        writeStringArray(dos, object.shellVisitorIds);
        writeString(dos, object.shellWateringHelpRequestBubbleId);
        dos.writeFloat(object.cameraCenterOffsetCollapsed);
        dos.writeFloat(object.cameraCenterOffsetExpanded);
        dos.writeFloat(object.pearlPositionOffsetX);
        dos.writeFloat(object.pearlPositionOffsetY);
        writeString(dos, object.shellWateringNpcZooId);
        writeString(dos, object.shellWateringNpcQuestId);
        dos.writeFloat(object.firstPearlsProductionDuration);
        writeString(dos, object.shellFakeProductionTutorialStepId);
    }

    /**
     * ClientOfferInfo uses id 62 rather than 2. The reader and the writer must agree on it.
     */
    private void readClientOfferInfo(Object obj, DataInputStream dis) throws IOException {
        read(62, obj, dis);
        ClientOfferInfo object = (ClientOfferInfo) obj;
        // Each enum read names its class, and that class must be the one the writer passed for the
        // same field.
        object.trigger = readEnumConst(dis, ClientOfferTrigger.class);
        object.rarity = readEnumConst(dis, SpeciesRarity.class);
        // Three ints close the record, 4 bytes each with DataInputStream, so 12 bytes. Turning one
        // into a float keeps the width but reads the wrong value.
        object.levelMin = dis.readInt();
        object.coinsMin = dis.readInt();
        object.coinsMax = dis.readInt();
    }

    /**
     * Mirror of readClientOfferInfo. The id 62 and the field order must match it exactly.
     */
    private void writeClientOfferInfo(Object obj, DataOutputStream dos) throws IOException {
        write(62, obj, dos);
        ClientOfferInfo object = (ClientOfferInfo) obj;
        writeEnumConst(dos, object.trigger, ClientOfferTrigger.class);
        writeEnumConst(dos, object.rarity, SpeciesRarity.class);
        dos.writeInt(object.levelMin);
        dos.writeInt(object.coinsMin);
        dos.writeInt(object.coinsMax);
    }

    /**
     * Reads a NotificationInfo in the order writeNotificationInfo wrote it.
     */
    private void readNotificationInfo(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        NotificationInfo object = (NotificationInfo) obj;
        object.type = readEnumConst(dis, NotificationType.class);
        // A boolean takes 1 byte. The non-enum fields here come to 1 + 4 + 4 + 4 + 4 = 17 bytes.
        object.scheduleOnExactTime = dis.readBoolean();
        object.group = readEnumConst(dis, NotificationGroup.class);
        object.delay = dis.readFloat();
        object.repeatingInterval = dis.readFloat();
        object.priority = dis.readInt();
        object.groupPriority = dis.readInt();
    }

    /**
     * Mirror of readNotificationInfo. The boolean must stay between the two enum writes.
     */
    private void writeNotificationInfo(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        NotificationInfo object = (NotificationInfo) obj;
        writeEnumConst(dos, object.type, NotificationType.class);
        dos.writeBoolean(object.scheduleOnExactTime);
        writeEnumConst(dos, object.group, NotificationGroup.class);
        dos.writeFloat(object.delay);
        dos.writeFloat(object.repeatingInterval);
        dos.writeInt(object.priority);
        dos.writeInt(object.groupPriority);
    }

    /**
     * Reads a ScubadiverInfo. Its many same-typed fields in a row are where a swapped pair goes
     * unnoticed, because the values still parse and simply land in the wrong fields.
     */
    private void readScubadiverInfo(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        ScubadiverInfo object = (ScubadiverInfo) obj;
        object.nextMissionGenerationDelay = dis.readInt();
        object.scubadiverVisitorId = readString(dis);
        object.scubadiverNewMissionBubbleId = readString(dis);
        object.scubadiverMissionFullfilledBubbleId = readString(dis);
        object.scubadiverTutorialStepId = readString(dis);
        object.scubadiverMissionRewardPearls = readSecuredInt(dis);
        object.missionPriceExtraOptions = dis.readInt();
        object.missionRewardsOptions = dis.readInt();
        object.missionRewardBubbleDelay = dis.readFloat();
        object.missionGeneratedBubbleDelay = dis.readFloat();
        object.scubadiverChestSpine = readString(dis);
        object.scubadiverChestClipFadeIn = readString(dis);
        object.scubadiverChestClipMainLoop = readString(dis);
        object.scubadiverChestShiningDelay = dis.readFloat();
        // Each reward animation block is two PointInt objects followed by two floats. Keep every
        // block's internal order matched with writeScubadiverInfo.
        object.pearlReward002StartPos = (PointInt) readObject(dis);
        object.pearlReward002CubicControlPos = (PointInt) readObject(dis);
        object.pearlReward002Duration = dis.readFloat();
        object.pearlReward002Delay = dis.readFloat();
        object.expReward002StartPos = (PointInt) readObject(dis);
        object.expReward002CubicControlPos = (PointInt) readObject(dis);
        object.expReward002Duration = dis.readFloat();
        object.expReward002Delay = dis.readFloat();
        object.pearlReward003StartPos = (PointInt) readObject(dis);
        object.pearlReward003CubicControlPos = (PointInt) readObject(dis);
        object.pearlReward003Duration = dis.readFloat();
        object.pearlReward003Delay = dis.readFloat();
        object.expReward003StartPos = (PointInt) readObject(dis);
        object.expReward003CubicControlPos = (PointInt) readObject(dis);
        object.expReward003Duration = dis.readFloat();
        object.expReward003Delay = dis.readFloat();
        object.tokenReward003StartPos = (PointInt) readObject(dis);
        object.tokenReward003CubicControlPos = (PointInt) readObject(dis);
        object.tokenReward003Duration = dis.readFloat();
        object.tokenReward003Delay = dis.readFloat();
    }

    /**
     * Mirror of readScubadiverInfo. Its ordering rules apply here field for field.
     */
    private void writeScubadiverInfo(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        ScubadiverInfo object = (ScubadiverInfo) obj;
        dos.writeInt(object.nextMissionGenerationDelay);
        writeString(dos, object.scubadiverVisitorId);
        writeString(dos, object.scubadiverNewMissionBubbleId);
        writeString(dos, object.scubadiverMissionFullfilledBubbleId);
        writeString(dos, object.scubadiverTutorialStepId);
        writeSecuredInt(dos, object.scubadiverMissionRewardPearls);
        dos.writeInt(object.missionPriceExtraOptions);
        dos.writeInt(object.missionRewardsOptions);
        dos.writeFloat(object.missionRewardBubbleDelay);
        dos.writeFloat(object.missionGeneratedBubbleDelay);
        writeString(dos, object.scubadiverChestSpine);
        writeString(dos, object.scubadiverChestClipFadeIn);
        writeString(dos, object.scubadiverChestClipMainLoop);
        dos.writeFloat(object.scubadiverChestShiningDelay);
        writeObject(dos, object.pearlReward002StartPos);
        writeObject(dos, object.pearlReward002CubicControlPos);
        dos.writeFloat(object.pearlReward002Duration);
        dos.writeFloat(object.pearlReward002Delay);
        writeObject(dos, object.expReward002StartPos);
        writeObject(dos, object.expReward002CubicControlPos);
        dos.writeFloat(object.expReward002Duration);
        dos.writeFloat(object.expReward002Delay);
        writeObject(dos, object.pearlReward003StartPos);
        writeObject(dos, object.pearlReward003CubicControlPos);
        dos.writeFloat(object.pearlReward003Duration);
        dos.writeFloat(object.pearlReward003Delay);
        writeObject(dos, object.expReward003StartPos);
        writeObject(dos, object.expReward003CubicControlPos);
        dos.writeFloat(object.expReward003Duration);
        dos.writeFloat(object.expReward003Delay);
        writeObject(dos, object.tokenReward003StartPos);
        writeObject(dos, object.tokenReward003CubicControlPos);
        dos.writeFloat(object.tokenReward003Duration);
        dos.writeFloat(object.tokenReward003Delay);
    }

    /**
     * Reads PirateCardGameRewards: one level int, then six int arrays in fixed order.
     */
    private void readPirateCardGameRewards(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        PirateCardGameRewards object = (PirateCardGameRewards) obj;
        object.level = dis.readInt();
        // Arrays go through readIntArray, so their length comes from the stream, not from level or
        // from the other arrays.
        object.money = readIntArray(dis);
        object.experience = readIntArray(dis);
        object.token = readIntArray(dis);
        object.pearl = readIntArray(dis);
        object.rubies = readIntArray(dis);
        object.fragments = readIntArray(dis);
    }

    /**
     * Mirror of readPirateCardGameRewards. The six arrays must keep the same sequence.
     */
    private void writePirateCardGameRewards(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        PirateCardGameRewards object = (PirateCardGameRewards) obj;
        dos.writeInt(object.level);
        writeIntArray(dos, object.money);
        writeIntArray(dos, object.experience);
        writeIntArray(dos, object.token);
        writeIntArray(dos, object.pearl);
        writeIntArray(dos, object.rubies);
        writeIntArray(dos, object.fragments);
    }

    /**
     * Reads PirateEventInfo. It mixes strings, float arrays, an enum array and secured ints, so
     * each call must keep both its kind and its position to match writePirateEventInfo.
     */
    private void readPirateEventInfo(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        PirateEventInfo object = (PirateEventInfo) obj;
        object.pirateShipBuildingId = readString(dis);
        object.pirateVisitorId = readString(dis);
        object.pirateActionInterval = readFloatArray(dis);
        object.pirateCardGameCooldown = dis.readInt();
        object.cardPrizeHightLevel = dis.readInt();
        object.pirateCoinRewardProbabilities = readFloatArray(dis);
        // The enum array must be read with the same enum class the writer used, PrizeType.
        object.prizeResources = readEnumArray(dis, PrizeType.class);
        object.pirateSanctuaryRange = dis.readInt();
        object.pirateSecondAnimation = dis.readFloat();
        object.pirateActionIds = readStringArray(dis);
        object.pirateActionDurations = readFloatArray(dis);
        object.pirateActionsMax = dis.readInt();
        object.pirateBubbleId = readString(dis);
        object.maxPirateShipLevel = dis.readInt();
        object.pirateCardSpine = readString(dis);
        object.piratesCoinBlick = readString(dis);
        object.pirateCardShineSpine = readString(dis);
        object.pirateCardShineScale = dis.readFloat();
        object.pirateCardIdleClosed = readString(dis);
        object.pirateCardIdleRevealed = readString(dis);
        object.pirateCardRevealing = readString(dis);
        object.pirateCardCloseRising = readString(dis);
        object.pirateCardCloseLanding = readString(dis);
        object.pirateCardAttantion = readString(dis);
        object.pirateCardRefusing = readString(dis);
        object.pirateCardHighlighted = readString(dis);
        object.pirateCardClosePrizeFadeoutDuration = dis.readFloat();
        object.pirateCardRevealPrizeDelay = dis.readFloat();
        object.pirateCardRevealFadeinDuration = dis.readFloat();
        object.pirateCardGameWinCollectDuration = dis.readFloat();
        object.pirateCardGameIntroStartDelay = dis.readFloat();
        object.pirateCardGameIntroPrizeExposeDuration = dis.readFloat();
        object.pirateCardGameIntroPrizeHideDuration = dis.readFloat();
        object.pirateCardGameIntroShuffleDuration = dis.readFloat();
        object.pirateCardGameIntroLandingDuration = dis.readFloat();
        object.pirateCardGameIntroDoneDelay = dis.readFloat();
        object.pirateCardGameAttentionBlastDuration = dis.readFloat();
        object.pirateCardGameAttentionRowDelay = dis.readFloat();
        object.pirateCardGameAttentionColumnDelay = dis.readFloat();
        object.attentionDelayInterval = readFloatArray(dis);
        object.shuffleTimes = dis.readInt();
        object.nextCardInDeckOffsetX = dis.readFloat();
        object.nextCardInDeckOffsetY = dis.readFloat();
        object.exposeDistanceOffset = dis.readFloat();
        // These three prices use the secured form and must stay paired with writeSecuredInt in the
        // writer.
        object.newShotPrice = readSecuredInt(dis);
        object.newGamePrice = readSecuredInt(dis);
        object.newGamePriceWithFreeShotOrPirateToken = readSecuredInt(dis);
        object.wavesParallaxMoveDurations = readFloatArray(dis);
        object.waveSegmentUpMoveDistances = readFloatArray(dis);
        object.waveSegmentUpMoveDurations = readFloatArray(dis);
        object.waveSegmentDownMoveDurations = readFloatArray(dis);
        object.isLastCoinDialogEnabled = dis.readBoolean();
        object.shipDestructionDelay = dis.readFloat();
        object.shipPrizeRevealDelay = dis.readFloat();
        object.rewardsExposeDuration = dis.readFloat();
    }

    /**
     * Mirror of readPirateEventInfo. Any field change must be made in both methods at the same
     * position.
     */
    private void writePirateEventInfo(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        PirateEventInfo object = (PirateEventInfo) obj;
        writeString(dos, object.pirateShipBuildingId);
        writeString(dos, object.pirateVisitorId);
        writeFloatArray(dos, object.pirateActionInterval);
        dos.writeInt(object.pirateCardGameCooldown);
        dos.writeInt(object.cardPrizeHightLevel);
        writeFloatArray(dos, object.pirateCoinRewardProbabilities);
        writeEnumArray(dos, object.prizeResources, PrizeType.class);
        dos.writeInt(object.pirateSanctuaryRange);
        dos.writeFloat(object.pirateSecondAnimation);
        writeStringArray(dos, object.pirateActionIds);
        writeFloatArray(dos, object.pirateActionDurations);
        dos.writeInt(object.pirateActionsMax);
        writeString(dos, object.pirateBubbleId);
        dos.writeInt(object.maxPirateShipLevel);
        writeString(dos, object.pirateCardSpine);
        writeString(dos, object.piratesCoinBlick);
        writeString(dos, object.pirateCardShineSpine);
        dos.writeFloat(object.pirateCardShineScale);
        writeString(dos, object.pirateCardIdleClosed);
        writeString(dos, object.pirateCardIdleRevealed);
        writeString(dos, object.pirateCardRevealing);
        writeString(dos, object.pirateCardCloseRising);
        writeString(dos, object.pirateCardCloseLanding);
        writeString(dos, object.pirateCardAttantion);
        writeString(dos, object.pirateCardRefusing);
        writeString(dos, object.pirateCardHighlighted);
        dos.writeFloat(object.pirateCardClosePrizeFadeoutDuration);
        dos.writeFloat(object.pirateCardRevealPrizeDelay);
        dos.writeFloat(object.pirateCardRevealFadeinDuration);
        dos.writeFloat(object.pirateCardGameWinCollectDuration);
        dos.writeFloat(object.pirateCardGameIntroStartDelay);
        dos.writeFloat(object.pirateCardGameIntroPrizeExposeDuration);
        dos.writeFloat(object.pirateCardGameIntroPrizeHideDuration);
        dos.writeFloat(object.pirateCardGameIntroShuffleDuration);
        dos.writeFloat(object.pirateCardGameIntroLandingDuration);
        dos.writeFloat(object.pirateCardGameIntroDoneDelay);
        dos.writeFloat(object.pirateCardGameAttentionBlastDuration);
        dos.writeFloat(object.pirateCardGameAttentionRowDelay);
        dos.writeFloat(object.pirateCardGameAttentionColumnDelay);
        writeFloatArray(dos, object.attentionDelayInterval);
        dos.writeInt(object.shuffleTimes);
        dos.writeFloat(object.nextCardInDeckOffsetX);
        dos.writeFloat(object.nextCardInDeckOffsetY);
        dos.writeFloat(object.exposeDistanceOffset);
        writeSecuredInt(dos, object.newShotPrice);
        writeSecuredInt(dos, object.newGamePrice);
        writeSecuredInt(dos, object.newGamePriceWithFreeShotOrPirateToken);
        writeFloatArray(dos, object.wavesParallaxMoveDurations);
        writeFloatArray(dos, object.waveSegmentUpMoveDistances);
        writeFloatArray(dos, object.waveSegmentUpMoveDurations);
        writeFloatArray(dos, object.waveSegmentDownMoveDurations);
        dos.writeBoolean(object.isLastCoinDialogEnabled);
        dos.writeFloat(object.shipDestructionDelay);
        dos.writeFloat(object.shipPrizeRevealDelay);
        dos.writeFloat(object.rewardsExposeDuration);
    }

    /**
     * Reads XmasStageInfo: enum, two booleans, an int, three strings, an enum, then ints and
     * strings.
     */
    private void readXmasStageInfo(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        XmasStageInfo object = (XmasStageInfo) obj;
        object.type = readEnumConst(dis, XmasStageType.class);
        object.winTask = dis.readBoolean();
        object.noBuy = dis.readBoolean();
        object.wishesPoints = dis.readInt();
        object.decoration = readString(dis);
        object.avatar = readString(dis);
        object.species = readString(dis);
        object.resourceType = readEnumConst(dis, ResourceType.class);
        // Secured int, paired with writeSecuredInt in writeXmasStageInfo.
        object.resourceAmount = readSecuredInt(dis);
        // A plain int, unlike the secured price that follows it. Each field keeps its own
        // encoding.
        object.purchasedWishCount = dis.readInt();
        object.purchasedWishPrice = readSecuredInt(dis);
        object.dialogLeftActor = readString(dis);
        object.dialogRightActor = readString(dis);
    }

    /**
     * Mirror of readXmasStageInfo. The order and encoding of every field must match.
     */
    private void writeXmasStageInfo(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        XmasStageInfo object = (XmasStageInfo) obj;
        writeEnumConst(dos, object.type, XmasStageType.class);
        dos.writeBoolean(object.winTask);
        dos.writeBoolean(object.noBuy);
        dos.writeInt(object.wishesPoints);
        writeString(dos, object.decoration);
        writeString(dos, object.avatar);
        writeString(dos, object.species);
        writeEnumConst(dos, object.resourceType, ResourceType.class);
        writeSecuredInt(dos, object.resourceAmount);
        dos.writeInt(object.purchasedWishCount);
        writeSecuredInt(dos, object.purchasedWishPrice);
        writeString(dos, object.dialogLeftActor);
        writeString(dos, object.dialogRightActor);
    }

    /**
     * Reads EventInfo in the order its fields were written to the stream.
     */
    private void readEventInfo(Object obj, DataInputStream dis) throws IOException {
        // Same leading call and id as the other readers that use 2.
        read(2, obj, dis);
        EventInfo object = (EventInfo) obj;
        object.type = readEnumConst(dis, RegularEventType.class);
        object.level = dis.readInt();
        object.time = dis.readFloat();
        // Six reward values in a row are all secured ints, so they must be written with
        // writeSecuredInt in the same order.
        object.rewardMoney = readSecuredInt(dis);
        object.rewardTokens = readSecuredInt(dis);
        object.rewardXp = readSecuredInt(dis);
        object.rewardPearls = readSecuredInt(dis);
        object.rewardPirateCoins = readSecuredInt(dis);
        object.rewardZooEgg = readSecuredInt(dis);
        object.rewardBuildings = readStringArray(dis);
        object.rewardAvatars = readStringArray(dis);
        // The cast to EventConditionInfo[] holds only if readArray builds its array with the
        // component class passed here. An Object[] would fail the cast.
        object.conditions = (EventConditionInfo[]) readArray(dis, EventConditionInfo.class);
        object.eventButtonSkin = readString(dis);
    }

}

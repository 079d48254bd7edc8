package com.telrilin.zc;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.model.VisitorType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorVoiceType;
import com.cm.gfarm.api.zoo.model.assistant.AssistantInfo;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;
import com.cm.gfarm.api.zoo.model.common.ZooVar;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventConditionInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandsInfo;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjInteractionType;
import com.cm.gfarm.api.zoo.model.islands.tom.TomInfo;
import com.cm.gfarm.api.zoo.model.lab.BreedPriceInfo;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxInfo;
import com.cm.gfarm.api.zoo.model.quests.Operator;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestComplexity;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestInfo;
import com.cm.gfarm.api.zoo.model.tips.TipInfo;
import com.cm.gfarm.api.zoo.model.tips.TipsInfo;
import com.cm.gfarm.socialization.AvatarInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.gdx.SecurityInfo;
import lorvario.util.xpr.Xpr;

/**
 * Each bean type has a read/write pair that must mirror each other exactly. The stream carries no
 * field names or tags, so the order and primitive width of the calls is the whole format.
 * Reordering, adding or retyping a field on one side only shifts every later field. That gives
 * garbage values or an EOFException, and no error points at the field that moved.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

    /**
     * The first argument to write() must match the one the reader passes to read() for this type,
     * or the inherited fields will not line up.
     */
    private void writeEventInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        EventInfo i = (EventInfo) bean;

        // Enum constants go through the helper, not raw ordinals or names, so the reader must use
        // readEnumConst with the same enum class.
        writeEnumConst(out, i.type, RegularEventType.class);
        out.writeInt(i.level);
        out.writeFloat(i.time);

        // Reward amounts use the secured int encoding, not out.writeInt, so a reader must take
        // them with readSecuredInt in these same six slots. A plain readInt here would misread the
        // value and the stream position.
        writeSecuredInt(out, i.rewardMoney);
        writeSecuredInt(out, i.rewardTokens);
        writeSecuredInt(out, i.rewardXp);
        writeSecuredInt(out, i.rewardPearls);
        writeSecuredInt(out, i.rewardPirateCoins);
        writeSecuredInt(out, i.rewardZooEgg);
        writeStringArray(out, i.rewardBuildings);
        writeStringArray(out, i.rewardAvatars);

        // The element class is passed so each condition is written by writeEventConditionInfo
        // below.
        writeArray(out, i.conditions, EventConditionInfo.class);
        writeString(out, i.eventButtonSkin);
    }

    /**
     * Must consume fields in exactly the order writeEventConditionInfo emits them: operator, left,
     * right.
     */
    private void readEventConditionInfo(Object bean, DataInputStream in) throws IOException {
        EventConditionInfo i = (EventConditionInfo) bean;

        i.operator = (Operator) readEnumConst(in, Operator.class);
        // Operands are written as generic objects, so the stream decides the concrete type. The
        // cast throws ClassCastException if the stored object is not an Xpr.
        i.left = (Xpr) readObject(in);
        i.right = (Xpr) readObject(in);
    }

    /**
     * Unlike most types here, conditions carry no inherited base fields, so there is no write()
     * call before the own fields.
     */
    private void writeEventConditionInfo(Object bean, DataOutputStream out) throws IOException {
        EventConditionInfo i = (EventConditionInfo) bean;

        writeEnumConst(out, i.operator, Operator.class);
        writeObject(out, i.left);
        writeObject(out, i.right);
    }

    private void readIslandsInfo(Object bean, DataInputStream in) throws IOException {
        // Inherited fields come first on both sides, so read(2, ...) must stay paired with
        // write(2, ...) in writeIslandsInfo and run before the subclass fields.
        read(2, bean, in);
        IslandsInfo i = (IslandsInfo) bean;

        i.weaverTreeBuildingId = readString(in);
        i.weaverTreeConversionRate = in.readInt();
        i.weaverTreeConversionSource = (ResourceType) readEnumConst(in, ResourceType.class);
        i.weaverTreeConversionResult = (ResourceType) readEnumConst(in, ResourceType.class);
        // Written with writeFloat, so this must stay a 4-byte float read, not an int read of the
        // same width.
        i.magicDustAdCooldownHours = in.readFloat();
        i.upgradeBubbleIcon = readString(in);
    }

    private void writeIslandsInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        IslandsInfo i = (IslandsInfo) bean;

        writeString(out, i.weaverTreeBuildingId);
        out.writeInt(i.weaverTreeConversionRate);
        writeEnumConst(out, i.weaverTreeConversionSource, ResourceType.class);
        writeEnumConst(out, i.weaverTreeConversionResult, ResourceType.class);
        out.writeFloat(i.magicDustAdCooldownHours);
        writeString(out, i.upgradeBubbleIcon);
    }

    /**
     * Three secured ints sit between the enum and the float, mirroring writeLootBoxInfo.
     */
    private void readLootBoxInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        LootBoxInfo i = (LootBoxInfo) bean;

        i.priceResourceType = (ResourceType) readEnumConst(in, ResourceType.class);
        // Prices and the multiple-reward amount use the secured encoding, the cooldown does not.
        // Each slot must keep its own encoding on both sides.
        i.priceSingleReward = readSecuredInt(in);
        i.priceMultipleReward = readSecuredInt(in);
        i.multipleRewardAmount = readSecuredInt(in);
        i.cooldownSec = in.readFloat();
        i.videoPlacement = (ZooVideoPlacementType) readEnumConst(in, ZooVideoPlacementType.class);
    }

    private void writeLootBoxInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        LootBoxInfo i = (LootBoxInfo) bean;

        writeEnumConst(out, i.priceResourceType, ResourceType.class);
        writeSecuredInt(out, i.priceSingleReward);
        writeSecuredInt(out, i.priceMultipleReward);
        writeSecuredInt(out, i.multipleRewardAmount);
        out.writeFloat(i.cooldownSec);
        writeEnumConst(out, i.videoPlacement, ZooVideoPlacementType.class);
    }

    /**
     * The base argument here differs from the 2 used by most types and must match writeAvatarInfo.
     */
    private void readAvatarInfo(Object bean, DataInputStream in) throws IOException {
        read(3 << 4, bean, in);
        AvatarInfo i = (AvatarInfo) bean;

        // Two booleans around one float: 1 + 4 + 1 = 6 bytes after the base fields. Swapping npc
        // and base would not break the stream but would silently swap their values.
        i.npc = in.readBoolean();
        i.scaleHud = in.readFloat();
        i.base = in.readBoolean();
    }

    private void writeAvatarInfo(Object bean, DataOutputStream out) throws IOException {
        write(3 << 4, bean, out);
        AvatarInfo i = (AvatarInfo) bean;

        out.writeBoolean(i.npc);
        out.writeFloat(i.scaleHud);
        out.writeBoolean(i.base);
    }

    /**
     * No base call: only the six own fields are stored, and writeTipsInfo must likewise skip
     * write().
     */
    private void readTipsInfo(Object bean, DataInputStream in) throws IOException {
        TipsInfo i = (TipsInfo) bean;

        i.intervalMin = in.readFloat();
        i.intervalMax = in.readFloat();
        i.tippingMinLevel = in.readInt();
        // A variable-length array sits between fixed-size fields. The helper has to restore its
        // length for tipLifeTime to be read at the right offset.
        i.tipDropValueWeights = readFloatArray(in);
        i.tipLifeTime = in.readFloat();
        i.tipDestroyNotificationDelay = in.readFloat();
    }

    private void writeTipsInfo(Object bean, DataOutputStream out) throws IOException {
        TipsInfo i = (TipsInfo) bean;

        out.writeFloat(i.intervalMin);
        out.writeFloat(i.intervalMax);
        out.writeInt(i.tippingMinLevel);
        writeFloatArray(out, i.tipDropValueWeights);
        out.writeFloat(i.tipLifeTime);
        out.writeFloat(i.tipDestroyNotificationDelay);
    }

    /**
     * Five separate ints rather than an array, so the count is fixed by the code. Adding a sixth
     * value means a new field on both sides.
     */
    private void readTipInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        TipInfo i = (TipInfo) bean;

        i.zooLevelFrom = in.readInt();
        i.tipDropValue1 = in.readInt();
        i.tipDropValue2 = in.readInt();
        i.tipDropValue3 = in.readInt();
        i.tipDropValue4 = in.readInt();
        i.tipDropValue5 = in.readInt();
    }

    private void writeTipInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        TipInfo i = (TipInfo) bean;

        out.writeInt(i.zooLevelFrom);
        out.writeInt(i.tipDropValue1);
        out.writeInt(i.tipDropValue2);
        out.writeInt(i.tipDropValue3);
        out.writeInt(i.tipDropValue4);
        out.writeInt(i.tipDropValue5);
    }

    /**
     * Long run of adjacent booleans. Their order is easy to break unnoticed, because a swap reads
     * valid but wrong values, so keep this list and writeVisitorInfo in lockstep.
     */
    private void readVisitorInfo(Object bean, DataInputStream in) throws IOException {
        read(3 << 4, bean, in);
        VisitorInfo i = (VisitorInfo) bean;

        i.watchRadius = in.readInt();
        i.bubbleOffsetX = in.readFloat();
        i.bubbleOffsetY = in.readFloat();
        i.active = in.readBoolean();
        // An enum in the middle of the booleans. Its encoding has to match writeEnumConst at the
        // same position.
        i.visitorType = (VisitorType) readEnumConst(in, VisitorType.class);
        i.noFace = in.readBoolean();
        i.guidanceOffsetY = in.readFloat();
        i.guideDisabled = in.readBoolean();
        i.requestsDisabled = in.readBoolean();
        i.quizDisabled = in.readBoolean();
        i.unique = in.readBoolean();
        i.infiniteLifetime = in.readBoolean();
        i.requiredOnStart = in.readBoolean();
        i.maxVisitorsIgnored = in.readBoolean();
        i.dialogDisabled = in.readBoolean();
        i.voice = (VisitorVoiceType) readEnumConst(in, VisitorVoiceType.class);
        i.hflip = in.readBoolean();
        // Variable-length fields come last, after all fixed-size ones.
        i.moveBackAnimations = readStringArray(in);
        i.humanType = readString(in);
        i.speechAnimation = readString(in);
        i.idleAnimation = readString(in);
    }

    private void writeVisitorInfo(Object bean, DataOutputStream out) throws IOException {
        write(3 << 4, bean, out);
        VisitorInfo i = (VisitorInfo) bean;

        out.writeInt(i.watchRadius);
        out.writeFloat(i.bubbleOffsetX);
        out.writeFloat(i.bubbleOffsetY);
        out.writeBoolean(i.active);
        writeEnumConst(out, i.visitorType, VisitorType.class);
        out.writeBoolean(i.noFace);
        out.writeFloat(i.guidanceOffsetY);
        out.writeBoolean(i.guideDisabled);
        out.writeBoolean(i.requestsDisabled);
        out.writeBoolean(i.quizDisabled);
        out.writeBoolean(i.unique);
        out.writeBoolean(i.infiniteLifetime);
        out.writeBoolean(i.requiredOnStart);
        out.writeBoolean(i.maxVisitorsIgnored);
        out.writeBoolean(i.dialogDisabled);
        writeEnumConst(out, i.voice, VisitorVoiceType.class);
        out.writeBoolean(i.hflip);
        writeStringArray(out, i.moveBackAnimations);
        writeString(out, i.humanType);
        writeString(out, i.speechAnimation);
        writeString(out, i.idleAnimation);
    }

    /**
     * Ten booleans and one string, in the same order as writeZooAdapterInfo. A boolean swap here
     * reads back without error but flips settings.
     */
    private void readZooAdapterInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        ZooAdapterInfo i = (ZooAdapterInfo) bean;

        i.disabled = in.readBoolean();
        i.dataStoreName = readString(in);
        i.visitDisabled = in.readBoolean();
        i.islandDisabled = in.readBoolean();
        i.islandOnly = in.readBoolean();
        i.islandPrivateDatastore = in.readBoolean();
        i.visitSaveDisabled = in.readBoolean();
        i.visitUseLocal = in.readBoolean();
        i.saveTemplateLocal = in.readBoolean();
        i.saveTemplateIsland = in.readBoolean();
        i.doNotStartInTemporalZoo = in.readBoolean();
    }

    private void writeZooAdapterInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        ZooAdapterInfo i = (ZooAdapterInfo) bean;

        out.writeBoolean(i.disabled);
        writeString(out, i.dataStoreName);
        out.writeBoolean(i.visitDisabled);
        out.writeBoolean(i.islandDisabled);
        out.writeBoolean(i.islandOnly);
        out.writeBoolean(i.islandPrivateDatastore);
        out.writeBoolean(i.visitSaveDisabled);
        out.writeBoolean(i.visitUseLocal);
        out.writeBoolean(i.saveTemplateLocal);
        out.writeBoolean(i.saveTemplateIsland);
        out.writeBoolean(i.doNotStartInTemporalZoo);
    }

    /**
     * A single int array with no base fields. The whole record is just that array's encoding.
     */
    private void readBreedPriceInfo(Object bean, DataInputStream in) throws IOException {
        BreedPriceInfo i = (BreedPriceInfo) bean;
        i.amounts = readIntArray(in);
    }

    private void writeBreedPriceInfo(Object bean, DataOutputStream out) throws IOException {
        BreedPriceInfo i = (BreedPriceInfo) bean;
        writeIntArray(out, i.amounts);
    }

    private void readStatusQuestInfo(Object bean, DataInputStream in) throws IOException {
        // Same base argument as writeStatusQuestInfo. It differs from the 2 used elsewhere, and
        // copying another type's value breaks only this type's stream.
        read(129, bean, in);
        StatusQuestInfo i = (StatusQuestInfo) bean;

        i.complexity = (StatusQuestComplexity) readEnumConst(in, StatusQuestComplexity.class);
        i.objSource = (ZooVar) readEnumConst(in, ZooVar.class);
        i.paramMinFilter = (ObjParamInt) readEnumConst(in, ObjParamInt.class);
        // The two booleans precede the two ints, matching the write order.
        i.singleton = in.readBoolean();
        i.applyUnitId = in.readBoolean();
        i.maxQuestsForUnit = in.readInt();
        i.replaceQuestEach = in.readInt();
        i.replaceQuestId = readString(in);
    }

    private void writeStatusQuestInfo(Object bean, DataOutputStream out) throws IOException {
        write(129, bean, out);
        StatusQuestInfo i = (StatusQuestInfo) bean;

        writeEnumConst(out, i.complexity, StatusQuestComplexity.class);
        writeEnumConst(out, i.objSource, ZooVar.class);
        writeEnumConst(out, i.paramMinFilter, ObjParamInt.class);
        out.writeBoolean(i.singleton);
        out.writeBoolean(i.applyUnitId);
        out.writeInt(i.maxQuestsForUnit);
        out.writeInt(i.replaceQuestEach);
        writeString(out, i.replaceQuestId);
    }

    /**
     * Both arrays are read back in write order, signatures first, with no base fields.
     */
    private void readSecurityInfo(Object bean, DataInputStream in) throws IOException {
        SecurityInfo i = (SecurityInfo) bean;

        i.signatures = readStringArray(in);
        i.appPackages = readStringArray(in);
    }

    private void writeSecurityInfo(Object bean, DataOutputStream out) throws IOException {
        SecurityInfo i = (SecurityInfo) bean;

        writeStringArray(out, i.signatures);
        writeStringArray(out, i.appPackages);
    }

    /**
     * Mirrors writeAssistantInfo: five floats, two ints, the white-list string, then one more int.
     */
    private void readAssistantInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        AssistantInfo i = (AssistantInfo) bean;

        i.inputCursorBlinkTime = in.readFloat();
        i.inputBubbleInitialPoxY = in.readFloat();
        i.inputBubbleFinalPoxY = in.readFloat();
        i.inputBubbleAnimationDelay = in.readFloat();
        i.inputBubbleAnimationDuration = in.readFloat();
        i.inputBubbleMaxNumTextLines = in.readInt();
        i.inputBubbleMaxLineCharacters = in.readInt();
        i.inputWhiteList = readString(in);
        i.inputWhiteListMatchesCount = in.readInt();
    }

    private void writeAssistantInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        AssistantInfo i = (AssistantInfo) bean;

        out.writeFloat(i.inputCursorBlinkTime);
        out.writeFloat(i.inputBubbleInitialPoxY);
        out.writeFloat(i.inputBubbleFinalPoxY);
        out.writeFloat(i.inputBubbleAnimationDelay);
        out.writeFloat(i.inputBubbleAnimationDuration);
        out.writeInt(i.inputBubbleMaxNumTextLines);
        out.writeInt(i.inputBubbleMaxLineCharacters);
        writeString(out, i.inputWhiteList);
        out.writeInt(i.inputWhiteListMatchesCount);
    }

    /**
     * The longest mirrored list. It mixes ints, floats, arrays and an enum, so each call's type
     * must match writeTomInfo position for position.
     */
    private void readTomInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        TomInfo i = (TomInfo) bean;

        i.npcId = readString(in);
        i.distanceWalkMax = in.readInt();
        i.distanceRunMax = in.readInt();
        i.runVelocity = in.readFloat();
        i.teleportPathBefore = in.readInt();
        i.teleportPathAfter = in.readInt();
        i.idleTime = in.readFloat();
        i.animationDelayTime = in.readFloat();
        i.actionAnimationNames = readStringArray(in);
        // Names, weights and speeds are three separate arrays, each with its own stored length.
        // Nothing here checks that the three lengths agree.
        i.actionAnimationWeights = readFloatArray(in);
        i.actionAnimationSpeeds = readFloatArray(in);
        i.idle0AfterInteractProbability = in.readFloat();
        // The enum sits between a float and an int array. Its encoding must match writeEnumConst
        // at the same position.
        i.keyObjectInteractionType = (IslandObjInteractionType) readEnumConst(in, IslandObjInteractionType.class);
        i.moveToMarinaPointerPos = readIntArray(in);
        i.moveToMarinaDistanceMax = in.readInt();
        i.energyLackHaveBoostersEnergyMax = in.readInt();
        i.energyLackTimeSinceBoosterPurchaseHours = in.readFloat();
        i.energyLackTimeSinceAdHours = in.readFloat();
        i.energyLackRewardMax = in.readInt();
        i.plantScaleDelay = in.readFloat();
        i.plantScaleDuration = in.readFloat();
    }

    private void writeTomInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        TomInfo i = (TomInfo) bean;

        writeString(out, i.npcId);
        out.writeInt(i.distanceWalkMax);
        out.writeInt(i.distanceRunMax);
        out.writeFloat(i.runVelocity);
        out.writeInt(i.teleportPathBefore);
        out.writeInt(i.teleportPathAfter);
        out.writeFloat(i.idleTime);
        out.writeFloat(i.animationDelayTime);
        writeStringArray(out, i.actionAnimationNames);
        writeFloatArray(out, i.actionAnimationWeights);
        writeFloatArray(out, i.actionAnimationSpeeds);
        out.writeFloat(i.idle0AfterInteractProbability);
        writeEnumConst(out, i.keyObjectInteractionType, IslandObjInteractionType.class);
        writeIntArray(out, i.moveToMarinaPointerPos);
        out.writeInt(i.moveToMarinaDistanceMax);
        out.writeInt(i.energyLackHaveBoostersEnergyMax);
        out.writeFloat(i.energyLackTimeSinceBoosterPurchaseHours);
        out.writeFloat(i.energyLackTimeSinceAdHours);
        out.writeInt(i.energyLackRewardMax);
        out.writeFloat(i.plantScaleDelay);
        out.writeFloat(i.plantScaleDuration);
    }

    /**
     * Strings, enums, int arrays and floats in a fixed order, after the inherited fields from
     * read(2, ...).
     */
    private void readIslandEventInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        IslandEventInfo i = (IslandEventInfo) bean;

        i.boxBuildingId = readString(in);
        i.boxBuildingMagicSpot = (MagicSpotType) readEnumConst(in, MagicSpotType.class);
        i.islandId = readString(in);
        i.healResourceType = (ResourceType) readEnumConst(in, ResourceType.class);
        i.initialClusterId = readString(in);
        i.clinicClusterId = readString(in);
        i.clinicBuildingId = readString(in);
        i.unicornSpeciesId = readString(in);
        i.unicornVisitorId = readString(in);
        i.bridgeClusterId = readString(in);
        i.bridgeBuildingId = readString(in);
        i.bridgeABuildingId = readString(in);
        i.bridgeBBuildingId = readString(in);
        i.pelicanId = readString(in);
        // Positions are stored as int arrays with their own length, so their size is whatever was
        // written.
        i.pelicanPos = readIntArray(in);
        i.pelicanQuestId = readString(in);
        i.pelicanRequiredResource = (ResourceType) readEnumConst(in, ResourceType.class);
        i.wellBuildingId = readString(in);
        i.unicornIslandPos = readIntArray(in);
        i.tutorialFreeBoosterSku = readString(in);
        i.greenStartDelay = in.readFloat();
        i.tomInitPos = readIntArray(in);
        i.marinaId = readString(in);
        i.marinaInitPos = readIntArray(in);
        i.seedsDropCooldown = in.readFloat();
    }
}

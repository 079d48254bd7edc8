package com.telrilin.zc;

import com.badlogic.gdx.pay.OfferType;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.beaver.BeaverOfferInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.curiosity.CuriosityInfo;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlotInfo;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumptyInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayArticleInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayOfferItemInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySectionType;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1ArticleInfo;
import com.cm.gfarm.api.zoo.model.events.offer.OfferEventInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.islands.IslandInfo;
import com.cm.gfarm.api.zoo.model.management.ManagementInfo;
import com.cm.gfarm.api.zoo.model.obstacles.withreward.ObstacleWithRewardCommonInfo;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOfferInfo;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverLevelsProfitInfo;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscription2Info;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscription2RewardInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasWishInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.gdx.api.gdxlayout.model.LabelStyleDef;
import lorvario.util.xpr.Xpr;

/**
 * Reads and writes each listed info type as raw binary in a fixed field order. The stream carries
 * no field names, so each readX must consume exactly the sequence, encodings and count that its
 * writeX produces. Adding, removing, reordering or retyping a field on only one side misaligns
 * every value read after it. A stream that ends early makes the DataInputStream reads throw
 * EOFException.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {
    
    /**
     * read(2, ...) consumes a leading block before the fields below, and writeOneTimeOfferInfo
     * emits it first with the same number. The number and the call's position must stay in step on
     * both sides.
     */
    private void readOneTimeOfferInfo(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        OneTimeOfferInfo self = (OneTimeOfferInfo)o;
        self.type = (ZooType) readEnumConst(in, ZooType.class);
        // money, tokens, rubies, pearls and magicDust use the secured-int encoding, while
        // discountPercent and energyBoosterCount are plain 4-byte big-endian ints. Moving a field
        // between the two encodings changes its bytes, so the writer's call must change with it.
        self.money = readSecuredInt(in);
        self.tokens = readSecuredInt(in);
        self.rubies = readSecuredInt(in);
        self.pearls = readSecuredInt(in);
        self.magicDust = readSecuredInt(in);
        self.magicDustImage = readString(in);
        self.decoration = readString(in);
        self.discountPercent = in.readInt();
        self.skuId = readString(in);
        self.energyBooster = readString(in);
        self.energyBoosterCount = in.readInt();

    }
    
    private void writeOneTimeOfferInfo(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        OneTimeOfferInfo self = (OneTimeOfferInfo)o;
        writeEnumConst(out, self.type, ZooType.class);
        writeSecuredInt(out, self.money);
        writeSecuredInt(out, self.tokens);
        writeSecuredInt(out, self.rubies);
        writeSecuredInt(out, self.pearls);
        writeSecuredInt(out, self.magicDust);
        writeString(out, self.magicDustImage);
        writeString(out, self.decoration);
        out.writeInt(self.discountPercent);
        writeString(out, self.skuId);
        writeString(out, self.energyBooster);
        out.writeInt(self.energyBoosterCount);

    }
    
    private void readIsland1ArticleInfo(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        Island1ArticleInfo self = (Island1ArticleInfo)o;
        self.price = readSecuredInt(in);
        self.priceType = (ResourceType) readEnumConst(in, ResourceType.class);

    }
    
    private void writeIsland1ArticleInfo(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        Island1ArticleInfo self = (Island1ArticleInfo)o;
        writeSecuredInt(out, self.price);
        writeEnumConst(out, self.priceType, ResourceType.class);

    }
    
    /**
     * No leading block is read here, unlike most types in this class, so this type's stream starts
     * directly with unlockLevel. The writer must not emit one either.
     */
    private void readManagementInfo(Object o, DataInputStream in) throws IOException {
        ManagementInfo self = (ManagementInfo)o;
        self.unlockLevel = in.readInt();
        self.maxManagementTasks = in.readInt();
        // nextTaskGenerationDelay is the only 8-byte long here. Fixed bytes before
        // defaultVipVisitorId are two ints (8) + this long (8) + six floats (24) = 40. Narrowing
        // it to int would shift every later field by 4 bytes.
        self.nextTaskGenerationDelay = in.readLong();
        self.miniGameCameraCenteringSpeed = in.readFloat();
        self.cameraScale = in.readFloat();
        self.cameraOffsetX = in.readFloat();
        self.cameraOffsetY = in.readFloat();
        self.inputScreenRadiusKoef = in.readFloat();
        self.miniGameScaleOutDuration = in.readFloat();
        self.defaultVipVisitorId = readString(in);
        // After the string come three ints and three floats, 24 more fixed bytes, and the writer
        // emits them in the same order.
        self.showHintTimesPerFulfilledTaskType = in.readInt();
        self.showTutorialAnimationTimesPerTaskType = in.readInt();
        self.showTutorialAnimationOnUserWaitSec = in.readInt();
        self.finishDelay = in.readFloat();
        self.slowdownDurationOnPerfectHit = in.readFloat();
        self.slowdownTimeMultiplicatorOnPerfectHit = in.readFloat();

    }
    
    private void writeManagementInfo(Object o, DataOutputStream out) throws IOException {
        ManagementInfo self = (ManagementInfo)o;
        out.writeInt(self.unlockLevel);
        out.writeInt(self.maxManagementTasks);
        out.writeLong(self.nextTaskGenerationDelay);
        out.writeFloat(self.miniGameCameraCenteringSpeed);
        out.writeFloat(self.cameraScale);
        out.writeFloat(self.cameraOffsetX);
        out.writeFloat(self.cameraOffsetY);
        out.writeFloat(self.inputScreenRadiusKoef);
        out.writeFloat(self.miniGameScaleOutDuration);
        writeString(out, self.defaultVipVisitorId);
        out.writeInt(self.showHintTimesPerFulfilledTaskType);
        out.writeInt(self.showTutorialAnimationTimesPerTaskType);
        out.writeInt(self.showTutorialAnimationOnUserWaitSec);
        out.writeFloat(self.finishDelay);
        out.writeFloat(self.slowdownDurationOnPerfectHit);
        out.writeFloat(self.slowdownTimeMultiplicatorOnPerfectHit);

    }
    
    private void readScubadiverLevelsProfitInfo(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        // level is a plain int, while money is a secured int. The writer must keep the same
        // pairing and order.
        ScubadiverLevelsProfitInfo self = (ScubadiverLevelsProfitInfo)o;
        self.level = in.readInt();
        self.money = readSecuredInt(in);

    }
    
    private void writeScubadiverLevelsProfitInfo(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        ScubadiverLevelsProfitInfo self = (ScubadiverLevelsProfitInfo)o;
        out.writeInt(self.level);
        writeSecuredInt(out, self.money);

    }
    
    private void readBuildingSkinInfo(Object o, DataInputStream in) throws IOException {
        // This type passes 48 rather than 2, as does writeBuildingSkinInfo. Both sides must keep
        // the same value.
        read(48, o, in);
        BuildingSkinInfo self = (BuildingSkinInfo)o;
        self.visibleBuildingId = readString(in);
        self.sourceObjectId = readString(in);
        self.autoActivationEvent = (ZooEventId) readEnumConst(in, ZooEventId.class);
        self.maySwitchOff = in.readBoolean();
        self.spineSkin = readString(in);
        self.lootboxGroup = in.readInt();
        self.lootboxWeight = in.readFloat();
        self.clientOfferDisabled = in.readBoolean();
        self.skuId = readString(in);

    }
    
    private void writeBuildingSkinInfo(Object o, DataOutputStream out) throws IOException {
        write(48, o, out);
        BuildingSkinInfo self = (BuildingSkinInfo)o;
        writeString(out, self.visibleBuildingId);
        writeString(out, self.sourceObjectId);
        writeEnumConst(out, self.autoActivationEvent, ZooEventId.class);
        out.writeBoolean(self.maySwitchOff);
        writeString(out, self.spineSkin);
        out.writeInt(self.lootboxGroup);
        out.writeFloat(self.lootboxWeight);
        out.writeBoolean(self.clientOfferDisabled);
        writeString(out, self.skuId);

    }
    
    private void readXmasWishInfo(Object o, DataInputStream in) throws IOException {
        // After the block for 112 come three floats and two ints: 3 × 4 + 2 × 4 = 20 bytes.
        read(112, o, in);
        XmasWishInfo self = (XmasWishInfo)o;
        self.generationProbabilityOwn = in.readFloat();
        self.generationProbabilityFriends = in.readFloat();
        self.generationProbabilityRandomZoo = in.readFloat();
        self.wishPoints = in.readInt();
        self.waipoints = in.readInt();

    }
    
    private void writeXmasWishInfo(Object o, DataOutputStream out) throws IOException {
        write(112, o, out);
        XmasWishInfo self = (XmasWishInfo)o;
        out.writeFloat(self.generationProbabilityOwn);
        out.writeFloat(self.generationProbabilityFriends);
        out.writeFloat(self.generationProbabilityRandomZoo);
        out.writeInt(self.wishPoints);
        out.writeInt(self.waipoints);

    }
    
    /**
     * Serves types with no fields of their own. Only the block for 2 is read, and nothing of this
     * object follows it.
     */
    private void readBaseOnly(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
    }
    
    private void writeBaseOnly(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
    }
    
    /**
     * Like ManagementInfo, this reads no leading block. updatePrice comes last as a generic
     * object, so the writer must also emit it last, through writeObject.
     */
    private void readCuriosityInfo(Object o, DataInputStream in) throws IOException {
        CuriosityInfo self = (CuriosityInfo)o;
        self.unlockLevel = in.readInt();
        self.updateHour = in.readInt();
        self.updateMinute = in.readInt();
        self.updateInterval = in.readInt();
        self.updateExtraDelay = readSecuredInt(in);
        // The cast throws ClassCastException if the decoded object is not an Xpr.
        self.updatePrice = (Xpr)readObject(in);

    }
    
    private void writeCuriosityInfo(Object o, DataOutputStream out) throws IOException {
        CuriosityInfo self = (CuriosityInfo)o;
        out.writeInt(self.unlockLevel);
        out.writeInt(self.updateHour);
        out.writeInt(self.updateMinute);
        out.writeInt(self.updateInterval);
        writeSecuredInt(out, self.updateExtraDelay);
        writeObject(out, self.updatePrice);

    }
    
    private void readBlackFridayArticleInfo(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        BlackFridayArticleInfo self = (BlackFridayArticleInfo)o;
        // price uses the secured-int encoding, but oldPrice is a plain int. Keep each encoding
        // identical to writeBlackFridayArticleInfo.
        self.section = (BlackFridaySectionType) readEnumConst(in, BlackFridaySectionType.class);
        self.price = readSecuredInt(in);
        self.oldPrice = in.readInt();

    }
    
    private void writeBlackFridayArticleInfo(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        BlackFridayArticleInfo self = (BlackFridayArticleInfo)o;
        writeEnumConst(out, self.section, BlackFridaySectionType.class);
        writeSecuredInt(out, self.price);
        out.writeInt(self.oldPrice);

    }
    
    private void readBlackFridayOfferItemInfo(Object o, DataInputStream in) throws IOException {
        // The leading block here uses 197, the same number writeBlackFridayOfferItemInfo passes.
        // offerId is the only field after it.
        read(197, o, in);
        BlackFridayOfferItemInfo self = (BlackFridayOfferItemInfo)o;
        self.offerId = readString(in);

    }
    
    private void writeBlackFridayOfferItemInfo(Object o, DataOutputStream out) throws IOException {
        write(197, o, out);
        BlackFridayOfferItemInfo self = (BlackFridayOfferItemInfo)o;
        writeString(out, self.offerId);

    }
    
    private void readHumptyDumptyInfo(Object o, DataInputStream in) throws IOException {
        // Uses 48 for its leading block, like BuildingSkinInfo, and the writer passes the same
        // value.
        read(48, o, in);
        HumptyDumptyInfo self = (HumptyDumptyInfo)o;
        self.humptyDumptyBubbleId = readString(in);
        self.humptyDumptyLootboxBubbleId = readString(in);
        // Float and string arrays alternate in this order. Swapping two arrays of the same element
        // type would not fail, but would load each into the other's field.
        self.humptyDumptyActionInterval = readFloatArray(in);
        self.humptyDumptyActionIds = readStringArray(in);
        self.humptyDumptyActionDurations = readFloatArray(in);
        self.humptyDumptyIdleIds = readStringArray(in);
        self.humptyDumptyIdleDurations = readFloatArray(in);
        self.humptyDumptyOffsetX = in.readFloat();
        self.humptyDumptyOffsetY = in.readFloat();
        self.humptyDumptyOnSectorArcOffsetX = in.readFloat();
        self.humptyDumptyOnSectorArcOffsetY = in.readFloat();
        self.altIdleAnimationProbability = in.readFloat();
        self.bubbleOffsetX = in.readFloat();
        self.bubbleOffsetY = in.readFloat();
        self.obstacleHumptyDumpty = readString(in);
        self.onHumptyDumptySectorPurchaseEventTime = in.readInt();

    }
    
    private void writeHumptyDumptyInfo(Object o, DataOutputStream out) throws IOException {
        write(48, o, out);
        HumptyDumptyInfo self = (HumptyDumptyInfo)o;
        writeString(out, self.humptyDumptyBubbleId);
        writeString(out, self.humptyDumptyLootboxBubbleId);
        writeFloatArray(out, self.humptyDumptyActionInterval);
        writeStringArray(out, self.humptyDumptyActionIds);
        writeFloatArray(out, self.humptyDumptyActionDurations);
        writeStringArray(out, self.humptyDumptyIdleIds);
        writeFloatArray(out, self.humptyDumptyIdleDurations);
        out.writeFloat(self.humptyDumptyOffsetX);
        out.writeFloat(self.humptyDumptyOffsetY);
        out.writeFloat(self.humptyDumptyOnSectorArcOffsetX);
        out.writeFloat(self.humptyDumptyOnSectorArcOffsetY);
        out.writeFloat(self.altIdleAnimationProbability);
        out.writeFloat(self.bubbleOffsetX);
        out.writeFloat(self.bubbleOffsetY);
        writeString(out, self.obstacleHumptyDumpty);
        out.writeInt(self.onHumptyDumptySectorPurchaseEventTime);

    }
    
    private void readIslandEventTaskInfo(Object o, DataInputStream in) throws IOException {
        read(172, o, in);
        IslandEventTaskInfo self = (IslandEventTaskInfo)o;
        // type is decoded as a generic object, so its concrete class is whatever writeObject
        // stored, not something this method fixes.
        self.type = readObject(in);

    }
    
    private void writeIslandEventTaskInfo(Object o, DataOutputStream out) throws IOException {
        write(172, o, out);
        IslandEventTaskInfo self = (IslandEventTaskInfo)o;
        writeObject(out, self.type);

    }
    
    private void readSubscription2Info(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        Subscription2Info self = (Subscription2Info)o;
        // skuId is a string and profitPercent a plain int, read after the block for 2.
        self.skuId = readString(in);
        self.profitPercent = in.readInt();

    }
    
    private void writeSubscription2Info(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        Subscription2Info self = (Subscription2Info)o;
        writeString(out, self.skuId);
        out.writeInt(self.profitPercent);

    }
    
    private void readSkuInfo(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        SkuInfo self = (SkuInfo)o;
        self.priceText = readString(in);
        self.price = in.readFloat();
        self.priceCurrencyCode = readString(in);
        self.title = readString(in);
        self.description = readString(in);
        self.type = (OfferType) readEnumConst(in, OfferType.class);
        // Both periods use the same encoding, so swapping these two calls on one side would
        // silently exchange their values instead of failing.
        self.freeTrialPeriod = readPeriod(in);
        self.subscriptionPeriod = readPeriod(in);
        self.payload = readObject(in);

    }
    
    private void writeSkuInfo(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        SkuInfo self = (SkuInfo)o;
        writeString(out, self.priceText);
        out.writeFloat(self.price);
        writeString(out, self.priceCurrencyCode);
        writeString(out, self.title);
        writeString(out, self.description);
        writeEnumConst(out, self.type, OfferType.class);
        writePeriod(out, self.freeTrialPeriod);
        writePeriod(out, self.subscriptionPeriod);
        writeObject(out, self.payload);

    }
    
    private void readLabelStyleDef(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        LabelStyleDef self = (LabelStyleDef)o;
        self.fontFace = readString(in);
        self.fontFaceHash = in.readInt();
        self.fontSize = in.readInt();
        // Colours, border and shadow offsets go through the object-form helpers rather than
        // in.readLong or in.readFloat, while fontFaceHash, fontSize and lineSpacing stay plain
        // ints. Each field must use the same helper as in writeLabelStyleDef.
        self.fontColor = readLongObject(in);
        self.borderColor = readLongObject(in);
        self.border = readFloatObject(in);
        self.shadowColor = readLongObject(in);
        self.shadowX = readFloatObject(in);
        self.shadowY = readFloatObject(in);
        self.lineSpacing = in.readInt();

    }
    
    private void writeLabelStyleDef(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        LabelStyleDef self = (LabelStyleDef)o;
        writeString(out, self.fontFace);
        out.writeInt(self.fontFaceHash);
        out.writeInt(self.fontSize);
        writeLongObject(out, self.fontColor);
        writeLongObject(out, self.borderColor);
        writeFloatObject(out, self.border);
        writeLongObject(out, self.shadowColor);
        writeFloatObject(out, self.shadowX);
        writeFloatObject(out, self.shadowY);
        out.writeInt(self.lineSpacing);

    }
    
    private void readObstacleWithRewardCommonInfo(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        ObstacleWithRewardCommonInfo self = (ObstacleWithRewardCommonInfo)o;
        // Both rewards use the secured-int encoding, rubies first. Swapping them would exchange
        // the values silently.
        self.rewardRubies = readSecuredInt(in);
        self.rewardPirateCoins = readSecuredInt(in);

    }
    
    private void writeObstacleWithRewardCommonInfo(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        ObstacleWithRewardCommonInfo self = (ObstacleWithRewardCommonInfo)o;
        writeSecuredInt(out, self.rewardRubies);
        writeSecuredInt(out, self.rewardPirateCoins);

    }
    
    private void readOfferEventInfo(Object o, DataInputStream in) throws IOException {
        // The leading block uses 55. eventId follows as an enum constant, then the strings and
        // ints in the same order as the writer.
        read(55, o, in);
        OfferEventInfo self = (OfferEventInfo)o;
        self.eventId = (ZooEventId) readEnumConst(in, ZooEventId.class);
        self.skin = readString(in);
        self.offerSku = readString(in);
        self.cooldown = in.readInt();
        self.infoUrl = readString(in);
        self.activateDiscount = readString(in);
        self.notificationBeforeEndSeconds = in.readInt();

    }
    
    private void writeOfferEventInfo(Object o, DataOutputStream out) throws IOException {
        write(55, o, out);
        OfferEventInfo self = (OfferEventInfo)o;
        writeEnumConst(out, self.eventId, ZooEventId.class);
        writeString(out, self.skin);
        writeString(out, self.offerSku);
        out.writeInt(self.cooldown);
        writeString(out, self.infoUrl);
        writeString(out, self.activateDiscount);
        out.writeInt(self.notificationBeforeEndSeconds);

    }
    
    private void readCuriositySlotInfo(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        CuriositySlotInfo self = (CuriositySlotInfo)o;
        // Two plain ints follow the block, 8 bytes, unlockLevel first.
        self.unlockLevel = in.readInt();
        self.historySize = in.readInt();

    }
    
    private void writeCuriositySlotInfo(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        CuriositySlotInfo self = (CuriositySlotInfo)o;
        out.writeInt(self.unlockLevel);
        out.writeInt(self.historySize);

    }
    
    private void readBeaverOfferInfo(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        BeaverOfferInfo self = (BeaverOfferInfo)o;
        // Two string arrays told apart only by position, obstacles first.
        self.obstacles = readStringArray(in);
        self.decorations = readStringArray(in);

    }
    
    private void writeBeaverOfferInfo(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        BeaverOfferInfo self = (BeaverOfferInfo)o;
        writeStringArray(out, self.obstacles);
        writeStringArray(out, self.decorations);

    }
    
    private void readIslandInfo(Object o, DataInputStream in) throws IOException {
        read(2, o, in);
        IslandInfo self = (IslandInfo)o;
        // Three ResourceType arrays in a row are told apart only by position. Their order here
        // must match writeIslandInfo.
        self.islandResources = readEnumArray(in, ResourceType.class);
        self.keyResources = readEnumArray(in, ResourceType.class);
        self.seedsResources = readEnumArray(in, ResourceType.class);
        // Two TutorStepType constants in sequence. Swapping them on one side would exchange their
        // values without any error.
        self.dropMagicDustAfterTutorStep = (TutorStepType) readEnumConst(in, TutorStepType.class);
        self.magicDustVideoAdAfterTutorStep = (TutorStepType) readEnumConst(in, TutorStepType.class);
        self.seedsIcon = readString(in);

    }
    
    private void writeIslandInfo(Object o, DataOutputStream out) throws IOException {
        write(2, o, out);
        IslandInfo self = (IslandInfo)o;
        writeEnumArray(out, self.islandResources, ResourceType.class);
        writeEnumArray(out, self.keyResources, ResourceType.class);
        writeEnumArray(out, self.seedsResources, ResourceType.class);
        writeEnumConst(out, self.dropMagicDustAfterTutorStep, TutorStepType.class);
        writeEnumConst(out, self.magicDustVideoAdAfterTutorStep, TutorStepType.class);
        writeString(out, self.seedsIcon);

    }
    
    private void readSubscription2RewardInfo(Object o, DataInputStream in) throws IOException {
        // The leading block uses 60, and subscription is read after it.
        read(60, o, in);
        Subscription2RewardInfo self = (Subscription2RewardInfo)o;
        self.subscription = readString(in);

    }
}

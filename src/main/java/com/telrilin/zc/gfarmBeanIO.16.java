package com.telrilin.zc;

import com.badlogic.gdx.graphics.Texture;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.info.GenericRewardInfo;
import com.cm.gfarm.api.player.model.info.PlayerLevelInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.beauty.BeautyInfo;
import com.cm.gfarm.api.zoo.model.butterflies.ButterfliesInfo;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.easter.EasterZooSize;
import com.cm.gfarm.api.zoo.model.easter.info.EggsVisitingSpawnInfo;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjInteractionType;
import com.cm.gfarm.api.zoo.model.islands.tom.TomInteractionInfo;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.requests.RequestsInfo;
import com.cm.gfarm.api.zoo.model.sectors.info.SectorsInfo;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockInfo;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockType;
import com.cm.gfarm.net.ZooNetInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.api.math.model.ShapesInfo;
import lorvario.common.gdx.api.graphics.atlas.AtlasPageInfo;
import lorvario.common.gdx.api.graphics.atlas.AtlasRegionInfo;
import lorvario.util.xpr.Xpr;

/**
 * Generated.
 *
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

    /**
     * The record is a bare sequence of values with no names or tags, so a reader must take the
     * same types in exactly this order. Adding, removing or moving a field here without the same
     * change on the read side misreads everything after it.
     */
    private void writeIslandEventInfo(Object obj, DataOutputStream stream) throws IOException {
        // This call comes ahead of every IslandEventInfo field. The matching read has to make
        // read(2, ...) first, before it takes boxBuildingId.
        write(2, obj, stream);
        IslandEventInfo o = (IslandEventInfo) obj;
        writeString(stream, o.boxBuildingId);
        writeEnumConst(stream, o.boxBuildingMagicSpot, MagicSpotType.class);
        writeString(stream, o.islandId);
        writeEnumConst(stream, o.healResourceType, ResourceType.class);
        writeString(stream, o.initialClusterId);
        writeString(stream, o.clinicClusterId);
        writeString(stream, o.clinicBuildingId);
        writeString(stream, o.unicornSpeciesId);
        writeString(stream, o.unicornVisitorId);
        writeString(stream, o.bridgeClusterId);
        writeString(stream, o.bridgeBuildingId);
        writeString(stream, o.bridgeABuildingId);
        writeString(stream, o.bridgeBBuildingId);
        writeString(stream, o.pelicanId);
        writeIntArray(stream, o.pelicanPos);
        writeString(stream, o.pelicanQuestId);
        writeEnumConst(stream, o.pelicanRequiredResource, ResourceType.class);
        writeString(stream, o.wellBuildingId);
        writeIntArray(stream, o.unicornIslandPos);
        writeString(stream, o.tutorialFreeBoosterSku);
        // DataOutputStream writes floats as four big-endian bytes, and readFloat on the reading
        // side restores the same value.
        stream.writeFloat(o.greenStartDelay);
        writeIntArray(stream, o.tomInitPos);
        writeString(stream, o.marinaId);
        writeIntArray(stream, o.marinaInitPos);
        stream.writeFloat(o.seedsDropCooldown);
    }

    private void readEggsVisitingSpawnInfo(Object obj, DataInputStream stream) throws IOException {
        // This runs before any field, with the same number that writeEggsVisitingSpawnInfo passes
        // to write. Whatever it consumes sits at the front of the record, so the number and its
        // position must change together on both sides.
        read(2, obj, stream);
        EggsVisitingSpawnInfo o = (EggsVisitingSpawnInfo) obj;
        o.zooSize = (EasterZooSize) readEnumConst(stream, EasterZooSize.class);
        // The three threshold arrays have the same type and sit back to back. Their order in
        // writeEggsVisitingSpawnInfo is the only thing that keeps them apart.
        o.threshold1MinMax = readIntArray(stream);
        o.threshold2MinMax = readIntArray(stream);
        o.threshold3MinMax = readIntArray(stream);
    }

    private void writeEggsVisitingSpawnInfo(Object obj, DataOutputStream stream) throws IOException {
        write(2, obj, stream);
        EggsVisitingSpawnInfo o = (EggsVisitingSpawnInfo) obj;
        writeEnumConst(stream, o.zooSize, EasterZooSize.class);
        writeIntArray(stream, o.threshold1MinMax);
        writeIntArray(stream, o.threshold2MinMax);
        writeIntArray(stream, o.threshold3MinMax);
    }

    private void readTomInteractionInfo(Object obj, DataInputStream stream) throws IOException {
        // There is no leading read call here, unlike several records in this class. The enum
        // constant is the very first value of the record.
        TomInteractionInfo o = (TomInteractionInfo) obj;
        o.type = (IslandObjInteractionType) readEnumConst(stream, IslandObjInteractionType.class);
        o.animationName = readString(stream);
        o.animationCount = stream.readInt();
        o.animationSpeed = stream.readFloat();
    }

    private void writeTomInteractionInfo(Object obj, DataOutputStream stream) throws IOException {
        // Like readTomInteractionInfo, this has no leading write call. The enum constant opens the
        // record.
        TomInteractionInfo o = (TomInteractionInfo) obj;
        writeEnumConst(stream, o.type, IslandObjInteractionType.class);
        writeString(stream, o.animationName);
        stream.writeInt(o.animationCount);
        stream.writeFloat(o.animationSpeed);
    }

    private void readButterfliesInfo(Object obj, DataInputStream stream) throws IOException {
        read(2, obj, stream);
        ButterfliesInfo o = (ButterfliesInfo) obj;
        // The friends and random probability arrays are both float arrays. Reversing them on one
        // side would swap them silently rather than fail.
        o.butterfliesProbabilitiesFriends = readFloatArray(stream);
        o.butterfliesProbabilitiesRandom = readFloatArray(stream);
        o.butterflyRareId = stream.readInt();
        o.butterfliesNumNoCollected = stream.readInt();
        o.butterflyRareSpawnInterval = stream.readInt();
        o.butterfliesNumberInDefaultZoo = readIntArray(stream);
        o.butterfliesProbabilityInDefaultZoo = readFloatArray(stream);
        o.butterfliesNumberInFriendZoo = readIntArray(stream);
        o.butterfliesProbabilityInFriendZoo = readFloatArray(stream);
        o.butterflyTokenRewardProbability = stream.readFloat();
        o.butterflyTokenRewardDecreaseStep = stream.readFloat();
        o.butterflyCollectRewardTokens = stream.readInt();
        o.butterflyCollectRewardMoney = readIntArray(stream);
        o.butterflyCollectRewardXp = readIntArray(stream);
        o.butterflyCollapseDuration = stream.readInt();
        o.cellHalfWidht = stream.readFloat();
        o.cellHalfHeight = stream.readFloat();
        o.collectButterflyLimit = stream.readInt();
        o.butterfliesLimitSpine = readString(stream);
        o.butterfliesLimitSkin = readString(stream);
        o.butterfliesLimitSpineScale = stream.readFloat();
        o.butterfliesLimitSpineFadeInId = readString(stream);
        o.butterfliesLimitSpineLoopId = readString(stream);
        o.butterfliesLimitSpinePressedId = readString(stream);
    }

    private void writeButterfliesInfo(Object obj, DataOutputStream stream) throws IOException {
        write(2, obj, stream);
        ButterfliesInfo o = (ButterfliesInfo) obj;
        writeFloatArray(stream, o.butterfliesProbabilitiesFriends);
        writeFloatArray(stream, o.butterfliesProbabilitiesRandom);
        stream.writeInt(o.butterflyRareId);
        stream.writeInt(o.butterfliesNumNoCollected);
        stream.writeInt(o.butterflyRareSpawnInterval);
        writeIntArray(stream, o.butterfliesNumberInDefaultZoo);
        writeFloatArray(stream, o.butterfliesProbabilityInDefaultZoo);
        writeIntArray(stream, o.butterfliesNumberInFriendZoo);
        writeFloatArray(stream, o.butterfliesProbabilityInFriendZoo);
        stream.writeFloat(o.butterflyTokenRewardProbability);
        stream.writeFloat(o.butterflyTokenRewardDecreaseStep);
        stream.writeInt(o.butterflyCollectRewardTokens);
        writeIntArray(stream, o.butterflyCollectRewardMoney);
        writeIntArray(stream, o.butterflyCollectRewardXp);
        stream.writeInt(o.butterflyCollapseDuration);
        stream.writeFloat(o.cellHalfWidht);
        stream.writeFloat(o.cellHalfHeight);
        stream.writeInt(o.collectButterflyLimit);
        writeString(stream, o.butterfliesLimitSpine);
        writeString(stream, o.butterfliesLimitSkin);
        stream.writeFloat(o.butterfliesLimitSpineScale);
        writeString(stream, o.butterfliesLimitSpineFadeInId);
        writeString(stream, o.butterfliesLimitSpineLoopId);
        writeString(stream, o.butterfliesLimitSpinePressedId);
    }

    private void readBeautyInfo(Object obj, DataInputStream stream) throws IOException {
        // The whole record is one four-byte int with nothing before it.
        BeautyInfo o = (BeautyInfo) obj;
        o.unlockStatus = stream.readInt();
    }

    private void writeBeautyInfo(Object obj, DataOutputStream stream) throws IOException {
        BeautyInfo o = (BeautyInfo) obj;
        stream.writeInt(o.unlockStatus);
    }

    private void readShapesInfo(Object obj, DataInputStream stream) throws IOException {
        read(2, obj, stream);
        ShapesInfo o = (ShapesInfo) obj;
        o.map = readIntIntMap(stream);
        o.vx = readFloatArray(stream);
        o.vy = readFloatArray(stream);
    }

    /**
     * The leading write comes first, then map, vx and vy. readShapesInfo takes them in the same
     * order, with the same number 2 passed to read.
     */
    private void writeShapesInfo(Object obj, DataOutputStream stream) throws IOException {
        write(2, obj, stream);
        ShapesInfo o = (ShapesInfo) obj;
        writeIntIntMap(stream, o.map);
        writeFloatArray(stream, o.vx);
        writeFloatArray(stream, o.vy);
    }

    private void readRequestsInfo(Object obj, DataInputStream stream) throws IOException {
        RequestsInfo o = (RequestsInfo) obj;
        o.requiredStatus = stream.readInt();
        o.requiredHabitats = stream.readInt();
        o.generationDelay = readFloatArray(stream);
        // quota, limit and habitatPositions are consecutive int arrays, so only their order tells
        // them apart. A swap here still reads cleanly but gives each field the other's values.
        o.quota = readIntArray(stream);
        o.limit = readIntArray(stream);
        o.habitatPositions = readIntArray(stream);
        o.rewardModRnd = stream.readFloat();
        o.requestDurations = readFloatArray(stream);
        o.requestDurationMod1 = stream.readFloat();
        o.requestDurationMod2 = stream.readFloat();
        o.requestDurationModRnd = stream.readFloat();
        o.bubble = readString(stream);
    }

    private void writeRequestsInfo(Object obj, DataOutputStream stream) throws IOException {
        RequestsInfo o = (RequestsInfo) obj;
        stream.writeInt(o.requiredStatus);
        stream.writeInt(o.requiredHabitats);
        writeFloatArray(stream, o.generationDelay);
        writeIntArray(stream, o.quota);
        writeIntArray(stream, o.limit);
        writeIntArray(stream, o.habitatPositions);
        stream.writeFloat(o.rewardModRnd);
        writeFloatArray(stream, o.requestDurations);
        stream.writeFloat(o.requestDurationMod1);
        stream.writeFloat(o.requestDurationMod2);
        stream.writeFloat(o.requestDurationModRnd);
        writeString(stream, o.bubble);
    }

    private void readGenericRewardInfo(Object obj, DataInputStream stream) throws IOException {
        read(2, obj, stream);
        GenericRewardInfo o = (GenericRewardInfo) obj;
        // The six secured amounts come in the order money, token, pearl, pirateCoin, rubies,
        // zooEgg, matching writeGenericRewardInfo. Since all six share one encoding, swapping two
        // would move amounts between resources without any read error.
        o.money = readSecuredInt(stream);
        o.token = readSecuredInt(stream);
        o.pearl = readSecuredInt(stream);
        o.pirateCoin = readSecuredInt(stream);
        o.rubies = readSecuredInt(stream);
        o.zooEgg = readSecuredInt(stream);
        o.species = readStringArray(stream);
        o.buildings = readStringArray(stream);
    }

    private void writeGenericRewardInfo(Object obj, DataOutputStream stream) throws IOException {
        write(2, obj, stream);
        GenericRewardInfo o = (GenericRewardInfo) obj;
        writeSecuredInt(stream, o.money);
        writeSecuredInt(stream, o.token);
        writeSecuredInt(stream, o.pearl);
        writeSecuredInt(stream, o.pirateCoin);
        writeSecuredInt(stream, o.rubies);
        writeSecuredInt(stream, o.zooEgg);
        writeStringArray(stream, o.species);
        writeStringArray(stream, o.buildings);
    }

    private void readPlayerLevelInfo(Object obj, DataInputStream stream) throws IOException {
        // This record uses 266 where most records here use 2. writePlayerLevelInfo passes the same
        // 266, and the two must stay equal.
        read(266, obj, stream);
        PlayerLevelInfo o = (PlayerLevelInfo) obj;
        o.level = stream.readInt();
        o.buildingsAddMaxHashes = readIntArray(stream);
        // xp takes eight bytes, unlike level. Reading it with readInt would leave four stray bytes
        // in the stream.
        o.xp = stream.readLong();
    }

    private void writePlayerLevelInfo(Object obj, DataOutputStream stream) throws IOException {
        write(266, obj, stream);
        PlayerLevelInfo o = (PlayerLevelInfo) obj;
        stream.writeInt(o.level);
        writeIntArray(stream, o.buildingsAddMaxHashes);
        stream.writeLong(o.xp);
    }

    private void readSectorsInfo(Object obj, DataInputStream stream) throws IOException {
        SectorsInfo o = (SectorsInfo) obj;
        // Both formulas go through readObject and are cast to Xpr, so writeSectorsInfo must write
        // Xpr objects in the same slots. The old formula comes first on both sides.
        o.sectorPriceFormulaOld = (Xpr) readObject(stream);
        o.sectorPriceFormula = (Xpr) readObject(stream);
        o.sectorActivationDelay = stream.readFloat();
        o.priceType = (ResourceType) readEnumConst(stream, ResourceType.class);
        o.unlockLevel = stream.readFloat();
    }

    private void writeSectorsInfo(Object obj, DataOutputStream stream) throws IOException {
        SectorsInfo o = (SectorsInfo) obj;
        writeObject(stream, o.sectorPriceFormulaOld);
        writeObject(stream, o.sectorPriceFormula);
        stream.writeFloat(o.sectorActivationDelay);
        writeEnumConst(stream, o.priceType, ResourceType.class);
        stream.writeFloat(o.unlockLevel);
    }

    private void readUnlockInfo(Object obj, DataInputStream stream) throws IOException {
        UnlockInfo o = (UnlockInfo) obj;
        o.type = (UnlockType) readEnumConst(stream, UnlockType.class);
        o.npc = readString(stream);
        // writeBoolean stores one byte, 1 for true and 0 for false. readBoolean treats any nonzero
        // byte as true.
        o.right = stream.readBoolean();
        o.buildingType = (BuildingType) readEnumConst(stream, BuildingType.class);
        o.lookSteps = readString(stream);
        o.focusActor = (ZooViewComponent) readEnumConst(stream, ZooViewComponent.class);
        o.customFloatLevel = stream.readFloat();
        o.objId = readString(stream);
    }

    private void writeUnlockInfo(Object obj, DataOutputStream stream) throws IOException {
        UnlockInfo o = (UnlockInfo) obj;
        writeEnumConst(stream, o.type, UnlockType.class);
        writeString(stream, o.npc);
        stream.writeBoolean(o.right);
        writeEnumConst(stream, o.buildingType, BuildingType.class);
        writeString(stream, o.lookSteps);
        writeEnumConst(stream, o.focusActor, ZooViewComponent.class);
        stream.writeFloat(o.customFloatLevel);
        writeString(stream, o.objId);
    }

    private void readSpeciesInfo(Object obj, DataInputStream stream) throws IOException {
        // 48 must equal the number passed to write in writeSpeciesInfo, and the call must stay
        // ahead of rarity.
        read(48, obj, stream);
        SpeciesInfo o = (SpeciesInfo) obj;
        o.rarity = (SpeciesRarity) readEnumConst(stream, SpeciesRarity.class);
        o.refund = stream.readInt();
        // This is the only one-byte numeric field in the species record and must match the
        // writeByte in writeSpeciesInfo. If either side used an int, every later field would be
        // read three bytes off.
        o.sellCountLimit = stream.readByte();
        o.refundBaby = stream.readInt();
        o.feedCost = stream.readInt();
        o.feedDuration = stream.readFloat();
        o.playCost = stream.readInt();
        o.playDuration = stream.readFloat();
        o.washCost = stream.readInt();
        o.washDuration = stream.readFloat();
        o.profit = stream.readInt();
        o.requestRewardMoney = stream.readInt();
        o.requestRewardTokens = stream.readInt();
        o.requestRewardXP = stream.readInt();
        o.speciesWeight = stream.readFloat();
        o.speciesHeight = stream.readFloat();
        o.speciesLength = stream.readFloat();
        o.speciesWings = stream.readFloat();
        o.speciesSpeed = stream.readFloat();
        o.petGenes = readStringArray(stream);
        // sea is a single byte sitting between the petGenes string array and the sea baby int
        // fields. Dropping it would shift every field after it.
        o.sea = stream.readBoolean();
        o.seaBabyFeedAmount = stream.readInt();
        o.seaBabyFeedStep = stream.readInt();
        o.seaBabyFeedStepPrice = stream.readInt();
        o.seaBabyGrowTime = stream.readFloat();
        o.skuId = readString(stream);
        o.skinBaby = readString(stream);
        o.fragmentSpecialLock = (Fragment.SpecialLockType) readEnumConst(stream, Fragment.SpecialLockType.class);
        o.clientOfferDisabled = stream.readBoolean();
    }

    private void writeSpeciesInfo(Object obj, DataOutputStream stream) throws IOException {
        write(48, obj, stream);
        SpeciesInfo o = (SpeciesInfo) obj;
        writeEnumConst(stream, o.rarity, SpeciesRarity.class);
        stream.writeInt(o.refund);
        // writeByte keeps only the low eight bits and readSpeciesInfo reads them back with
        // readByte, which sign-extends. sellCountLimit therefore round-trips only within
        // -128..127: 200 is written as 0xC8 and read back as -56.
        stream.writeByte(o.sellCountLimit);
        stream.writeInt(o.refundBaby);
        stream.writeInt(o.feedCost);
        stream.writeFloat(o.feedDuration);
        stream.writeInt(o.playCost);
        stream.writeFloat(o.playDuration);
        stream.writeInt(o.washCost);
        stream.writeFloat(o.washDuration);
        stream.writeInt(o.profit);
        stream.writeInt(o.requestRewardMoney);
        stream.writeInt(o.requestRewardTokens);
        stream.writeInt(o.requestRewardXP);
        stream.writeFloat(o.speciesWeight);
        stream.writeFloat(o.speciesHeight);
        stream.writeFloat(o.speciesLength);
        stream.writeFloat(o.speciesWings);
        stream.writeFloat(o.speciesSpeed);
        writeStringArray(stream, o.petGenes);
        stream.writeBoolean(o.sea);
        stream.writeInt(o.seaBabyFeedAmount);
        stream.writeInt(o.seaBabyFeedStep);
        stream.writeInt(o.seaBabyFeedStepPrice);
        stream.writeFloat(o.seaBabyGrowTime);
        writeString(stream, o.skuId);
        writeString(stream, o.skinBaby);
        writeEnumConst(stream, o.fragmentSpecialLock, Fragment.SpecialLockType.class);
        stream.writeBoolean(o.clientOfferDisabled);
    }

    private void readZooNetInfo(Object obj, DataInputStream stream) throws IOException {
        ZooNetInfo o = (ZooNetInfo) obj;
        // Most fields here are strings in a long run, so reordering any two of them on one side
        // would swap values without an error.
        o.host = readString(stream);
        o.hostDebug = readString(stream);
        o.port = stream.readInt();
        o.connectTimeout = stream.readInt();
        o.maxAttempts = stream.readInt();
        o.zooSaveInterval = stream.readInt();
        o.errorReportUrl = readString(stream);
        o.purchaseErrorReportUrl = readString(stream);
        o.errorReportUrlDebug = readString(stream);
        o.performanceTestsReportUrl = readString(stream);
        // errorReportTimeout and syncTimeTimeout are eight-byte longs, while connectTimeout and
        // gameAssistantTimeoutMs are four-byte ints. Each width has to match writeZooNetInfo.
        o.errorReportTimeout = stream.readLong();
        o.ntpServer = readString(stream);
        o.syncTimeTimeout = stream.readLong();
        o.maintenanceCheckDisabled = stream.readBoolean();
        o.maintenanceSyncInterval = stream.readFloat();
        o.maintenanceMaxDuration = stream.readFloat();
        o.maintenanceUrl = readString(stream);
        o.maintenanceUrlDebug = readString(stream);
        o.maintenanceDateFormat = readString(stream);
        o.gameAssistantUrl = readString(stream);
        o.gameAssistantTimeoutMs = stream.readInt();
        o.googleServerClientId = readString(stream);
    }

    private void writeZooNetInfo(Object obj, DataOutputStream stream) throws IOException {
        ZooNetInfo o = (ZooNetInfo) obj;
        writeString(stream, o.host);
        writeString(stream, o.hostDebug);
        stream.writeInt(o.port);
        stream.writeInt(o.connectTimeout);
        stream.writeInt(o.maxAttempts);
        stream.writeInt(o.zooSaveInterval);
        writeString(stream, o.errorReportUrl);
        writeString(stream, o.purchaseErrorReportUrl);
        writeString(stream, o.errorReportUrlDebug);
        writeString(stream, o.performanceTestsReportUrl);
        stream.writeLong(o.errorReportTimeout);
        writeString(stream, o.ntpServer);
        stream.writeLong(o.syncTimeTimeout);
        stream.writeBoolean(o.maintenanceCheckDisabled);
        stream.writeFloat(o.maintenanceSyncInterval);
        stream.writeFloat(o.maintenanceMaxDuration);
        writeString(stream, o.maintenanceUrl);
        writeString(stream, o.maintenanceUrlDebug);
        writeString(stream, o.maintenanceDateFormat);
        writeString(stream, o.gameAssistantUrl);
        stream.writeInt(o.gameAssistantTimeoutMs);
        writeString(stream, o.googleServerClientId);
    }

    private void readAtlasPageInfo(Object obj, DataInputStream stream) throws IOException {
        read(2, obj, stream);
        AtlasPageInfo o = (AtlasPageInfo) obj;
        o.format = readString(stream);
        o.w = stream.readInt();
        o.h = stream.readInt();
        // filterMin comes before filterMag. Both use the same enum type, so an order change swaps
        // the filters instead of failing.
        o.filterMin = (Texture.TextureFilter) readEnumConst(stream, Texture.TextureFilter.class);
        o.filterMag = (Texture.TextureFilter) readEnumConst(stream, Texture.TextureFilter.class);
        // The element type given here must be the same AtlasRegionInfo.class that
        // writeAtlasPageInfo passes to writeArray.
        o.regions = readArray(stream, AtlasRegionInfo.class);
    }

    private void writeAtlasPageInfo(Object obj, DataOutputStream stream) throws IOException {
        write(2, obj, stream);
        AtlasPageInfo o = (AtlasPageInfo) obj;
        writeString(stream, o.format);
        stream.writeInt(o.w);
        stream.writeInt(o.h);
        writeEnumConst(stream, o.filterMin, Texture.TextureFilter.class);
        writeEnumConst(stream, o.filterMag, Texture.TextureFilter.class);
        writeArray(stream, o.regions, AtlasRegionInfo.class);
    }
}

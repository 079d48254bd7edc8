package com.telrilin.zc;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.DecorationType;
import com.cm.gfarm.api.building.model.info.BuildingAllocationSoundType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.info.PlayerInfo;
import com.cm.gfarm.api.zoo.model.butterflies.ButterflyInfo;
import com.cm.gfarm.api.zoo.model.butterflies.ButterflyMoveType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticleInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.StoreItemsInfo;
import com.cm.gfarm.api.zoo.model.fragments.FragmentsInfo;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjInteractionType;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxResourcePackInfo;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.shop.info.ShopSectionInfo;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.MonitorTypeInfo;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionRewardInfo;
import com.cm.gfarm.api.zooview.impl.roads.RoadViewInfo;
import com.cm.gfarm.api.zooview.model.info.ZooAnimationScriptInfo;
import com.cm.gfarm.billing.ResourceSkuInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.api.view.ScriptInfo;
import lorvario.common.gdx.api.graphics.atlas.AtlasProfileInfo;
import lorvario.common.gdx.util.xpr.ActorActionScriptInfo;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.PointInt;
import lorvario.util.xpr.Xpr;

// Reads and writes bean objects to and from data streams, one reader and one writer per bean type.
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

	/**
	 * A Color is four floats in r, g, b, a order, 16 bytes in all. The order must match
	 * writeColor.
	 */
	private void readColor(Object o, DataInputStream stream) throws IOException {
		Color m = (Color) o;
		m.r = stream.readFloat();
		m.g = stream.readFloat();
		m.b = stream.readFloat();
		m.a = stream.readFloat();
	}

	/**
	 * Writes 16 bytes: r, g, b, a, each as a four-byte float.
	 */
	private void writeColor(Object o, DataOutputStream stream) throws IOException {
		Color m = (Color) o;
		stream.writeFloat(m.r);
		stream.writeFloat(m.g);
		stream.writeFloat(m.b);
		stream.writeFloat(m.a);
	}

	/**
	 * Reads every BuildingInfo field in exactly the order writeBuildingInfo writes them. The
	 * stream carries no field names or tags, so adding, removing or reordering a field on one side
	 * shifts every later read and garbles the rest of the record. Change both methods together.
	 */
	private void readBuildingInfo(Object o, DataInputStream stream) throws IOException {
		// The part handled by read(48, ...) sits ahead of the BuildingInfo fields in the stream.
		// This call must stay first and keep the same number as write(48, ...) in
		// writeBuildingInfo.
		read(48, o, stream);
		BuildingInfo m = (BuildingInfo) o;
		m.buildTime = stream.readInt();
		m.maxAmount = stream.readInt();
		m.usageTime = stream.readInt();
		// Each enum constant is read with its own enum class and must be written by writeEnumConst
		// with that same class.
		m.type = (BuildingType) readEnumConst(stream, BuildingType.class);
		m.decorationType = (DecorationType) readEnumConst(stream, DecorationType.class);
		m.profitLimit = stream.readInt();
		m.profitProductionTime = stream.readInt();
		m.profitCycleCount = stream.readInt();
		m.obstaclePriceMoney = stream.readInt();
		m.obstacleRewardXp = stream.readInt();
		m.seedUseToPlant = (ResourceType) readEnumConst(stream, ResourceType.class);
		m.sidewalk = stream.readBoolean();
		m.rewardXp = stream.readInt();
		m.boxOfficeProfit = stream.readInt();
		m.refund = stream.readInt();
		m.activationPos = (PointInt) readObject(stream);
		// These two fields use readBooleanObject, not readBoolean, and must stay paired with
		// writeBooleanObject. Mixing the two forms would desynchronize everything after them.
		m.disableStore = readBooleanObject(stream);
		m.disableSell = readBooleanObject(stream);
		m.beautyPoints = stream.readInt();
		m.disableShop = stream.readBoolean();
		m.spineAnimationBuilding = readString(stream);
		m.spineAnimationCompleted = readString(stream);
		m.spineAnimationReady = readString(stream);
		m.allocationSound = (BuildingAllocationSoundType) readEnumConst(stream, BuildingAllocationSoundType.class);
		// Through DataInputStream a float and an int both take four bytes and a boolean one.
		// Switching a field between int and float keeps the byte count but changes the value read.
		m.beaverK = stream.readFloat();
		m.fence = stream.readBoolean();
		m.guideFlip = stream.readBoolean();
		m.filmmakerCritReward = stream.readBoolean();
		m.lootboxGroup = stream.readInt();
		m.lootboxWeight = stream.readFloat();
		m.interaction = (IslandObjInteractionType) readEnumConst(stream, IslandObjInteractionType.class);
		m.sway = stream.readBoolean();
		m.magicDustDropChance = stream.readFloat();
		// Last field of the record. A new field added after it must also be written at the same
		// position in writeBuildingInfo.
		m.traversibleCells = readByteArray(stream);
	}

	/**
	 * Mirror of readBuildingInfo: each write must appear in the same position and form as its
	 * matching read.
	 */
	private void writeBuildingInfo(Object o, DataOutputStream stream) throws IOException {
		write(48, o, stream);
		BuildingInfo m = (BuildingInfo) o;
		stream.writeInt(m.buildTime);
		stream.writeInt(m.maxAmount);
		stream.writeInt(m.usageTime);
		writeEnumConst(stream, m.type, BuildingType.class);
		writeEnumConst(stream, m.decorationType, DecorationType.class);
		stream.writeInt(m.profitLimit);
		stream.writeInt(m.profitProductionTime);
		stream.writeInt(m.profitCycleCount);
		stream.writeInt(m.obstaclePriceMoney);
		stream.writeInt(m.obstacleRewardXp);
		writeEnumConst(stream, m.seedUseToPlant, ResourceType.class);
		stream.writeBoolean(m.sidewalk);
		stream.writeInt(m.rewardXp);
		stream.writeInt(m.boxOfficeProfit);
		stream.writeInt(m.refund);
		writeObject(stream, m.activationPos);
		writeBooleanObject(stream, m.disableStore);
		writeBooleanObject(stream, m.disableSell);
		stream.writeInt(m.beautyPoints);
		stream.writeBoolean(m.disableShop);
		writeString(stream, m.spineAnimationBuilding);
		writeString(stream, m.spineAnimationCompleted);
		writeString(stream, m.spineAnimationReady);
		writeEnumConst(stream, m.allocationSound, BuildingAllocationSoundType.class);
		stream.writeFloat(m.beaverK);
		stream.writeBoolean(m.fence);
		stream.writeBoolean(m.guideFlip);
		stream.writeBoolean(m.filmmakerCritReward);
		stream.writeInt(m.lootboxGroup);
		stream.writeFloat(m.lootboxWeight);
		writeEnumConst(stream, m.interaction, IslandObjInteractionType.class);
		stream.writeBoolean(m.sway);
		stream.writeFloat(m.magicDustDropChance);
		writeByteArray(stream, m.traversibleCells);
	}

	/**
	 * PlayerInfo starts directly with its own fields, with no leading read(...) call.
	 * writePlayerInfo must not add one either.
	 */
	private void readPlayerInfo(Object o, DataInputStream stream) throws IOException {
		PlayerInfo m = (PlayerInfo) o;
		m.resources = readIntArray(stream);
		m.bonusCoins = stream.readInt();
		m.facebookPageURL = readString(stream);
		m.instagramPageURL = readString(stream);
		m.twitterPageURL = readString(stream);
		m.youtubePageURL = readString(stream);
		m.playedTimeSaveInterval = stream.readFloat();
		m.termsOfServicePageURL = readString(stream);
		m.privacyPolicyPageURL = readString(stream);
		m.facebookPopupUnlockLevel = stream.readInt();
		m.interstitialCooldown = stream.readInt();
		m.facebookClientToken = readString(stream);
	}

	private void writePlayerInfo(Object o, DataOutputStream stream) throws IOException {
		PlayerInfo m = (PlayerInfo) o;
		writeIntArray(stream, m.resources);
		stream.writeInt(m.bonusCoins);
		writeString(stream, m.facebookPageURL);
		writeString(stream, m.instagramPageURL);
		writeString(stream, m.twitterPageURL);
		writeString(stream, m.youtubePageURL);
		stream.writeFloat(m.playedTimeSaveInterval);
		writeString(stream, m.termsOfServicePageURL);
		writeString(stream, m.privacyPolicyPageURL);
		stream.writeInt(m.facebookPopupUnlockLevel);
		stream.writeInt(m.interstitialCooldown);
		writeString(stream, m.facebookClientToken);
	}

	private void readResourceSkuInfo(Object o, DataInputStream stream) throws IOException {
		// The part handled by read(2, ...) comes before the SKU fields and uses the same number as
		// write(2, ...) in writeResourceSkuInfo.
		read(2, o, stream);
		ResourceSkuInfo m = (ResourceSkuInfo) o;
		// amount and color come back from readObject and are cast. A stored object of another type
		// throws ClassCastException here.
		m.amount = (Xpr) readObject(stream);
		m.amountPerStatus = readIntArray(stream);
		m.bonus = readString(stream);
		m.icon = readString(stream);
		m.color = (Color) readObject(stream);
		m.mostPopular = stream.readBoolean();
		m.mostProfitable = stream.readBoolean();
		m.resourceType = (ResourceType) readEnumConst(stream, ResourceType.class);
		m.energyBoosterId = readString(stream);
	}

	private void writeResourceSkuInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		ResourceSkuInfo m = (ResourceSkuInfo) o;
		writeObject(stream, m.amount);
		writeIntArray(stream, m.amountPerStatus);
		writeString(stream, m.bonus);
		writeString(stream, m.icon);
		writeObject(stream, m.color);
		stream.writeBoolean(m.mostPopular);
		stream.writeBoolean(m.mostProfitable);
		writeEnumConst(stream, m.resourceType, ResourceType.class);
		writeString(stream, m.energyBoosterId);
	}

	private void readStoreItemsInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		StoreItemsInfo m = (StoreItemsInfo) o;
		m.rewardBuildings = readStringArray(stream);
		// Each price array is read right after its name array, with SecuredInt as the element
		// class. writeStoreItemsInfo keeps the same name-then-price pairing and element class.
		m.rewardBuildingsPrices = readArray(stream, SecuredInt.class);
		m.rewardAvatars = readStringArray(stream);
		m.rewardAvatarsPrices = readArray(stream, SecuredInt.class);
		m.rewardsHabitats = readStringArray(stream);
		m.rewardsHabitatsPrices = readArray(stream, SecuredInt.class);
	}

	private void writeStoreItemsInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		StoreItemsInfo m = (StoreItemsInfo) o;
		writeStringArray(stream, m.rewardBuildings);
		writeArray(stream, m.rewardBuildingsPrices, SecuredInt.class);
		writeStringArray(stream, m.rewardAvatars);
		writeArray(stream, m.rewardAvatarsPrices, SecuredInt.class);
		writeStringArray(stream, m.rewardsHabitats);
		writeArray(stream, m.rewardsHabitatsPrices, SecuredInt.class);
	}

	/**
	 * After the string infoId come one float and five ints, 4 + 5 × 4 = 24 bytes, in the order
	 * weight, eggs, tokens, rubies, pearls, hint.
	 */
	private void readLootBoxResourcePackInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		LootBoxResourcePackInfo m = (LootBoxResourcePackInfo) o;
		m.infoId = readString(stream);
		m.weight = stream.readFloat();
		m.eggs = stream.readInt();
		m.tokens = stream.readInt();
		m.rubies = stream.readInt();
		m.pearls = stream.readInt();
		m.hint = stream.readInt();
	}

	private void writeLootBoxResourcePackInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		LootBoxResourcePackInfo m = (LootBoxResourcePackInfo) o;
		writeString(stream, m.infoId);
		stream.writeFloat(m.weight);
		stream.writeInt(m.eggs);
		stream.writeInt(m.tokens);
		stream.writeInt(m.rubies);
		stream.writeInt(m.pearls);
		stream.writeInt(m.hint);
	}

	private void readRoadViewInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		RoadViewInfo m = (RoadViewInfo) o;
		// The only field after the leading part is one four-byte int.
		m.numAdditionalRenderers = stream.readInt();
	}

	private void writeRoadViewInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		RoadViewInfo m = (RoadViewInfo) o;
		stream.writeInt(m.numAdditionalRenderers);
	}

	private void readShopSectionInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		ShopSectionInfo m = (ShopSectionInfo) o;
		m.type = (ShopSectionType) readEnumConst(stream, ShopSectionType.class);
		m.parent = (ShopSectionType) readEnumConst(stream, ShopSectionType.class);
		m.buildingType = (BuildingType) readEnumConst(stream, BuildingType.class);
		m.decorationType = (DecorationType) readEnumConst(stream, DecorationType.class);
		m.road = stream.readBoolean();
		m.species = stream.readBoolean();
		m.easter = stream.readBoolean();
	}

	private void writeShopSectionInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		ShopSectionInfo m = (ShopSectionInfo) o;
		writeEnumConst(stream, m.type, ShopSectionType.class);
		writeEnumConst(stream, m.parent, ShopSectionType.class);
		writeEnumConst(stream, m.buildingType, BuildingType.class);
		writeEnumConst(stream, m.decorationType, DecorationType.class);
		stream.writeBoolean(m.road);
		stream.writeBoolean(m.species);
		stream.writeBoolean(m.easter);
	}

	private void readStatusInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		StatusInfo m = (StatusInfo) o;
		m.beautyPoints = stream.readInt();
		m.rewardMoney = stream.readInt();
		m.rewardToken = stream.readInt();
		m.rewardXp = stream.readInt();
		m.barSize = stream.readFloat();
		m.questMoney = readIntArray(stream);
		m.questGold = readIntArray(stream);
		m.questXp = readIntArray(stream);
		m.questSkipTokens = readArray(stream, SecuredInt.class);
		m.qaSpecies = stream.readInt();
		m.qaAttractions = stream.readInt();
		m.qaBabies = stream.readInt();
		m.qaBp = stream.readInt();
		m.qaDecorations = stream.readInt();
		m.qaKioskUpgrade = stream.readInt();
	}

	private void writeStatusInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		StatusInfo m = (StatusInfo) o;
		stream.writeInt(m.beautyPoints);
		stream.writeInt(m.rewardMoney);
		stream.writeInt(m.rewardToken);
		stream.writeInt(m.rewardXp);
		stream.writeFloat(m.barSize);
		writeIntArray(stream, m.questMoney);
		writeIntArray(stream, m.questGold);
		writeIntArray(stream, m.questXp);
		writeArray(stream, m.questSkipTokens, SecuredInt.class);
		stream.writeInt(m.qaSpecies);
		stream.writeInt(m.qaAttractions);
		stream.writeInt(m.qaBabies);
		stream.writeInt(m.qaBp);
		stream.writeInt(m.qaDecorations);
		stream.writeInt(m.qaKioskUpgrade);
	}

	private void readAtlasProfileInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		AtlasProfileInfo m = (AtlasProfileInfo) o;
		m.scale = stream.readFloat();
		m.pages = readStringArray(stream);
		// Two int-to-int maps follow each other with nothing in the stream to tell them apart.
		// regionToPage must stay before aliasToMaster on both sides.
		m.regionToPage = readIntIntMap(stream);
		m.aliasToMaster = readIntIntMap(stream);
	}

	private void writeAtlasProfileInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		AtlasProfileInfo m = (AtlasProfileInfo) o;
		stream.writeFloat(m.scale);
		writeStringArray(stream, m.pages);
		writeIntIntMap(stream, m.regionToPage);
		writeIntIntMap(stream, m.aliasToMaster);
	}

	private void readFestiveEventArticleInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		FestiveEventArticleInfo m = (FestiveEventArticleInfo) o;
		m.type = (ResourceType) readEnumConst(stream, ResourceType.class);
		// price is a single value read with readSecuredInt, unlike the readArray(...,
		// SecuredInt.class) calls used for price arrays elsewhere. writeSecuredInt must match it.
		m.price = readSecuredInt(stream);
		m.highlight = stream.readBoolean();
	}

	private void writeFestiveEventArticleInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		FestiveEventArticleInfo m = (FestiveEventArticleInfo) o;
		writeEnumConst(stream, m.type, ResourceType.class);
		writeSecuredInt(stream, m.price);
		stream.writeBoolean(m.highlight);
	}

	private void readMonitorTypeInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		MonitorTypeInfo m = (MonitorTypeInfo) o;
		// The only field after the leading part is one four-byte float.
		m.weight = stream.readFloat();
	}

	private void writeMonitorTypeInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		MonitorTypeInfo m = (MonitorTypeInfo) o;
		stream.writeFloat(m.weight);
	}

	private void readScriptInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		ScriptInfo m = (ScriptInfo) o;
		m.script = (Xpr) readObject(stream);
	}

	private void writeScriptInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		ScriptInfo m = (ScriptInfo) o;
		writeObject(stream, m.script);
	}

	private void readActorActionScriptInfo(Object o, DataInputStream stream) throws IOException {
		// The leading part here uses 108 rather than 2 or 48, and the number must equal the one in
		// writeActorActionScriptInfo.
		read(108, o, stream);
		ActorActionScriptInfo m = (ActorActionScriptInfo) o;
		m.actor = readString(stream);
	}

	private void writeActorActionScriptInfo(Object o, DataOutputStream stream) throws IOException {
		write(108, o, stream);
		ActorActionScriptInfo m = (ActorActionScriptInfo) o;
		writeString(stream, m.actor);
	}

	private void readZooAnimationScriptInfo(Object o, DataInputStream stream) throws IOException {
		// The leading part uses 109, matched by write(109, ...) in writeZooAnimationScriptInfo.
		read(109, o, stream);
		ZooAnimationScriptInfo m = (ZooAnimationScriptInfo) o;
		// event is an array of ZooEventType constants, read with readEnumArray and written with
		// writeEnumArray for the same class.
		m.event = readEnumArray(stream, ZooEventType.class);
	}

	private void writeZooAnimationScriptInfo(Object o, DataOutputStream stream) throws IOException {
		write(109, o, stream);
		ZooAnimationScriptInfo m = (ZooAnimationScriptInfo) o;
		writeEnumArray(stream, m.event, ZooEventType.class);
	}

	private void readFlyingObjectInfo(Object o, DataInputStream stream) throws IOException {
		// Uses the same leading number, 48, as BuildingInfo. It must equal the one in
		// writeFlyingObjectInfo.
		read(48, o, stream);
		FlyingObjectInfo m = (FlyingObjectInfo) o;
		m.deceleration = stream.readFloat();
	}

	private void writeFlyingObjectInfo(Object o, DataOutputStream stream) throws IOException {
		write(48, o, stream);
		FlyingObjectInfo m = (FlyingObjectInfo) o;
		stream.writeFloat(m.deceleration);
	}

	private void readButterflyInfo(Object o, DataInputStream stream) throws IOException {
		// The leading part uses 112, matched by write(112, ...) in writeButterflyInfo.
		read(112, o, stream);
		ButterflyInfo m = (ButterflyInfo) o;
		m.move = (ButterflyMoveType) readEnumConst(stream, ButterflyMoveType.class);
		m.butterflyLongRestProbability = stream.readFloat();
		// A float array sits between two single floats. readFloatArray and writeFloatArray must
		// keep this position on both sides.
		m.butterflyShortRestInterval = readFloatArray(stream);
		m.butterflyLongRestDuration = stream.readFloat();
		m.effectOnCollected = readString(stream);
	}

	private void writeButterflyInfo(Object o, DataOutputStream stream) throws IOException {
		write(112, o, stream);
		ButterflyInfo m = (ButterflyInfo) o;
		writeEnumConst(stream, m.move, ButterflyMoveType.class);
		stream.writeFloat(m.butterflyLongRestProbability);
		writeFloatArray(stream, m.butterflyShortRestInterval);
		stream.writeFloat(m.butterflyLongRestDuration);
		writeString(stream, m.effectOnCollected);
	}

	private void readSubscriptionRewardInfo(Object o, DataInputStream stream) throws IOException {
		read(2, o, stream);
		SubscriptionRewardInfo m = (SubscriptionRewardInfo) o;
		m.subscriptionId = readString(stream);
		m.resourceType = (ResourceType) readEnumConst(stream, ResourceType.class);
		m.energyBoosterId = readString(stream);
		m.dailyAmount = stream.readInt();
		m.showInSecondRow = stream.readBoolean();
		m.showPlus = stream.readBoolean();
		m.showGeneralAmount = stream.readBoolean();
	}

	private void writeSubscriptionRewardInfo(Object o, DataOutputStream stream) throws IOException {
		write(2, o, stream);
		SubscriptionRewardInfo m = (SubscriptionRewardInfo) o;
		writeString(stream, m.subscriptionId);
		writeEnumConst(stream, m.resourceType, ResourceType.class);
		writeString(stream, m.energyBoosterId);
		stream.writeInt(m.dailyAmount);
		stream.writeBoolean(m.showInSecondRow);
		stream.writeBoolean(m.showPlus);
		stream.writeBoolean(m.showGeneralAmount);
	}

	/**
	 * Like PlayerInfo, there is no leading read(...) call. The first value in the stream is
	 * speciesFragmentCount.
	 */
	private void readFragmentsInfo(Object o, DataInputStream stream) throws IOException {
		FragmentsInfo m = (FragmentsInfo) o;
		m.speciesFragmentCount = stream.readInt();
		m.fragmentsToRubies = (Xpr) readObject(stream);
	}

	private void writeFragmentsInfo(Object o, DataOutputStream stream) throws IOException {
		FragmentsInfo m = (FragmentsInfo) o;
		stream.writeInt(m.speciesFragmentCount);
		writeObject(stream, m.fragmentsToRubies);
	}

}

package com.telrilin.zc;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.discounts.info.DiscountInfo;
import com.cm.gfarm.api.zoo.model.easter.EasterStageType;
import com.cm.gfarm.api.zoo.model.easter.info.EasterStageInfo;
import com.cm.gfarm.api.zoo.model.events.offer.OfferEventReward;
import com.cm.gfarm.api.zoo.model.googleachievs.GoogleAchievInfo;
import com.cm.gfarm.api.zoo.model.management.ManagementRewardInfo;
import com.cm.gfarm.api.zoo.model.pointers.PointerObjsVar;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.quests.Operator;
import com.cm.gfarm.api.zoo.model.quests.QuestTriggerType;
import com.cm.gfarm.api.zoo.model.quests.QuestType;
import com.cm.gfarm.api.zoo.model.quests.info.QuestConditionInfo;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.shell.ShellUpgradeInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.MonitorType;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidanceInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.clip.model.transform.info.TransformClipFrameInfo;
import lorvario.common.api.clip.model.transform.info.TransformClipInfo;
import lorvario.common.api.clip.model.transform.info.TransformClipLayerInfo;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.util.xpr.Xpr;

/**
 * Bean serializer read and write pairs for discount, transform clip, trigger,
 * achievement, shell upgrade, offer reward, management reward, quest,
 * VIP guidance and easter stage beans.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

	/**
	 * Reads fields in exactly the order writeDiscountInfo writes them. The stream holds no field
	 * names or type tags, so a swapped or missing line shifts every later field. The read(2, ...)
	 * call must pass the same number as the matching write(2, ...).
	 */
	private void readDiscountInfo(Object o, DataInputStream ds) throws IOException { read(2, o, ds);
		DiscountInfo info = (DiscountInfo) o; 
		// The first 30 bytes after the prefix have fixed widths: three 4-byte ints, three 4-byte
		// floats, one int and two 1-byte booleans (12 + 12 + 4 + 2).
		info.minLevel = ds.readInt();
		info.maxLevel = ds.readInt();
		info.groupId = ds.readInt();
		info.timeout = ds.readFloat();
		info.pushNotificationTimeBeforeTimeout = ds.readFloat();
		info.probability = ds.readFloat();
		info.status = ds.readInt();
		info.singleOffer = ds.readBoolean();
		info.highPriority = ds.readBoolean();
		// Arrays and strings vary in length, so the fields from here on have no fixed offset.
		info.activationDate = readIntArray(ds);
		info.durationDays = ds.readInt();
		info.discountSkus = readStringArray(ds);
		info.originalSkus = readStringArray(ds);
		info.coolDownDays = ds.readInt();
		info.coolDownSincePurchaseDays = ds.readInt();
		info.disableIfHasPurchases = ds.readBoolean();
		info.ignoreCooldown = ds.readBoolean();
		info.skin = readString(ds);
		info.buyEachSkuOnlyOnce = ds.readBoolean();
	}
	
	/**
	 * Must stay field for field in step with readDiscountInfo. A new field has to go in at the
	 * same position in both methods.
	 */
	private void writeDiscountInfo(Object o, DataOutputStream ds) throws IOException { write(2, o, ds);
		DiscountInfo info = (DiscountInfo) o;
		ds.writeInt(info.minLevel);
		ds.writeInt(info.maxLevel);
		ds.writeInt(info.groupId);
		ds.writeFloat(info.timeout);
		ds.writeFloat(info.pushNotificationTimeBeforeTimeout);
		ds.writeFloat(info.probability);
		ds.writeInt(info.status);
		ds.writeBoolean(info.singleOffer);
		ds.writeBoolean(info.highPriority);
		writeIntArray(ds, info.activationDate);
		ds.writeInt(info.durationDays);
		writeStringArray(ds, info.discountSkus);
		writeStringArray(ds, info.originalSkus);
		ds.writeInt(info.coolDownDays);
		ds.writeInt(info.coolDownSincePurchaseDays);
		ds.writeBoolean(info.disableIfHasPurchases);
		ds.writeBoolean(info.ignoreCooldown);
		writeString(ds, info.skin);
		ds.writeBoolean(info.buyEachSkuOnlyOnce);
	}
	
	/**
	 * Layers, and the frames inside each layer, are read through readArray with an element class.
	 * That class must match the one passed on the write side.
	 */
	private void readTransformClipInfo(Object o, DataInputStream ds) throws IOException { read(2, o, ds);
		TransformClipInfo info = (TransformClipInfo) o; 
		info.layers = readArray(ds, TransformClipLayerInfo.class);
	}
	
	private void writeTransformClipInfo(Object o, DataOutputStream ds) throws IOException { write(2, o, ds);
		TransformClipInfo info = (TransformClipInfo) o;
		writeArray(ds, info.layers, TransformClipLayerInfo.class);
	}
	
	private void readTransformClipLayerInfo(Object o, DataInputStream ds) throws IOException { read(2, o, ds);
		TransformClipLayerInfo info = (TransformClipLayerInfo) o; 
		info.atlas = readString(ds);
		info.region = readString(ds);
		info.frames = readArray(ds, TransformClipFrameInfo.class);
	}
	
	private void writeTransformClipLayerInfo(Object o, DataOutputStream ds) throws IOException { write(2, o, ds);
		TransformClipLayerInfo info = (TransformClipLayerInfo) o;
		writeString(ds, info.atlas);
		writeString(ds, info.region);
		writeArray(ds, info.frames, TransformClipFrameInfo.class);
	}
	
	/**
	 * Eleven floats come first, 44 bytes at 4 bytes each, then the variable-length region string
	 * and two 1-byte booleans.
	 */
	private void readTransformClipFrameInfo(Object o, DataInputStream ds) throws IOException { read(2, o, ds);
		TransformClipFrameInfo info = (TransformClipFrameInfo) o; 
		info.duration = ds.readFloat();
		info.trX = ds.readFloat();
		info.trY = ds.readFloat();
		info.scX = ds.readFloat();
		info.scY = ds.readFloat();
		info.shX = ds.readFloat();
		info.shY = ds.readFloat();
		info.alpha = ds.readFloat();
		info.red = ds.readFloat();
		info.green = ds.readFloat();
		info.blue = ds.readFloat();
		info.region = readString(ds);
		info.hidden = ds.readBoolean();
		info.stat = ds.readBoolean();
	}
	
	private void writeTransformClipFrameInfo(Object o, DataOutputStream ds) throws IOException { write(2, o, ds);
		TransformClipFrameInfo info = (TransformClipFrameInfo) o;
		ds.writeFloat(info.duration);
		ds.writeFloat(info.trX);
		ds.writeFloat(info.trY);
		ds.writeFloat(info.scX);
		ds.writeFloat(info.scY);
		ds.writeFloat(info.shX);
		ds.writeFloat(info.shY);
		ds.writeFloat(info.alpha);
		ds.writeFloat(info.red);
		ds.writeFloat(info.green);
		ds.writeFloat(info.blue);
		writeString(ds, info.region);
		ds.writeBoolean(info.hidden);
		ds.writeBoolean(info.stat);
	}
	
	/**
	 * Reads trigger fields in the order writeTriggerInfo writes them, and any change here must be
	 * mirrored there.
	 */
	private void readTriggerInfo(Object o, DataInputStream ds) throws IOException { read(2, o, ds);
		TriggerInfo info = (TriggerInfo) o; 
		info.trigger = (ZooTriggerType) readEnumConst(ds, ZooTriggerType.class);
		info.amount = ds.readInt();
		info.unitId = readString(ds);
		info.unitIds = readStringArray(ds);
		info.objType = (ObjType) readEnumConst(ds, ObjType.class);
		// buildingType and buildingType2 share an enum class, as do speciesRarity and
		// speciesRarityMin. Swapping either pair in only one method still reads without error but
		// exchanges the values. The same holds for the int pair beautyPointsMin and
		// beautyPointsMax.
		info.buildingType = (BuildingType) readEnumConst(ds, BuildingType.class);
		info.buildingType2 = (BuildingType) readEnumConst(ds, BuildingType.class);
		info.habitatType = (HabitatType) readEnumConst(ds, HabitatType.class);
		info.buildingUpgradeLevelMin = ds.readInt();
		info.speciesRarity = (SpeciesRarity) readEnumConst(ds, SpeciesRarity.class);
		info.speciesRarityMin = (SpeciesRarity) readEnumConst(ds, SpeciesRarity.class);
		info.speciesDistinct = ds.readBoolean();
		info.speciesSkipHabitats = ds.readBoolean();
		info.speciesSkipWarehouse = ds.readBoolean();
		info.speciesGene = readString(ds);
		info.resourceType = (ResourceType) readEnumConst(ds, ResourceType.class);
		info.unlockLevel = ds.readInt();
		info.icon = readString(ds);
		info.layout = readString(ds);
		info.visitorId = readString(ds);
		info.goToSteps = readString(ds);
		info.gold = ds.readBoolean();
		info.taskIcon = readString(ds);
		info.habitatSpeciesMin = ds.readInt();
		info.beautyPointsMin = ds.readInt();
		info.beautyPointsMax = ds.readInt();
		info.showCellIcon = ds.readBoolean();
		info.pointerType = (PointerType) readEnumConst(ds, PointerType.class);
		info.pointerObjs = readStringArray(ds);
		info.pointerObjsVar = (PointerObjsVar) readEnumConst(ds, PointerObjsVar.class);
	}
	
	private void writeTriggerInfo(Object o, DataOutputStream ds) throws IOException { write(2, o, ds);
		TriggerInfo info = (TriggerInfo) o;
		writeEnumConst(ds, info.trigger, ZooTriggerType.class);
		ds.writeInt(info.amount);
		writeString(ds, info.unitId);
		writeStringArray(ds, info.unitIds);
		writeEnumConst(ds, info.objType, ObjType.class);
		writeEnumConst(ds, info.buildingType, BuildingType.class);
		writeEnumConst(ds, info.buildingType2, BuildingType.class);
		writeEnumConst(ds, info.habitatType, HabitatType.class);
		ds.writeInt(info.buildingUpgradeLevelMin);
		writeEnumConst(ds, info.speciesRarity, SpeciesRarity.class);
		writeEnumConst(ds, info.speciesRarityMin, SpeciesRarity.class);
		ds.writeBoolean(info.speciesDistinct);
		ds.writeBoolean(info.speciesSkipHabitats);
		ds.writeBoolean(info.speciesSkipWarehouse);
		writeString(ds, info.speciesGene);
		writeEnumConst(ds, info.resourceType, ResourceType.class);
		ds.writeInt(info.unlockLevel);
		writeString(ds, info.icon);
		writeString(ds, info.layout);
		writeString(ds, info.visitorId);
		writeString(ds, info.goToSteps);
		ds.writeBoolean(info.gold);
		writeString(ds, info.taskIcon);
		ds.writeInt(info.habitatSpeciesMin);
		ds.writeInt(info.beautyPointsMin);
		ds.writeInt(info.beautyPointsMax);
		ds.writeBoolean(info.showCellIcon);
		writeEnumConst(ds, info.pointerType, PointerType.class);
		writeStringArray(ds, info.pointerObjs);
		writeEnumConst(ds, info.pointerObjsVar, PointerObjsVar.class);
	}
	
	/**
	 * Both read and write pass 121 here instead of 2, and the two numbers must stay equal.
	 */
	private void readGoogleAchievInfo(Object o, DataInputStream ds) throws IOException { read(121, o, ds);
		GoogleAchievInfo info = (GoogleAchievInfo) o; 
		info.googleId = readString(ds);
	}
	
	private void writeGoogleAchievInfo(Object o, DataOutputStream ds) throws IOException { write(121, o, ds);
		GoogleAchievInfo info = (GoogleAchievInfo) o;
		writeString(ds, info.googleId);
	}
	
	/**
	 * Both read and write pass 85 here, and the two numbers must stay equal.
	 */
	private void readShellUpgradeInfo(Object o, DataInputStream ds) throws IOException { read(85, o, ds);
		ShellUpgradeInfo info = (ShellUpgradeInfo) o; 
		info.level = ds.readInt();
	}
	
	private void writeShellUpgradeInfo(Object o, DataOutputStream ds) throws IOException { write(85, o, ds);
		ShellUpgradeInfo info = (ShellUpgradeInfo) o;
		ds.writeInt(info.level);
	}
	
	private void readOfferEventReward(Object o, DataInputStream ds) throws IOException { read(2, o, ds);
		OfferEventReward reward = (OfferEventReward) o; 
		reward.decoration = readString(ds);
		reward.species = readString(ds);
		reward.habitatSkin = readString(ds);
		reward.resourceType = (ResourceType) readEnumConst(ds, ResourceType.class);
		// resourceAmount uses readSecuredInt, paired with writeSecuredInt. Plain readInt on one
		// side and the secured call on the other would misread this field and everything after it.
		reward.resourceAmount = readSecuredInt(ds);
	}
	
	private void writeOfferEventReward(Object o, DataOutputStream ds) throws IOException { write(2, o, ds);
		OfferEventReward reward = (OfferEventReward) o;
		writeString(ds, reward.decoration);
		writeString(ds, reward.species);
		writeString(ds, reward.habitatSkin);
		writeEnumConst(ds, reward.resourceType, ResourceType.class);
		writeSecuredInt(ds, reward.resourceAmount);
	}
	
	/**
	 * Every field is fixed width, so the body after the prefix is always 36 bytes: six ints, one
	 * float and two ints.
	 */
	private void readManagementRewardInfo(Object o, DataInputStream ds) throws IOException { read(2, o, ds);
		ManagementRewardInfo info = (ManagementRewardInfo) o; 
		info.rubie = ds.readInt();
		info.token = ds.readInt();
		info.pearl = ds.readInt();
		info.fragment = ds.readInt();
		info.money = ds.readInt();
		info.xp = ds.readInt();
		info.weight = ds.readFloat();
		info.minLevel = ds.readInt();
		info.maxLevel = ds.readInt();
	}
	
	private void writeManagementRewardInfo(Object o, DataOutputStream ds) throws IOException { write(2, o, ds);
		ManagementRewardInfo info = (ManagementRewardInfo) o;
		ds.writeInt(info.rubie);
		ds.writeInt(info.token);
		ds.writeInt(info.pearl);
		ds.writeInt(info.fragment);
		ds.writeInt(info.money);
		ds.writeInt(info.xp);
		ds.writeFloat(info.weight);
		ds.writeInt(info.minLevel);
		ds.writeInt(info.maxLevel);
	}
	
	/**
	 * platform and disabledPlatform are both ZooPlatform arrays. If their order differs from
	 * writeQuestInfo, the two lists are silently exchanged.
	 */
	private void readQuestInfo(Object o, DataInputStream ds) throws IOException { read(121, o, ds);
		QuestInfo info = (QuestInfo) o; 
		info.disabled = ds.readBoolean();
		info.platform = readEnumArray(ds, ZooPlatform.class);
		info.disabledPlatform = readEnumArray(ds, ZooPlatform.class);
		info.amountRange = readIntArray(ds);
		// The cast throws ClassCastException if the stored object is not an Xpr. A null result
		// passes the cast.
		info.amountFormula = (Xpr) readObject(ds);
		info.triggerType = (QuestTriggerType) readEnumConst(ds, QuestTriggerType.class);
		info.conditions = readArray(ds, QuestConditionInfo.class);
		// The four reward formulas are all Xpr, so only matching the order in writeQuestInfo keeps
		// each formula on its own field.
		info.rewardXp = (Xpr) readObject(ds);
		info.rewardMoney = (Xpr) readObject(ds);
		info.rewardToken = (Xpr) readObject(ds);
		info.rewardRubies = (Xpr) readObject(ds);
		info.type = (QuestType) readEnumConst(ds, QuestType.class);
		info.zooQuest = ds.readBoolean();
		info.removable = ds.readBoolean();
		info.dailyOrder = ds.readInt();
		info.fulfillIndicationDuringVisit = ds.readBoolean();
		info.monitorType = (MonitorType) readEnumConst(ds, MonitorType.class);
	}
	
	private void writeQuestInfo(Object o, DataOutputStream ds) throws IOException { write(121, o, ds);
		QuestInfo info = (QuestInfo) o;
		ds.writeBoolean(info.disabled);
		writeEnumArray(ds, info.platform, ZooPlatform.class);
		writeEnumArray(ds, info.disabledPlatform, ZooPlatform.class);
		writeIntArray(ds, info.amountRange);
		writeObject(ds, info.amountFormula);
		writeEnumConst(ds, info.triggerType, QuestTriggerType.class);
		writeArray(ds, info.conditions, QuestConditionInfo.class);
		writeObject(ds, info.rewardXp);
		writeObject(ds, info.rewardMoney);
		writeObject(ds, info.rewardToken);
		writeObject(ds, info.rewardRubies);
		writeEnumConst(ds, info.type, QuestType.class);
		ds.writeBoolean(info.zooQuest);
		ds.writeBoolean(info.removable);
		ds.writeInt(info.dailyOrder);
		ds.writeBoolean(info.fulfillIndicationDuringVisit);
		writeEnumConst(ds, info.monitorType, MonitorType.class);
	}
	
	/**
	 * There is no read(...) prefix call here, and the write side has none either. Adding one on
	 * only one side would misalign the stream.
	 */
	private void readQuestConditionInfo(Object o, DataInputStream ds) throws IOException {
		QuestConditionInfo info = (QuestConditionInfo) o; 
		info.operator = (Operator) readEnumConst(ds, Operator.class);
		info.left = (Xpr) readObject(ds);
		info.right = (Xpr) readObject(ds);
	}
	
	private void writeQuestConditionInfo(Object o, DataOutputStream ds) throws IOException {
		QuestConditionInfo info = (QuestConditionInfo) o;
		writeEnumConst(ds, info.operator, Operator.class);
		writeObject(ds, info.left);
		writeObject(ds, info.right);
	}
	
	/**
	 * Like QuestConditionInfo, neither side has a prefix call, and both must keep it that way.
	 */
	private void readVipGuidanceInfo(Object o, DataInputStream ds) throws IOException { 
		VipGuidanceInfo info = (VipGuidanceInfo) o; 
		info.unlockLevel = ds.readInt();
		info.vipMonitorTouchUnlockLevel = ds.readInt();
		info.vipVisitorIds = readStringArray(ds);
		info.vipVisitorReactionKeys = readStringArray(ds);
		info.vipBubbleId = readString(ds);
		info.taskDelay = ds.readFloat();
		info.removeDelay = ds.readFloat();
		info.stareDuration = ds.readFloat();
		// Hour, minute and interval are consecutive ints, so a misordering on one side goes
		// undetected.
		info.generationHour = ds.readInt();
		info.generationMinute = ds.readInt();
		info.generationInterval = ds.readInt();
		// generationExtraDelay is the only secured value in this bean, and both sides must keep
		// the secured read and write.
		info.generationExtraDelay = readSecuredInt(ds);
		info.vipGuideTimeout = (Xpr) readObject(ds);
		info.minRequredObjectsForGuidance = readIntArray(ds);
		info.maxStagesRubies = ds.readInt();
		info.maxStagesFragments = ds.readInt();
		// Seven Xpr reward formulas follow in a row. Their order must match writeVipGuidanceInfo
		// exactly or rewards swap silently.
		info.moneyRewardFormula = (Xpr) readObject(ds);
		info.tokenRewardFormula = (Xpr) readObject(ds);
		info.xpRewardFormula = (Xpr) readObject(ds);
		info.pearlRewardFormula = (Xpr) readObject(ds);
		info.pirateCoinsRewardFormula = (Xpr) readObject(ds);
		info.rubiesRewardFormula = (Xpr) readObject(ds);
		info.fragmentsRewardFormula = (Xpr) readObject(ds);
		info.vipUnlockTutorialStepId = readString(ds);
		info.numSuccessfullGuidanceShowHint = ds.readInt();
		info.numSuccessfullGuidanceShowGlow = ds.readInt();
		info.excellentVipGuidanceThreshold = ds.readInt();
		info.vipActionProbability = ds.readFloat();
	}
	
	private void writeVipGuidanceInfo(Object o, DataOutputStream ds) throws IOException {
		VipGuidanceInfo info = (VipGuidanceInfo) o;
		ds.writeInt(info.unlockLevel);
		ds.writeInt(info.vipMonitorTouchUnlockLevel);
		writeStringArray(ds, info.vipVisitorIds);
		writeStringArray(ds, info.vipVisitorReactionKeys);
		writeString(ds, info.vipBubbleId);
		ds.writeFloat(info.taskDelay);
		ds.writeFloat(info.removeDelay);
		ds.writeFloat(info.stareDuration);
		ds.writeInt(info.generationHour);
		ds.writeInt(info.generationMinute);
		ds.writeInt(info.generationInterval);
		writeSecuredInt(ds, info.generationExtraDelay);
		writeObject(ds, info.vipGuideTimeout);
		writeIntArray(ds, info.minRequredObjectsForGuidance);
		ds.writeInt(info.maxStagesRubies);
		ds.writeInt(info.maxStagesFragments);
		writeObject(ds, info.moneyRewardFormula);
		writeObject(ds, info.tokenRewardFormula);
		writeObject(ds, info.xpRewardFormula);
		writeObject(ds, info.pearlRewardFormula);
		writeObject(ds, info.pirateCoinsRewardFormula);
		writeObject(ds, info.rubiesRewardFormula);
		writeObject(ds, info.fragmentsRewardFormula);
		writeString(ds, info.vipUnlockTutorialStepId);
		ds.writeInt(info.numSuccessfullGuidanceShowHint);
		ds.writeInt(info.numSuccessfullGuidanceShowGlow);
		ds.writeInt(info.excellentVipGuidanceThreshold);
		ds.writeFloat(info.vipActionProbability);
	}
	
	/**
	 * Uses the same prefix number as the write side. resourceAmount is secured here, just as in
	 * OfferEventReward.
	 */
	private void readEasterStageInfo(Object o, DataInputStream ds) throws IOException { read(2, o, ds);
		EasterStageInfo info = (EasterStageInfo) o; 
		info.type = (EasterStageType) readEnumConst(ds, EasterStageType.class);
		info.winTask = ds.readBoolean();
		info.noBuy = ds.readBoolean();
		info.easterPoints = ds.readInt();
		info.showEventScreenAfterIntroDialog = ds.readBoolean();
		info.decoration = readString(ds);
		info.avatar = readString(ds);
		info.species = readString(ds);
		info.resourceType = (ResourceType) readEnumConst(ds, ResourceType.class);
		info.resourceAmount = readSecuredInt(ds);
		info.dialogLeftActor = readString(ds);
		info.dialogRightActor = readString(ds);
	}
	
	private void writeEasterStageInfo(Object o, DataOutputStream ds) throws IOException { write(2, o, ds);
		EasterStageInfo info = (EasterStageInfo) o;
		writeEnumConst(ds, info.type, EasterStageType.class);
		ds.writeBoolean(info.winTask);
		ds.writeBoolean(info.noBuy);
		ds.writeInt(info.easterPoints);
		ds.writeBoolean(info.showEventScreenAfterIntroDialog);
		writeString(ds, info.decoration);
		writeString(ds, info.avatar);
		writeString(ds, info.species);
		writeEnumConst(ds, info.resourceType, ResourceType.class);
		writeSecuredInt(ds, info.resourceAmount);
		writeString(ds, info.dialogLeftActor);
		writeString(ds, info.dialogRightActor);
	}
	
}

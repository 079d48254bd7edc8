package com.telrilin.zc;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.beaver.BeaverInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuestInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManageableUnitGroup;
import com.cm.gfarm.api.zoo.model.management.tasks.ManageableUnitInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.billing.BillingApiInfo;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.util.xpr.Xpr;

/**
 * Each read/write pair below must handle the same fields in the same order with the same
 * encodings. The stream carries no field names, so changing the order or the field list on only
 * one side shifts every later value.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

	private void readIslandQuestInfo(Object object, DataInputStream input) throws IOException {
		// fields of the base type come first
		read(129, object, input);

		IslandQuestInfo b = (IslandQuestInfo) object;
		b.mainQuestId = readString(input);
		b.island = (IslandType) readEnumConst(input, IslandType.class);
		b.cluster = readString(input);
		b.buildingId = readString(input);
		// Reward counts use the secured int form on both sides. Plain readInt/writeInt is a
		// different call, so change both sides together or neither.
		b.rewardPearls = readSecuredInt(input);
		b.rewardMagicDust = readSecuredInt(input);
		b.rewardResourceType = (ResourceType) readEnumConst(input, ResourceType.class);
		b.rewardResourceAmount = readSecuredInt(input);
		b.rewardBoosterId = readString(input);
		b.rewardBoosterAmount = readSecuredInt(input);
		b.rewardFragments = readSecuredInt(input);
		b.rewardSpecies = readString(input);
		b.rewardOpenCluster = readString(input);
		b.rewardDecorationId = readString(input);
		b.rewardSkinId = readString(input);
		// This is the last field, so nothing more is read for this object.
		b.displayAmount = input.readBoolean();
	}

	private void writeIslandQuestInfo(Object object, DataOutputStream output) throws IOException {
		// The base-type id must equal the one in readIslandQuestInfo, and the base-type fields
		// come before this type's fields there too.
		write(129, object, output);

		IslandQuestInfo b = (IslandQuestInfo) object;
		writeString(output, b.mainQuestId);
		writeEnumConst(output, b.island, IslandType.class);
		writeString(output, b.cluster);
		writeString(output, b.buildingId);
		writeSecuredInt(output, b.rewardPearls);
		writeSecuredInt(output, b.rewardMagicDust);
		writeEnumConst(output, b.rewardResourceType, ResourceType.class);
		writeSecuredInt(output, b.rewardResourceAmount);
		writeString(output, b.rewardBoosterId);
		writeSecuredInt(output, b.rewardBoosterAmount);
		writeSecuredInt(output, b.rewardFragments);
		writeString(output, b.rewardSpecies);
		writeString(output, b.rewardOpenCluster);
		writeString(output, b.rewardDecorationId);
		writeString(output, b.rewardSkinId);
		output.writeBoolean(b.displayAmount);
	}

	/**
	 * There is no base-type call here, so this object's data starts directly with publicKey.
	 */
	private void readBillingApiInfo(Object object, DataInputStream input) throws IOException {
		BillingApiInfo b = (BillingApiInfo) object;
		b.publicKey = readString(input);
	}

	private void writeBillingApiInfo(Object object, DataOutputStream output) throws IOException {
		BillingApiInfo b = (BillingApiInfo) object;
		writeString(output, b.publicKey);
	}

	private void readBeaverInfo(Object object, DataInputStream input) throws IOException {
		read(2, object, input);

		BeaverInfo b = (BeaverInfo) object;
		b.unlockLevel = input.readInt();
		b.offerTimeout = input.readFloat();
		// The price is read as a generic object, so whatever writeObject stores for it must come
		// back as an Xpr or this cast throws ClassCastException.
		b.price = (Xpr) readObject(input);
		b.beaverId = readString(input);
		b.createOfferForEachSector = input.readInt();
		b.obstacleBubbleId = readString(input);
		b.offerUnitId = readString(input);
		b.offer2GenerationIntervalDays = input.readInt();
	}

	private void writeBeaverInfo(Object object, DataOutputStream output) throws IOException {
		write(2, object, output);

		BeaverInfo b = (BeaverInfo) object;
		output.writeInt(b.unlockLevel);
		output.writeFloat(b.offerTimeout);
		writeObject(output, b.price);
		writeString(output, b.beaverId);
		output.writeInt(b.createOfferForEachSector);
		writeString(output, b.obstacleBubbleId);
		writeString(output, b.offerUnitId);
		output.writeInt(b.offer2GenerationIntervalDays);
	}

	private void readManageableUnitInfo(Object object, DataInputStream input) throws IOException {
		read(2, object, input);

		ManageableUnitInfo b = (ManageableUnitInfo) object;
		b.availableTasks = readEnumArray(input, ManagementTaskType.class);
		b.groupLabel = (ManageableUnitGroup) readEnumConst(input, ManageableUnitGroup.class);
		b.canBeOutsideZoo = input.readBoolean();
		// These ten Float arrays share one type, so swapping two of them does not fail. It only
		// puts the values into the wrong fields, and the order must match writeManageableUnitInfo.
		b.cameraScale = readArray(input, Float.class);
		b.cameraOffsetX = readArray(input, Float.class);
		b.cameraOffsetY = readArray(input, Float.class);
		b.inputCenterOffsetX = readArray(input, Float.class);
		b.inputCenterOffsetY = readArray(input, Float.class);
		b.inputScreenRadiusKoef = readArray(input, Float.class);
		b.tutorialAnimationOffsetX = readArray(input, Float.class);
		b.tutorialAnimationOffsetY = readArray(input, Float.class);
		b.actionAnimationOffsetX = readArray(input, Float.class);
		b.actionAnimationOffsetY = readArray(input, Float.class);
		// The attention bubble offsets are single Float objects, not arrays, on both sides.
		b.attentionBubbleOffsetX = readFloatObject(input);
		b.attentionBubbleOffsetY = readFloatObject(input);
	}

	private void writeManageableUnitInfo(Object object, DataOutputStream output) throws IOException {
		write(2, object, output);

		ManageableUnitInfo b = (ManageableUnitInfo) object;
		writeEnumArray(output, b.availableTasks, ManagementTaskType.class);
		writeEnumConst(output, b.groupLabel, ManageableUnitGroup.class);
		output.writeBoolean(b.canBeOutsideZoo);
		writeArray(output, b.cameraScale, Float.class);
		writeArray(output, b.cameraOffsetX, Float.class);
		writeArray(output, b.cameraOffsetY, Float.class);
		writeArray(output, b.inputCenterOffsetX, Float.class);
		writeArray(output, b.inputCenterOffsetY, Float.class);
		writeArray(output, b.inputScreenRadiusKoef, Float.class);
		writeArray(output, b.tutorialAnimationOffsetX, Float.class);
		writeArray(output, b.tutorialAnimationOffsetY, Float.class);
		writeArray(output, b.actionAnimationOffsetX, Float.class);
		writeArray(output, b.actionAnimationOffsetY, Float.class);
		writeFloatObject(output, b.attentionBubbleOffsetX);
		writeFloatObject(output, b.attentionBubbleOffsetY);
	}

}

package com.telrilin.zc;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.building.model.info.BuildingStateViewInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.info.ResourcesInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogBubbleType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.events.competition.CompetitionEventInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;
import com.cm.gfarm.api.zoo.model.lang.LangInfo;
import com.cm.gfarm.api.zoo.model.library.LibraryInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.particle.model.ParticleEffectRendererInfo;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.CompositeRendererInfo;
import lorvario.common.gdx.api.render.model.info.GenericBoxRendererInfo;
import lorvario.common.gdx.api.render.model.info.ShapeRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextureRendererInfo;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.xpr.Xpr;

// Binary read and write routines for several info and renderer bean types.
// They rely on the generic read and write methods declared elsewhere in the class:
//   protected void read(int i, Object o, DataInputStream stream) throws IOException
//   protected void write(int i, Object o, DataOutputStream stream) throws IOException
public class gfarmBeanIO extends AbstractGeneratedBeanIO {
	/**
	 * The format has no field names or tags, so each read method must consume exactly what its
	 * write counterpart produced, in the same order and with the same types. RectInt is four
	 * big-endian ints in x, y, w, h order, 16 bytes: a 10 by 20 rect at 3,4 is the ints 3, 4, 10,
	 * 20.
	 */
	private void readRectInt(Object o, DataInputStream stream) throws IOException {
		RectInt ri = (RectInt) o;
		ri.x = stream.readInt();
		ri.y = stream.readInt();
		ri.w = stream.readInt();
		ri.h = stream.readInt();
	}

	/**
	 * Must stay in step with readRectInt. Reordering only one side does not fail; it silently
	 * swaps the fields.
	 */
	private void writeRectInt(Object o, DataOutputStream stream) throws IOException {
		RectInt ri = (RectInt) o;
		stream.writeInt(ri.x);
		stream.writeInt(ri.y);
		stream.writeInt(ri.w);
		stream.writeInt(ri.h);
	}

	/**
	 * Two ints, x then y, 8 bytes.
	 */
	private void readPointInt(Object o, DataInputStream stream) throws IOException {
		PointInt pi = (PointInt) o;
		pi.x = stream.readInt();
		pi.y = stream.readInt();
	}

	private void writePointInt(Object o, DataOutputStream stream) throws IOException {
		PointInt pi = (PointInt) o;
		stream.writeInt(pi.x);
		stream.writeInt(pi.y);
	}

	/**
	 * The delegated block is read before this type's own fields because the writer emits it first,
	 * and both sides must pass the same id. Then come six floats (24 bytes), the group name and
	 * the boxed color.
	 */
	private void readAbstractRendererInfo(Object o, DataInputStream stream) throws IOException {
		read(0x0002, o, stream);
		AbstractRendererInfo i = (AbstractRendererInfo) o;
		i.scaleX = stream.readFloat();
		i.scaleY = stream.readFloat();
		i.shearX = stream.readFloat();
		i.shearY = stream.readFloat();
		i.translateX = stream.readFloat();
		i.translateY = stream.readFloat();
		i.groupName = readString(stream);
		i.color = readIntObject(stream);
	}

	/**
	 * Must stay in step with readAbstractRendererInfo, delegated block first.
	 */
	private void writeAbstractRendererInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x0002, o, stream);
		AbstractRendererInfo i = (AbstractRendererInfo) o;
		stream.writeFloat(i.scaleX);
		stream.writeFloat(i.scaleY);
		stream.writeFloat(i.shearX);
		stream.writeFloat(i.shearY);
		stream.writeFloat(i.translateX);
		stream.writeFloat(i.translateY);
		writeString(stream, i.groupName);
		writeIntObject(stream, i.color);
	}

	/**
	 * The element class given here must be the same one passed to writeArray, or the elements are
	 * decoded with the wrong layout.
	 */
	private void readCompositeRendererInfo(Object o, DataInputStream stream) throws IOException {
		read(0x004C, o, stream);
		CompositeRendererInfo i = (CompositeRendererInfo) o;
		i.renderers = readArray(stream, AbstractRendererInfo.class);
	}

	private void writeCompositeRendererInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x004C, o, stream);
		CompositeRendererInfo i = (CompositeRendererInfo) o;
		writeArray(stream, i.renderers, AbstractRendererInfo.class);
	}

	/**
	 * The delegated block comes first, then the atlas and region strings, then the width and
	 * height floats.
	 */
	private void readTextureRendererInfo(Object o, DataInputStream stream) throws IOException {
		read(0x004C, o, stream);
		TextureRendererInfo i = (TextureRendererInfo) o;
		i.atlas = readString(stream);
		i.region = readString(stream);
		i.width = stream.readFloat();
		i.height = stream.readFloat();
	}

	private void writeTextureRendererInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x004C, o, stream);
		TextureRendererInfo i = (TextureRendererInfo) o;
		writeString(stream, i.atlas);
		writeString(stream, i.region);
		stream.writeFloat(i.width);
		stream.writeFloat(i.height);
	}

	/**
	 * Same byte layout as the texture renderer (two strings, two floats). Nothing in the bytes
	 * tells the two apart; only the method chosen for the type does.
	 */
	private void readParticleEffectRendererInfo(Object o, DataInputStream stream) throws IOException {
		read(0x004C, o, stream);
		ParticleEffectRendererInfo i = (ParticleEffectRendererInfo) o;
		i.atlas = readString(stream);
		i.effect = readString(stream);
		i.width = stream.readFloat();
		i.height = stream.readFloat();
	}

	private void writeParticleEffectRendererInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x004C, o, stream);
		ParticleEffectRendererInfo i = (ParticleEffectRendererInfo) o;
		writeString(stream, i.atlas);
		writeString(stream, i.effect);
		stream.writeFloat(i.width);
		stream.writeFloat(i.height);
	}

	/**
	 * The length and contents of the vertices array are handled entirely by readFloatArray.
	 */
	private void readShapeRendererInfo(Object o, DataInputStream stream) throws IOException {
		read(0x004C, o, stream);
		ShapeRendererInfo i = (ShapeRendererInfo) o;
		i.vertices = readFloatArray(stream);
	}

	private void writeShapeRendererInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x004C, o, stream);
		ShapeRendererInfo i = (ShapeRendererInfo) o;
		writeFloatArray(stream, i.vertices);
	}

	/**
	 * The cast throws ClassCastException if the stored object is not a RectFloat. A null result
	 * passes the cast.
	 */
	private void readGenericBoxRendererInfo(Object o, DataInputStream stream) throws IOException {
		read(0x004C, o, stream);
		GenericBoxRendererInfo i = (GenericBoxRendererInfo) o;
		i.box = (RectFloat) readObject(stream);
	}

	private void writeGenericBoxRendererInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x004C, o, stream);
		GenericBoxRendererInfo i = (GenericBoxRendererInfo) o;
		writeObject(stream, i.box);
	}

	/**
	 * Same size and order as RectInt (four 4-byte values), but floats. Reading one as the other
	 * does not fail; it gives reinterpreted values instead.
	 */
	private void readRectFloat(Object o, DataInputStream stream) throws IOException {
		RectFloat ri = (RectFloat) o;
		ri.x = stream.readFloat();
		ri.y = stream.readFloat();
		ri.w = stream.readFloat();
		ri.h = stream.readFloat();
	}

	private void writeRectFloat(Object o, DataOutputStream stream) throws IOException {
		RectFloat ri = (RectFloat) o;
		stream.writeFloat(ri.x);
		stream.writeFloat(ri.y);
		stream.writeFloat(ri.w);
		stream.writeFloat(ri.h);
	}

	/**
	 * The label is stored as a nested object and must decode to a LabelDef, or the cast throws.
	 */
	private void readTextRendererInfo(Object o, DataInputStream stream) throws IOException {
		read(0x004C, o, stream);
		TextRendererInfo i = (TextRendererInfo) o;
		i.label = (LabelDef) readObject(stream);
	}

	private void writeTextRendererInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x004C, o, stream);
		TextRendererInfo i = (TextRendererInfo) o;
		writeObject(stream, i.label);
	}

    /**
     * After the delegated block the only field is one int array.
     */
    private void readLibraryInfo(Object o, DataInputStream stream) throws IOException {
        read(0x0002, o, stream);
        LibraryInfo i = (LibraryInfo) o;
        i.zooLevelRpRarityMultiplier = readIntArray(stream);
    }

    private void writeLibraryInfo(Object o, DataOutputStream stream) throws IOException {
        write(0x0002, o, stream);
        LibraryInfo i = (LibraryInfo) o;
        writeIntArray(stream, i.zooLevelRpRarityMultiplier);
    }

    /**
     * The fixed-size part is six ints, one float and one boolean, 29 bytes, plus two strings and
     * an enum. Swapping an int and a float here would still read without error, because both are 4
     * bytes.
     */
    private void readBuildingUpgradeInfo(Object o, DataInputStream stream) throws IOException {
        read(0x0055, o, stream);
        BuildingUpgradeInfo i = (BuildingUpgradeInfo) o;
        i.buildingId = readString(stream);
        i.requiredStatus = stream.readInt();
        i.level = stream.readInt();
        i.upgradeTime = stream.readInt();
        i.profitLimitBoost = stream.readFloat();
        i.rewardXp = stream.readInt();
        i.rendererId = readString(stream);
        i.spineUseSkin = stream.readBoolean();
        i.capacity = stream.readInt();
        // The enum class passed here must match the one given to writeEnumConst.
        i.maxRarity = (SpeciesRarity) readEnumConst(stream, SpeciesRarity.class);
        i.beautyPoints = stream.readInt();
    }

    private void writeBuildingUpgradeInfo(Object o, DataOutputStream stream) throws IOException {
        write(0x0055, o, stream);
        BuildingUpgradeInfo i = (BuildingUpgradeInfo) o;
        writeString(stream, i.buildingId);
        stream.writeInt(i.requiredStatus);
        stream.writeInt(i.level);
        stream.writeInt(i.upgradeTime);
        stream.writeFloat(i.profitLimitBoost);
        stream.writeInt(i.rewardXp);
        writeString(stream, i.rendererId);
        stream.writeBoolean(i.spineUseSkin);
        stream.writeInt(i.capacity);
        writeEnumConst(stream, i.maxRarity, SpeciesRarity.class);
        stream.writeInt(i.beautyPoints);
    }

	/**
	 * Every field added, removed or reordered here must change in the same place in writeZooInfo.
	 * Any earlier data written with the old order then decodes wrongly from that point on.
	 */
	private void readZooInfo(Object o, DataInputStream stream) throws IOException {
		read(0x0002, o, stream);
		ZooInfo i = (ZooInfo) o;
		i.buildingSidewalkSize = stream.readInt();
		i.velocityMultiplierSidewalk = stream.readFloat();
		i.buildingRemovalResourcesReturnMultiplier = stream.readFloat();
		i. buildingRemovalResourcesPearlReturnMultiplier = stream.readFloat();
		i.questsUnlockLevel = stream.readInt();
		i.nextQuestDelay = stream.readFloat();
		i.habitatPriceFormula = (Xpr) readObject(stream);
		i.decorationPriceFormulaMoney = (Xpr) readObject(stream);
		i.decorationPriceFormulaTokens = (Xpr) readObject(stream);
		i.decorationPriceFormulaPearls = (Xpr) readObject(stream);
		i.roadPriceFormulaMoney = (Xpr) readObject(stream);
		i.boxOfficeBaseProfit = stream.readInt();
		// This is the only long in the layout, 8 bytes. Reading it as an int would shift every
		// following field by 4 bytes.
		i.boxOfficeProfitTime = stream.readLong();
		i.habitatSecondSpeciesProfitBoost = stream.readFloat();
		i.habitatFullFamilyProfitBoost = stream.readFloat();
		i.circusProfitXpPercent = stream.readFloat();
		i.fountainProfitXpPercent = stream.readFloat();
		i.boxOfficeProfitXpPercent = stream.readFloat();
		i.attractionProfitXpPercent = stream.readFloat();
		i.shellProfitXpPercent = stream.readFloat();
		i.guideXpPercent = stream.readFloat();
		i.resourcePurchasePrices = readFloatArray(stream);
		i.fragmentPurchasePrice = stream.readFloat();
		i.sellBuildingUnlockLevel = stream.readInt();
		i.sellSpeciesUnlockLevel = stream.readInt();
		i.buildingUpgradesUnlockLevel = stream.readInt();
		i.profitsResetTimeZoneId = readString(stream);
		// SecuredInt values need the dedicated helper, both for this single value and for the
		// rateRewards array element class. The writer must use the matching helper.
		i.achievsResetRandomInterval = readSecuredInt(stream);
		i.googlePlayAppPageUrl = readString(stream);
		i.rateRewards = readArray(stream, SecuredInt.class);
		i.itunesAppPageUrl = readString(stream);
		i.itunesAppPageUrlCn = readString(stream);
		i.feedbackPageUrl = readString(stream);
		i.warehouseSpeciesCapacity = stream.readInt();
		i.buildingMarginForTargetMask = stream.readInt();
		i.removedBuildings = readStringArray(stream);
		i.buildingMaskMargin = stream.readInt();
		i.teleportTime = stream.readFloat();
		i.speciesLayoutDefaults = readFloatArray(stream);
		i.statusUnlockLevel = stream.readInt();
		i.achievsResetIntervalHours = stream.readInt();
		i.achievsRewardRubiesUnlockLevel = stream.readInt();
		i.achievsRewardFragmentsUnlockLevel = stream.readInt();
		i.swapHabitatSpecies = stream.readBoolean();
        i.babyMayLiveWithOneParent = stream.readBoolean();
        i.levelRequiredToGrowBaby = stream.readInt();
		i.statusReqBuildingsVisitorId = readString(stream);
		i.statusReqSpeciesVisitorId = readString(stream);
		i.speedupPriceFormula = (Xpr) readObject(stream);
		i.speedupForFreeTime = stream.readFloat();
		i.fountainCapacity = stream.readInt();
		i.zooOpenByLevel = stream.readFloat();
		i.zooOpenByQuest = readString(stream);
        i.babySpeciesReadyBubble = readString(stream);
		i.tipsBubbleId = readString(stream);
		i.dialogBgBubble = readString(stream);
			i.buildingProfitBubble = readString(stream);
			i.fountainProfitBubble = readString(stream);
			i.officeAchievsFulfilledBubble = readString(stream);
			i.officeAchievsTimerRefreshedBubble = readString(stream);
			i.shellProfitBubble = readString(stream);
			i.shellWateringBubble = readString(stream);
			i.telriLinPageUrl = readString(stream);
			i.weiboPageUrl = readString(stream);
		// The stored object must be a RectInt, or the cast throws.
		i.highlightArea = (RectInt) readObject(stream);
		i.shopIgnoreNewArticlesLevelRange = readIntArray(stream);
		i.zooChangeNamePopupVisitorId = readString(stream);
		i.demonAmazingSpeciesId = readString(stream);
		i.daemonFragmentPriceInRubies = stream.readInt();
		i.buildingConstructionVideoTimeLeftPercentMax = stream.readFloat();
		i.buildingConstructionVideoTimeLeftMin = stream.readFloat();
			// This is the last field. Input from a writer with more fields leaves those bytes
			// unread, and input with fewer hits the end of the stream with an EOFException.
			i.mallsUnlockStatus = stream.readInt();
	}

	/**
	 * This must mirror readZooInfo field for field, including the single writeLong for
	 * boxOfficeProfitTime.
	 */
	private void writeZooInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x0002, o, stream);
		ZooInfo i = (ZooInfo) o;
		stream.writeInt(i.buildingSidewalkSize);
		stream.writeFloat(i.velocityMultiplierSidewalk);
		stream.writeFloat(i.buildingRemovalResourcesReturnMultiplier);
		stream.writeFloat(i. buildingRemovalResourcesPearlReturnMultiplier);
		stream.writeInt(i.questsUnlockLevel);
		stream.writeFloat(i.nextQuestDelay);
		writeObject(stream, i.habitatPriceFormula);
		writeObject(stream, i.decorationPriceFormulaMoney);
		writeObject(stream, i.decorationPriceFormulaTokens);
		writeObject(stream, i.decorationPriceFormulaPearls);
		writeObject(stream, i.roadPriceFormulaMoney);
		stream.writeInt(i.boxOfficeBaseProfit);
		stream.writeLong(i.boxOfficeProfitTime);
		stream.writeFloat(i.habitatSecondSpeciesProfitBoost);
		stream.writeFloat(i.habitatFullFamilyProfitBoost);
		stream.writeFloat(i.circusProfitXpPercent);
		stream.writeFloat(i.fountainProfitXpPercent);
		stream.writeFloat(i.boxOfficeProfitXpPercent);
		stream.writeFloat(i.attractionProfitXpPercent);
		stream.writeFloat(i.shellProfitXpPercent);
		stream.writeFloat(i.guideXpPercent);
		writeFloatArray(stream, i.resourcePurchasePrices);
		stream.writeFloat(i.fragmentPurchasePrice);
		stream.writeInt(i.sellBuildingUnlockLevel);
		stream.writeInt(i.sellSpeciesUnlockLevel);
		stream.writeInt(i.buildingUpgradesUnlockLevel);
		writeString(stream, i.profitsResetTimeZoneId);
		writeSecuredInt(stream, i.achievsResetRandomInterval);
		writeString(stream, i.googlePlayAppPageUrl);
		writeArray(stream, i.rateRewards,  SecuredInt.class);
		writeString(stream, i.itunesAppPageUrl);
		writeString(stream, i.itunesAppPageUrlCn);
		writeString(stream, i.feedbackPageUrl);
		stream.writeInt(i.warehouseSpeciesCapacity);
		stream.writeInt(i.buildingMarginForTargetMask);
		writeStringArray(stream, i.removedBuildings);
		stream.writeInt(i.buildingMaskMargin);
		stream.writeFloat(i.teleportTime);
		writeFloatArray(stream, i.speciesLayoutDefaults);
		stream.writeInt(i.statusUnlockLevel);
		stream.writeInt(i.achievsResetIntervalHours);
		stream.writeInt(i.achievsRewardRubiesUnlockLevel);
		stream.writeInt(i.achievsRewardFragmentsUnlockLevel);
		stream.writeBoolean(i.swapHabitatSpecies);
        stream.writeBoolean(i.babyMayLiveWithOneParent);
        stream.writeInt(i.levelRequiredToGrowBaby);
		writeString(stream, i.statusReqBuildingsVisitorId);
		writeString(stream, i.statusReqSpeciesVisitorId);
		writeObject(stream, i.speedupPriceFormula);
		stream.writeFloat(i.speedupForFreeTime);
		stream.writeInt(i.fountainCapacity);
		stream.writeFloat(i.zooOpenByLevel);
		writeString(stream, i.zooOpenByQuest);
        writeString(stream, i.babySpeciesReadyBubble);
		writeString(stream, i.tipsBubbleId);
		writeString(stream, i.dialogBgBubble);
			writeString(stream, i.buildingProfitBubble);
			writeString(stream, i.fountainProfitBubble);
			writeString(stream, i.officeAchievsFulfilledBubble);
			writeString(stream, i.officeAchievsTimerRefreshedBubble);
			writeString(stream, i.shellProfitBubble);
			writeString(stream, i.shellWateringBubble);
			writeString(stream, i.telriLinPageUrl);
			writeString(stream, i.weiboPageUrl);
		writeObject(stream, i.highlightArea);
		writeIntArray(stream, i.shopIgnoreNewArticlesLevelRange);
		writeString(stream, i.zooChangeNamePopupVisitorId);
		writeString(stream, i.demonAmazingSpeciesId);
		stream.writeInt(i.daemonFragmentPriceInRubies);
		stream.writeFloat(i.buildingConstructionVideoTimeLeftPercentMax);
		stream.writeFloat(i.buildingConstructionVideoTimeLeftMin);
			stream.writeInt(i.mallsUnlockStatus);
	}

	/**
	 * After the delegated block come the event id enum, then the URL and reward strings, in that
	 * order.
	 */
	private void readCompetitionEventInfo(Object o, DataInputStream stream) throws IOException {
		read(0x0037, o, stream);
		CompetitionEventInfo i = (CompetitionEventInfo) o;
		i.eventId = (ZooEventId) readEnumConst(stream, ZooEventId.class);
		i.competitionUrl = readString(stream);
		i.competitionRewardObj = readString(stream);
	}

	private void writeCompetitionEventInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x0037, o, stream);
		CompetitionEventInfo i = (CompetitionEventInfo) o;
		writeEnumConst(stream, i.eventId, ZooEventId.class);
		writeString(stream, i.competitionUrl);
		writeString(stream, i.competitionRewardObj);
	}

	/**
	 * After the delegated block the only field is one int array.
	 */
	private void readResourcesInfo(Object o, DataInputStream stream) throws IOException {
		read(0x0002, o, stream);
		ResourcesInfo i = (ResourcesInfo) o;
		i.resources = readIntArray(stream);
	}

	private void writeResourcesInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x0002, o, stream);
		ResourcesInfo i = (ResourcesInfo) o;
		writeIntArray(stream, i.resources);
	}

	/**
	 * This type has no fields of its own; its whole payload is the delegated block.
	 */
	private void readEmptyEntry(Object o, DataInputStream stream) throws IOException {
		read(0x0056, o, stream);
	}

	private void writeEmptyEntry(Object o, DataOutputStream stream) throws IOException {
		write(0x0056, o, stream);
	}

	/**
	 * Region comes before name; both sides must keep that order.
	 */
	private void readLangInfo(Object o, DataInputStream stream) throws IOException {
		read(0x0002, o, stream);
		LangInfo i = (LangInfo) o;
		i.region = readString(stream);
		i.name = readString(stream);
	}

	private void writeLangInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x0002, o, stream);
		LangInfo i = (LangInfo) o;
		writeString(stream, i.region);
		writeString(stream, i.name);
	}

	/**
	 * The order is the bubble type enum, the actor string, then the boxed float scale. A reader
	 * must consume them in exactly that order after the delegated block.
	 */
	private void writeGenericDialogInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x0002, o, stream);
		GenericDialogInfo i = (GenericDialogInfo) o;
		writeEnumConst(stream, i.bubbleType, GenericDialogBubbleType.class);
		writeString(stream, i.actor);
			writeFloatObject(stream, i.scale);
	}

	/**
	 * The libGDX Color is stored as a nested object between the boolean and the bubble string. It
	 * must decode to a Color, or the cast throws.
	 */
	private void readBuildingStateViewInfo(Object o, DataInputStream stream) throws IOException {
		read(0x0002, o, stream);
		BuildingStateViewInfo i = (BuildingStateViewInfo) o;
		i.state = (BuildingState) readEnumConst(stream, BuildingState.class);
		i.videoAd = stream.readBoolean();
			i.color = (Color) readObject(stream);
			i.bubble = readString(stream);
	}

	private void writeBuildingStateViewInfo(Object o, DataOutputStream stream) throws IOException {
		write(0x0002, o, stream);
		BuildingStateViewInfo i = (BuildingStateViewInfo) o;
		writeEnumConst(stream, i.state, BuildingState.class);
		stream.writeBoolean(i.videoAd);
			writeObject(stream, i.color);
			writeString(stream, i.bubble);
	}

	/**
	 * After the delegated block the only field is the amount, one int.
	 */
	private void readBoosterInfo(Object o, DataInputStream stream) throws IOException {
        read(0x0030, o, stream);
        BoosterInfo i = (BoosterInfo) o;
        i.amount = stream.readInt();
    }

    private void writeBoosterInfo(Object o, DataOutputStream stream) throws IOException {
        write(0x0030, o, stream);
        BoosterInfo i = (BoosterInfo) o;
        stream.writeInt(i.amount);
    }
}

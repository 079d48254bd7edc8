package com.telrilin.zc;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.globalmap.GlobalMapLayer;
import com.cm.gfarm.api.globalmap.info.GlobalMapInfo;
import com.cm.gfarm.api.globalmap.info.GlobalMapRegionInfo;
import com.cm.gfarm.api.globalmap.info.GlobalMapRendererInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionAbstractTemplateInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionCompositeTemplateInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionSimpleTemplateInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.BookSpeciesInfo;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesBookInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventStageInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.api.local.MessagesInfo;
import lorvario.common.gdx.api.gdxlayout.model.ActorDef;
import lorvario.common.gdx.api.gdxlayout.model.HorizontalGroupDef;
import lorvario.common.gdx.api.gdxlayout.model.ImageDef;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.gdxlayout.model.ParticleDef;
import lorvario.common.gdx.api.gdxlayout.model.PlayerAction;
import lorvario.common.gdx.api.gdxlayout.model.ProgressBarDef;
import lorvario.common.gdx.api.gdxlayout.model.SpineActorDef;
import lorvario.common.gdx.api.gdxlayout.model.TfxDef;
import lorvario.common.gdx.api.gdxlayout.model.table.ButtonDef;
import lorvario.common.gdx.api.gdxlayout.model.table.CellDef;
import lorvario.common.gdx.api.gdxlayout.model.table.RowDef;
import lorvario.util.lang.NameHash;
import lorvario.util.math.Dir;

/**
 * Paired readers and writers for bean types. Each readX must consume exactly the bytes its writeX
 * produces, in the same order and with the same value kinds. Otherwise every later field, and
 * every later bean in the same stream, is misread. A field change has to touch both methods
 * together, and streams written with the old layout will no longer load.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {


    /**
     * The field order here is the CellDef wire format and must stay identical to writeCellDef.
     * There is no base serializer call, so the stream begins directly with fill.
     */
    private void readCellDef(Object bean, DataInputStream in) throws IOException {
        CellDef _bean = (CellDef) bean;
        // read fields
        _bean.fill = readString(in);
        _bean.expand = readString(in);
        _bean.align = readString(in);
        // colspan and space use the int-object reader, while every other pad and space field uses
        // the float-object reader. writeCellDef keeps the same split, and the two sides must
        // change together.
        _bean.colspan = readIntObject(in);
        _bean.pad = readFloatObject(in);
        _bean.padBottom = readFloatObject(in);
        _bean.padTop = readFloatObject(in);
        _bean.padLeft = readFloatObject(in);
        _bean.padRight = readFloatObject(in);
        _bean.space = readIntObject(in);
        _bean.spaceBottom = readFloatObject(in);
        _bean.spaceTop = readFloatObject(in);
        _bean.spaceLeft = readFloatObject(in);
        _bean.spaceRight = readFloatObject(in);
        _bean.width = readFloatObject(in);
        _bean.height = readFloatObject(in);
        _bean.widthPercent = readFloatObject(in);
        _bean.heightPercent = readFloatObject(in);
        // sizeToActor is a plain boolean written as one byte, so it is always present in the
        // stream.
        _bean.sizeToActor = in.readBoolean();
        _bean.child = readString(in);
        // The generic object reader returns Object. A stream holding anything other than an
        // ActorDef here fails at this cast.
        _bean.childActor = (ActorDef) readObject(in);
        // The element class passed here must be the same one writeCellDef passes for children.
        _bean.children = readArray(in, ActorDef.class);
        _bean.text = readString(in);
        _bean.skin = readString(in);
        _bean.style = readString(in);
    }

    private void writeCellDef(Object bean, DataOutputStream out) throws IOException {
        CellDef _bean = (CellDef) bean;
        // write fields
        writeString(out, _bean.fill);
        writeString(out, _bean.expand);
        writeString(out, _bean.align);
        // Must stay the int-object writer to match readCellDef, even though the neighbouring pad
        // fields are floats.
        writeIntObject(out, _bean.colspan);
        writeFloatObject(out, _bean.pad);
        writeFloatObject(out, _bean.padBottom);
        writeFloatObject(out, _bean.padTop);
        writeFloatObject(out, _bean.padLeft);
        writeFloatObject(out, _bean.padRight);
        writeIntObject(out, _bean.space);
        writeFloatObject(out, _bean.spaceBottom);
        writeFloatObject(out, _bean.spaceTop);
        writeFloatObject(out, _bean.spaceLeft);
        writeFloatObject(out, _bean.spaceRight);
        writeFloatObject(out, _bean.width);
        writeFloatObject(out, _bean.height);
        writeFloatObject(out, _bean.widthPercent);
        writeFloatObject(out, _bean.heightPercent);
        out.writeBoolean(_bean.sizeToActor);
        writeString(out, _bean.child);
        writeObject(out, _bean.childActor);
        writeArray(out, _bean.children, ActorDef.class);
        writeString(out, _bean.text);
        writeString(out, _bean.skin);
        writeString(out, _bean.style);
    }

    /**
     * Unlike the array readers in this class, no element class is passed for cells.
     */
    private void readRowDef(Object bean, DataInputStream in) throws IOException {
        RowDef _bean = (RowDef) bean;
        // read fields
        _bean.cells = readArrayList(in);
    }

    private void writeRowDef(Object bean, DataOutputStream out) throws IOException {
        RowDef _bean = (RowDef) bean;
        // write fields
        writeArrayList(out, _bean.cells);
    }

    // no own fields, only those handled by serializer 14
    private void readBase14(Object bean, DataInputStream in) throws IOException {
        // The number is a serializer id. Read and write must name the same id, or the stream falls
        // out of step.
        read(14, bean, in);
    }

    private void writeBase14(Object bean, DataOutputStream out) throws IOException {
        write(14, bean, out);
    }

    // no own fields, only those handled by serializer 17
    private void readBase17(Object bean, DataInputStream in) throws IOException {
        read(17, bean, in);
    }

    private void writeBase17(Object bean, DataOutputStream out) throws IOException {
        write(17, bean, out);
    }

    // no own fields, only those handled by serializer 13
    private void readBase13(Object bean, DataInputStream in) throws IOException {
        read(13, bean, in);
    }

    private void writeBase13(Object bean, DataOutputStream out) throws IOException {
        write(13, bean, out);
    }

    private void readSpeciesBookInfo(Object bean, DataInputStream in) throws IOException {
        // Base serializer 2 runs before the own fields. writeSpeciesBookInfo calls write(2) at the
        // same point, so the base fields come first in the stream, ahead of genes.
        read(2, bean, in);
        SpeciesBookInfo _bean = (SpeciesBookInfo) bean;
        // read fields
        _bean.genes = readArray(in, GeneInfo.class);
        _bean.species = readArray(in, BookSpeciesInfo.class);
        // combinationsAB and combinationsC are both int arrays. Swapping them on one side still
        // loads without error but exchanges their contents.
        _bean.combinationsAB = readIntArray(in);
        _bean.combinationsC = readIntArray(in);
    }

    private void writeSpeciesBookInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        SpeciesBookInfo _bean = (SpeciesBookInfo) bean;
        // write fields
        writeArray(out, _bean.genes, GeneInfo.class);
        writeArray(out, _bean.species, BookSpeciesInfo.class);
        writeIntArray(out, _bean.combinationsAB);
        writeIntArray(out, _bean.combinationsC);
    }

    private void readGeneInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        GeneInfo _bean = (GeneInfo) bean;
        // read fields
        _bean.index = in.readInt();
        _bean.tier = in.readInt();
        _bean.speciesIndices = readIntArray(in);
    }

    private void writeGeneInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        GeneInfo _bean = (GeneInfo) bean;
        // write fields
        out.writeInt(_bean.index);
        out.writeInt(_bean.tier);
        writeIntArray(out, _bean.speciesIndices);
    }

    private void readBookSpeciesInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        BookSpeciesInfo _bean = (BookSpeciesInfo) bean;
        // read fields
        _bean.index = in.readInt();
        // rarity sits between index and tier. Moving it on one side only misreads the enum and the
        // int that follow it.
        _bean.rarity = (SpeciesRarity) readEnumConst(in, SpeciesRarity.class);
        _bean.tier = in.readInt();
        _bean.geneIndices = readIntArray(in);
        // favoriteHabitat is the last field, so anything added after it in writeBookSpeciesInfo
        // must be appended here too.
        _bean.favoriteHabitat = (HabitatType) readEnumConst(in, HabitatType.class);
    }

    private void writeBookSpeciesInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        BookSpeciesInfo _bean = (BookSpeciesInfo) bean;
        // write fields
        out.writeInt(_bean.index);
        writeEnumConst(out, _bean.rarity, SpeciesRarity.class);
        out.writeInt(_bean.tier);
        writeIntArray(out, _bean.geneIndices);
        writeEnumConst(out, _bean.favoriteHabitat, HabitatType.class);
    }

    // no own fields, only those handled by serializer 17
    private void readBase17B(Object bean, DataInputStream in) throws IOException {
        // Behaves exactly like readBase17 and delegates to the same serializer id.
        read(17, bean, in);
    }

    private void writeBase17B(Object bean, DataOutputStream out) throws IOException {
        write(17, bean, out);
    }

    private void readLabelDef(Object bean, DataInputStream in) throws IOException {
        // Base serializer 7 fills the shared fields before the label's own fields are read.
        read(7, bean, in);
        LabelDef _bean = (LabelDef) bean;
        // read fields
        _bean.text = readString(in);
        _bean.textId = readString(in);
        _bean.style = (NameHash) readObject(in);
        // lineAlign and labelAlign are plain ints. fitText and wrap below use the boolean-object
        // reader instead of plain booleans.
        _bean.lineAlign = in.readInt();
        _bean.labelAlign = in.readInt();
        _bean.fitText = readBooleanObject(in);
        _bean.wrap = readBooleanObject(in);
    }

    private void writeLabelDef(Object bean, DataOutputStream out) throws IOException {
        write(7, bean, out);
        LabelDef _bean = (LabelDef) bean;
        // write fields
        writeString(out, _bean.text);
        writeString(out, _bean.textId);
        writeObject(out, _bean.style);
        out.writeInt(_bean.lineAlign);
        out.writeInt(_bean.labelAlign);
        writeBooleanObject(out, _bean.fitText);
        writeBooleanObject(out, _bean.wrap);
    }

    /**
     * A NameHash is laid out as its name string followed by a 4-byte int hash. The hash is stored
     * as read and not recomputed from the name.
     */
    private void readNameHash(Object bean, DataInputStream in) throws IOException {
        NameHash _bean = (NameHash) bean;
        // read fields
        _bean.name = readString(in);
        _bean.hash = in.readInt();
    }

    private void writeNameHash(Object bean, DataOutputStream out) throws IOException {
        NameHash _bean = (NameHash) bean;
        // write fields
        writeString(out, _bean.name);
        out.writeInt(_bean.hash);
    }

    private void readButtonDef(Object bean, DataInputStream in) throws IOException {
        // ButtonDef takes its base fields from serializer 17 and adds only type.
        read(17, bean, in);
        ButtonDef _bean = (ButtonDef) bean;
        // read fields
        _bean.type = (ButtonDef.Type) readEnumConst(in, ButtonDef.Type.class);
    }

    private void writeButtonDef(Object bean, DataOutputStream out) throws IOException {
        write(17, bean, out);
        ButtonDef _bean = (ButtonDef) bean;
        // write fields
        writeEnumConst(out, _bean.type, ButtonDef.Type.class);
    }

    /**
     * No base serializer is used. Templates precede regions in the stream, and the element class
     * is the abstract template type on both sides.
     */
    private void readGlobalMapInfo(Object bean, DataInputStream in) throws IOException {
        GlobalMapInfo _bean = (GlobalMapInfo) bean;
        // read fields
        _bean.regionTemplates = readArray(in, MapRegionAbstractTemplateInfo.class);
        _bean.regions = readArray(in, GlobalMapRegionInfo.class);
    }

    private void writeGlobalMapInfo(Object bean, DataOutputStream out) throws IOException {
        GlobalMapInfo _bean = (GlobalMapInfo) bean;
        // write fields
        writeArray(out, _bean.regionTemplates, MapRegionAbstractTemplateInfo.class);
        writeArray(out, _bean.regions, GlobalMapRegionInfo.class);
    }

    // no own fields, only those handled by serializer 2
    private void readBase2(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
    }

    private void writeBase2(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
    }

    private void readSimpleTemplateInfo(Object bean, DataInputStream in) throws IOException {
        // Simple and composite templates share the same prefix: serializer 31, then width, height
        // and fillGapBelow. They differ only in the last field, a single renderer object here
        // versus an array of renderers.
        read(31, bean, in);
        MapRegionSimpleTemplateInfo _bean = (MapRegionSimpleTemplateInfo) bean;
        // read fields
        _bean.width = in.readInt();
        _bean.height = in.readInt();
        _bean.fillGapBelow = in.readBoolean();
        _bean.renderer = (GlobalMapRendererInfo) readObject(in);
    }

    private void writeSimpleTemplateInfo(Object bean, DataOutputStream out) throws IOException {
        write(31, bean, out);
        MapRegionSimpleTemplateInfo _bean = (MapRegionSimpleTemplateInfo) bean;
        // write fields
        out.writeInt(_bean.width);
        out.writeInt(_bean.height);
        out.writeBoolean(_bean.fillGapBelow);
        writeObject(out, _bean.renderer);
    }

    private void readMapRendererInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        GlobalMapRendererInfo _bean = (GlobalMapRendererInfo) bean;
        // read fields
        _bean.probability = in.readFloat();
        _bean.rotated = in.readBoolean();
    }

    private void writeMapRendererInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        GlobalMapRendererInfo _bean = (GlobalMapRendererInfo) bean;
        // write fields
        out.writeFloat(_bean.probability);
        out.writeBoolean(_bean.rotated);
    }

    private void readCompositeTemplateInfo(Object bean, DataInputStream in) throws IOException {
        read(31, bean, in);
        MapRegionCompositeTemplateInfo _bean = (MapRegionCompositeTemplateInfo) bean;
        // read fields
        _bean.width = in.readInt();
        _bean.height = in.readInt();
        _bean.fillGapBelow = in.readBoolean();
        _bean.renderers = readArray(in, GlobalMapRendererInfo.class);
    }

    private void writeCompositeTemplateInfo(Object bean, DataOutputStream out) throws IOException {
        write(31, bean, out);
        MapRegionCompositeTemplateInfo _bean = (MapRegionCompositeTemplateInfo) bean;
        // write fields
        out.writeInt(_bean.width);
        out.writeInt(_bean.height);
        out.writeBoolean(_bean.fillGapBelow);
        writeArray(out, _bean.renderers, GlobalMapRendererInfo.class);
    }

    private void readMapRegionInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        GlobalMapRegionInfo _bean = (GlobalMapRegionInfo) bean;
        // read fields
        _bean.atomic = in.readBoolean();
        _bean.layer = (GlobalMapLayer.GlobalMapLayerType) readEnumConst(in, GlobalMapLayer.GlobalMapLayerType.class);
        // Region bounds are stored as strings, not numbers, on both sides.
        _bean.xMin = readString(in);
        _bean.xMax = readString(in);
        _bean.yMin = readString(in);
        _bean.yMax = readString(in);
        _bean.template = readString(in);
        // split is the last field. It is read as an enum constant of GlobalMapRegionInfo.Split,
        // and writeMapRegionInfo passes the same class.
        _bean.split = (GlobalMapRegionInfo.Split) readEnumConst(in, GlobalMapRegionInfo.Split.class);
    }

    private void writeMapRegionInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        GlobalMapRegionInfo _bean = (GlobalMapRegionInfo) bean;
        // write fields
        out.writeBoolean(_bean.atomic);
        writeEnumConst(out, _bean.layer, GlobalMapLayer.GlobalMapLayerType.class);
        writeString(out, _bean.xMin);
        writeString(out, _bean.xMax);
        writeString(out, _bean.yMin);
        writeString(out, _bean.yMax);
        writeString(out, _bean.template);
        writeEnumConst(out, _bean.split, GlobalMapRegionInfo.Split.class);
    }


    private void readImageDef(Object bean, DataInputStream in) throws IOException {
        // Base serializer 7 comes first. region and tile are both NameHash objects, and their
        // order must match writeImageDef.
        read(7, bean, in);
        ImageDef _bean = (ImageDef) bean;
        // read fields
        _bean.region = (NameHash) readObject(in);
        _bean.tile = (NameHash) readObject(in);
    }

    private void writeImageDef(Object bean, DataOutputStream out) throws IOException {
        write(7, bean, out);
        ImageDef _bean = (ImageDef) bean;
        // write fields
        writeObject(out, _bean.region);
        writeObject(out, _bean.tile);
    }

    private void readSpineActorDef(Object bean, DataInputStream in) throws IOException {
        // skin comes after the two flip booleans, and once is the final field.
        read(7, bean, in);
        SpineActorDef _bean = (SpineActorDef) bean;
        // read fields
        _bean.name = readString(in);
        _bean.anim = readString(in);
        _bean.flipH = in.readBoolean();
        _bean.flipV = in.readBoolean();
        _bean.skin =  readString(in);
        _bean.once = in.readBoolean();
    }

    private void writeSpineActorDef(Object bean, DataOutputStream out) throws IOException {
        write(7, bean, out);
        SpineActorDef _bean = (SpineActorDef) bean;
        // write fields
        writeString(out, _bean.name);
        writeString(out, _bean.anim);
        out.writeBoolean(_bean.flipH);
        out.writeBoolean(_bean.flipV);
        writeString(out, _bean.skin);
        out.writeBoolean(_bean.once);
    }

    private void readProgressBarDef(Object bean, DataInputStream in) throws IOException {
        // The base fields come from serializer 11. knob is a full ImageDef, and the eleven fields
        // after it are all NameHash. Because those share one layout, swapping two of them on one
        // side still loads without error but assigns each image to the wrong field.
        read(11, bean, in);
        ProgressBarDef _bean = (ProgressBarDef) bean;
        // read fields
        _bean.vertical = in.readBoolean();
        _bean.knob = (ImageDef) readObject(in);
        _bean.disabledKnob = (NameHash) readObject(in);
        _bean.knobBefore = (NameHash) readObject(in);
        _bean.knobAfter = (NameHash) readObject(in);
        _bean.disabledKnobBefore = (NameHash) readObject(in);
        _bean.disabledKnobAfter = (NameHash) readObject(in);
        _bean.fill = (NameHash) readObject(in);
        _bean.disabledFill = (NameHash) readObject(in);
        _bean.foreground = (NameHash) readObject(in);
        _bean.disabledForeground = (NameHash) readObject(in);
        _bean.background = (NameHash) readObject(in);
        _bean.disabledBackground = (NameHash) readObject(in);
    }

    private void writeProgressBarDef(Object bean, DataOutputStream out) throws IOException {
        write(11, bean, out);
        ProgressBarDef _bean = (ProgressBarDef) bean;
        // write fields
        out.writeBoolean(_bean.vertical);
        writeObject(out, _bean.knob);
        writeObject(out, _bean.disabledKnob);
        writeObject(out, _bean.knobBefore);
        writeObject(out, _bean.knobAfter);
        writeObject(out, _bean.disabledKnobBefore);
        writeObject(out, _bean.disabledKnobAfter);
        writeObject(out, _bean.fill);
        writeObject(out, _bean.disabledFill);
        writeObject(out, _bean.foreground);
        writeObject(out, _bean.disabledForeground);
        writeObject(out, _bean.background);
        writeObject(out, _bean.disabledBackground);
    }

    private void readTfxDef(Object bean, DataInputStream in) throws IOException {
        read(7, bean, in);
        TfxDef _bean = (TfxDef) bean;
        // read fields
        _bean.lib = readString(in);
        _bean.effect = readString(in);
        // delay is a raw 4-byte float, always present.
        _bean.delay = in.readFloat();
    }

    private void writeTfxDef(Object bean, DataOutputStream out) throws IOException {
        write(7, bean, out);
        TfxDef _bean = (TfxDef) bean;
        // write fields
        writeString(out, _bean.lib);
        writeString(out, _bean.effect);
        out.writeFloat(_bean.delay);
    }

    private void readParticleDef(Object bean, DataInputStream in) throws IOException {
        read(7, bean, in);
        ParticleDef _bean = (ParticleDef) bean;
        // read fields
        _bean.effect = readString(in);
        _bean.atlas = readString(in);
        // action is read as a PlayerAction constant and is the last field of ParticleDef.
        _bean.action = (PlayerAction) readEnumConst(in, PlayerAction.class);
    }

    private void writeParticleDef(Object bean, DataOutputStream out) throws IOException {
        write(7, bean, out);
        ParticleDef _bean = (ParticleDef) bean;
        // write fields
        writeString(out, _bean.effect);
        writeString(out, _bean.atlas);
        writeEnumConst(out, _bean.action, PlayerAction.class);
    }

    // no own fields, only those handled by serializer 13
    private void readBase13B(Object bean, DataInputStream in) throws IOException {
        read(13, bean, in);
    }

    private void writeBase13B(Object bean, DataOutputStream out) throws IOException {
        write(13, bean, out);
    }

    private void readHorizontalGroupDef(Object bean,
                                        DataInputStream in) throws IOException {
        // Serializer 13 runs first, then pad, space and align. Both pad and space use the
        // float-object reader here.
        read(13, bean, in);
        HorizontalGroupDef _bean = (HorizontalGroupDef) bean;
        // read fields
        _bean.pad = readFloatObject(in);
        _bean.space = readFloatObject(in);
        _bean.align = (Dir) readEnumConst(in, Dir.class);
    }

    private void writeHorizontalGroupDef(Object bean,
                                         DataOutputStream out) throws IOException {
        write(13, bean, out);
        HorizontalGroupDef _bean = (HorizontalGroupDef) bean;
        // write fields
        writeFloatObject(out, _bean.pad);
        writeFloatObject(out, _bean.space);
        writeEnumConst(out, _bean.align, Dir.class);
    }

    private void readEventStageInfo(Object bean,
                                        DataInputStream in) throws IOException {
        read(2, bean, in);
        EventStageInfo _bean = (EventStageInfo) bean;
        // read fields
        _bean.rewardMoney  = readSecuredInt(in);
        _bean.rewardTokens = readSecuredInt(in);
        _bean.rewardXp     = readSecuredInt(in);
        _bean.rewardPearls = readSecuredInt(in);
        _bean.rewardPirateCoins = readSecuredInt(in);
        _bean.rewardZooEgg = readSecuredInt(in);
        _bean.rewardBuildings = readStringArray(in);
        _bean.dialogLeftActor = readString(in);
        _bean.dialogRightActor = readString(in);
    }

    private void writeEventStageInfo(Object bean,
                                         DataOutputStream out) throws IOException {
        write(2, bean, out);
        EventStageInfo _bean = (EventStageInfo) bean;
        // write fields
        writeSecuredInt(out, _bean.rewardMoney);
        writeSecuredInt(out, _bean.rewardTokens);
        writeSecuredInt(out, _bean.rewardXp);
        writeSecuredInt(out, _bean.rewardPearls);
        writeSecuredInt(out, _bean.rewardPirateCoins);
        writeSecuredInt(out, _bean.rewardZooEgg);
        writeStringArray(out, _bean.rewardBuildings);
        writeString(out, _bean.dialogLeftActor);
        writeString(out, _bean.dialogRightActor);
    }

    private void readMessagesInfo(Object bean, DataInputStream in) throws IOException {
        read(2, bean, in);
        MessagesInfo _bean = (MessagesInfo) bean;
        // read fields
        _bean.locale = readString(in);
        _bean.keyHashes = readIntArray(in);
        _bean.values = readStringArray(in);
        _bean.aliases = readIntArray(in);
    }

    private void writeMessagesInfo(Object bean, DataOutputStream out) throws IOException {
        write(2, bean, out);
        MessagesInfo _bean = (MessagesInfo) bean;
        // write fields
        writeString(out, _bean.locale);
        writeIntArray(out, _bean.keyHashes);
        writeStringArray(out, _bean.values);
        writeIntArray(out, _bean.aliases);
    }
}

package com.telrilin.zc;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.gdx.api.gdxlayout.model.ActorDef;
import lorvario.common.gdx.api.gdxlayout.model.ActorTransformDef;
import lorvario.common.gdx.api.gdxlayout.model.GroupDef;
import lorvario.common.gdx.api.gdxlayout.model.ScrollDef;
import lorvario.common.gdx.api.gdxlayout.model.WidgetGroupDef;
import lorvario.common.gdx.api.gdxlayout.model.table.CellDef;
import lorvario.common.gdx.api.gdxlayout.model.table.TableDef;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.context.reflect.def.ParserDef;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.math.Dir;

// Bean serializer: routes writes by type code to the matching writer and holds the
// field readers and writers for the bean, context, parser, actor, group, scroll and
// table definitions.
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

    /**
     * Writes one object's fields using the layout chosen by its numeric type code. The type code
     * itself is not written here. Nested layers call back in with a parent's code, e.g. write(13)
     * from writeTableDef, so renumbering a case here changes what every layer built on it writes.
     */
    @Override
    protected void write(int code, Object object, DataOutputStream os) throws IOException {
        // Codes are sparse (9, 10, 23 and others have no case), so each number must stay paired
        // with the same writer on both the writing and reading side.
        switch (code) {
            case 2:
                writeId(object, os);
                break;
            case 3:
                writeContextDef(object, os);
                break;
            case 4:
                writeBeanDef(object, os);
                break;
            case 5:
                writeParserDef(object, os);
                break;
            case 6:
                writeBaseDef(object, os);
                break;
            case 7:
                writeActorDef(object, os);
                break;
            case 8:
                writeActorTransformDef(object, os);
                break;
            case 11:
                writeGroupDef(object, os);
                break;
            case 12:
                writeScrollDef(object, os);
                break;
            case 13:
                writeWidgetGroupDef(object, os);
                break;
            case 14:
                writeTableDef(object, os);
                break;
            case 15:
                writeCellDef(object, os);
                break;
            case 16:
                writeRowDef(object, os);
                break;
            case 17:
                writeBase14(object, os);
                break;
            case 18:
                writeBase17(object, os);
                break;
            case 19:
                writeBase13(object, os);
                break;
            case 20:
                writeSpeciesBookInfo(object, os);
                break;
            case 21:
                writeGeneInfo(object, os);
                break;
            case 22:
                writeBookSpeciesInfo(object, os);
                break;
            case 25:
                writeBase17B(object, os);
                break;
            case 26:
                writeLabelDef(object, os);
                break;
            case 27:
                writeNameHash(object, os);
                break;
            case 28:
                writeButtonDef(object, os);
                break;
            case 30:
                writeGlobalMapInfo(object, os);
                break;
            case 31:
                writeBase2(object, os);
                break;
            case 32:
                writeSimpleTemplateInfo(object, os);
                break;
            case 33:
                writeMapRendererInfo(object, os);
                break;
            case 34:
                writeCompositeTemplateInfo(object, os);
                break;
            case 35:
                writeMapRegionInfo(object, os);
                break;
            case 38:
                writeImageDef(object, os);
                break;
            case 39:
                writeSpineActorDef(object, os);
                break;
            case 40:
                writeProgressBarDef(object, os);
                break;
            case 41:
                writeTfxDef(object, os);
                break;
            case 42:
                writeParticleDef(object, os);
                break;
            case 44:
                writeBase13B(object, os);
                break;
            case 45:
                writeHorizontalGroupDef(object, os);
                break;
            case 46:
                writeEventStageInfo(object, os);
                break;
            case 47:
                writeMessagesInfo(object, os);
                break;
            case 48:
                writeObjInfo(object, os);
                break;
            case 51:
                writeAnimatorInfo(object, os);
                break;
            case 52:
                writeBlackFridayOfferInfo(object, os);
                break;
            case 53:
                writePirateChapterInfo(object, os);
                break;
            case 55:
                writeScheduledEventInfo(object, os);
                break;
            case 56:
                writeFestiveEventInfo(object, os);
                break;
            case 57:
                writeFriendsManagementInfo(object, os);
                break;
            case 59:
                writeXpr(object, os);
                break;
            case 60:
                writeRewardInfo(object, os);
                break;
            case 62:
                writeAbstractOfferInfo(object, os);
                break;
            case 63:
                writeObstacleOfferInfo(object, os);
                break;
            case 65:
                writeOffersInfo(object, os);
                break;
            case 66:
                writePointsInfo(object, os);
                break;
            case 67:
                writeIntIntMapEntry(object, os);
                break;
            case 68:
                writeSubscriptionInfo(object, os);
                break;
            case 69:
                writeGenericDialogInfo(object, os);
                break;
            case 71:
                writeLibraryInfo(object, os);
                break;
            case 72:
                writeBoosterInfo(object, os);
                break;
            case 73:
                writeZooInfo(object, os);
                break;
            case 74:
                writeRectInt(object, os);
                break;
            case 75:
                writePointInt(object, os);
                break;
            case 76:
                writeAbstractRendererInfo(object, os);
                break;
            case 77:
                writeCompositeRendererInfo(object, os);
                break;
            case 78:
                writeTextureRendererInfo(object, os);
                break;
            case 79:
                writeParticleEffectRendererInfo(object, os);
                break;
            case 80:
                writeShapeRendererInfo(object, os);
                break;
            case 81:
                writeGenericBoxRendererInfo(object, os);
                break;
            case 82:
                writeRectFloat(object, os);
                break;
            case 83:
                writeTextRendererInfo(object, os);
                break;
            case 84:
                writeCompetitionEventInfo(object, os);
                break;
            case 85:
                writeResourcesInfo(object, os);
                break;
            case 86:
                writeBuildingUpgradeInfo(object, os);
                break;
            case 87:
                writeEmptyEntry(object, os);
                break;
            case 88:
                writeLangInfo(object, os);
                break;
            case 89:
                writeBuildingStateViewInfo(object, os);
                break;
            case 91:
                writeColor(object, os);
                break;
            case 92:
                writeBuildingInfo(object, os);
                break;
            case 97:
                writePlayerInfo(object, os);
                break;
            case 98:
                writeResourceSkuInfo(object, os);
                break;
            case 99:
                writeStoreItemsInfo(object, os);
                break;
            case 100:
                writeLootBoxResourcePackInfo(object, os);
                break;
            case 101:
                writeRoadViewInfo(object, os);
                break;
            case 102:
                writeShopSectionInfo(object, os);
                break;
            case 104:
                writeStatusInfo(object, os);
                break;
            case 105:
                writeAtlasProfileInfo(object, os);
                break;
            case 106:
                writeFestiveEventArticleInfo(object, os);
                break;
            case 107:
                writeMonitorTypeInfo(object, os);
                break;
            case 108:
                writeScriptInfo(object, os);
                break;
            case 109:
                writeActorActionScriptInfo(object, os);
                break;
            case 110:
                writeZooAnimationScriptInfo(object, os);
                break;
            case 112:
                writeFlyingObjectInfo(object, os);
                break;
            case 113:
                writeButterflyInfo(object, os);
                break;
            case 115:
                writeSubscriptionRewardInfo(object, os);
                break;
            case 116:
                writeFragmentsInfo(object, os);
                break;
            case 117:
                writeDiscountInfo(object, os);
                break;
            case 118:
                writeTransformClipInfo(object, os);
                break;
            case 119:
                writeTransformClipLayerInfo(object, os);
                break;
            case 120:
                writeTransformClipFrameInfo(object, os);
                break;
            case 121:
                writeTriggerInfo(object, os);
                break;
            case 125:
                writeGoogleAchievInfo(object, os);
                break;
            case 126:
                writeShellUpgradeInfo(object, os);
                break;
            case 127:
                writeOfferEventReward(object, os);
                break;
            case 128:
                writeManagementRewardInfo(object, os);
                break;
            case 129:
                writeQuestInfo(object, os);
                break;
            case 133:
                writeQuestConditionInfo(object, os);
                break;
            case 136:
                writeVipGuidanceInfo(object, os);
                break;
            case 137:
                writeEasterStageInfo(object, os);
                break;
            case 139:
                writeSoundInfo(object, os);
                break;
            case 142:
                writeFilmmakerInfo(object, os);
                break;
            case 143:
                writeWitchEventViewInfo(object, os);
                break;
            case 144:
                writeGenericDialogSetInfo(object, os);
                break;
            case 145:
                writeManagementTaskInfo(object, os);
                break;
            case 148:
                writeFestiveEventStageInfo(object, os);
                break;
            case 150:
                writeEasterInfo(object, os);
                break;
            case 151:
                writeLabMovieSpeedupInfo(object, os);
                break;
            case 152:
                writeXmasInfo(object, os);
                break;
            case 153:
                writePirateCoinsInfo(object, os);
                break;
            case 154:
                writeSpeciesRarityWeightsInfo(object, os);
                break;
            case 155:
                writeBreedDurationInfo(object, os);
                break;
            case 156:
                writeGdxArray(object, os);
                break;
            case 157:
                writeGeneDurationsInfo(object, os);
                break;
            case 158:
                writeNyaCharactersInfo(object, os);
                break;
            case 159:
                writeAchievRewardInfo(object, os);
                break;
            case 160:
                writeEasterEggInfo(object, os);
                break;
            case 162:
                writeQuestsInfo(object, os);
                break;
            case 163:
                writeSeedsInfo(object, os);
                break;
            case 164:
                writeVisitorsInfo(object, os);
                break;
            case 165:
                writeAreaExtension(object, os);
                break;
            case 166:
                writeBeautyThreshold(object, os);
                break;
            case 168:
                writeZooMusic(object, os);
                break;
            case 170:
                writeQuestion(object, os);
                break;
            case 172:
                writeEventTask(object, os);
                break;
            case 173:
                writeCatsEventTask(object, os);
                break;
            case 175:
                writeBillingSkuReport(object, os);
                break;
            case 176:
                writeDailyBonus(object, os);
                break;
            case 177:
                writeSubscriptions(object, os);
                break;
            case 178:
                writeSoundSettings(object, os);
                break;
            case 179:
                writeLayoutDecoration(object, os);
                break;
            case 180:
                writeHabitats(object, os);
                break;
            case 181:
                writeLootBoxSlot(object, os);
                break;
            case 182:
                writeQuiz(object, os);
                break;
            case 183:
                writeTutorStep(object, os);
                break;
            case 185:
                writeNpcPoint(object, os);
                break;
            case 186:
                writeFestiveEventObj(object, os);
                break;
            case 187:
                writeClientOffers(object, os);
                break;
            case 188:
                writeBuildingPart(object, os);
                break;
            case 189:
                writeOneTimeOfferInfo(object, os);
                break;
            case 190:
                writeIsland1Article(object, os);
                break;
            case 191:
                writeManagementInfo(object, os);
                break;
            case 192:
                writeScubadiverLevelsProfit(object, os);
                break;
            case 193:
                writeBuildingSkinInfo(object, os);
                break;
            case 194:
                writeXmasWishInfo(object, os);
                break;
            case 195:
                writeBaseOnly(object, os);
                break;
            case 196:
                writeCuriosityInfo(object, os);
                break;
            case 197:
                writeBlackFridayArticleInfo(object, os);
                break;
            case 199:
                writeBlackFridayOfferItemInfo(object, os);
                break;
            case 200:
                writeHumptyDumptyInfo(object, os);
                break;
            case 201:
                writeIslandEventTaskInfo(object, os);
                break;
            case 202:
                writeSubscription2Info(object, os);
                break;
            case 203:
                writeSkuInfo(object, os);
                break;
            case 205:
                writeLabelStyleDef(object, os);
                break;
            case 206:
                writeObstacleWithRewardCommonInfo(object, os);
                break;
            case 207:
                writeOfferEventInfo(object, os);
                break;
            case 208:
                writeCuriositySlotInfo(object, os);
                break;
            case 209:
                writeBeaverOfferInfo(object, os);
                break;
            case 210:
                writeIslandInfo(object, os);
                break;
            case 212:
                writeSubscription2Reward(object, os);
                break;
            case 213:
                writeAnimalGift(object, os);
                break;
            case 214:
                writeAmazingFragments(object, os);
                break;
            case 215:
                writeTooltip(object, os);
                break;
            case 216:
                writeIsland1Event(object, os);
                break;
            case 217:
                writeLaboratoryFinishExperiment(object, os);
                break;
            case 218:
                writeSubscriptions2(object, os);
                break;
            case 219:
                writeNotifications(object, os);
                break;
            case 220:
                writeCatsEvent(object, os);
                break;
            case 221:
                writeVisits(object, os);
                break;
            case 222:
                writeRoadType(object, os);
                break;
            case 223:
                writeGameInfo(object, os);
                break;
            case 225:
                writeWitchEvent(object, os);
                break;
            case 226:
                writeShellInfo(object, os);
                break;
            case 227:
                writeClientOfferInfo(object, os);
                break;
            case 229:
                writeNotificationInfo(object, os);
                break;
            case 232:
                writeScubadiverInfo(object, os);
                break;
            case 233:
                writePirateCardGameRewards(object, os);
                break;
            case 234:
                writePirateEventInfo(object, os);
                break;
            case 235:
                writeXmasStageInfo(object, os);
                break;
            case 237:
                writeEventInfo(object, os);
                break;
            case 239:
                writeEventConditionInfo(object, os);
                break;
            case 240:
                writeIslandsInfo(object, os);
                break;
            case 241:
                writeLootBoxInfo(object, os);
                break;
            case 243:
                writeAvatarInfo(object, os);
                break;
            case 244:
                writeTipsInfo(object, os);
                break;
            case 245:
                writeTipInfo(object, os);
                break;
            case 246:
                writeVisitorInfo(object, os);
                break;
            case 249:
                writeZooAdapterInfo(object, os);
                break;
            case 250:
                writeBreedPriceInfo(object, os);
                break;
            case 251:
                writeStatusQuestInfo(object, os);
                break;
            case 255:
                writeSecurityInfo(object, os);
                break;
            case 256:
                writeAssistantInfo(object, os);
                break;
            case 257:
                writeTomInfo(object, os);
                break;
            case 258:
                writeIslandEventInfo(object, os);
                break;
            case 259:
                writeEggsVisitingSpawnInfo(object, os);
                break;
            case 261:
                writeTomInteractionInfo(object, os);
                break;
            case 262:
                writeButterfliesInfo(object, os);
                break;
            case 263:
                writeBeautyInfo(object, os);
                break;
            case 264:
                writeShapesInfo(object, os);
                break;
            case 265:
                writeRequestsInfo(object, os);
                break;
            case 266:
                writeGenericRewardInfo(object, os);
                break;
            case 267:
                writePlayerLevelInfo(object, os);
                break;
            case 268:
                writeSectorsInfo(object, os);
                break;
            case 269:
                writeUnlockInfo(object, os);
                break;
            case 272:
                writeSpeciesInfo(object, os);
                break;
            case 274:
                writeZooNetInfo(object, os);
                break;
            case 275:
                writeAtlasPageInfo(object, os);
                break;
            case 277:
                writeAtlasRegionInfo(object, os);
                break;
            case 278:
                writeAchievInfo(object, os);
                break;
            case 279:
                writeScubadiverMissionTaskInfo(object, os);
                break;
            case 280:
                writeClosedSectorsVisitorInfo(object, os);
                break;
            case 281:
                writeLabInfo(object, os);
                break;
            case 282:
                writeZooStatusInfo(object, os);
                break;
            case 283:
                writeEggsSpawnInfo(object, os);
                break;
            case 284:
                writeNyaCharacterInfo(object, os);
                break;
            case 285:
                writeWitchEventTaskInfo(object, os);
                break;
            case 287:
                writeAquariumInfo(object, os);
                break;
            case 288:
                writePirateEventTaskInfo(object, os);
                break;
            case 290:
                writeInitTutorInfo(object, os);
                break;
            case 291:
                writeGuidanceInfo(object, os);
                break;
            case 292:
                writeBubbleInfo(object, os);
                break;
            case 294:
                writeEnergyInfo(object, os);
                break;
            case 295:
                writeZooAnalytics2Info(object, os);
                break;
            case 296:
                writeIntroSlideInfo(object, os);
                break;
            case 298:
                writeAdsInfo(object, os);
                break;
            case 299:
                writePremiumSpeciesInfo(object, os);
                break;
            case 300:
                writeRecord300(object, os);
                break;
            case 301:
                writeRecord301(object, os);
                break;
            case 302:
                writeRecord302(object, os);
                break;
            case 303:
                writeRecord303(object, os);
                break;
            case 305:
                writeRecord305(object, os);
                break;
            case 306:
                writeRecord306(object, os);
                break;
            case 307:
                writeRecord307(object, os);
                break;
            case 308:
                writeRecord308(object, os);
                break;
            case 309:
                writeRecord309(object, os);
                break;
            case 310:
                writeIslandQuestInfo(object, os);
                break;
            case 311:
                writeBillingApiInfo(object, os);
                break;
            case 312:
                writeBeaverInfo(object, os);
                break;
            case 313:
                writeManageableUnitInfo(object, os);
                break;
            // A code with no case writes nothing and throws nothing. The stream then silently
            // lacks that object's fields, and the reader will consume the next object's bytes
            // instead.
            default:
                break;
        }
    }

    //////////
    // id
    //////////
    private void readId(Object t, DataInputStream os) throws IOException {
        // Must stay the exact mirror of writeId, because both sides share one string encoding.
        AbstractIdEntity o = (AbstractIdEntity) t;
        o.id = readString(os);
    }

    /**
     * The id layer (code 2) is the root of the bean, context and actor definition chains. Every
     * record built on code 2 therefore starts with this string.
     */
    private void writeId(Object t, DataOutputStream os) throws IOException {
        AbstractIdEntity o = (AbstractIdEntity) t;
        writeString(os, o.id);
    }

    //////////
    // ContextDef
    //////////
    private void readContextDef(Object t, DataInputStream os) throws IOException {
        // The id layer is read before the lists, matching the order in writeContextDef. Swapping
        // them would make the list reader consume the id bytes.
        read(2, t, os);
        ContextDef o = (ContextDef) t;
        o.beans = readArrayList(os);
        o.imports = readArrayList(os);
        o.parsers = readArrayList(os);
    }

    private void writeContextDef(Object t, DataOutputStream os) throws IOException {
        // The inherited id goes first, then the three lists in the fixed order beans, imports,
        // parsers. readContextDef relies on that same order.
        write(2, t, os);
        ContextDef o = (ContextDef) t;
        writeArrayList(os, o.beans);
        writeArrayList(os, o.imports);
        writeArrayList(os, o.parsers);
    }

    //////////
    // BeanDef
    //////////
    private void readBeanDef(Object t, DataInputStream os) throws IOException {
        // The id prefix comes first, as in writeBeanDef.
        read(2, t, os);
        BeanDef o = (BeanDef) t;
        o.className = readString(os);
        o.lazy = readBooleanObject(os);
        // singleton is a primitive boolean and always takes one byte. lazy above goes through the
        // object form, which also allows a null value.
        o.singleton = os.readBoolean();
    }

    /**
     * Layout: id, then className, then lazy (nullable Boolean), then singleton (plain boolean).
     */
    private void writeBeanDef(Object t, DataOutputStream os) throws IOException {
        write(2, t, os);
        BeanDef o = (BeanDef) t;
        writeString(os, o.className);
        writeBooleanObject(os, o.lazy);
        // The plain boolean form cannot carry null, unlike lazy. Changing one field's form without
        // the other side of the pair breaks reading.
        os.writeBoolean(o.singleton);
    }

    //////////
    // ParserDef
    //////////
    private void readParserDef(Object t, DataInputStream os) throws IOException {
        // Unlike BeanDef and ContextDef, a ParserDef record has no id prefix. It starts directly
        // with ref.
        ParserDef o = (ParserDef) t;
        o.ref = readString(os);
        o.type = readClass(os);
    }

    /**
     * No write(2) call here, so the record starts with ref. readParserDef must likewise skip the
     * id layer.
     */
    private void writeParserDef(Object t, DataOutputStream os) throws IOException {
        ParserDef o = (ParserDef) t;
        writeString(os, o.ref);
        // The type is stored as a class reference through the base helper. readParserDef reads it
        // back with readClass at the same position.
        writeClass(os, o.type);
    }

    //////////
    // BaseDef
    //////////
    private void readBaseDef(Object t, DataInputStream os) throws IOException {
        // This layer only reads the id and adds no fields of its own. It is the common root that
        // ActorDef chains to through code 6.
        read(2, t, os);

    }

    /**
     * Code 6 adds nothing beyond the id. It exists so that ActorDef, and everything built on
     * ActorDef, chains through one point.
     */
    private void writeBaseDef(Object t, DataOutputStream os) throws IOException {
        write(2, t, os);

    }

    //////////
    // ActorDef
    //////////
    private void readActorDef(Object t, DataInputStream os) throws IOException {
        // Reads the id through the base layer (6, then 2) before the actor fields, matching
        // writeActorDef.
        read(6, t, os);
        ActorDef o = (ActorDef) t;
        // The four geometry floats are fixed width, 4 bytes each, so 16 bytes directly follow the
        // id string.
        o.x = os.readFloat();
        o.y = os.readFloat();
        o.width = os.readFloat();
        o.height = os.readFloat();
        // The transform goes through the generic object path. If the stored object is not an
        // ActorTransformDef, this cast throws ClassCastException.
        o.transform = (ActorTransformDef) readObject(os);
        o.visible = readBooleanObject(os);
        // The enum class must match the one passed in writeActorDef, or the stored constant is
        // resolved against the wrong enum.
        o.touchable = (Touchable) readEnumConst(os, Touchable.class);
        o.color = readIntObject(os);
        o.slide = (Dir) readEnumConst(os, Dir.class);
        o.slideNoAlpha = readBooleanObject(os);
        o.anchors = readEnumArray(os, Dir.class);
        o.fit = readBooleanObject(os);
    }

    /**
     * Layout after the id: x, y, width, height, transform, visible, touchable, color, slide,
     * slideNoAlpha, anchors, fit. readActorDef reads them in the same order.
     */
    private void writeActorDef(Object t, DataOutputStream os) throws IOException {
        write(6, t, os);
        ActorDef o = (ActorDef) t;
        // Each float is 4 bytes big-endian (DataOutputStream). Four of them give a fixed 16-byte
        // block.
        os.writeFloat(o.x);
        os.writeFloat(o.y);
        os.writeFloat(o.width);
        os.writeFloat(o.height);
        // Written through the generic object path, not through writeActorTransformDef directly.
        writeObject(os, o.transform);
        writeBooleanObject(os, o.visible);
        // Touchable is the scene2d enum. Dir is used below for slide and anchors, and each call
        // names its enum class so the reader resolves it the same way.
        writeEnumConst(os, o.touchable, Touchable.class);
        writeIntObject(os, o.color);
        writeEnumConst(os, o.slide, Dir.class);
        writeBooleanObject(os, o.slideNoAlpha);
        // anchors is an array of Dir written as one unit. readActorDef reads it with readEnumArray
        // and the same class.
        writeEnumArray(os, o.anchors, Dir.class);
        writeBooleanObject(os, o.fit);
    }

    //////////
    // ActorTransformDef
    //////////
    private void readActorTransformDef(Object t, DataInputStream os) throws IOException {
        // This record has no id and no parent layer: just five floats, a fixed 20 bytes.
        ActorTransformDef o = (ActorTransformDef) t;
        o.scaleX = os.readFloat();
        o.scaleY = os.readFloat();
        o.rotation = os.readFloat();
        o.originX = os.readFloat();
        o.originY = os.readFloat();
    }

    /**
     * Fixed order: scaleX, scaleY, rotation, originX, originY, 4 bytes each, 20 bytes in all.
     * readActorTransformDef reads the same order.
     */
    private void writeActorTransformDef(Object t, DataOutputStream os) throws IOException {
        ActorTransformDef o = (ActorTransformDef) t;
        os.writeFloat(o.scaleX);
        os.writeFloat(o.scaleY);
        os.writeFloat(o.rotation);
        os.writeFloat(o.originX);
        os.writeFloat(o.originY);
    }

    //////////
    // GroupDef
    //////////
    private void readGroupDef(Object t, DataInputStream os) throws IOException {
        // The actor layer comes first (7, then 6, then 2), so a group record is id, then actor
        // fields, then group fields.
        read(7, t, os);
        GroupDef o = (GroupDef) t;
        // Children are read as a list, so each child is restored with whatever layout its own type
        // code selects.
        o.children = readArrayList(os);
        o.contentAlignCenterH = readIntObject(os);
        o.clip = readBooleanObject(os);
        o.effect = readString(os);
    }

    /**
     * Writes the full actor layer, then the group fields children, contentAlignCenterH, clip,
     * effect in this order.
     */
    private void writeGroupDef(Object t, DataOutputStream os) throws IOException {
        write(7, t, os);
        GroupDef o = (GroupDef) t;
        writeArrayList(os, o.children);
        writeIntObject(os, o.contentAlignCenterH);
        writeBooleanObject(os, o.clip);
        writeString(os, o.effect);
    }

    //////////
    // ScrollDef
    //////////
    private void readScrollDef(Object t, DataInputStream os) throws IOException {
        // ScrollDef chains to the group layer (11), not to WidgetGroupDef, so its stream carries
        // no pack flag.
        read(11, t, os);
        ScrollDef o = (ScrollDef) t;
        o.skin = readString(os);
        o.style = readString(os);
    }

    /**
     * Layout: id, actor fields, group fields, then skin and style strings.
     */
    private void writeScrollDef(Object t, DataOutputStream os) throws IOException {
        write(11, t, os);
        ScrollDef o = (ScrollDef) t;
        writeString(os, o.skin);
        writeString(os, o.style);
    }

    //////////
    // WidgetGroupDef
    //////////
    private void readWidgetGroupDef(Object t, DataInputStream os) throws IOException {
        // Also chains to the group layer (11), so this record is a group record followed by a
        // single pack byte.
        read(11, t, os);
        WidgetGroupDef o = (WidgetGroupDef) t;
        o.pack = os.readBoolean();
    }

    /**
     * Same group prefix as ScrollDef, then one boolean byte for pack. The two share a prefix but
     * differ after it.
     */
    private void writeWidgetGroupDef(Object t, DataOutputStream os) throws IOException {
        write(11, t, os);
        WidgetGroupDef o = (WidgetGroupDef) t;
        os.writeBoolean(o.pack);
    }

    //////////
    // TableDef
    //////////
    private void readTableDef(Object t, DataInputStream os) throws IOException {
        // Chains through code 13 (WidgetGroupDef), so the prefix is id, actor fields, group fields
        // and pack before any table field.
        read(13, t, os);
        TableDef o = (TableDef) t;
        o.debug = readBooleanObject(os);
        // defaults comes through the generic object path. The cast fails with ClassCastException
        // unless the stored object is a CellDef.
        o.defaults = (CellDef) readObject(os);
        o.clip = readBooleanObject(os);
        o.rows = readArrayList(os);
        o.backgroundPatch = readString(os);
        o.skin = readString(os);
        o.style = readString(os);
        o.backgroundDrawable = readString(os);
    }

    private void writeTableDef(Object t, DataOutputStream os) throws IOException {
        // Full chain 13 → 11 → 7 → 6 → 2. A table record is id, actor block (16 float bytes
        // first), group fields, pack, then the eight table fields below in fixed order.
        write(13, t, os);
        TableDef o = (TableDef) t;
        writeBooleanObject(os, o.debug);
        // The generic object path handles the CellDef. rows below is a list whose entries each
        // carry their own layout.
        writeObject(os, o.defaults);
        writeBooleanObject(os, o.clip);
        writeArrayList(os, o.rows);
        writeString(os, o.backgroundPatch);
        writeString(os, o.skin);
        writeString(os, o.style);
        writeString(os, o.backgroundDrawable);
    }

}

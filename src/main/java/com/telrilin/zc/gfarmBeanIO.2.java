package com.telrilin.zc;

import java.io.DataInputStream;
import java.io.IOException;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;

/**
 * Maps numeric bean type ids to readers for the generated binary bean format. The numbers on the
 * cases are part of the stored data. If a case is renumbered, existing data with that id is sent
 * to a different reader, which will read its bytes into the wrong fields.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {
    // Dispatches to the reader for the given bean type id; unknown ids are ignored.
    @Override
    protected void read(int type, Object bean, DataInputStream in) throws IOException {
        // The method reads nothing from the stream itself. Every byte consumed comes from the one
        // reader chosen by the id, which gets the same bean and stream passed in. Nothing here
        // catches an IOException from a reader, so it reaches the caller unchanged, and the bean
        // may be only partly filled at that point.
        switch (type) {
            // The ids run upward from 2 to 313 with gaps, such as 1, 9, 10, 23, 24 and 29, that
            // have no reader. Zero, negative ids and anything above 313 also have no case. Every
            // case ends in break. Without it, control would fall into the next reader, which would
            // read further bytes from the same stream into the same bean.
            case 2:
                readId(bean, in);
                break;
            case 3:
                readContextDef(bean, in);
                break;
            case 4:
                readBeanDef(bean, in);
                break;
            case 5:
                readParserDef(bean, in);
                break;
            case 6:
                readBaseDef(bean, in);
                break;
            case 7:
                readActorDef(bean, in);
                break;
            case 8:
                readActorTransformDef(bean, in);
                break;
            case 11:
                readGroupDef(bean, in);
                break;
            case 12:
                readScrollDef(bean, in);
                break;
            case 13:
                readWidgetGroupDef(bean, in);
                break;
            case 14:
                readTableDef(bean, in);
                break;
            case 15:
                readCellDef(bean, in);
                break;
            case 16:
                readRowDef(bean, in);
                break;
            case 17:
                readBase14(bean, in);
                break;
            case 18:
                readBase17(bean, in);
                break;
            case 19:
                readBase13(bean, in);
                break;
            case 20:
                readSpeciesBookInfo(bean, in);
                break;
            case 21:
                readGeneInfo(bean, in);
                break;
            case 22:
                readBookSpeciesInfo(bean, in);
                break;
            case 25:
                readBase17B(bean, in);
                break;
            case 26:
                readLabelDef(bean, in);
                break;
            case 27:
                readNameHash(bean, in);
                break;
            case 28:
                readButtonDef(bean, in);
                break;
            case 30:
                readGlobalMapInfo(bean, in);
                break;
            case 31:
                readBase2(bean, in);
                break;
            case 32:
                readSimpleTemplateInfo(bean, in);
                break;
            case 33:
                readMapRendererInfo(bean, in);
                break;
            case 34:
                readCompositeTemplateInfo(bean, in);
                break;
            case 35:
                readMapRegionInfo(bean, in);
                break;
            case 38:
                readImageDef(bean, in);
                break;
            case 39:
                readSpineActorDef(bean, in);
                break;
            case 40:
                readProgressBarDef(bean, in);
                break;
            case 41:
                readTfxDef(bean, in);
                break;
            case 42:
                readParticleDef(bean, in);
                break;
            case 44:
                readBase13B(bean, in);
                break;
            case 45:
                readHorizontalGroupDef(bean, in);
                break;
            case 46:
                readEventStageInfo(bean, in);
                break;
            case 47:
                readMessagesInfo(bean, in);
                break;
            case 48:
                readObjInfo(bean, in);
                break;
            case 51:
                readAnimatorInfo(bean, in);
                break;
            case 52:
                readBlackFridayOfferInfo(bean, in);
                break;
            case 53:
                readPirateChapterInfo(bean, in);
                break;
            case 55:
                readScheduledEventInfo(bean, in);
                break;
            case 56:
                readFestiveEventInfo(bean, in);
                break;
            case 57:
                readFriendsManagementInfo(bean, in);
                break;
            case 59:
                readXpr(bean, in);
                break;
            case 60:
                readRewardInfo(bean, in);
                break;
            case 62:
                readAbstractOfferInfo(bean, in);
                break;
            case 63:
                readObstacleOfferInfo(bean, in);
                break;
            case 65:
                readOffersInfo(bean, in);
                break;
            case 66:
                readPointsInfo(bean, in);
                break;
            case 67:
                readIntIntMapEntry(bean, in);
                break;
            case 68:
                readSubscriptionInfo(bean, in);
                break;
            case 69:
                readGenericDialogInfo(bean, in);
                break;
            case 71:
                readLibraryInfo(bean, in);
                break;
            case 72:
                readBoosterInfo(bean, in);
                break;
            case 73:
                readZooInfo(bean, in);
                break;
            case 74:
                readRectInt(bean, in);
                break;
            case 75:
                readPointInt(bean, in);
                break;
            case 76:
                readAbstractRendererInfo(bean, in);
                break;
            case 77:
                readCompositeRendererInfo(bean, in);
                break;
            case 78:
                readTextureRendererInfo(bean, in);
                break;
            case 79:
                readParticleEffectRendererInfo(bean, in);
                break;
            case 80:
                readShapeRendererInfo(bean, in);
                break;
            case 81:
                readGenericBoxRendererInfo(bean, in);
                break;
            case 82:
                readRectFloat(bean, in);
                break;
            case 83:
                readTextRendererInfo(bean, in);
                break;
            case 84:
                readCompetitionEventInfo(bean, in);
                break;
            case 85:
                readResourcesInfo(bean, in);
                break;
            case 86:
                readBuildingUpgradeInfo(bean, in);
                break;
            case 87:
                readEmptyEntry(bean, in);
                break;
            case 88:
                readLangInfo(bean, in);
                break;
            case 89:
                readBuildingStateViewInfo(bean, in);
                break;
            case 91:
                readColor(bean, in);
                break;
            case 92:
                readBuildingInfo(bean, in);
                break;
            case 97:
                readPlayerInfo(bean, in);
                break;
            case 98:
                readResourceSkuInfo(bean, in);
                break;
            case 99:
                readStoreItemsInfo(bean, in);
                break;
            case 100:
                readLootBoxResourcePackInfo(bean, in);
                break;
            case 101:
                readRoadViewInfo(bean, in);
                break;
            case 102:
                readShopSectionInfo(bean, in);
                break;
            case 104:
                readStatusInfo(bean, in);
                break;
            case 105:
                readAtlasProfileInfo(bean, in);
                break;
            case 106:
                readFestiveEventArticleInfo(bean, in);
                break;
            case 107:
                readMonitorTypeInfo(bean, in);
                break;
            case 108:
                readScriptInfo(bean, in);
                break;
            case 109:
                readActorActionScriptInfo(bean, in);
                break;
            case 110:
                readZooAnimationScriptInfo(bean, in);
                break;
            case 112:
                readFlyingObjectInfo(bean, in);
                break;
            case 113:
                readButterflyInfo(bean, in);
                break;
            case 115:
                readSubscriptionRewardInfo(bean, in);
                break;
            case 116:
                readFragmentsInfo(bean, in);
                break;
            case 117:
                readDiscountInfo(bean, in);
                break;
            case 118:
                readTransformClipInfo(bean, in);
                break;
            case 119:
                readTransformClipLayerInfo(bean, in);
                break;
            case 120:
                readTransformClipFrameInfo(bean, in);
                break;
            case 121:
                readTriggerInfo(bean, in);
                break;
            case 125:
                readGoogleAchievInfo(bean, in);
                break;
            case 126:
                readShellUpgradeInfo(bean, in);
                break;
            case 127:
                readOfferEventReward(bean, in);
                break;
            case 128:
                readManagementRewardInfo(bean, in);
                break;
            case 129:
                readQuestInfo(bean, in);
                break;
            case 133:
                readQuestConditionInfo(bean, in);
                break;
            case 136:
                readVipGuidanceInfo(bean, in);
                break;
            case 137:
                readEasterStageInfo(bean, in);
                break;
            case 139:
                readSoundInfo(bean, in);
                break;
            case 142:
                readFilmmakerInfo(bean, in);
                break;
            case 143:
                readWitchEventViewInfo(bean, in);
                break;
            case 144:
                readGenericDialogSetInfo(bean, in);
                break;
            case 145:
                readManagementTaskInfo(bean, in);
                break;
            case 148:
                readFestiveEventStageInfo(bean, in);
                break;
            case 150:
                readEasterInfo(bean, in);
                break;
            case 151:
                readLabMovieSpeedupInfo(bean, in);
                break;
            case 152:
                readXmasInfo(bean, in);
                break;
            case 153:
                readPirateCoinsInfo(bean, in);
                break;
            case 154:
                readSpeciesRarityWeightsInfo(bean, in);
                break;
            case 155:
                readBreedDurationInfo(bean, in);
                break;
            case 156:
                readGdxArray(bean, in);
                break;
            case 157:
                readGeneDurationsInfo(bean, in);
                break;
            case 158:
                readNyaCharactersInfo(bean, in);
                break;
            case 159:
                readAchievRewardInfo(bean, in);
                break;
            case 160:
                readEasterEggInfo(bean, in);
                break;
            case 162:
                readQuestsInfo(bean, in);
                break;
            case 163:
                readSeedsInfo(bean, in);
                break;
            case 164:
                readVisitorsInfo(bean, in);
                break;
            case 165:
                readAreaExtensionInfo(bean, in);
                break;
            case 166:
                readBeautyThreshold(bean, in);
                break;
            case 168:
                readZooMusic(bean, in);
                break;
            case 170:
                readQuestion(bean, in);
                break;
            case 172:
                readEventTask(bean, in);
                break;
            case 173:
                readCatsEventTask(bean, in);
                break;
            case 175:
                readBillingSkuReport(bean, in);
                break;
            case 176:
                readDailyBonus(bean, in);
                break;
            case 177:
                readSocialization(bean, in);
                break;
            case 178:
                readSoundSettings(bean, in);
                break;
            case 179:
                readLayoutDecoration(bean, in);
                break;
            case 180:
                readHabitats(bean, in);
                break;
            case 181:
                readLootBoxSlot(bean, in);
                break;
            case 182:
                readQuiz(bean, in);
                break;
            case 183:
                readTutorStep(bean, in);
                break;
            case 185:
                readNpcPoint(bean, in);
                break;
            case 186:
                readFestiveEventObj(bean, in);
                break;
            case 187:
                readClientOffers(bean, in);
                break;
            case 188:
                readBuildingPart(bean, in);
                break;
            case 189:
                readOneTimeOfferInfo(bean, in);
                break;
            case 190:
                readIsland1Article(bean, in);
                break;
            case 191:
                readManagementInfo(bean, in);
                break;
            case 192:
                readScubadiverLevelsProfit(bean, in);
                break;
            case 193:
                readBuildingSkinInfo(bean, in);
                break;
            case 194:
                readXmasWishInfo(bean, in);
                break;
            case 195:
                readBaseOnly(bean, in);
                break;
            case 196:
                readCuriosityInfo(bean, in);
                break;
            case 197:
                readBlackFridayArticleInfo(bean, in);
                break;
            case 199:
                readBlackFridayOfferItemInfo(bean, in);
                break;
            case 200:
                readHumptyDumptyInfo(bean, in);
                break;
            case 201:
                readIslandEventTaskInfo(bean, in);
                break;
            case 202:
                readSubscription2Info(bean, in);
                break;
            case 203:
                readSkuInfo(bean, in);
                break;
            case 205:
                readLabelStyleDef(bean, in);
                break;
            case 206:
                readObstacleWithRewardCommonInfo(bean, in);
                break;
            case 207:
                readOfferEventInfo(bean, in);
                break;
            case 208:
                readCuriositySlotInfo(bean, in);
                break;
            case 209:
                readBeaverOfferInfo(bean, in);
                break;
            case 210:
                readIslandInfo(bean, in);
                break;
            case 212:
                readSubscription2RewardInfo(bean, in);
                break;
            case 213:
                readAnimalGift(bean, in);
                break;
            case 214:
                readAmazingFragments(bean, in);
                break;
            case 215:
                readTooltip(bean, in);
                break;
            case 216:
                readIsland1Event(bean, in);
                break;
            case 217:
                readLaboratoryFinishExperiment(bean, in);
                break;
            case 218:
                readSubscriptions(bean, in);
                break;
            case 219:
                readNotifications(bean, in);
                break;
            case 220:
                readCatsEvent(bean, in);
                break;
            case 221:
                readVisits(bean, in);
                break;
            case 222:
                readRoadType(bean, in);
                break;
            case 223:
                readGameInfo(bean, in);
                break;
            case 225:
                readWitchEvent(bean, in);
                break;
            case 226:
                readShellInfo(bean, in);
                break;
            case 227:
                readClientOfferInfo(bean, in);
                break;
            case 229:
                readNotificationInfo(bean, in);
                break;
            case 232:
                readScubadiverInfo(bean, in);
                break;
            case 233:
                readPirateCardGameRewards(bean, in);
                break;
            case 234:
                readPirateEventInfo(bean, in);
                break;
            case 235:
                readXmasStageInfo(bean, in);
                break;
            case 237:
                readEventInfo(bean, in);
                break;
            case 239:
                readEventConditionInfo(bean, in);
                break;
            case 240:
                readIslandsInfo(bean, in);
                break;
            case 241:
                readLootBoxInfo(bean, in);
                break;
            case 243:
                readAvatarInfo(bean, in);
                break;
            case 244:
                readTipsInfo(bean, in);
                break;
            case 245:
                readTipInfo(bean, in);
                break;
            case 246:
                readVisitorInfo(bean, in);
                break;
            case 249:
                readZooAdapterInfo(bean, in);
                break;
            case 250:
                readBreedPriceInfo(bean, in);
                break;
            case 251:
                readStatusQuestInfo(bean, in);
                break;
            case 255:
                readSecurityInfo(bean, in);
                break;
            case 256:
                readAssistantInfo(bean, in);
                break;
            case 257:
                readTomInfo(bean, in);
                break;
            case 258:
                readIslandEventInfo(bean, in);
                break;
            case 259:
                readEggsVisitingSpawnInfo(bean, in);
                break;
            case 261:
                readTomInteractionInfo(bean, in);
                break;
            case 262:
                readButterfliesInfo(bean, in);
                break;
            case 263:
                readBeautyInfo(bean, in);
                break;
            case 264:
                readShapesInfo(bean, in);
                break;
            case 265:
                readRequestsInfo(bean, in);
                break;
            case 266:
                readGenericRewardInfo(bean, in);
                break;
            case 267:
                readPlayerLevelInfo(bean, in);
                break;
            case 268:
                readSectorsInfo(bean, in);
                break;
            case 269:
                readUnlockInfo(bean, in);
                break;
            case 272:
                readSpeciesInfo(bean, in);
                break;
            case 274:
                readZooNetInfo(bean, in);
                break;
            case 275:
                readAtlasPageInfo(bean, in);
                break;
            case 277:
                readAtlasRegionInfo(bean, in);
                break;
            case 278:
                readAchievInfo(bean, in);
                break;
            case 279:
                readScubadiverMissionTaskInfo(bean, in);
                break;
            case 280:
                readClosedSectorsVisitorInfo(bean, in);
                break;
            case 281:
                readLabInfo(bean, in);
                break;
            case 282:
                readZooStatusInfo(bean, in);
                break;
            case 283:
                readEggsSpawnInfo(bean, in);
                break;
            case 284:
                readNyaCharacterInfo(bean, in);
                break;
            case 285:
                readWitchEventTaskInfo(bean, in);
                break;
            case 287:
                readAquariumInfo(bean, in);
                break;
            case 288:
                readPirateEventTaskInfo(bean, in);
                break;
            case 290:
                readInitTutorInfo(bean, in);
                break;
            case 291:
                readGuidanceInfo(bean, in);
                break;
            case 292:
                readBubbleInfo(bean, in);
                break;
            case 294:
                readEnergyInfo(bean, in);
                break;
            case 295:
                readZooAnalytics2Info(bean, in);
                break;
            case 296:
                readIntroSlideInfo(bean, in);
                break;
            case 298:
                readAdsInfo(bean, in);
                break;
            case 299:
                readPremiumSpeciesInfo(bean, in);
                break;
            case 300:
                readZooViewInfo(bean, in);
                break;
            case 301:
                // Ids 301 to 309 each have their own reader except 304, which has no case and is
                // handled by default like any other unlisted id.
                readRecord301(bean, in);
                break;
            case 302:
                readRecord302(bean, in);
                break;
            case 303:
                readRecord303(bean, in);
                break;
            case 305:
                readRecord305(bean, in);
                break;
            case 306:
                readRecord306(bean, in);
                break;
            case 307:
                readRecord307(bean, in);
                break;
            case 308:
                readRecord308(bean, in);
                break;
            case 309:
                readRecord309(bean, in);
                break;
            case 310:
                readIslandQuestInfo(bean, in);
                break;
            case 311:
                readBillingApiInfo(bean, in);
                break;
            case 312:
                readBeaverInfo(bean, in);
                break;
            case 313:
                readManageableUnitInfo(bean, in);
                break;
            // An id with no case leaves the bean untouched and consumes no bytes from the stream.
            // A caller that keeps reading after such an id starts at the same position as before
            // this call.
            default:
                break;
        }
    }

}

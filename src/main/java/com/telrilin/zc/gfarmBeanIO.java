package com.telrilin.zc;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.analytics.v2.ZooAnalytics2Info;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.DecorationType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.building.model.info.BuildingAllocationSoundType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingStateViewInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.globalmap.GlobalMapLayer;
import com.cm.gfarm.api.globalmap.info.GlobalMapInfo;
import com.cm.gfarm.api.globalmap.info.GlobalMapRegionInfo;
import com.cm.gfarm.api.globalmap.info.GlobalMapRendererInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionAbstractTemplateInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionCompositeTemplateInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionSimpleTemplateInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.info.GenericRewardInfo;
import com.cm.gfarm.api.player.model.info.PlayerInfo;
import com.cm.gfarm.api.player.model.info.PlayerLevelInfo;
import com.cm.gfarm.api.player.model.info.ResourcesInfo;
import com.cm.gfarm.api.species.model.SpeciesProperty;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.BookSpeciesInfo;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesBookInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.species.model.info.SpeciesRarityWeightsInfo;
import com.cm.gfarm.api.visitor.model.VisitorType;
import com.cm.gfarm.api.visitor.model.info.ClosedSectorsVisitorInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorVoiceType;
import com.cm.gfarm.api.visitor.model.info.VisitorsInfo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.achievs.AchievInfo;
import com.cm.gfarm.api.zoo.model.achievs.AchievRewardInfo;
import com.cm.gfarm.api.zoo.model.animalGift.AnimalGiftInfo;
import com.cm.gfarm.api.zoo.model.aquarium.AquariumInfo;
import com.cm.gfarm.api.zoo.model.assistant.AnimatorInfo;
import com.cm.gfarm.api.zoo.model.assistant.AssistantInfo;
import com.cm.gfarm.api.zoo.model.beauty.BeautyEffectType;
import com.cm.gfarm.api.zoo.model.beauty.BeautyInfo;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThresholdInfo;
import com.cm.gfarm.api.zoo.model.beaver.BeaverInfo;
import com.cm.gfarm.api.zoo.model.beaver.BeaverOfferInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.butterflies.ButterfliesInfo;
import com.cm.gfarm.api.zoo.model.butterflies.ButterflyInfo;
import com.cm.gfarm.api.zoo.model.butterflies.ButterflyMoveType;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooVar;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogBubbleType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterInfo;
import com.cm.gfarm.api.zoo.model.common.npc.NpcPoint;
import com.cm.gfarm.api.zoo.model.common.rewards.RewardInfo;
import com.cm.gfarm.api.zoo.model.curiosity.AmazingFragmentsInfo;
import com.cm.gfarm.api.zoo.model.curiosity.CuriosityInfo;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlotInfo;
import com.cm.gfarm.api.zoo.model.curiosity.PirateCoinsInfo;
import com.cm.gfarm.api.zoo.model.dailyBonus.DailyBonusInfo;
import com.cm.gfarm.api.zoo.model.dialogs.info.EmotionInfo;
import com.cm.gfarm.api.zoo.model.discounts.info.DiscountInfo;
import com.cm.gfarm.api.zoo.model.easter.EasterStageType;
import com.cm.gfarm.api.zoo.model.easter.EasterZooSize;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEggType;
import com.cm.gfarm.api.zoo.model.easter.exchange.EasterExchangeArticleInfo;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumptyInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EasterEggInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EasterInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EasterStageInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EggsSpawnInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EggsVisitingSpawnInfo;
import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayArticleInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayOfferInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayOfferItemInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySectionType;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEventInfo;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CatsTaskType;
import com.cm.gfarm.api.zoo.model.events.common.EventConditionInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventStageInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.competition.CompetitionEventInfo;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventInfo;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjInfo;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticleInfo;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStageInfo;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStageType;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.island1.Island1EventInfo;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1ArticleInfo;
import com.cm.gfarm.api.zoo.model.events.offer.OfferEventInfo;
import com.cm.gfarm.api.zoo.model.events.offer.OfferEventReward;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateCardGameRewards;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateChapterInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.StoreItemsInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PrizeType;
import com.cm.gfarm.api.zoo.model.events.pirate.tasks.PirateTaskType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventInfo;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.witch.WitchTaskType;
import com.cm.gfarm.api.zoo.model.filmmaker.FilmmakerInfo;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.fragments.FragmentsInfo;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagementInfo;
import com.cm.gfarm.api.zoo.model.googleachievs.GoogleAchievInfo;
import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.api.zoo.model.habitats.HabitatsInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.intro.IntroSlideInfo;
import com.cm.gfarm.api.zoo.model.intro.IntroTextPos;
import com.cm.gfarm.api.zoo.model.islands.IslandInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.islands.IslandsInfo;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingUpgradeInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.EnergyInfo;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjInteractionType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuestInfo;
import com.cm.gfarm.api.zoo.model.islands.seeds.SeedsInfo;
import com.cm.gfarm.api.zoo.model.islands.tom.TomInfo;
import com.cm.gfarm.api.zoo.model.islands.tom.TomInteractionInfo;
import com.cm.gfarm.api.zoo.model.lab.BreedDurationInfo;
import com.cm.gfarm.api.zoo.model.lab.BreedPriceInfo;
import com.cm.gfarm.api.zoo.model.lab.GeneDurationsInfo;
import com.cm.gfarm.api.zoo.model.lab.LabInfo;
import com.cm.gfarm.api.zoo.model.lab.LabMovieSpeedupInfo;
import com.cm.gfarm.api.zoo.model.lab.LaboratoryFinishExperimentInfo;
import com.cm.gfarm.api.zoo.model.lang.LangInfo;
import com.cm.gfarm.api.zoo.model.library.LibraryInfo;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxInfo;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxResourcePackInfo;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxSlotInfo;
import com.cm.gfarm.api.zoo.model.management.ManagementInfo;
import com.cm.gfarm.api.zoo.model.management.ManagementRewardInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManageableUnitGroup;
import com.cm.gfarm.api.zoo.model.management.tasks.ManageableUnitInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInputType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskType;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationGroup;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationInfo;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationType;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationsInfo;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharactersInfo;
import com.cm.gfarm.api.zoo.model.obstacles.withreward.ObstacleWithRewardCommonInfo;
import com.cm.gfarm.api.zoo.model.obstacles.withreward.ObstacleWithRewardInfo;
import com.cm.gfarm.api.zoo.model.offers.AbstractOfferInfo;
import com.cm.gfarm.api.zoo.model.offers.OffersInfo;
import com.cm.gfarm.api.zoo.model.offers.client.ClientOfferInfo;
import com.cm.gfarm.api.zoo.model.offers.client.ClientOfferTrigger;
import com.cm.gfarm.api.zoo.model.offers.client.ClientOffersInfo;
import com.cm.gfarm.api.zoo.model.offers.obstacle.ObstacleOfferInfo;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOfferInfo;
import com.cm.gfarm.api.zoo.model.pointers.PointerObjsVar;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.premiumspecies.info.PremiumSpeciesInfo;
import com.cm.gfarm.api.zoo.model.quests.Operator;
import com.cm.gfarm.api.zoo.model.quests.QuestTriggerType;
import com.cm.gfarm.api.zoo.model.quests.QuestType;
import com.cm.gfarm.api.zoo.model.quests.info.QuestConditionInfo;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.quests.info.QuestsInfo;
import com.cm.gfarm.api.zoo.model.quiz.QuestionInfo;
import com.cm.gfarm.api.zoo.model.quiz.QuizInfo;
import com.cm.gfarm.api.zoo.model.requests.RequestsInfo;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverInfo;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverLevelsProfitInfo;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverMissionTaskInfo;
import com.cm.gfarm.api.zoo.model.sectors.info.AreaExtensionInfo;
import com.cm.gfarm.api.zoo.model.sectors.info.SectorsInfo;
import com.cm.gfarm.api.zoo.model.shell.ShellInfo;
import com.cm.gfarm.api.zoo.model.shell.ShellUpgradeInfo;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.shop.info.ShopSectionInfo;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zoo.model.status.ZooStatusInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.MonitorMoodInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.MonitorType;
import com.cm.gfarm.api.zoo.model.status.monitor.MonitorTypeInfo;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestComplexity;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestInfo;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionInfo;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionRewardInfo;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionsInfo;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscription2Info;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscription2RewardInfo;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2Info;
import com.cm.gfarm.api.zoo.model.tips.TipInfo;
import com.cm.gfarm.api.zoo.model.tips.TipsInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;
import com.cm.gfarm.api.zoo.model.tutorial.init.InitTutorInfo;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockInfo;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockType;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidanceInfo;
import com.cm.gfarm.api.zoo.model.visits.BusInfo;
import com.cm.gfarm.api.zoo.model.visits.VisitsInfo;
import com.cm.gfarm.api.zoo.model.xmas.XmasStageType;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasInfo;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasStageInfo;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasWishInfo;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.roads.RoadViewInfo;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;
import com.cm.gfarm.api.zooview.model.info.TfxEffectInfo;
import com.cm.gfarm.api.zooview.model.info.ZooAnimationScriptInfo;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.audio.ZooMusicInfo;
import com.cm.gfarm.audio.ZooSoundInfo;
import com.cm.gfarm.billing.BillingSkuReportInfo;
import com.cm.gfarm.billing.ResourceSkuInfo;
import com.cm.gfarm.net.ZooNetInfo;
import com.cm.gfarm.socialization.AvatarInfo;
import com.cm.gfarm.socialization.SocializationInfo;
import com.cm.gfarm.ui.components.common.ZooDialogType;
import com.cm.gfarm.ui.components.events.witch.WitchEventViewInfo;
import com.cm.gfarm.ui.layout.LayoutDecorationInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lorvario.common.api.ads.AdsInfo;
import lorvario.common.api.billing.BillingApiInfo;
import lorvario.common.api.billing.ProrationMode;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.clip.model.transform.info.TransformClipFrameInfo;
import lorvario.common.api.clip.model.transform.info.TransformClipInfo;
import lorvario.common.api.clip.model.transform.info.TransformClipLayerInfo;
import lorvario.common.api.io.impl.AbstractGeneratedBeanIO;
import lorvario.common.api.local.model.MessagesInfo;
import lorvario.common.api.math.model.PointsInfo;
import lorvario.common.api.math.model.ShapesInfo;
import lorvario.common.api.view.ScriptInfo;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.SecurityInfo;
import lorvario.common.gdx.api.audio.model.SoundSettingsInfo;
import lorvario.common.gdx.api.gdxlayout.model.ActorDef;
import lorvario.common.gdx.api.gdxlayout.model.ActorTransformDef;
import lorvario.common.gdx.api.gdxlayout.model.FontFaceDef;
import lorvario.common.gdx.api.gdxlayout.model.GroupDef;
import lorvario.common.gdx.api.gdxlayout.model.HorizontalGroupDef;
import lorvario.common.gdx.api.gdxlayout.model.ImageDef;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.gdxlayout.model.LabelStyleDef;
import lorvario.common.gdx.api.gdxlayout.model.ParticleDef;
import lorvario.common.gdx.api.gdxlayout.model.PlayerAction;
import lorvario.common.gdx.api.gdxlayout.model.ProgressBarDef;
import lorvario.common.gdx.api.gdxlayout.model.ScrollDef;
import lorvario.common.gdx.api.gdxlayout.model.SpineActorDef;
import lorvario.common.gdx.api.gdxlayout.model.StackDef;
import lorvario.common.gdx.api.gdxlayout.model.TfxDef;
import lorvario.common.gdx.api.gdxlayout.model.WidgetGroupDef;
import lorvario.common.gdx.api.gdxlayout.model.table.BoxDef;
import lorvario.common.gdx.api.gdxlayout.model.table.ButtonDef;
import lorvario.common.gdx.api.gdxlayout.model.table.CellDef;
import lorvario.common.gdx.api.gdxlayout.model.table.HBoxDef;
import lorvario.common.gdx.api.gdxlayout.model.table.LayoutTableDef;
import lorvario.common.gdx.api.gdxlayout.model.table.RowDef;
import lorvario.common.gdx.api.gdxlayout.model.table.TableDef;
import lorvario.common.gdx.api.gdxlayout.model.table.VBoxDef;
import lorvario.common.gdx.api.graphics.atlas.AtlasPageInfo;
import lorvario.common.gdx.api.graphics.atlas.AtlasProfileInfo;
import lorvario.common.gdx.api.graphics.atlas.AtlasRegionInfo;
import lorvario.common.gdx.api.particle.model.ParticleEffectRendererInfo;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.CompositeRendererInfo;
import lorvario.common.gdx.api.render.model.info.GenericBoxRendererInfo;
import lorvario.common.gdx.api.render.model.info.ShapeRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextureRendererInfo;
import lorvario.common.gdx.util.xpr.ActorActionScriptInfo;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.context.reflect.def.ParserDef;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.NameHash;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.Dir;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.xpr.Xpr;

/**
 * Factory that maps a numeric guid to a fresh instance of one of the types below. Every branch
 * calls a no-argument constructor, so each listed type must keep a public no-argument constructor
 * for this file to compile.
 */
public class gfarmBeanIO extends AbstractGeneratedBeanIO {

    /**
     * Returns a new object for every call, even with the same guid; nothing is cached or shared
     * between calls. Only construction happens here: no field of the returned object is set, so it
     * holds whatever its constructor leaves and must be filled in afterwards. A guid with no case
     * below, including any number under 3 or over 313, yields null rather than an exception.
     * Callers must check for that null before using the result.
     */
    @Override
    protected Object create(int guid) {
        // The guids form a sparse set. For example 6, 9, 10, 23 and 24 have no case, so create(6)
        // returns null the same way an out-of-range number does. Java rejects duplicate case
        // labels, so one guid can never map to two types. Any data that stores these numbers
        // depends on the mapping staying fixed. Moving a type to another number, or reusing a
        // number that now returns null, makes existing data build a different type or fail to
        // build at all.
        switch (guid) {
            // Lowest guid with a case. Guids 0 through 2 fall through to the null return.
            case 3: return new ContextDef();
            case 4: return new BeanDef();
            case 5: return new ParserDef();
            case 7: return new ActorDef();
            case 8: return new ActorTransformDef();
            case 11: return new GroupDef();
            case 12: return new ScrollDef();
            case 13: return new WidgetGroupDef();
            case 14: return new TableDef();
            case 15: return new CellDef();
            case 16: return new RowDef();
            case 17: return new BoxDef();
            case 18: return new HBoxDef();
            case 19: return new StackDef();
            case 20: return new SpeciesBookInfo();
            case 21: return new GeneInfo();
            case 22: return new BookSpeciesInfo();
            case 25: return new VBoxDef();
            case 26: return new LabelDef();
            case 27: return new NameHash();
            case 28: return new ButtonDef();
            case 30: return new GlobalMapInfo();
            case 32: return new MapRegionSimpleTemplateInfo();
            case 33: return new GlobalMapRendererInfo();
            case 34: return new MapRegionCompositeTemplateInfo();
            case 35: return new GlobalMapRegionInfo();
            case 38: return new ImageDef();
            case 39: return new SpineActorDef();
            case 40: return new ProgressBarDef();
            case 41: return new TfxDef();
            case 42: return new ParticleDef();
            case 44: return new LayoutTableDef();
            case 45: return new HorizontalGroupDef();
            case 46: return new EventStageInfo();
            case 47: return new MessagesInfo();
            case 48: return new ObjInfo();
            case 51: return new AnimatorInfo();
            case 52: return new BlackFridayOfferInfo();
            case 53: return new PirateChapterInfo();
            case 55: return new ScheduledEventInfo();
            case 56: return new FestiveEventInfo();
            case 57: return new FriendsManagementInfo();
            case 58: return new GenericBean();
            case 59: return new Xpr();
            case 60: return new RewardInfo();
            case 63: return new ObstacleOfferInfo();
            case 65: return new OffersInfo();
            case 66: return new PointsInfo();
            // IntIntMap.Entry is the libGDX nested entry type with plain int key and value fields.
            // A new one starts with both at 0, so a key or value that is never written afterwards
            // reads as 0, not as absent.
            case 67: return new IntIntMap.Entry();
            case 68: return new SubscriptionInfo();
            case 69: return new GenericDialogInfo();
            case 71: return new LibraryInfo();
            case 72: return new BoosterInfo();
            case 73: return new ZooInfo();
            case 74: return new RectInt();
            case 75: return new PointInt();
            case 77: return new CompositeRendererInfo();
            case 78: return new TextureRendererInfo();
            case 79: return new ParticleEffectRendererInfo();
            case 80: return new ShapeRendererInfo();
            case 81: return new GenericBoxRendererInfo();
            case 82: return new RectFloat();
            case 83: return new TextRendererInfo();
            case 84: return new CompetitionEventInfo();
            case 85: return new ResourcesInfo();
            case 86: return new BuildingUpgradeInfo();
            case 87: return new IslandBuildingUpgradeInfo();
            case 88: return new LangInfo();
            case 89: return new BuildingStateViewInfo();
            // The libGDX no-argument Color constructor sets r, g, b and a to 0. A color whose
            // components are never written afterwards stays fully transparent black.
            case 91: return new Color();
            case 92: return new BuildingInfo();
            case 97: return new PlayerInfo();
            case 98: return new ResourceSkuInfo();
            case 99: return new StoreItemsInfo();
            case 100: return new LootBoxResourcePackInfo();
            case 101: return new RoadViewInfo();
            case 102: return new ShopSectionInfo();
            case 104: return new StatusInfo();
            case 105: return new AtlasProfileInfo();
            case 106: return new FestiveEventArticleInfo();
            case 107: return new MonitorTypeInfo();
            case 110: return new ZooAnimationScriptInfo();
            case 112: return new FlyingObjectInfo();
            case 113: return new ButterflyInfo();
            case 115: return new SubscriptionRewardInfo();
            case 116: return new FragmentsInfo();
            case 117: return new DiscountInfo();
            case 118: return new TransformClipInfo();
            case 119: return new TransformClipLayerInfo();
            case 120: return new TransformClipFrameInfo();
            case 121: return new TriggerInfo();
            case 125: return new GoogleAchievInfo();
            case 126: return new ShellUpgradeInfo();
            case 127: return new OfferEventReward();
            case 128: return new ManagementRewardInfo();
            case 129: return new QuestInfo();
            case 133: return new QuestConditionInfo();
            case 136: return new VipGuidanceInfo();
            case 137: return new EasterStageInfo();
            case 139: return new ZooSoundInfo();
            case 142: return new FilmmakerInfo();
            case 143: return new WitchEventViewInfo();
            case 144: return new GenericDialogSetInfo();
            case 145: return new ManagementTaskInfo();
            case 148: return new FestiveEventStageInfo();
            case 150: return new EasterInfo();
            case 151: return new LabMovieSpeedupInfo();
            case 152: return new XmasInfo();
            case 153: return new PirateCoinsInfo();
            case 154: return new SpeciesRarityWeightsInfo();
            case 155: return new BreedDurationInfo();
            // The diamond takes Object as the element type from the method's return type, so the
            // element type is not carried by this guid. Any element kinds the contents need come
            // from the objects added later. The libGDX no-argument Array constructor makes an
            // ordered array with a starting capacity of 16, which grows as elements are added.
            case 156: return new Array<>();
            case 157: return new GeneDurationsInfo();
            case 158: return new NyaCharactersInfo();
            case 159: return new AchievRewardInfo();
            case 160: return new EasterEggInfo();
            case 162: return new QuestsInfo();
            case 163: return new SeedsInfo();
            case 164: return new VisitorsInfo();
            case 165: return new AreaExtensionInfo();
            case 166: return new BeautyThresholdInfo();
            case 168: return new ZooMusicInfo();
            case 170: return new QuestionInfo();
            case 172: return new EventTaskInfo();
            case 173: return new CatsEventTaskInfo();
            case 175: return new BillingSkuReportInfo();
            case 176: return new DailyBonusInfo();
            case 177: return new SocializationInfo();
            case 178: return new SoundSettingsInfo();
            case 179: return new LayoutDecorationInfo();
            case 180: return new HabitatsInfo();
            case 181: return new LootBoxSlotInfo();
            case 182: return new QuizInfo();
            case 183: return new TutorStepInfo();
            case 185: return new NpcPoint();
            case 186: return new FestiveEventObjInfo();
            case 187: return new ClientOffersInfo();
            case 188: return new BuildingPartInfo();
            case 189: return new OneTimeOfferInfo();
            case 190: return new Island1ArticleInfo();
            case 191: return new ManagementInfo();
            case 192: return new ScubadiverLevelsProfitInfo();
            case 193: return new BuildingSkinInfo();
            case 194: return new XmasWishInfo();
            case 195: return new FontFaceDef();
            case 196: return new CuriosityInfo();
            case 197: return new BlackFridayArticleInfo();
            case 199: return new BlackFridayOfferItemInfo();
            case 200: return new HumptyDumptyInfo();
            case 201: return new IslandEventTaskInfo();
            case 202: return new Subscription2Info();
            case 203: return new SkuInfo();
            case 205: return new LabelStyleDef();
            case 206: return new ObstacleWithRewardCommonInfo();
            case 207: return new OfferEventInfo();
            case 208: return new CuriositySlotInfo();
            case 209: return new BeaverOfferInfo();
            case 210: return new IslandInfo();
            case 212: return new Subscription2RewardInfo();
            case 213: return new AnimalGiftInfo();
            case 214: return new AmazingFragmentsInfo();
            case 215: return new TooltipInfo();
            case 216: return new Island1EventInfo();
            case 217: return new LaboratoryFinishExperimentInfo();
            case 218: return new SubscriptionsInfo();
            case 219: return new NotificationsInfo();
            case 220: return new CatsEventInfo();
            case 221: return new VisitsInfo();
            case 222: return new RoadTypeInfo();
            case 223: return new GameInfo();
            case 225: return new WitchEventInfo();
            case 226: return new ShellInfo();
            case 227: return new ClientOfferInfo();
            case 229: return new NotificationInfo();
            case 232: return new ScubadiverInfo();
            case 233: return new PirateCardGameRewards();
            case 234: return new PirateEventInfo();
            case 235: return new XmasStageInfo();
            case 237: return new EventInfo();
            case 239: return new EventConditionInfo();
            case 240: return new IslandsInfo();
            case 241: return new LootBoxInfo();
            case 243: return new AvatarInfo();
            case 244: return new TipsInfo();
            case 245: return new TipInfo();
            case 246: return new VisitorInfo();
            case 249: return new ZooAdapterInfo();
            case 250: return new BreedPriceInfo();
            case 251: return new StatusQuestInfo();
            case 255: return new SecurityInfo();
            case 256: return new AssistantInfo();
            case 257: return new TomInfo();
            case 258: return new IslandEventInfo();
            case 259: return new EggsVisitingSpawnInfo();
            case 261: return new TomInteractionInfo();
            case 262: return new ButterfliesInfo();
            case 263: return new BeautyInfo();
            case 264: return new ShapesInfo();
            case 265: return new RequestsInfo();
            case 266: return new GenericRewardInfo();
            case 267: return new PlayerLevelInfo();
            case 268: return new SectorsInfo();
            case 269: return new UnlockInfo();
            case 272: return new SpeciesInfo();
            case 274: return new ZooNetInfo();
            case 275: return new AtlasPageInfo();
            case 277: return new AtlasRegionInfo();
            case 278: return new AchievInfo();
            case 279: return new ScubadiverMissionTaskInfo();
            case 280: return new ClosedSectorsVisitorInfo();
            case 281: return new LabInfo();
            case 282: return new ZooStatusInfo();
            case 283: return new EggsSpawnInfo();
            case 284: return new NyaCharacterInfo();
            case 285: return new WitchEventTaskInfo();
            case 287: return new AquariumInfo();
            case 288: return new PirateEventTaskInfo();
            case 290: return new InitTutorInfo();
            case 291: return new GuidanceInfo();
            case 292: return new BubbleInfo();
            case 294: return new EnergyInfo();
            case 295: return new ZooAnalytics2Info();
            case 296: return new IntroSlideInfo();
            case 298: return new AdsInfo();
            case 299: return new PremiumSpeciesInfo();
            case 300: return new ZooViewInfo();
            case 301: return new BlackFridayInfo();
            case 302: return new TfxEffectInfo();
            case 303: return new Subscriptions2Info();
            case 305: return new EasterExchangeArticleInfo();
            case 306: return new BusInfo();
            case 307: return new MonitorMoodInfo();
            case 308: return new ObstacleWithRewardInfo();
            case 309: return new EmotionInfo();
            case 310: return new IslandQuestInfo();
            case 311: return new BillingApiInfo();
            case 312: return new BeaverInfo();
            // Highest guid with a case. Adding a type means choosing a number not already used
            // above; reusing one is a compile error. Numbers beyond 313 currently return null.
            case 313: return new ManageableUnitInfo();
        }
        // Reached only when no case matched. It is the single path that returns null, so a null
        // result always means the guid is not one of the numbers listed above.
        return null;
    }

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
                readIsland1ArticleInfo(bean, in);
                break;
            case 191:
                readManagementInfo(bean, in);
                break;
            case 192:
                readScubadiverLevelsProfitInfo(bean, in);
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
                readBlackFridayInfo(bean, in);
                break;
            case 302:
                readTfxEffectInfo(bean, in);
                break;
            case 303:
                readSubscriptions2Info(bean, in);
                break;
            case 305:
                readEasterExchangeArticleInfo(bean, in);
                break;
            case 306:
                readBusInfo(bean, in);
                break;
            case 307:
                readMonitorMoodInfo(bean, in);
                break;
            case 308:
                readObstacleWithRewardInfo(bean, in);
                break;
            case 309:
                readEmotionInfo(bean, in);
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
                writeSocialization(object, os);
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
                writeIsland1ArticleInfo(object, os);
                break;
            case 191:
                writeManagementInfo(object, os);
                break;
            case 192:
                writeScubadiverLevelsProfitInfo(object, os);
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
                writeSubscriptions(object, os);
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
                writeZooViewInfo(object, os);
                break;
            case 301:
                writeBlackFridayInfo(object, os);
                break;
            case 302:
                writeTfxEffectInfo(object, os);
                break;
            case 303:
                writeSubscriptions2Info(object, os);
                break;
            case 305:
                writeEasterExchangeArticleInfo(object, os);
                break;
            case 306:
                writeBusInfo(object, os);
                break;
            case 307:
                writeMonitorMoodInfo(object, os);
                break;
            case 308:
                writeObstacleWithRewardInfo(object, os);
                break;
            case 309:
                writeEmotionInfo(object, os);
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

	/**
	 * The read call with index 2 runs before the ObjInfo fields and must match the write(2, ...)
	 * at the top of writeObjInfo. Moving it after the fields would shift the whole layout.
	 */
	private void readObjInfo(Object obj, DataInputStream in) throws IOException {
		read(2, obj, in);
		ObjInfo entity = (ObjInfo) obj;
		entity.width = in.readInt();
		entity.height = in.readInt();
		entity.scaleZoo = in.readFloat();
		entity.animationSpeed = in.readFloat();
		entity.animationSpeedFromVelocity = in.readFloat();
		entity.spine = in.readBoolean();
		entity.spineSkeleton = readString(in);
		entity.spineSkin = readString(in);
		entity.velocity = in.readFloat();
		entity.acceleration = in.readFloat();
		entity.unlockLevel = in.readInt();
		entity.unlockStatus = in.readInt();
		entity.unlockOpen = in.readBoolean();
		entity.lockedSpineSkinOrRendererId = readString(in);
		// price and priceRubies go through readSecuredInt, so the writer must use writeSecuredInt
		// at the same positions.
		entity.price = readSecuredInt(in);
		entity.priceType = (com.cm.gfarm.api.player.model.ResourceType) readEnumConst(
				in, com.cm.gfarm.api.player.model.ResourceType.class);
		entity.activationDate = readIntArray(in);
		entity.durationDays = in.readInt();
		entity.priceRubies = readSecuredInt(in);
		// event is the last field. A new ObjInfo field added here must also be added after
		// writeEnumConst in writeObjInfo.
		entity.event = (ZooEventId) readEnumConst(in, ZooEventId.class);
	}

	private void writeObjInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		ObjInfo entity = (ObjInfo) obj;
		out.writeInt(entity.width);
		out.writeInt(entity.height);
		out.writeFloat(entity.scaleZoo);
		out.writeFloat(entity.animationSpeed);
		out.writeFloat(entity.animationSpeedFromVelocity);
		out.writeBoolean(entity.spine);
		writeString(out, entity.spineSkeleton);
		writeString(out, entity.spineSkin);
		out.writeFloat(entity.velocity);
		out.writeFloat(entity.acceleration);
		out.writeInt(entity.unlockLevel);
		out.writeInt(entity.unlockStatus);
		out.writeBoolean(entity.unlockOpen);
		writeString(out, entity.lockedSpineSkinOrRendererId);
		writeSecuredInt(out, entity.price);
		writeEnumConst(out, entity.priceType,
				com.cm.gfarm.api.player.model.ResourceType.class);
		writeIntArray(out, entity.activationDate);
		out.writeInt(entity.durationDays);
		writeSecuredInt(out, entity.priceRubies);
		writeEnumConst(out, entity.event, ZooEventId.class);
	}

	/**
	 * The leading read uses index 48 rather than 2, and writeAnimatorInfo passes the same 48. The
	 * three floats after it take 12 bytes in DataOutputStream's encoding.
	 */
	private void readAnimatorInfo(Object obj, DataInputStream in)
			throws IOException {
		read(48, obj, in);
		AnimatorInfo entity = (AnimatorInfo) obj;
		entity.animatorBuildingOffsetX = in.readFloat();
		entity.animatorBuildingOffsetY = in.readFloat();
		entity.altIdleAnimationProbability = in.readFloat();
	}

	private void writeAnimatorInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(48, obj, out);
		AnimatorInfo entity = (AnimatorInfo) obj;
		out.writeFloat(entity.animatorBuildingOffsetX);
		out.writeFloat(entity.animatorBuildingOffsetY);
		out.writeFloat(entity.altIdleAnimationProbability);
	}

	private void readBlackFridayOfferInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		BlackFridayOfferInfo entity = (BlackFridayOfferInfo) obj;
		entity.sku = readString(in);
		entity.discountPercent = readString(in);
	}

	private void writeBlackFridayOfferInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		BlackFridayOfferInfo entity = (BlackFridayOfferInfo) obj;
		writeString(out, entity.sku);
		writeString(out, entity.discountPercent);
	}

	private void readPirateChapterInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		PirateChapterInfo entity = (PirateChapterInfo) obj;
		entity.chapterNameId = readString(in);
		entity.chapterStages = readString(in);
		entity.chapterTasks = readString(in);
		entity.chapterEventDialogs = readString(in);
		entity.chapterDialogsPrefix = readString(in);
		entity.maxPirateShipLevel = in.readInt();
		entity.gameCardsTypesLowLevel = readEnumArray(in, PrizeType.class);
		entity.gameCardsTypesHighLevel = readEnumArray(in, PrizeType.class);
		entity.chapterMessageId = readString(in);
	}

	private void writePirateChapterInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		PirateChapterInfo entity = (PirateChapterInfo) obj;
		writeString(out, entity.chapterNameId);
		writeString(out, entity.chapterStages);
		writeString(out, entity.chapterTasks);
		writeString(out, entity.chapterEventDialogs);
		writeString(out, entity.chapterDialogsPrefix);
		out.writeInt(entity.maxPirateShipLevel);
		writeEnumArray(out, entity.gameCardsTypesLowLevel, PrizeType.class);
		writeEnumArray(out, entity.gameCardsTypesHighLevel, PrizeType.class);
		writeString(out, entity.chapterMessageId);
	}

	private void readScheduledEventInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		ScheduledEventInfo entity = (ScheduledEventInfo) obj;
		entity.startDate = readIntArray(in);
		entity.endDate = readIntArray(in);
		entity.durationMinHours = in.readFloat();
		// unlockLevel is a float here, unlike the int unlockLevel in ObjInfo. Both are 4 bytes, so
		// using readInt on one side would not shift later fields but would silently turn the value
		// into garbage.
		entity.unlockLevel = in.readFloat();
		entity.durationDays = in.readInt();
	}

	private void writeScheduledEventInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		ScheduledEventInfo entity = (ScheduledEventInfo) obj;
		writeIntArray(out, entity.startDate);
		writeIntArray(out, entity.endDate);
		out.writeFloat(entity.durationMinHours);
		out.writeFloat(entity.unlockLevel);
		out.writeInt(entity.durationDays);
	}

	private void readFestiveEventInfo(Object obj, DataInputStream in)
			throws IOException {
		// FestiveEventInfo uses index 55. Its field list is long, so any edit has to be mirrored
		// line for line in writeFestiveEventInfo.
		read(55, obj, in);
		FestiveEventInfo entity = (FestiveEventInfo) obj;
		entity.eventId = (ZooEventId) readEnumConst(in, ZooEventId.class);
		entity.npcId = readString(in);
		entity.createNpcVisitor = in.readBoolean();
		entity.npcBubbleId = readString(in);
		entity.helpSpineNPC = readString(in);
		// npcActionInterval, npcActionIds and npcActionDurations are separate arrays, each with
		// its own length. Nothing here checks that they line up.
		entity.npcActionInterval = readFloatArray(in);
		entity.npcActionIds = readStringArray(in);
		entity.npcActionDurations = readFloatArray(in);
		entity.objGenerationPeriod = in.readFloat();
		entity.maxObjAmountPerGenerationPeriod = in.readInt();
		entity.objGenerationBunchSizeOwn = readIntArray(in);
		entity.objGenerationBunchSizeFriends = readIntArray(in);
		entity.objGenerationBunchSizeRandomZoo = readIntArray(in);
		// The threshold array and the two max-count arrays are also read independently, and their
		// lengths are not compared.
		entity.staticObjesThresholdBySectorsCount = readIntArray(in);
		entity.staticObjesMaxOwnCountByThreshold = readIntArray(in);
		entity.staticObjesMaxFriendCountByThreshold = readIntArray(in);
		// finalRewardToken and highlightPrice use the secured-int helpers, unlike the plain ints
		// around them.
		entity.finalRewardToken = readSecuredInt(in);
		entity.speedUpAnimationDuration = in.readFloat();
		entity.objParticleTailEffect = readString(in);
		entity.objCollapseEffect = readString(in);
		entity.moreObjGoToSteps = readString(in);
		entity.notificationBeforeEndSeconds = in.readFloat();
		entity.notificationAfterExitSeconds = in.readFloat();
		entity.scheduledDialogIntervalHours = in.readFloat();
		entity.skin = readString(in);
		entity.showSpecialHudButton = in.readBoolean();
		entity.iosCatPackage = readString(in);
		entity.androidCatPackage = readString(in);
		entity.smartUrl = readString(in);
		entity.rewardDecorId = readString(in);
		entity.highlightPrice = readSecuredInt(in);
		entity.activationDelayForSpecialPopup = in.readFloat();
		entity.cooldownForSpecialPopup = in.readFloat();
		entity.passSku = readString(in);
		entity.hideLockedStageArticles = in.readBoolean();
		entity.globalMapRendererSourceIds = readStringArray(in);
		entity.globalMapRendererReplacementIds = readStringArray(in);
	}

	private void writeFestiveEventInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(55, obj, out);
		FestiveEventInfo entity = (FestiveEventInfo) obj;
		writeEnumConst(out, entity.eventId, ZooEventId.class);
		writeString(out, entity.npcId);
		out.writeBoolean(entity.createNpcVisitor);
		writeString(out, entity.npcBubbleId);
		writeString(out, entity.helpSpineNPC);
		writeFloatArray(out, entity.npcActionInterval);
		writeStringArray(out, entity.npcActionIds);
		writeFloatArray(out, entity.npcActionDurations);
		out.writeFloat(entity.objGenerationPeriod);
		out.writeInt(entity.maxObjAmountPerGenerationPeriod);
		writeIntArray(out, entity.objGenerationBunchSizeOwn);
		writeIntArray(out, entity.objGenerationBunchSizeFriends);
		writeIntArray(out, entity.objGenerationBunchSizeRandomZoo);
		writeIntArray(out, entity.staticObjesThresholdBySectorsCount);
		writeIntArray(out, entity.staticObjesMaxOwnCountByThreshold);
		writeIntArray(out, entity.staticObjesMaxFriendCountByThreshold);
		writeSecuredInt(out, entity.finalRewardToken);
		out.writeFloat(entity.speedUpAnimationDuration);
		writeString(out, entity.objParticleTailEffect);
		writeString(out, entity.objCollapseEffect);
		writeString(out, entity.moreObjGoToSteps);
		out.writeFloat(entity.notificationBeforeEndSeconds);
		out.writeFloat(entity.notificationAfterExitSeconds);
		out.writeFloat(entity.scheduledDialogIntervalHours);
		writeString(out, entity.skin);
		out.writeBoolean(entity.showSpecialHudButton);
		writeString(out, entity.iosCatPackage);
		writeString(out, entity.androidCatPackage);
		writeString(out, entity.smartUrl);
		writeString(out, entity.rewardDecorId);
		writeSecuredInt(out, entity.highlightPrice);
		out.writeFloat(entity.activationDelayForSpecialPopup);
		out.writeFloat(entity.cooldownForSpecialPopup);
		writeString(out, entity.passSku);
		out.writeBoolean(entity.hideLockedStageArticles);
		writeStringArray(out, entity.globalMapRendererSourceIds);
		writeStringArray(out, entity.globalMapRendererReplacementIds);
	}

	/**
	 * There is no leading read call. The stream holds only the fields below, and
	 * writeFriendsManagementInfo writes no parent section either.
	 */
	private void readFriendsManagementInfo(Object obj, DataInputStream in)
			throws IOException {
		FriendsManagementInfo entity = (FriendsManagementInfo) obj;
		entity.unlockLevel = in.readInt();
		entity.updateHour = in.readInt();
		entity.updateMinute = in.readInt();
		entity.updateInterval = in.readInt();
		entity.maxManagementTasksDaily = in.readInt();
		entity.maxCleanHelpersCount = in.readInt();
		entity.maxManagementTasksPerVisitedZoo = readIntArray(in);
		entity.maxManagementTasksPerFriendsZoo = readIntArray(in);
		entity.managementTaskProbability = in.readFloat();
		entity.managementFriendTaskProbability = in.readFloat();
		entity.extraRewardRubiesUnlockLevel = in.readInt();
		entity.extraRewardPearlUnlockStatus = in.readInt();
		entity.defaultRubiesProbability = in.readFloat();
		entity.rubiesProbabilityDecreaseStep = in.readFloat();
		entity.rubiesRewardAmount = in.readInt();
		entity.defaultCleanersRubiesProbability = in.readFloat();
		entity.rubiesCleanersProbabilityDecreaseStep = in.readFloat();
		entity.rubiesCleanersRewardAmount = in.readInt();
		entity.rubiesRewardUnlockLevel = in.readInt();
		// The five formulas are read as general objects and then cast. If the stream holds an
		// object of another type, the cast throws ClassCastException. The order money, pearl,
		// rubies, token, xp must match the writer.
		entity.moneyRewardFormula = (Xpr) readObject(in);
		entity.pearlRewardFormula = (Xpr) readObject(in);
		entity.rubiesRewardFormula = (Xpr) readObject(in);
		entity.tokenRewardFormula = (Xpr) readObject(in);
		entity.xpRewardFormula = (Xpr) readObject(in);
	}

	private void writeFriendsManagementInfo(Object obj, DataOutputStream out)
			throws IOException {
		FriendsManagementInfo entity = (FriendsManagementInfo) obj;
		out.writeInt(entity.unlockLevel);
		out.writeInt(entity.updateHour);
		out.writeInt(entity.updateMinute);
		out.writeInt(entity.updateInterval);
		out.writeInt(entity.maxManagementTasksDaily);
		out.writeInt(entity.maxCleanHelpersCount);
		writeIntArray(out, entity.maxManagementTasksPerVisitedZoo);
		writeIntArray(out, entity.maxManagementTasksPerFriendsZoo);
		out.writeFloat(entity.managementTaskProbability);
		out.writeFloat(entity.managementFriendTaskProbability);
		out.writeInt(entity.extraRewardRubiesUnlockLevel);
		out.writeInt(entity.extraRewardPearlUnlockStatus);
		out.writeFloat(entity.defaultRubiesProbability);
		out.writeFloat(entity.rubiesProbabilityDecreaseStep);
		out.writeInt(entity.rubiesRewardAmount);
		out.writeFloat(entity.defaultCleanersRubiesProbability);
		out.writeFloat(entity.rubiesCleanersProbabilityDecreaseStep);
		out.writeInt(entity.rubiesCleanersRewardAmount);
		out.writeInt(entity.rubiesRewardUnlockLevel);
		writeObject(out, entity.moneyRewardFormula);
		writeObject(out, entity.pearlRewardFormula);
		writeObject(out, entity.rubiesRewardFormula);
		writeObject(out, entity.tokenRewardFormula);
		writeObject(out, entity.xpRewardFormula);
	}

	/**
	 * An Xpr is stored as its src string only. No other state of an Xpr passes through the stream.
	 */
	private void readXpr(Object obj, DataInputStream in) throws IOException {
		Xpr entity = (Xpr) obj;
		entity.src = readString(in);
	}

	private void writeXpr(Object obj, DataOutputStream out) throws IOException {
		Xpr entity = (Xpr) obj;
		writeString(out, entity.src);
	}

	private void readRewardInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		RewardInfo entity = (RewardInfo) obj;
		entity.money = readSecuredInt(in);
		entity.tokens = readSecuredInt(in);
		entity.rubies = readSecuredInt(in);
		entity.pearls = readSecuredInt(in);
		entity.objType = (ObjType) readEnumConst(in, ObjType.class);
		entity.resourceType = (com.cm.gfarm.api.player.model.ResourceType) readEnumConst(
				in, com.cm.gfarm.api.player.model.ResourceType.class);
		entity.resourceIcon = readString(in);
		entity.objId = readString(in);
		// fragments is a plain int between secured ints, and writeRewardInfo uses writeInt at the
		// same spot.
		entity.fragments = in.readInt();
		entity.amount = readSecuredInt(in);
		entity.flip = in.readBoolean();
	}

	private void writeRewardInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		RewardInfo entity = (RewardInfo) obj;
		writeSecuredInt(out, entity.money);
		writeSecuredInt(out, entity.tokens);
		writeSecuredInt(out, entity.rubies);
		writeSecuredInt(out, entity.pearls);
		writeEnumConst(out, entity.objType, ObjType.class);
		writeEnumConst(out, entity.resourceType,
				com.cm.gfarm.api.player.model.ResourceType.class);
		writeString(out, entity.resourceIcon);
		writeString(out, entity.objId);
		out.writeInt(entity.fragments);
		writeSecuredInt(out, entity.amount);
		out.writeBoolean(entity.flip);
	}

	private void readAbstractOfferInfo(Object obj, DataInputStream in)
			throws IOException {
		// AbstractOfferInfo uses index 60.
		read(60, obj, in);
		AbstractOfferInfo entity = (AbstractOfferInfo) obj;
		entity.timeout = in.readFloat();
		entity.inApp = readString(in);
		entity.inAppDiscount = readString(in);
		entity.visitor = readString(in);
		entity.messageId = readString(in);
		entity.background = readString(in);
	}

	private void writeAbstractOfferInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(60, obj, out);
		AbstractOfferInfo entity = (AbstractOfferInfo) obj;
		out.writeFloat(entity.timeout);
		writeString(out, entity.inApp);
		writeString(out, entity.inAppDiscount);
		writeString(out, entity.visitor);
		writeString(out, entity.messageId);
		writeString(out, entity.background);
	}

	private void readObstacleOfferInfo(Object obj, DataInputStream in)
			throws IOException {
		// ObstacleOfferInfo uses index 62, not the 60 of AbstractOfferInfo. The reader and writer
		// of each type must pass the same index.
		read(62, obj, in);
		ObstacleOfferInfo entity = (ObstacleOfferInfo) obj;
		entity.obstacleId = readString(in);
		entity.magicSpotType = (MagicSpotType) readEnumConst(in,
				MagicSpotType.class);
	}

	private void writeObstacleOfferInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(62, obj, out);
		ObstacleOfferInfo entity = (ObstacleOfferInfo) obj;
		writeString(out, entity.obstacleId);
		writeEnumConst(out, entity.magicSpotType, MagicSpotType.class);
	}

	/**
	 * There is no leading read call. The stream is exactly four floats, 16 bytes.
	 */
	private void readOffersInfo(Object obj, DataInputStream in)
			throws IOException {
		OffersInfo entity = (OffersInfo) obj;
		entity.offerRequestTimeout = in.readFloat();
		entity.callToActionAnimationSpeed = in.readFloat();
		entity.callToActionButtonDelay = in.readFloat();
		entity.callToActionButtonPressingTime = in.readFloat();
	}

	private void writeOffersInfo(Object obj, DataOutputStream out)
			throws IOException {
		OffersInfo entity = (OffersInfo) obj;
		out.writeFloat(entity.offerRequestTimeout);
		out.writeFloat(entity.callToActionAnimationSpeed);
		out.writeFloat(entity.callToActionButtonDelay);
		out.writeFloat(entity.callToActionButtonPressingTime);
	}

	/**
	 * vx and vy are separate float arrays. Their lengths are not checked against each other or
	 * against map.
	 */
	private void readPointsInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		PointsInfo entity = (PointsInfo) obj;
		entity.map = readIntIntMap(in);
		entity.vx = readFloatArray(in);
		entity.vy = readFloatArray(in);
	}

	private void writePointsInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		PointsInfo entity = (PointsInfo) obj;
		writeIntIntMap(out, entity.map);
		writeFloatArray(out, entity.vx);
		writeFloatArray(out, entity.vy);
	}

	/**
	 * An entry is two ints, 8 bytes, with the key first.
	 */
	private void readIntIntMapEntry(Object obj, DataInputStream in)
			throws IOException {
		IntIntMap.Entry entity = (IntIntMap.Entry) obj;
		entity.key = in.readInt();
		entity.value = in.readInt();
	}

	private void writeIntIntMapEntry(Object obj, DataOutputStream out)
			throws IOException {
		IntIntMap.Entry entity = (IntIntMap.Entry) obj;
		out.writeInt(entity.key);
		out.writeInt(entity.value);
	}

	private void readSubscriptionInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		SubscriptionInfo entity = (SubscriptionInfo) obj;
		entity.skuId = readString(in);
		entity.trialDurationDays = in.readInt();
		entity.durationDays = in.readInt();
		entity.profitPercent = in.readFloat();
		// titleTint and timerTint are plain ints on both sides.
		entity.titleTint = in.readInt();
		entity.timerTint = in.readInt();
		entity.icons = readStringArray(in);
	}

	private void writeSubscriptionInfo(Object obj, DataOutputStream out)
			throws IOException {
		write(2, obj, out);
		SubscriptionInfo entity = (SubscriptionInfo) obj;
		writeString(out, entity.skuId);
		out.writeInt(entity.trialDurationDays);
		out.writeInt(entity.durationDays);
		out.writeFloat(entity.profitPercent);
		out.writeInt(entity.titleTint);
		out.writeInt(entity.timerTint);
		writeStringArray(out, entity.icons);
	}

	private void readGenericDialogInfo(Object obj, DataInputStream in)
			throws IOException {
		read(2, obj, in);
		GenericDialogInfo entity = (GenericDialogInfo) obj;
		entity.bubbleType = (GenericDialogBubbleType) readEnumConst(in,
				GenericDialogBubbleType.class);
		entity.actor = readString(in);
		// scale is read with readFloatObject rather than readFloat, so it uses the object form
		// rather than the 4-byte primitive. The write side must use the matching object helper.
		entity.scale = readFloatObject(in);
	}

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

	/**
	 * Reads a ZooSoundInfo in the exact field order that writeSoundInfo writes it. Values carry no
	 * names or tags, so any change to the order, count or type of a field on one side must be made
	 * on the other. Otherwise every later value is read from the wrong bytes, and data written
	 * before the change no longer reads back.
	 */
	private void readSoundInfo(Object bean, DataInputStream is) throws IOException {
		// A bean of another class fails here with ClassCastException before anything is read. If
		// the stream ends early, the IOException leaves the fields set so far on the bean.
		ZooSoundInfo o = (ZooSoundInfo) bean;
		o.event = (ZooEventType) readEnumConst(is, ZooEventType.class);
		o.dialogShow = (ZooDialogType) readEnumConst(is, ZooDialogType.class);
		o.actor = readString(is);
		o.mode = (ZooMode) readEnumConst(is, ZooMode.class);
		o.sound = readStringArray(is);
		o.delay = is.readFloat();
		o.volume = is.readFloat();
	}

	/**
	 * Writes the layout that readSoundInfo expects. The last two fields are DataOutputStream
	 * floats of 4 bytes each, so delay and volume together take 8 bytes.
	 */
	private void writeSoundInfo(Object bean, DataOutputStream os) throws IOException {
		ZooSoundInfo o = (ZooSoundInfo) bean;
		writeEnumConst(os, o.event, ZooEventType.class);
		writeEnumConst(os, o.dialogShow, ZooDialogType.class);
		writeString(os, o.actor);
		writeEnumConst(os, o.mode, ZooMode.class);
		writeStringArray(os, o.sound);
		os.writeFloat(o.delay);
		os.writeFloat(o.volume);
	}

	/**
	 * Reads a FilmmakerInfo. Floats and ints both take 4 bytes, but they are not interchangeable:
	 * reading an int where a float was written returns a different value without any error.
	 */
	private void readFilmmakerInfo(Object bean, DataInputStream is) throws IOException {
		FilmmakerInfo o = (FilmmakerInfo) bean;
		o.unlockLevel = is.readFloat();
		o.unlockLevelCn = is.readFloat();
		o.producerStayTime = is.readFloat();
		o.producerId = readString(is);
		o.producerBubbleId = readString(is);
		o.cycleTimeLeftMin = is.readFloat();
		o.cycleLabTimeLeftMin = is.readFloat();
		o.producerGenDelaysNonPaying = readFloatArray(is);
		o.producerGenDelaysNonPayingVisiting = readFloatArray(is);
		o.producerGenDelaysPayingCN = readFloatArray(is);
		o.producerGenDelaysNonPayingCN = readFloatArray(is);
		o.producerGenDelaysPaying = readFloatArray(is);
		o.producerGenDelaysPayingVisiting = readFloatArray(is);
		o.producerGenMinDelay = is.readFloat();
		o.rewardCount = is.readInt();
		o.rewardDecorationPriceMax = is.readInt();
		o.spinnerVelocity = is.readFloat();
		o.spinnerDir = (Dir) readEnumConst(is, Dir.class);
		o.spinTimes = readFloatArray(is);
		o.spinnerSpineClip = readString(is);
		o.taskDecreaseTime = is.readFloat();
		o.taskLabDecreaseTime = is.readFloat();
		o.filmmakerLowTime = is.readFloat();
		// Xpr, Color and RewardInfo values go through readObject and are cast afterwards. A wrong
		// type in the stream fails at the cast, after the earlier fields have already been set.
		o.filmmakerLowTimeActions = (Xpr) readObject(is);
		// Secured values are read with readSecuredIntArray and readSecuredInt, never with plain
		// readInt. Each must match the writeSecured* call used for that field, or the stream falls
		// out of step.
		o.moneyRewardOptions = readSecuredIntArray(is);
		o.xpRewardOptions = readSecuredIntArray(is);
		o.rubiesRewardOptions = readSecuredIntArray(is);
		o.fragmentsRewardOptions = readSecuredIntArray(is);
		o.xpRewardPercent = readSecuredInt(is);
		o.tokenRewardOptions = readSecuredIntArray(is);
		o.pearlRewardOptions = readSecuredIntArray(is);
		o.visitingFormula2 = readString(is);
		o.visitingFormula = (Xpr) readObject(is);
		o.Kn = is.readFloat();
		o.K = is.readFloat();
		o.Kl = is.readFloat();
		o.Tmax = is.readFloat();
		o.Pmin = is.readFloat();
		o.rubiesRewardUnlockLevel = is.readInt();
		o.fragmentsRewardUnlockLevel = is.readInt();
		o.critChance = (Xpr) readObject(is);
		o.critResourceMul = is.readFloat();
		o.critTimeMul = is.readFloat();
		o.maxRewardChance = (Xpr) readObject(is);
	}

	/**
	 * Field order here must match readFilmmakerInfo line for line, including the point where
	 * xpRewardPercent sits between the secured arrays.
	 */
	private void writeFilmmakerInfo(Object bean, DataOutputStream os) throws IOException {
		FilmmakerInfo o = (FilmmakerInfo) bean;
		os.writeFloat(o.unlockLevel);
		os.writeFloat(o.unlockLevelCn);
		os.writeFloat(o.producerStayTime);
		writeString(os, o.producerId);
		writeString(os, o.producerBubbleId);
		os.writeFloat(o.cycleTimeLeftMin);
		os.writeFloat(o.cycleLabTimeLeftMin);
		writeFloatArray(os, o.producerGenDelaysNonPaying);
		writeFloatArray(os, o.producerGenDelaysNonPayingVisiting);
		writeFloatArray(os, o.producerGenDelaysPayingCN);
		writeFloatArray(os, o.producerGenDelaysNonPayingCN);
		writeFloatArray(os, o.producerGenDelaysPaying);
		writeFloatArray(os, o.producerGenDelaysPayingVisiting);
		os.writeFloat(o.producerGenMinDelay);
		os.writeInt(o.rewardCount);
		os.writeInt(o.rewardDecorationPriceMax);
		os.writeFloat(o.spinnerVelocity);
		writeEnumConst(os, o.spinnerDir, Dir.class);
		writeFloatArray(os, o.spinTimes);
		writeString(os, o.spinnerSpineClip);
		os.writeFloat(o.taskDecreaseTime);
		os.writeFloat(o.taskLabDecreaseTime);
		os.writeFloat(o.filmmakerLowTime);
		writeObject(os, o.filmmakerLowTimeActions);
		writeSecuredIntArray(os, o.moneyRewardOptions);
		writeSecuredIntArray(os, o.xpRewardOptions);
		writeSecuredIntArray(os, o.rubiesRewardOptions);
		writeSecuredIntArray(os, o.fragmentsRewardOptions);
		writeSecuredInt(os, o.xpRewardPercent);
		writeSecuredIntArray(os, o.tokenRewardOptions);
		writeSecuredIntArray(os, o.pearlRewardOptions);
		writeString(os, o.visitingFormula2);
		writeObject(os, o.visitingFormula);
		os.writeFloat(o.Kn);
		os.writeFloat(o.K);
		os.writeFloat(o.Kl);
		os.writeFloat(o.Tmax);
		os.writeFloat(o.Pmin);
		os.writeInt(o.rubiesRewardUnlockLevel);
		os.writeInt(o.fragmentsRewardUnlockLevel);
		writeObject(os, o.critChance);
		os.writeFloat(o.critResourceMul);
		os.writeFloat(o.critTimeMul);
		writeObject(os, o.maxRewardChance);
	}

	private void readWitchEventViewInfo(Object bean, DataInputStream is) throws IOException {
		// Must stay the first step, mirroring write(2, ...) at the start of
		// writeWitchEventViewInfo. The fields below start right after whatever that call consumes.
		read(2, bean, is);
		WitchEventViewInfo o = (WitchEventViewInfo) bean;
		o.ingredientsAtlas = readString(is);
		o.witchAtlas = readString(is);
		o.cauldronSpine = readString(is);
		o.candleFireSpine = readString(is);
		o.disabledTextColor = (Color) readObject(is);
		o.activeTaskColor = (Color) readObject(is);
		o.disabledTaskColor = (Color) readObject(is);
		o.fulfilledTaskColor = (Color) readObject(is);
		o.candleFireSpineScale = is.readFloat();
		o.witchActionParticleEffect = readString(is);
		o.catActionParticleEffect = readString(is);
		o.sanctuaryCauldronSpineScale = is.readFloat();
		o.rewardPopupDelay = is.readFloat();
		o.cloudCauldronSpine = readString(is);
		o.cloudIngredientFlyTime = is.readFloat();
		o.cloudIngredientRotate = readFloatArray(is);
		o.cloudIngredientFadeOutTime = is.readFloat();
		o.cloudBasketSpine = readString(is);
		o.cloudCircleTimerColor = (Color) readObject(is);
		o.cloudRewardSpinePrefix = readString(is);
		o.cloudRewardAnimationDefault = readString(is);
		o.cloudRewardAttentionAnimation = readString(is);
		o.cloudRewardAttentionTime = readFloatArray(is);
		o.cloudCauldronMoveTime = is.readFloat();
		o.cloudCountdownSpine = readString(is);
		o.cloudIngredientShineSpine = readString(is);
		o.cloudHintsFloatAmplitude = is.readFloat();
		o.cloudHintsFloatPeriod = is.readFloat();
		o.cloudHintFadeTime = is.readFloat();
		o.cloudHintAlpha = is.readFloat();
		o.conversionMachineCauldronSpineScale = is.readFloat();
		o.cmCauldronNotStarted = readString(is);
		o.cmCauldronInProgress = readString(is);
		o.cmCauldronFinished = readString(is);
		o.cmResultSpine = readString(is);
		o.conversionMachineResultScale = is.readFloat();
		o.cmResultReady = readString(is);
		o.cmResultWaitingCollect = readString(is);
		o.cmResultCollected = readString(is);
		o.cmIngredientMoveDuration = is.readFloat();
		o.cmIngredientStartNextDelay = is.readFloat();
		o.cmIngredientsStartDelay = is.readFloat();
		o.cmResultCollectionDuration = is.readFloat();
		o.resourceAnimationsSpineClipSet = readString(is);
		o.kioskResourcesAnimationScale = is.readFloat();
		o.conversionMachineResourceAnimationScale = is.readFloat();
		o.resourceAnimationsAtlas = readString(is);
		o.cmResultCloudReady = readString(is);
		o.cmResultCloudIdle = readString(is);
		o.cmResultCloudMoveDelta = is.readInt();
	}

	private void writeWitchEventViewInfo(Object bean, DataOutputStream os) throws IOException {
		// Runs before the own fields so the stream layout matches readWitchEventViewInfo, which
		// calls read(2, ...) first.
		write(2, bean, os);
		WitchEventViewInfo o = (WitchEventViewInfo) bean;
		writeString(os, o.ingredientsAtlas);
		writeString(os, o.witchAtlas);
		writeString(os, o.cauldronSpine);
		writeString(os, o.candleFireSpine);
		writeObject(os, o.disabledTextColor);
		writeObject(os, o.activeTaskColor);
		writeObject(os, o.disabledTaskColor);
		writeObject(os, o.fulfilledTaskColor);
		os.writeFloat(o.candleFireSpineScale);
		writeString(os, o.witchActionParticleEffect);
		writeString(os, o.catActionParticleEffect);
		os.writeFloat(o.sanctuaryCauldronSpineScale);
		os.writeFloat(o.rewardPopupDelay);
		writeString(os, o.cloudCauldronSpine);
		os.writeFloat(o.cloudIngredientFlyTime);
		writeFloatArray(os, o.cloudIngredientRotate);
		os.writeFloat(o.cloudIngredientFadeOutTime);
		writeString(os, o.cloudBasketSpine);
		writeObject(os, o.cloudCircleTimerColor);
		writeString(os, o.cloudRewardSpinePrefix);
		writeString(os, o.cloudRewardAnimationDefault);
		writeString(os, o.cloudRewardAttentionAnimation);
		writeFloatArray(os, o.cloudRewardAttentionTime);
		os.writeFloat(o.cloudCauldronMoveTime);
		writeString(os, o.cloudCountdownSpine);
		writeString(os, o.cloudIngredientShineSpine);
		os.writeFloat(o.cloudHintsFloatAmplitude);
		os.writeFloat(o.cloudHintsFloatPeriod);
		os.writeFloat(o.cloudHintFadeTime);
		os.writeFloat(o.cloudHintAlpha);
		os.writeFloat(o.conversionMachineCauldronSpineScale);
		writeString(os, o.cmCauldronNotStarted);
		writeString(os, o.cmCauldronInProgress);
		writeString(os, o.cmCauldronFinished);
		writeString(os, o.cmResultSpine);
		os.writeFloat(o.conversionMachineResultScale);
		writeString(os, o.cmResultReady);
		writeString(os, o.cmResultWaitingCollect);
		writeString(os, o.cmResultCollected);
		os.writeFloat(o.cmIngredientMoveDuration);
		os.writeFloat(o.cmIngredientStartNextDelay);
		os.writeFloat(o.cmIngredientsStartDelay);
		os.writeFloat(o.cmResultCollectionDuration);
		writeString(os, o.resourceAnimationsSpineClipSet);
		os.writeFloat(o.kioskResourcesAnimationScale);
		os.writeFloat(o.conversionMachineResourceAnimationScale);
		writeString(os, o.resourceAnimationsAtlas);
		writeString(os, o.cmResultCloudReady);
		writeString(os, o.cmResultCloudIdle);
		os.writeInt(o.cmResultCloudMoveDelta);
	}

	private void readGenericDialogSetInfo(Object bean, DataInputStream is) throws IOException {
		// Same rule as the other read(2, ...) calls: it must come before the own fields and pair
		// with write(2, ...) in writeGenericDialogSetInfo.
		read(2, bean, is);
		GenericDialogSetInfo o = (GenericDialogSetInfo) bean;
		o.leftActor = readString(is);
		// leftScale and rightScale use readFloatObject, not is.readFloat. The writer uses
		// writeFloatObject, and the two forms must not be swapped.
		o.leftScale = readFloatObject(is);
		o.rightActor = readString(is);
		o.rightScale = readFloatObject(is);
		// The element class passed here must be the same one writeGenericDialogSetInfo passes to
		// writeEnumArray.
		o.dialogSequence = readEnumArray(is, GenericDialogBubbleType.class);
		o.overrideIndices = readIntArray(is);
		o.overrideActors = readStringArray(is);
	}

	private void writeGenericDialogSetInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		GenericDialogSetInfo o = (GenericDialogSetInfo) bean;
		writeString(os, o.leftActor);
		writeFloatObject(os, o.leftScale);
		writeString(os, o.rightActor);
		writeFloatObject(os, o.rightScale);
		writeEnumArray(os, o.dialogSequence, GenericDialogBubbleType.class);
		writeIntArray(os, o.overrideIndices);
		writeStringArray(os, o.overrideActors);
	}

	private void readManagementTaskInfo(Object bean, DataInputStream is) throws IOException {
		// Paired with write(2, ...) in writeManagementTaskInfo. Both must stay first in their
		// method.
		read(2, bean, is);
		ManagementTaskInfo o = (ManagementTaskInfo) bean;
		o.taskType = (ManagementTaskType) readEnumConst(is, ManagementTaskType.class);
		o.inutType = (ManagementTaskInputType) readEnumConst(is, ManagementTaskInputType.class);
		o.actionAnimations = readStringArray(is);
		o.particleAnimations = readStringArray(is);
		o.particleOffset = readFloatArray(is);
		o.targetProgress = is.readFloat();
		o.progressPerAction = is.readFloat();
		o.regressPerLoop = is.readFloat();
		o.gameTimeRange = readFloatArray(is);
		o.roundTimeRange = readFloatArray(is);
		o.progressPointsForHint = readIntArray(is);
		o.actionsLimitRange = readIntArray(is);
		o.gameSpeedRange = readFloatArray(is);
		o.terminationDelay = is.readFloat();
		o.attentionIcon = readString(is);
		o.minSwipeSpeed = is.readFloat();
		o.minHoldTime = is.readFloat();
		// inputScreenRadiusKoef is read as a float object, matching writeFloatObject in the
		// writer, unlike the plain floats around it.
		o.inputScreenRadiusKoef = readFloatObject(is);
		o.actionIconAnimation = readString(is);
		// Booleans take one byte each through DataInputStream. Moving one next to a float changes
		// the offsets of everything that follows.
		o.waitAnimationEnd = is.readBoolean();
		o.stopIfNoInput = is.readBoolean();
		// Both offsets go through readArray with Float.class, not readFloatArray. The writer uses
		// writeArray with the same element class, so the pair must change together.
		o.actionAnimationTouchOffset = readArray(is, Float.class);
		o.actionAnimationFollowOffset = readArray(is, Float.class);
		o.actionFadeInDuration = is.readFloat();
		o.actionFadeOutDuration = is.readFloat();
		o.intermediateFadeOut = is.readBoolean();
		o.progressBarAnimation = readString(is);
	}

	private void writeManagementTaskInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		ManagementTaskInfo o = (ManagementTaskInfo) bean;
		writeEnumConst(os, o.taskType, ManagementTaskType.class);
		writeEnumConst(os, o.inutType, ManagementTaskInputType.class);
		writeStringArray(os, o.actionAnimations);
		writeStringArray(os, o.particleAnimations);
		writeFloatArray(os, o.particleOffset);
		os.writeFloat(o.targetProgress);
		os.writeFloat(o.progressPerAction);
		os.writeFloat(o.regressPerLoop);
		writeFloatArray(os, o.gameTimeRange);
		writeFloatArray(os, o.roundTimeRange);
		writeIntArray(os, o.progressPointsForHint);
		writeIntArray(os, o.actionsLimitRange);
		writeFloatArray(os, o.gameSpeedRange);
		os.writeFloat(o.terminationDelay);
		writeString(os, o.attentionIcon);
		os.writeFloat(o.minSwipeSpeed);
		os.writeFloat(o.minHoldTime);
		writeFloatObject(os, o.inputScreenRadiusKoef);
		writeString(os, o.actionIconAnimation);
		os.writeBoolean(o.waitAnimationEnd);
		os.writeBoolean(o.stopIfNoInput);
		writeArray(os, o.actionAnimationTouchOffset, Float.class);
		writeArray(os, o.actionAnimationFollowOffset, Float.class);
		os.writeFloat(o.actionFadeInDuration);
		os.writeFloat(o.actionFadeOutDuration);
		os.writeBoolean(o.intermediateFadeOut);
		writeString(os, o.progressBarAnimation);
	}

	private void readFestiveEventStageInfo(Object bean, DataInputStream is) throws IOException {
		// Paired with write(2, ...) in writeFestiveEventStageInfo. Both must stay first in their
		// method.
		read(2, bean, is);
		FestiveEventStageInfo o = (FestiveEventStageInfo) bean;
		o.type = (FestiveEventStageType) readEnumConst(is, FestiveEventStageType.class);
		o.objPoints = is.readInt();
		o.purchasedObjCount = is.readInt();
		// purchasedObjPrice is the only secured value here. Its neighbours use plain readInt, so
		// each field keeps the reader that matches its writer.
		o.purchasedObjPrice = readSecuredInt(is);
		o.adObjCount = is.readInt();
		o.adUseBeforeCD = is.readInt();
		o.adCD = is.readFloat();
		o.reward = (RewardInfo) readObject(is);
		o.rewardPass = (RewardInfo) readObject(is);
	}

	/**
	 * objPoints and purchasedObjCount come right after the type as two 4-byte ints, 8 bytes in
	 * all. The ad fields take 12 bytes: two ints and a float.
	 */
	private void writeFestiveEventStageInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		FestiveEventStageInfo o = (FestiveEventStageInfo) bean;
		writeEnumConst(os, o.type, FestiveEventStageType.class);
		os.writeInt(o.objPoints);
		os.writeInt(o.purchasedObjCount);
		writeSecuredInt(os, o.purchasedObjPrice);
		os.writeInt(o.adObjCount);
		os.writeInt(o.adUseBeforeCD);
		os.writeFloat(o.adCD);
		writeObject(os, o.reward);
		writeObject(os, o.rewardPass);
	}

	private void readEasterInfo(Object o, DataInputStream in) throws IOException {
		// The base call must come first and carry the same number as in writeEasterInfo, because
		// the base data comes before this type's fields in the stream.
		read(55, o, in);
		EasterInfo obj =(EasterInfo)o;
		obj.easterTableBuildingId = readString(in);
		// A float and an int both take four bytes, so swapping readFloat and readInt fails
		// silently. The bits are reinterpreted, and the later fields still line up, so nothing
		// throws.
		obj.easterEggsLimitsResetPeriod = in.readFloat();
		obj.easterEggsGenerationBunchSizeOwn = readIntArray(in);
		obj.easterEggsGenerationBunchSizeFriends = readIntArray(in);
		obj.easterEggsGenerationBunchSizeRandomZoo = readIntArray(in);
		obj.finalRewardSpeciesSuccess = readString(in);
		obj.finalRewardXpFailure = in.readInt();
		obj.speedUpAnimationDuration = in.readFloat();
		obj.easterEggCollapseEffect = readString(in);
		obj.visitedZooEggsSpawnThresholds = readIntArray(in);
		obj.scheduledDialogDelay = in.readFloat();
		obj.scheduledDialogLeftActor = readString(in);
		obj.scheduleDialogRightActor = readString(in);
		obj.scheduledDialogIgnorerTimeLeft = in.readFloat();
		obj.wanderingEasterEggSpawnProbability = in.readFloat();
		obj.easterEggsHintDuration = in.readFloat();
		// This must stay readSecuredInt to match writeSecuredInt in the writer. Both sides must
		// use the same pair of calls.
		obj.easterEggsHintPrice = readSecuredInt(in);
		obj.easterEggSpeciesId = readString(in);
		obj.lootboxOutBoxingAnimationDuration = in.readFloat();
		obj.lootboxDelayFromBoxOpenToRewardAnimationStart = in.readFloat();
		obj.lootboxDelayBetweenRewardsAppear = in.readFloat();
		obj.lootboxDelayBetweenRewardsAppearX10 = in.readFloat();
		obj.lootboxDelayFromRewardAppearToRewardClaim = in.readFloat();
		obj.lootboxRewardAppearScale = in.readFloat();
		obj.easterFirstFragmentGenerationTime = in.readInt();
		obj.easterFragmentsGenerationTime = in.readInt();
		obj.easterTableFragmentsCount = in.readInt();
		obj.easterConverstToSpeciesFragments = in.readInt();
		obj.buildingProfitBubble = readString(in);
		// Although the name suggests a duration, this value is stored as a string, and both sides
		// must keep the string calls.
		obj.lootboxAllRewardsAppearDuration = readString(in);
	}
    
    /**
     * This mirrors readEasterInfo. Add, remove or reorder fields here only together with the
     * reader.
     */
    private void writeEasterInfo(Object o, DataOutputStream out) throws IOException {
		write(55, o, out);
		EasterInfo obj =(EasterInfo)o;
		writeString(out, obj.easterTableBuildingId);
		out.writeFloat(obj.easterEggsLimitsResetPeriod);
		writeIntArray(out, obj.easterEggsGenerationBunchSizeOwn);
		writeIntArray(out, obj.easterEggsGenerationBunchSizeFriends);
		writeIntArray(out, obj.easterEggsGenerationBunchSizeRandomZoo);
		writeString(out, obj.finalRewardSpeciesSuccess);
		out.writeInt(obj.finalRewardXpFailure);
		out.writeFloat(obj.speedUpAnimationDuration);
		writeString(out, obj.easterEggCollapseEffect);
		writeIntArray(out, obj.visitedZooEggsSpawnThresholds);
		out.writeFloat(obj.scheduledDialogDelay);
		writeString(out, obj.scheduledDialogLeftActor);
		writeString(out, obj.scheduleDialogRightActor);
		out.writeFloat(obj.scheduledDialogIgnorerTimeLeft);
		out.writeFloat(obj.wanderingEasterEggSpawnProbability);
		out.writeFloat(obj.easterEggsHintDuration);
		writeSecuredInt(out, obj.easterEggsHintPrice);
		writeString(out, obj.easterEggSpeciesId);
		out.writeFloat(obj.lootboxOutBoxingAnimationDuration);
		out.writeFloat(obj.lootboxDelayFromBoxOpenToRewardAnimationStart);
		out.writeFloat(obj.lootboxDelayBetweenRewardsAppear);
		out.writeFloat(obj.lootboxDelayBetweenRewardsAppearX10);
		out.writeFloat(obj.lootboxDelayFromRewardAppearToRewardClaim);
		out.writeFloat(obj.lootboxRewardAppearScale);
		out.writeInt(obj.easterFirstFragmentGenerationTime);
		out.writeInt(obj.easterFragmentsGenerationTime);
		out.writeInt(obj.easterTableFragmentsCount);
		out.writeInt(obj.easterConverstToSpeciesFragments);
		writeString(out, obj.buildingProfitBubble);
		writeString(out, obj.lootboxAllRewardsAppearDuration);
	}

	
	private void readLabMovieSpeedupInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		LabMovieSpeedupInfo obj =(LabMovieSpeedupInfo)o;
		obj.timeBoostPercent = in.readFloat();
		obj.experimentMinDurationHours = in.readFloat();
		obj.numAvailableSpeedupsDaily = in.readInt();
		obj.cooldownFromSpeedupDurationMultiplier = in.readFloat();
		obj.experimentMinSpeedUpMinutes = in.readFloat();
	}
    
    private void writeLabMovieSpeedupInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		LabMovieSpeedupInfo obj =(LabMovieSpeedupInfo)o;
		out.writeFloat(obj.timeBoostPercent);
		out.writeFloat(obj.experimentMinDurationHours);
		out.writeInt(obj.numAvailableSpeedupsDaily);
		out.writeFloat(obj.cooldownFromSpeedupDurationMultiplier);
		out.writeFloat(obj.experimentMinSpeedUpMinutes);
	}

	
	private void readXmasInfo(Object o, DataInputStream in) throws IOException {
		// Uses the same base number as writeXmasInfo, so both sides must change together.
		read(55, o, in);
		XmasInfo obj =(XmasInfo)o;
		obj.reindeerVisitorId = readString(in);
		obj.xmasTreeBuildingId = readString(in);
		obj.reindeerBubbleId = readString(in);
		// Arrays are read without a length argument, so the stream carries each length. An empty
		// or longer array in one record still leaves the next field aligned, as long as both sides
		// use the matching array calls.
		obj.reindeerActionInterval = readFloatArray(in);
		obj.reindeerActionIds = readStringArray(in);
		obj.reindeerActionDurations = readFloatArray(in);
		obj.reindeerXmasTreeRange = in.readInt();
		obj.wishesGenerationPeriod = in.readFloat();
		obj.maxWishesAmountPerGenerationPeriod = in.readInt();
		obj.wishesGenerationBunchSizeOwn = readIntArray(in);
		obj.wishesGenerationBunchSizeFriends = readIntArray(in);
		obj.wishesGenerationBunchSizeRandomZoo = readIntArray(in);
		obj.wishesLimitSkin = readString(in);
		obj.globalMapRendererSourceIds = readStringArray(in);
		obj.globalMapRendererReplacementIds = readStringArray(in);
		obj.finalRewardSpeciesSuccess = readString(in);
		obj.finalRewardXpFailure = in.readInt();
		obj.speedUpAnimationDuration = in.readFloat();
		obj.moreWishesGoToSpeps = readString(in);
		obj.xmasWishParticleTailEffect = readString(in);
		obj.xmasWishCollapseEffect = readString(in);
		obj.xmasDeerSpeciesId = readString(in);
		obj.xmasDeerBabySpeciesPrototypeId = readString(in);
	}
    
    private void writeXmasInfo(Object o, DataOutputStream out) throws IOException {
		write(55, o, out);
		XmasInfo obj =(XmasInfo)o;
		writeString(out, obj.reindeerVisitorId);
		writeString(out, obj.xmasTreeBuildingId);
		writeString(out, obj.reindeerBubbleId);
		writeFloatArray(out, obj.reindeerActionInterval);
		writeStringArray(out, obj.reindeerActionIds);
		writeFloatArray(out, obj.reindeerActionDurations);
		out.writeInt(obj.reindeerXmasTreeRange);
		out.writeFloat(obj.wishesGenerationPeriod);
		out.writeInt(obj.maxWishesAmountPerGenerationPeriod);
		writeIntArray(out, obj.wishesGenerationBunchSizeOwn);
		writeIntArray(out, obj.wishesGenerationBunchSizeFriends);
		writeIntArray(out, obj.wishesGenerationBunchSizeRandomZoo);
		writeString(out, obj.wishesLimitSkin);
		writeStringArray(out, obj.globalMapRendererSourceIds);
		writeStringArray(out, obj.globalMapRendererReplacementIds);
		writeString(out, obj.finalRewardSpeciesSuccess);
		out.writeInt(obj.finalRewardXpFailure);
		out.writeFloat(obj.speedUpAnimationDuration);
		writeString(out, obj.moreWishesGoToSpeps);
		writeString(out, obj.xmasWishParticleTailEffect);
		writeString(out, obj.xmasWishCollapseEffect);
		writeString(out, obj.xmasDeerSpeciesId);
		writeString(out, obj.xmasDeerBabySpeciesPrototypeId);
	}

	
	private void readPirateCoinsInfo(Object o, DataInputStream in) throws IOException {
		// The base number must match the writer of this same type. EasterEggInfo also uses 48,
		// which does not tie the two types together.
		read(48, o, in);
		PirateCoinsInfo obj =(PirateCoinsInfo)o;
		// amount uses the secured pair in both methods.
		obj.amount = readSecuredInt(in);
	}
    
    private void writePirateCoinsInfo(Object o, DataOutputStream out) throws IOException {
		write(48, o, out);
		PirateCoinsInfo obj =(PirateCoinsInfo)o;
		writeSecuredInt(out, obj.amount);
	}

	
	private void readSpeciesRarityWeightsInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		SpeciesRarityWeightsInfo obj =(SpeciesRarityWeightsInfo)o;
		obj.weights = readIntArray(in);
	}
    
    private void writeSpeciesRarityWeightsInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		SpeciesRarityWeightsInfo obj =(SpeciesRarityWeightsInfo)o;
		writeIntArray(out, obj.weights);
	}

	
	private void readBreedDurationInfo(Object o, DataInputStream in) throws IOException {
		// This type starts with its own field and has no base read call, unlike most others.
		// Adding one would need the same change in writeBreedDurationInfo, or every later value
		// shifts.
		BreedDurationInfo obj =(BreedDurationInfo)o;
		// The element type is not fixed here: readObject restores whatever writeObject recorded.
		// The cast accepts an Array or null; any other object throws ClassCastException.
		obj.geneDurations = (Array)readObject(in);
	}
    
    private void writeBreedDurationInfo(Object o, DataOutputStream out) throws IOException {
		BreedDurationInfo obj =(BreedDurationInfo)o;
		writeObject(out, obj.geneDurations);
	}

	
	/**
	 * The libGDX Array is restored field by field, not by re-adding elements, so the backing array
	 * keeps the length it had when it was written.
	 */
	private void readGdxArray(Object o, DataInputStream in) throws IOException {
		Array obj =(Array)o;
		obj.items = readArray(in, Object.class);
		// size is stored apart from items because items can be longer than the number of live
		// elements. For example, an array of capacity 16 holding 3 elements writes 16 slots and
		// then a size of 3. It is read after items, which matches the write order.
		obj.size = in.readInt();
		// ordered is the last value of an Array record, so anything after it belongs to the
		// caller's next field.
		obj.ordered = in.readBoolean();
	}
    
    private void writeGdxArray(Object o, DataOutputStream out) throws IOException {
		Array obj =(Array)o;
		writeArray(out, obj.items, Object.class);
		out.writeInt(obj.size);
		out.writeBoolean(obj.ordered);
	}

	
	private void readGeneDurationsInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		GeneDurationsInfo obj =(GeneDurationsInfo)o;
		obj.durationsPerRarity = readFloatArray(in);
	}
    
    private void writeGeneDurationsInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		GeneDurationsInfo obj =(GeneDurationsInfo)o;
		writeFloatArray(out, obj.durationsPerRarity);
	}

	
	/**
	 * There is no base call. Two floats are followed by a float array, in the same order
	 * writeNyaCharactersInfo writes them.
	 */
	private void readNyaCharactersInfo(Object o, DataInputStream in) throws IOException {
		NyaCharactersInfo obj =(NyaCharactersInfo)o;
		obj.actionIntervalMin = in.readFloat();
		obj.actionIntervalMax = in.readFloat();
		obj.actionAnimationChances = readFloatArray(in);
	}
    
    private void writeNyaCharactersInfo(Object o, DataOutputStream out) throws IOException {
		NyaCharactersInfo obj =(NyaCharactersInfo)o;
		out.writeFloat(obj.actionIntervalMin);
		out.writeFloat(obj.actionIntervalMax);
		writeFloatArray(out, obj.actionAnimationChances);
	}

	
	private void readAchievRewardInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		AchievRewardInfo obj =(AchievRewardInfo)o;
		obj.achiev = readString(in);
		obj.status = in.readInt();
		// All reward amounts from here on use the secured pair, while status above is a plain int.
		obj.xp = readSecuredInt(in);
		obj.money = readSecuredInt(in);
		obj.tokens = readSecuredInt(in);
		obj.rubies = readSecuredInt(in);
		obj.fragments = readSecuredInt(in);
	}
    
    private void writeAchievRewardInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		AchievRewardInfo obj =(AchievRewardInfo)o;
		writeString(out, obj.achiev);
		out.writeInt(obj.status);
		writeSecuredInt(out, obj.xp);
		writeSecuredInt(out, obj.money);
		writeSecuredInt(out, obj.tokens);
		writeSecuredInt(out, obj.rubies);
		writeSecuredInt(out, obj.fragments);
	}

	
	private void readEasterEggInfo(Object o, DataInputStream in) throws IOException {
		read(48, o, in);
		EasterEggInfo obj =(EasterEggInfo)o;
		// The enum class is passed on both sides. It must stay EasterEggType in reader and writer
		// so the stored constant maps back to the same type.
		obj.type = (EasterEggType)readEnumConst(in, EasterEggType.class);
		obj.generationProbabilityOwn = in.readFloat();
		obj.generationProbabilityFriends = in.readFloat();
		obj.generationProbabilityRandomZoo = in.readFloat();
		obj.actionProbability = in.readFloat();
		obj.runProbability = in.readFloat();
		obj.continueWalkRunProbability = in.readFloat();
		obj.runVelocity = in.readFloat();
		obj.walkVelocity = in.readFloat();
		obj.actionDuration = in.readFloat();
		obj.idleDuration = in.readFloat();
		obj.spawnDuration = in.readFloat();
		obj.collapseDuration = in.readFloat();
	}
    
    private void writeEasterEggInfo(Object o, DataOutputStream out) throws IOException {
		write(48, o, out);
		EasterEggInfo obj =(EasterEggInfo)o;
		writeEnumConst(out, obj.type, EasterEggType.class);
		out.writeFloat(obj.generationProbabilityOwn);
		out.writeFloat(obj.generationProbabilityFriends);
		out.writeFloat(obj.generationProbabilityRandomZoo);
		out.writeFloat(obj.actionProbability);
		out.writeFloat(obj.runProbability);
		out.writeFloat(obj.continueWalkRunProbability);
		out.writeFloat(obj.runVelocity);
		out.writeFloat(obj.walkVelocity);
		out.writeFloat(obj.actionDuration);
		out.writeFloat(obj.idleDuration);
		out.writeFloat(obj.spawnDuration);
		out.writeFloat(obj.collapseDuration);
	}

	
	/**
	 * There is no base read call here, so the first value in the stream is the object for
	 * questGenerationDelay.
	 */
	private void readQuestsInfo(Object o, DataInputStream in) throws IOException {
		QuestsInfo obj =(QuestsInfo)o;
		// The delay is read as a general object. A value that is not an Xpr throws
		// ClassCastException, while null passes the cast.
		obj.questGenerationDelay = (Xpr)readObject(in);
		obj.questLowPriorityCount = in.readInt();
		obj.defaultQuestId = readString(in);
		obj.questVisitorId = readString(in);
		obj.rewardCeilAfter = in.readInt();
		obj.genericQuestsUnlockStatus = in.readInt();
		obj.questGiverRemoveLevel = in.readInt();
		obj.questGiverRemoveTutorialStepId = readString(in);
		obj.questGiverWalkAwayDelay = in.readFloat();
		obj.questGiverWalkAwayMaxDuration = in.readFloat();
		obj.questGiverFadeOutDuration = in.readFloat();
		obj.speciesRarityModifiers = readFloatArray(in);
	}
    
    private void writeQuestsInfo(Object o, DataOutputStream out) throws IOException {
		QuestsInfo obj =(QuestsInfo)o;
		writeObject(out, obj.questGenerationDelay);
		out.writeInt(obj.questLowPriorityCount);
		writeString(out, obj.defaultQuestId);
		writeString(out, obj.questVisitorId);
		out.writeInt(obj.rewardCeilAfter);
		out.writeInt(obj.genericQuestsUnlockStatus);
		out.writeInt(obj.questGiverRemoveLevel);
		writeString(out, obj.questGiverRemoveTutorialStepId);
		out.writeFloat(obj.questGiverWalkAwayDelay);
		out.writeFloat(obj.questGiverWalkAwayMaxDuration);
		out.writeFloat(obj.questGiverFadeOutDuration);
		writeFloatArray(out, obj.speciesRarityModifiers);
	}

	
	private void readSeedsInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		SeedsInfo obj =(SeedsInfo)o;
		obj.energyToPlant = in.readInt();
		obj.dropAmount = in.readInt();
	}
    
    private void writeSeedsInfo(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		SeedsInfo obj =(SeedsInfo)o;
		out.writeInt(obj.energyToPlant);
		out.writeInt(obj.dropAmount);
	}

	
	/**
	 * Like QuestsInfo, this starts straight with its own fields and has no base call.
	 */
	private void readVisitorsInfo(Object o, DataInputStream in) throws IOException {
		VisitorsInfo obj =(VisitorsInfo)o;
		obj.visitTime = readFloatArray(in);
		obj.firstVisitorGenerationDelay = in.readFloat();
		obj.generationPeriod = readFloatArray(in);
		obj.generationPeriodBoosted = readFloatArray(in);
		obj.boostedVisitorsCount = in.readInt();
		// The formula is a nested object record. Its whole length is consumed before
		// visitorRemoveDelay is read.
		obj.maxVisitorsFormula = (Xpr)readObject(in);
		obj.visitorRemoveDelay = in.readFloat();
		obj.stopInterval = readFloatArray(in);
		obj.stopDuration = readFloatArray(in);
		obj.initialVisitorCountPercent = readFloatArray(in);
		obj.initialVisitorTimeDeductionPercent = readFloatArray(in);
		obj.questBubbleId = readString(in);
		obj.questGoldBubbleId = readString(in);
		obj.questFulfilledBubbleId = readString(in);
		obj.bubbleBlinkTimeBeforeLeave = in.readFloat();
		obj.bubbleBlinksCountBeforeLeave = in.readInt();
		obj.dialogEmotionsMin = in.readInt();
		obj.dialogEmotionsMax = in.readInt();
		obj.monologEmotionsMin = in.readInt();
		obj.monologEmotionsMax = in.readInt();
		obj.dialogBubbleDurationMin = in.readFloat();
		obj.dialogBubbleDurationMax = in.readFloat();
		obj.dialogSearchAreaSize = in.readInt();
		obj.dialogProbability = in.readFloat();
		obj.dialogWithSpeciesProbability = in.readFloat();
		obj.visitorHistorySize = in.readInt();
		obj.visitingModeVisitTimeDeductionPercent = in.readFloat();
		obj.visitorGuideBubble = readString(in);
		obj.haloweenVisitorId = readString(in);
	}
    
    private void writeVisitorsInfo(Object o, DataOutputStream out) throws IOException {
		VisitorsInfo obj =(VisitorsInfo)o;
		writeFloatArray(out, obj.visitTime);
		out.writeFloat(obj.firstVisitorGenerationDelay);
		writeFloatArray(out, obj.generationPeriod);
		writeFloatArray(out, obj.generationPeriodBoosted);
		out.writeInt(obj.boostedVisitorsCount);
		writeObject(out, obj.maxVisitorsFormula);
		out.writeFloat(obj.visitorRemoveDelay);
		writeFloatArray(out, obj.stopInterval);
		writeFloatArray(out, obj.stopDuration);
		writeFloatArray(out, obj.initialVisitorCountPercent);
		writeFloatArray(out, obj.initialVisitorTimeDeductionPercent);
		writeString(out, obj.questBubbleId);
		writeString(out, obj.questGoldBubbleId);
		writeString(out, obj.questFulfilledBubbleId);
		out.writeFloat(obj.bubbleBlinkTimeBeforeLeave);
		out.writeInt(obj.bubbleBlinksCountBeforeLeave);
		out.writeInt(obj.dialogEmotionsMin);
		out.writeInt(obj.dialogEmotionsMax);
		out.writeInt(obj.monologEmotionsMin);
		out.writeInt(obj.monologEmotionsMax);
		out.writeFloat(obj.dialogBubbleDurationMin);
		out.writeFloat(obj.dialogBubbleDurationMax);
		out.writeInt(obj.dialogSearchAreaSize);
		out.writeFloat(obj.dialogProbability);
		out.writeFloat(obj.dialogWithSpeciesProbability);
		out.writeInt(obj.visitorHistorySize);
		out.writeFloat(obj.visitingModeVisitTimeDeductionPercent);
		writeString(out, obj.visitorGuideBubble);
		writeString(out, obj.haloweenVisitorId);
	}

	
	/**
	 * Reads base data with number 2, then zooVersion, then the four sides in the order north,
	 * south, west, east. Any writer for this type must produce them in exactly that order.
	 */
	private void readAreaExtensionInfo(Object o, DataInputStream in) throws IOException {
		read(2, o, in);
		AreaExtensionInfo obj =(AreaExtensionInfo)o;
		obj.zooVersion = in.readInt();
		obj.north = in.readInt();
		obj.south = in.readInt();
		obj.west = in.readInt();
		obj.east = in.readInt();
	}

	private void writeAreaExtension(Object bean, DataOutputStream s) throws IOException {
		// The inherited part goes into the stream before this type's own fields. The number passed
		// here must equal the one the matching read passes, or the base fields will not line up.
		write(2, bean, s);
		AreaExtensionInfo b = (AreaExtensionInfo) bean;
		// Five ints at 4 bytes each, so 20 bytes follow the base part.
		s.writeInt(b.zooVersion);
		s.writeInt(b.north);
		s.writeInt(b.south);
		s.writeInt(b.west);
		s.writeInt(b.east);
	}

	private void readBeautyThreshold(Object bean, DataInputStream s) throws IOException {
		// This must mirror writeBeautyThreshold: the base part, then threshold, effect, value and
		// visitorId, in that order.
		read(2, bean, s);
		BeautyThresholdInfo b = (BeautyThresholdInfo) bean;
		b.threshold = s.readInt();
		// The enum class given here must be the same one the write side passes, so both sides
		// encode the constant the same way.
		b.effect = (BeautyEffectType) readEnumConst(s, BeautyEffectType.class);
		b.value = s.readInt();
		b.visitorId = readString(s);
	}

	private void writeBeautyThreshold(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		BeautyThresholdInfo b = (BeautyThresholdInfo) bean;
		s.writeInt(b.threshold);
		writeEnumConst(s, b.effect, BeautyEffectType.class);
		s.writeInt(b.value);
		writeString(s, b.visitorId);
	}

	private void readZooMusic(Object bean, DataInputStream s) throws IOException {
		ZooMusicInfo b = (ZooMusicInfo) bean;
		// Unlike most types here, there is no base read, so the stream starts directly with mode.
		// The type field comes last, after the two floats, on both sides.
		b.mode = (ZooMode) readEnumConst(s, ZooMode.class);
		// An enum array is read as a single field. It must stay paired with writeEnumArray using
		// the same element class.
		b.dialogsShow = readEnumArray(s, ZooDialogType.class);
		b.ambient = readString(s);
		b.music = readString(s);
		// readBoolean returns true for any nonzero byte, while writeBoolean only ever writes 0 or
		// 1.
		b.musicLoop = s.readBoolean();
		b.musicDelayMin = s.readFloat();
		b.musicDelayMax = s.readFloat();
		b.type = (ZooType) readEnumConst(s, ZooType.class);
	}

	private void writeZooMusic(Object bean, DataOutputStream s) throws IOException {
		ZooMusicInfo b = (ZooMusicInfo) bean;
		writeEnumConst(s, b.mode, ZooMode.class);
		writeEnumArray(s, b.dialogsShow, ZooDialogType.class);
		writeString(s, b.ambient);
		writeString(s, b.music);
		s.writeBoolean(b.musicLoop);
		s.writeFloat(b.musicDelayMin);
		s.writeFloat(b.musicDelayMax);
		writeEnumConst(s, b.type, ZooType.class);
	}

	private void readQuestion(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		QuestionInfo b = (QuestionInfo) bean;
		b.speciesProperty = (SpeciesProperty) readEnumConst(s, SpeciesProperty.class);
		b.valueMin = s.readBoolean();
		b.icon = readString(s);
	}

	private void writeQuestion(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		QuestionInfo b = (QuestionInfo) bean;
		writeEnumConst(s, b.speciesProperty, SpeciesProperty.class);
		s.writeBoolean(b.valueMin);
		writeString(s, b.icon);
	}

	private void readEventTask(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		EventTaskInfo b = (EventTaskInfo) bean;
		b.stage = readString(s);
		b.amount = s.readInt();
		b.requiredTasks = readStringArray(s);
		b.rewardVisitor = readString(s);
		b.optional = s.readBoolean();
		// These six reward fields use the secured int pair on both sides. Reading one with plain
		// readInt, or in a different order, would not match what writeSecuredInt produced.
		b.rewardMoney = readSecuredInt(s);
		b.rewardTokens = readSecuredInt(s);
		b.rewardXp = readSecuredInt(s);
		b.rewardPearls = readSecuredInt(s);
		b.rewardPirateCoins = readSecuredInt(s);
		b.rewardZooEgg = readSecuredInt(s);
		b.rewardBuildings = readStringArray(s);
	}

	private void writeEventTask(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		EventTaskInfo b = (EventTaskInfo) bean;
		writeString(s, b.stage);
		s.writeInt(b.amount);
		writeStringArray(s, b.requiredTasks);
		writeString(s, b.rewardVisitor);
		s.writeBoolean(b.optional);
		writeSecuredInt(s, b.rewardMoney);
		writeSecuredInt(s, b.rewardTokens);
		writeSecuredInt(s, b.rewardXp);
		writeSecuredInt(s, b.rewardPearls);
		writeSecuredInt(s, b.rewardPirateCoins);
		writeSecuredInt(s, b.rewardZooEgg);
		writeStringArray(s, b.rewardBuildings);
	}

	private void readCatsEventTask(Object bean, DataInputStream s) throws IOException {
		// This number must equal the one writeCatsEventTask passes.
		read(172, bean, s);
		CatsEventTaskInfo b = (CatsEventTaskInfo) bean;
		b.type = (CatsTaskType) readEnumConst(s, CatsTaskType.class);
		b.priceType = (ResourceType) readEnumConst(s, ResourceType.class);
		// Prices and ids are stored as two separate arrays. Nothing here checks that their lengths
		// agree.
		b.catsPrices = readIntArray(s);
		b.catsIds = readStringArray(s);
	}

	private void writeCatsEventTask(Object bean, DataOutputStream s) throws IOException {
		write(172, bean, s);
		CatsEventTaskInfo b = (CatsEventTaskInfo) bean;
		writeEnumConst(s, b.type, CatsTaskType.class);
		writeEnumConst(s, b.priceType, ResourceType.class);
		writeIntArray(s, b.catsPrices);
		writeStringArray(s, b.catsIds);
	}

	private void readBillingSkuReport(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		BillingSkuReportInfo b = (BillingSkuReportInfo) bean;
		b.customValue = s.readInt();
	}

	private void writeBillingSkuReport(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		BillingSkuReportInfo b = (BillingSkuReportInfo) bean;
		s.writeInt(b.customValue);
	}

	private void readDailyBonus(Object bean, DataInputStream s) throws IOException {
		DailyBonusInfo b = (DailyBonusInfo) bean;
		b.unlockLevel = s.readInt();
		b.pearlsUnlockStatus = s.readInt();
		b.rubiesUnlockLevel = s.readInt();
		b.fragmentsUnlockLevel = s.readInt();
		// Formulas travel as generic objects and are cast back. If the stream holds a different
		// type at this position, the cast throws ClassCastException.
		b.dailyBonusMoneyAmountFormula = (Xpr) readObject(s);
		b.dailyBonusTokensAmountFormula = (Xpr) readObject(s);
		b.dailyBonusPearlsAmountFormula = (Xpr) readObject(s);
		b.dailyBonusRubiesAmountFormula = (Xpr) readObject(s);
		b.dailyBonusFragmentsAmountFormula = (Xpr) readObject(s);
		b.outBoxingAnimationDuration = s.readFloat();
		b.delayFromBoxOpenToRewardAnimationStart = s.readFloat();
		b.delayFromAnimationStartToStateSync = s.readFloat();
		b.rewardAppearScale = s.readFloat();
		b.boxSkin = readString(s);
		// This is the last field. A new field belongs after it in both methods, or older data read
		// here will shift.
		b.videoAdCooldownHours = s.readFloat();
	}

	private void writeDailyBonus(Object bean, DataOutputStream s) throws IOException {
		DailyBonusInfo b = (DailyBonusInfo) bean;
		s.writeInt(b.unlockLevel);
		s.writeInt(b.pearlsUnlockStatus);
		s.writeInt(b.rubiesUnlockLevel);
		s.writeInt(b.fragmentsUnlockLevel);
		writeObject(s, b.dailyBonusMoneyAmountFormula);
		writeObject(s, b.dailyBonusTokensAmountFormula);
		writeObject(s, b.dailyBonusPearlsAmountFormula);
		writeObject(s, b.dailyBonusRubiesAmountFormula);
		writeObject(s, b.dailyBonusFragmentsAmountFormula);
		s.writeFloat(b.outBoxingAnimationDuration);
		s.writeFloat(b.delayFromBoxOpenToRewardAnimationStart);
		s.writeFloat(b.delayFromAnimationStartToStateSync);
		s.writeFloat(b.rewardAppearScale);
		writeString(s, b.boxSkin);
		s.writeFloat(b.videoAdCooldownHours);
	}

	private void readSocialization(Object bean, DataInputStream s) throws IOException {
		SocializationInfo b = (SocializationInfo) bean;
		b.unlockLevel = s.readInt();
		// Ints and floats are both 4 bytes. Swapping readFloat and readInt raises no error; the
		// bits are just reinterpreted as the other type.
		b.syncIntervalPanelCollapsed = s.readFloat();
		b.syncIntervalPanelExpanded = s.readFloat();
		b.minNumberFriendArticles = s.readInt();
		b.maxFriendsNumber = s.readInt();
		b.defaultPlayerZooName = readString(s);
		b.inputCursorBlinkTime = s.readFloat();
		b.inputNameMaxNumTextLines = s.readInt();
		b.inputNameMaxLineCharacters = s.readInt();
		// These floats hold positions and timings. writeFloat stores the raw bits, so the values
		// survive the round trip exactly.
		b.inputBubbleInitialPoxY = s.readFloat();
		b.inputBubbleFinalPoxY = s.readFloat();
		b.inputBubbleAnimationDelay = s.readFloat();
		b.inputBubbleAnimationDuration = s.readFloat();
		b.searchNameMaxLineCharacters = s.readInt();
	}

	private void writeSocialization(Object bean, DataOutputStream s) throws IOException {
		SocializationInfo b = (SocializationInfo) bean;
		s.writeInt(b.unlockLevel);
		s.writeFloat(b.syncIntervalPanelCollapsed);
		s.writeFloat(b.syncIntervalPanelExpanded);
		s.writeInt(b.minNumberFriendArticles);
		s.writeInt(b.maxFriendsNumber);
		writeString(s, b.defaultPlayerZooName);
		s.writeFloat(b.inputCursorBlinkTime);
		s.writeInt(b.inputNameMaxNumTextLines);
		s.writeInt(b.inputNameMaxLineCharacters);
		s.writeFloat(b.inputBubbleInitialPoxY);
		s.writeFloat(b.inputBubbleFinalPoxY);
		s.writeFloat(b.inputBubbleAnimationDelay);
		s.writeFloat(b.inputBubbleAnimationDuration);
		s.writeInt(b.searchNameMaxLineCharacters);
	}

	private void readSoundSettings(Object bean, DataInputStream s) throws IOException {
		SoundSettingsInfo b = (SoundSettingsInfo) bean;
		b.soundFilePrefix = readString(s);
		b.soundFileExtension = readString(s);
		b.musicFilePrefix = readString(s);
		b.musicFileExtension = readString(s);
		b.buttonClickSoundId = readString(s);
		b.lockedComponentClickSoundId = readString(s);
		b.popupShowSoundId = readString(s);
		b.popupHideSoundId = readString(s);
		b.defaultMusicId = readString(s);
		b.musicFadeOutDuration = s.readFloat();
		b.musicFadeInDuration = s.readFloat();
		b.maxSameSoundsPlay = s.readInt();
		// Only the bytes of this float are stored. Any check that it is nonzero is not done here.
		b.soundLengthDurationDivider = s.readFloat();
		b.soundDefaultDuration = s.readFloat();
	}

	private void writeSoundSettings(Object bean, DataOutputStream s) throws IOException {
		SoundSettingsInfo b = (SoundSettingsInfo) bean;
		writeString(s, b.soundFilePrefix);
		writeString(s, b.soundFileExtension);
		writeString(s, b.musicFilePrefix);
		writeString(s, b.musicFileExtension);
		writeString(s, b.buttonClickSoundId);
		writeString(s, b.lockedComponentClickSoundId);
		writeString(s, b.popupShowSoundId);
		writeString(s, b.popupHideSoundId);
		writeString(s, b.defaultMusicId);
		s.writeFloat(b.musicFadeOutDuration);
		s.writeFloat(b.musicFadeInDuration);
		s.writeInt(b.maxSameSoundsPlay);
		s.writeFloat(b.soundLengthDurationDivider);
		s.writeFloat(b.soundDefaultDuration);
	}

	private void readLayoutDecoration(Object bean, DataInputStream s) throws IOException {
		LayoutDecorationInfo b = (LayoutDecorationInfo) bean;
		b.layoutId = readString(s);
		b.groupName = readString(s);
		b.anchorName = readString(s);
	}

	private void writeLayoutDecoration(Object bean, DataOutputStream s) throws IOException {
		LayoutDecorationInfo b = (LayoutDecorationInfo) bean;
		writeString(s, b.layoutId);
		writeString(s, b.groupName);
		writeString(s, b.anchorName);
	}

	private void readHabitats(Object bean, DataInputStream s) throws IOException {
		HabitatsInfo b = (HabitatsInfo) bean;
		// The variable-length float array comes before the scalar duration, on both sides.
		b.magicDustEffectInterval = readFloatArray(s);
		b.magicDustEffectDuration = s.readFloat();
	}

	private void writeHabitats(Object bean, DataOutputStream s) throws IOException {
		HabitatsInfo b = (HabitatsInfo) bean;
		writeFloatArray(s, b.magicDustEffectInterval);
		s.writeFloat(b.magicDustEffectDuration);
	}

	private void readLootBoxSlot(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		LootBoxSlotInfo b = (LootBoxSlotInfo) bean;
		b.infoId = readString(s);
		b.slot = s.readInt();
		// The weights array and the decorations array are independent. Their lengths are not tied
		// together here.
		b.groupWeights = readFloatArray(s);
		b.predefinedDecorations = readStringArray(s);
	}

	private void writeLootBoxSlot(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		LootBoxSlotInfo b = (LootBoxSlotInfo) bean;
		writeString(s, b.infoId);
		s.writeInt(b.slot);
		writeFloatArray(s, b.groupWeights);
		writeStringArray(s, b.predefinedDecorations);
	}

	private void readQuiz(Object bean, DataInputStream s) throws IOException {
		QuizInfo b = (QuizInfo) bean;
		b.unlockStatus = s.readInt();
		b.questionOptionCount = s.readInt();
		// The two reward formulas sit between the int fields and questionsMax. Moving either one
		// changes how every later field is read.
		b.rewardMoney = (Xpr) readObject(s);
		b.rewardXp = (Xpr) readObject(s);
		b.questionsMax = s.readInt();
		b.questionsBubble = readString(s);
		b.bubbleDelay = s.readFloat();
		b.questionGenerateDelay = readFloatArray(s);
	}

	private void writeQuiz(Object bean, DataOutputStream s) throws IOException {
		QuizInfo b = (QuizInfo) bean;
		s.writeInt(b.unlockStatus);
		s.writeInt(b.questionOptionCount);
		writeObject(s, b.rewardMoney);
		writeObject(s, b.rewardXp);
		s.writeInt(b.questionsMax);
		writeString(s, b.questionsBubble);
		s.writeFloat(b.bubbleDelay);
		writeFloatArray(s, b.questionGenerateDelay);
	}

	private void readTutorStep(Object bean, DataInputStream s) throws IOException {
		// This number must match writeTutorStep. It differs from the 2 used by most other types
		// here.
		read(144, bean, s);
		TutorStepInfo b = (TutorStepInfo) bean;
		// IslandType is read twice, first for activateIslandType and then for initIsland. Swapping
		// them would not fail, it would just assign the values to the wrong fields.
		b.activateZooType = (ZooType) readEnumConst(s, ZooType.class);
		b.activateIslandType = (IslandType) readEnumConst(s, IslandType.class);
		b.next = readString(s);
		b.initEvent = (ZooEventId) readEnumConst(s, ZooEventId.class);
		b.initIsland = (IslandType) readEnumConst(s, IslandType.class);
		b.initCluster = readString(s);
		b.init = s.readBoolean();
		b.initQuest = readString(s);
		b.activateQuest = readString(s);
		b.waitForQuest = readString(s);
		b.buildingToUpgrade = readString(s);
		// If the stream ends before this point, DataInputStream throws EOFException, and the
		// fields already assigned stay set on the bean.
		b.upgradeLevel = s.readInt();
	}

	private void writeTutorStep(Object bean, DataOutputStream s) throws IOException {
		write(144, bean, s);
		TutorStepInfo b = (TutorStepInfo) bean;
		writeEnumConst(s, b.activateZooType, ZooType.class);
		writeEnumConst(s, b.activateIslandType, IslandType.class);
		writeString(s, b.next);
		writeEnumConst(s, b.initEvent, ZooEventId.class);
		writeEnumConst(s, b.initIsland, IslandType.class);
		writeString(s, b.initCluster);
		s.writeBoolean(b.init);
		writeString(s, b.initQuest);
		writeString(s, b.activateQuest);
		writeString(s, b.waitForQuest);
		writeString(s, b.buildingToUpgrade);
		s.writeInt(b.upgradeLevel);
	}

	private void readNpcPoint(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		NpcPoint b = (NpcPoint) bean;
		// The position is an int array of any stored length. No size is enforced here.
		b.pos = readIntArray(s);
		b.time = s.readFloat();
		b.walkBack = s.readInt();
		b.lockedByQuest = readString(s);
	}

	private void writeNpcPoint(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		NpcPoint b = (NpcPoint) bean;
		writeIntArray(s, b.pos);
		s.writeFloat(b.time);
		s.writeInt(b.walkBack);
		writeString(s, b.lockedByQuest);
	}

	private void readFestiveEventObj(Object bean, DataInputStream s) throws IOException {
		// This number must match writeFestiveEventObj.
		read(112, bean, s);
		FestiveEventObjInfo b = (FestiveEventObjInfo) bean;
		// The three probabilities are stored as raw floats. Nothing here checks their range or
		// whether they add up to anything.
		b.generationProbabilityOwn = s.readFloat();
		b.generationProbabilityFriends = s.readFloat();
		b.generationProbabilityRandomZoo = s.readFloat();
		b.heartPoints = s.readInt();
		b.pauseBetweenFlights = s.readFloat();
		b.decorationId = readString(s);
		b.isStatic = s.readBoolean();
	}

	private void writeFestiveEventObj(Object bean, DataOutputStream s) throws IOException {
		write(112, bean, s);
		FestiveEventObjInfo b = (FestiveEventObjInfo) bean;
		s.writeFloat(b.generationProbabilityOwn);
		s.writeFloat(b.generationProbabilityFriends);
		s.writeFloat(b.generationProbabilityRandomZoo);
		s.writeInt(b.heartPoints);
		s.writeFloat(b.pauseBetweenFlights);
		writeString(s, b.decorationId);
		s.writeBoolean(b.isStatic);
	}

	private void readClientOffers(Object bean, DataInputStream s) throws IOException {
		ClientOffersInfo b = (ClientOffersInfo) bean;
		b.pirateEventTaskTimeout = s.readFloat();
	}

	private void writeClientOffers(Object bean, DataOutputStream s) throws IOException {
		ClientOffersInfo b = (ClientOffersInfo) bean;
		s.writeFloat(b.pirateEventTaskTimeout);
	}

	private void readBuildingPart(Object bean, DataInputStream s) throws IOException {
		read(2, bean, s);
		BuildingPartInfo b = (BuildingPartInfo) bean;
		// price and secondaryPrice use the secured int pair, while beauty and shell are plain
		// ints. Each field must keep its own encoding on both sides.
		b.price = readSecuredInt(s);
		b.priceType = (ResourceType) readEnumConst(s, ResourceType.class);
		b.beauty = s.readInt();
		b.shell = s.readInt();
		b.secondaryPrice = readSecuredInt(s);
		// The secondary price type uses the same enum class as priceType, so both are encoded
		// alike.
		b.secondaryPriceType = (ResourceType) readEnumConst(s, ResourceType.class);
	}

	private void writeBuildingPart(Object bean, DataOutputStream s) throws IOException {
		write(2, bean, s);
		BuildingPartInfo b = (BuildingPartInfo) bean;
		writeSecuredInt(s, b.price);
		writeEnumConst(s, b.priceType, ResourceType.class);
		s.writeInt(b.beauty);
		s.writeInt(b.shell);
		writeSecuredInt(s, b.secondaryPrice);
		writeEnumConst(s, b.secondaryPriceType, ResourceType.class);
	}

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

	/**
	 * The part from write(60, ...) goes first and the subscription string after it. Any reader
	 * must keep that order.
	 */
	private void writeSubscription2Reward(Object o, DataOutputStream out)
			throws IOException {
		write(60, o, out);
		writeString(out, ((Subscription2RewardInfo) o).subscription);
	}

	/**
	 * No lead part is read here, unlike most methods. Two floats take the first 8 bytes, then the
	 * two strings follow, matching writeAnimalGift.
	 */
	private void readAnimalGift(Object o, DataInputStream in)	throws IOException {
		AnimalGiftInfo p = (AnimalGiftInfo) o;
		p.unlockLevel = in.readFloat();
		p.durationHours = in.readFloat();
		p.animalSku = readString(in);
		p.animalId = readString(in);
	}
	
	private void writeAnimalGift(Object o, DataOutputStream out) throws IOException {
		AnimalGiftInfo p = (AnimalGiftInfo) o;
		out.writeFloat(p.unlockLevel);
		out.writeFloat(p.durationHours);
		writeString(out, p.animalSku);
		writeString(out, p.animalId);
	}

	private void readAmazingFragments(Object o, DataInputStream in)	throws IOException {
		// The part handled by read(48, ...) comes before this class's own fields in
		// writeAmazingFragments. It must be read first, with the same number.
		read(48, o, in);
		AmazingFragmentsInfo p = (AmazingFragmentsInfo) o;
		// This must stay paired with writeSecuredInt. If only one side is switched to plain
		// readInt or writeInt, the two sides no longer use the same encoding.
		p.amount = readSecuredInt(in);
	}

	private void writeAmazingFragments(Object o, DataOutputStream out)	throws IOException {
		write(48, o, out);
		AmazingFragmentsInfo p = (AmazingFragmentsInfo) o;
		writeSecuredInt(out, p.amount);
	}

	private void readTooltip(Object o, DataInputStream in)	throws IOException {
		read(2, o, in);
		TooltipInfo p = (TooltipInfo) o;
		p.visitor = readString(in);
		// valign and halign use the Float-object helpers, not readFloat. writeTooltip must use the
		// matching helpers in the same order.
		p.valign = readFloatObject(in);
		p.halign = readFloatObject(in);
	}

	private void writeTooltip(Object o, DataOutputStream out)	throws IOException {
		write(2, o, out);
		TooltipInfo p = (TooltipInfo) o;
		writeString(out, p.visitor);
		writeFloatObject(out, p.valign);
		writeFloatObject(out, p.halign);
	}

	private void readIsland1Event(Object o, DataInputStream in)	throws IOException {
		read(55, o, in);
		Island1EventInfo p = (Island1EventInfo) o;
		p.islandEventCooldownHours = in.readFloat();
		p.tomInitPos = readIntArray(in);
		p.xmasLetterBuildingId = readString(in);
		// The enum is read with MagicSpotType.class. writeIsland1Event passes the same class to
		// writeEnumConst, and both must change together.
		p.xmasLetterMagicSpot = (MagicSpotType) readEnumConst(in,MagicSpotType.class);
		p.xmasLetterBubbleIcon = readString(in);
		p.initialClusterId = readString(in);
		p.firstClusterId = readString(in);
		p.nutcrackerId = readString(in);
		p.nutcrackerInitialPos = readIntArray(in);
		p.tutorial1Step2Pos = readIntArray(in);
		// This is an int, though the fields around it are floats. Both are 4 bytes, so a mismatch
		// would not shift later fields, but the bits would be misread. For example,
		// writeFloat(1.0f) read back with readInt gives 1065353216.
		p.tutorStep2DistanceToTargetMax = in.readInt();
		p.seedsDropCooldown = in.readFloat();
		p.seedsExtendEventDays = in.readFloat();
		p.tutorialTimeoutDialogABeforeHours = in.readInt();
		p.cageDeerBuildingId = readString(in);
		p.factoryBuildingId = readString(in);
	}

	private void writeIsland1Event(Object o, DataOutputStream out)	throws IOException {
		// This must use the same number as read(55, ...) in readIsland1Event and come before every
		// other field.
		write(55, o, out);
		Island1EventInfo p = (Island1EventInfo) o;
		out.writeFloat(p.islandEventCooldownHours);
		writeIntArray(out, p.tomInitPos);
		writeString(out, p.xmasLetterBuildingId);
		writeEnumConst(out, p.xmasLetterMagicSpot,MagicSpotType.class);
		writeString(out, p.xmasLetterBubbleIcon);
		writeString(out, p.initialClusterId);
		writeString(out, p.firstClusterId);
		writeString(out, p.nutcrackerId);
		writeIntArray(out, p.nutcrackerInitialPos);
		writeIntArray(out, p.tutorial1Step2Pos);
		out.writeInt(p.tutorStep2DistanceToTargetMax);
		out.writeFloat(p.seedsDropCooldown);
		out.writeFloat(p.seedsExtendEventDays);
		out.writeInt(p.tutorialTimeoutDialogABeforeHours);
		writeString(out, p.cageDeerBuildingId);
		writeString(out, p.factoryBuildingId);
	}

	private void readLaboratoryFinishExperiment(Object o, DataInputStream in)
			throws IOException {
		// This is a fixed layout of five floats, 20 bytes in all, in the same order as
		// writeLaboratoryFinishExperiment.
		LaboratoryFinishExperimentInfo p = (LaboratoryFinishExperimentInfo) o;
		p.experimentLengthMin = in.readFloat();
		p.experimentFinishMin = in.readFloat();
		p.experimentFinishMax = in.readFloat();
		p.timeSinceLastAdMin = in.readFloat();
		p.timeSinceLastPopupShowMin = in.readFloat();
	}

	private void writeLaboratoryFinishExperiment(Object o, DataOutputStream out)
			throws IOException {
		LaboratoryFinishExperimentInfo p = (LaboratoryFinishExperimentInfo) o;
		out.writeFloat(p.experimentLengthMin);
		out.writeFloat(p.experimentFinishMin);
		out.writeFloat(p.experimentFinishMax);
		out.writeFloat(p.timeSinceLastAdMin);
		out.writeFloat(p.timeSinceLastPopupShowMin);
	}

	private void readSubscriptions(Object o, DataInputStream in) throws IOException {
		// The layout is three ints, two floats, then one int, 24 bytes in all. The tints are plain
		// ints on both sides.
		SubscriptionsInfo p = (SubscriptionsInfo) o;
		p.tintActive = in.readInt();
		p.tintInactive = in.readInt();
		p.tintPurchased = in.readInt();
		p.timeSubscriptionTrialSuggestNext = in.readFloat();
		p.timeSubscriptionTrialSuggestFirst = in.readFloat();
		p.mainTimerTotalDurationSec = in.readInt();
	}

	private void writeSubscriptions(Object o, DataOutputStream out) throws IOException {
		SubscriptionsInfo p = (SubscriptionsInfo) o;
		out.writeInt(p.tintActive);
		out.writeInt(p.tintInactive);
		out.writeInt(p.tintPurchased);
		out.writeFloat(p.timeSubscriptionTrialSuggestNext);
		out.writeFloat(p.timeSubscriptionTrialSuggestFirst);
		out.writeInt(p.mainTimerTotalDurationSec);
	}

	private void readNotifications(Object o, DataInputStream in)	throws IOException {
		NotificationsInfo p = (NotificationsInfo) o;
		// The int array comes first, so the fixed-width fields after it start only after however
		// many bytes readIntArray uses.
		p.filterHourRange = readIntArray(in);
		p.minTimeTillNextAlarm = in.readInt();
		// This is a long (8 bytes). Reading it with readInt would leave 4 bytes behind for
		// whatever is read next.
		p.secondsGroupMaxTime = in.readLong();
	}

	private void writeNotifications(Object o, DataOutputStream out)	throws IOException {
		NotificationsInfo p = (NotificationsInfo) o;
		writeIntArray(out, p.filterHourRange);
		out.writeInt(p.minTimeTillNextAlarm);
		out.writeLong(p.secondsGroupMaxTime);
	}

	private void readCatsEvent(Object o, DataInputStream in) throws IOException {
		// This uses the same read(2, ...) lead as readTooltip and readWitchEvent. The event's own
		// fields start with sanctuaryBuildingId.
		read(2, o, in);
		CatsEventInfo p = (CatsEventInfo) o;
		p.sanctuaryBuildingId = readString(in);
		p.witchVisitorId = readString(in);
		p.witchActionInterval = readFloatArray(in);
		p.witchSanctuaryRange = in.readInt();
		p.witchSecondAnimation = in.readFloat();
		p.witchActionIds = readStringArray(in);
		p.witchActionDurations = readFloatArray(in);
		p.witchActionsMax = in.readInt();
		p.witchBubbleId = readString(in);
		p.catsPurchaseItemsDelay = readFloatArray(in);
		p.catsPurchaseItemsMove = in.readFloat();
		p.catsPurchaseItemsTime = in.readFloat();
	}

	private void writeCatsEvent(Object o, DataOutputStream out) throws IOException {
		write(2, o, out);
		CatsEventInfo p = (CatsEventInfo) o;
		writeString(out, p.sanctuaryBuildingId);
		writeString(out, p.witchVisitorId);
		writeFloatArray(out, p.witchActionInterval);
		out.writeInt(p.witchSanctuaryRange);
		out.writeFloat(p.witchSecondAnimation);
		writeStringArray(out, p.witchActionIds);
		writeFloatArray(out, p.witchActionDurations);
		out.writeInt(p.witchActionsMax);
		writeString(out, p.witchBubbleId);
		writeFloatArray(out, p.catsPurchaseItemsDelay);
		out.writeFloat(p.catsPurchaseItemsMove);
		out.writeFloat(p.catsPurchaseItemsTime);
	}

	/**
	 * The only string comes first. After it are three floats, one int, then four floats, matching
	 * writeVisits.
	 */
	private void readVisits(Object o, DataInputStream in) throws IOException {
		VisitsInfo p = (VisitsInfo) o;
		p.visitGotoSteps = readString(in);
		p.busStopPopUpFadeOutDuration = in.readFloat();
		p.busStopPopUpCameraZoomDuration = in.readFloat();
		p.busStopPopUpBusMovementDuration = in.readFloat();
		p.maxBrokenZooStateAttempts = in.readInt();
		p.awaitingRatingResponse = in.readFloat();
		p.visitingButtonsActivationDelay = in.readFloat();
		p.visitingButtonsActivationDuration = in.readFloat();
		p.visitingButtonsNewHelpDelay = in.readFloat();
	}

	private void writeVisits(Object o, DataOutputStream out) throws IOException {
		VisitsInfo p = (VisitsInfo) o;
		writeString(out, p.visitGotoSteps);
		out.writeFloat(p.busStopPopUpFadeOutDuration);
		out.writeFloat(p.busStopPopUpCameraZoomDuration);
		out.writeFloat(p.busStopPopUpBusMovementDuration);
		out.writeInt(p.maxBrokenZooStateAttempts);
		out.writeFloat(p.awaitingRatingResponse);
		out.writeFloat(p.visitingButtonsActivationDelay);
		out.writeFloat(p.visitingButtonsActivationDuration);
		out.writeFloat(p.visitingButtonsNewHelpDelay);
	}

	private void readRoadType(Object o, DataInputStream in)	throws IOException {
		read(48, o, in);
		RoadTypeInfo p = (RoadTypeInfo) o;
		p.ordinal = in.readInt();
		p.velocityMultiplier = in.readFloat();
		// Each boolean takes 1 byte. After the read(48, ...) part: ordinal is bytes 0-3,
		// velocityMultiplier 4-7, the three booleans 8-10, and disableShop 11-14.
		p.junctionEnabled = in.readBoolean();
		p.removable = in.readBoolean();
		p.useForSidewalk = in.readBoolean();
		p.disableShop = in.readInt();
	}

	private void writeRoadType(Object o, DataOutputStream out) throws IOException {
		write(48, o, out);
		RoadTypeInfo p = (RoadTypeInfo) o;
		out.writeInt(p.ordinal);
		out.writeFloat(p.velocityMultiplier);
		out.writeBoolean(p.junctionEnabled);
		out.writeBoolean(p.removable);
		out.writeBoolean(p.useForSidewalk);
		out.writeInt(p.disableShop);
	}

	/**
	 * This is the GameInfo layout. The order here and in writeGameInfo is the format, so a new
	 * field must go at the same point in both.
	 */
	private void readGameInfo(Object o, DataInputStream in) throws IOException {
		GameInfo p = (GameInfo) o;
		p.appId = readString(in);
		p.appPackage = readString(in);
		p.width = in.readInt();
		p.height = in.readInt();
		p.keepAspectRatio = in.readBoolean();
		p.keepWidth = in.readBoolean();
		p.maxRatio = in.readFloat();
		p.fontsLinearFilter = in.readBoolean();
		p.defaultSkin = readString(in);
		p.ninePatchScale = readFloatObject(in);
		p.fontCharacters = readString(in);
		// Pixmap.Format is passed as the enum class, the same as in writeGameInfo.
		p.fontsTextureFormat = (Pixmap.Format) readEnumConst(in,Pixmap.Format.class);
		p.fontsTextureWidth = in.readInt();
		p.fontsTextureHeight = in.readInt();
		p.defaultLanguage = readString(in);
		p.supportedLanguages = readStringArray(in);
		p.atlasParticles = readString(in);
		p.dialogFadeTime = in.readFloat();
		p.labelFitScaleMin = in.readFloat();
		p.labelFitScaleStep = in.readFloat();
		p.buttonAnimationDelay = in.readFloat();
		p.buttonVisualPressedDuration = in.readFloat();
		// This is the last field. Anything added after it must also be added after
		// writeStringArray(out, p.localizaionPackages).
		p.localizaionPackages = readStringArray(in);
	}

	private void writeGameInfo(Object o, DataOutputStream out)	throws IOException {
		GameInfo p = (GameInfo) o;
		writeString(out, p.appId);
		writeString(out, p.appPackage);
		out.writeInt(p.width);
		out.writeInt(p.height);
		out.writeBoolean(p.keepAspectRatio);
		out.writeBoolean(p.keepWidth);
		out.writeFloat(p.maxRatio);
		out.writeBoolean(p.fontsLinearFilter);
		writeString(out, p.defaultSkin);
		writeFloatObject(out, p.ninePatchScale);
		writeString(out, p.fontCharacters);
		writeEnumConst(out, p.fontsTextureFormat,Pixmap.Format.class);
		out.writeInt(p.fontsTextureWidth);
		out.writeInt(p.fontsTextureHeight);
		writeString(out, p.defaultLanguage);
		writeStringArray(out, p.supportedLanguages);
		writeString(out, p.atlasParticles);
		out.writeFloat(p.dialogFadeTime);
		out.writeFloat(p.labelFitScaleMin);
		out.writeFloat(p.labelFitScaleStep);
		out.writeFloat(p.buttonAnimationDelay);
		out.writeFloat(p.buttonVisualPressedDuration);
		writeStringArray(out, p.localizaionPackages);
	}

	private void readWitchEvent(Object o, DataInputStream in)throws IOException {
		// This uses the same read(2, ...) lead as readCatsEvent and has several of the same witch
		// fields, but in a different order. The two layouts cannot be swapped or shared.
		read(2, o, in);
		WitchEventInfo p = (WitchEventInfo) o;
		p.introId = readString(in);
		p.outroId = readString(in);
		p.witchVisitorId = readString(in);
		p.witchActionInterval = readFloatArray(in);
		p.witchSanctuaryRange = in.readInt();
		p.witchSecondAnimation = in.readFloat();
		p.witchActionIds = readStringArray(in);
		p.witchActionDurations = readFloatArray(in);
		p.witchActionsMax = in.readInt();
		p.witchBubbleId = readString(in);
		p.sanctuaryBuildingId = readString(in);
		p.sanctuaryBubbleCompleted = readString(in);
		p.sanctuaryBubbleProgress = readString(in);
		p.sanctuaryBubbleIdle = readString(in);
		p.catVisitorIds = readStringArray(in);
		p.firstCatGenerationDelay = in.readFloat();
		p.firstCatGuideGenerationDelay = in.readFloat();
		// This is read as a generic object and cast to Xpr. writeObject in writeWitchEvent must
		// write something readObject returns as an Xpr, or this cast fails.
		p.maxCatsFormula = (Xpr) readObject(in);
		p.catGenerationPeriod = readFloatArray(in);
		p.catGuideGenerationDelay = readFloatArray(in);
		// The reward and cost fields use the secured-int helpers, the same as the matching writes
		// in writeWitchEvent.
		p.catGuideXpReward = readSecuredInt(in);
		p.catGuideMoneyReward = readSecuredInt(in);
		p.catSanctuaryActivationDelay = in.readFloat();
		p.catSpeedUpCost = readSecuredInt(in);
		p.catBubbleId = readString(in);
		p.chariotIds = readStringArray(in);
		p.chariotSpineId = readString(in);
		p.ropeUnitId = readString(in);
		p.firstRopeGenerationDelay = in.readFloat();
		p.ropesInterval = readFloatArray(in);
		p.ropesLimit = in.readInt();
		p.ropeColors = readStringArray(in);
		p.giftShopMallProfitCollectionResourceNumber = in.readInt();
		p.iceCreamKioskMallProfitCollectionResourceNumber = in.readInt();
		p.matchCooldown = in.readFloat();
		p.matchEndTime = in.readFloat();
		p.matchEndTimeLimitNotReached = in.readFloat();
		p.matchTimer = in.readFloat();
		p.ingredientsList = readStringArray(in);
		p.trashList = readStringArray(in);
		p.ingredientToTrashcanPenalty = in.readFloat();
		p.trashToCauldronPenalty = in.readFloat();
		p.newIngredientTimeout = in.readFloat();
		p.ingredientProbability = in.readFloat();
		p.ingredientQuota = in.readInt();
		p.trashQuota = in.readInt();
		p.trashToBasketRewardMoney = readSecuredInt(in);
		p.trashToBasketRewardXp = readSecuredInt(in);
		p.pointsForStart = in.readInt();
		p.pointsCauldron = in.readInt();
		p.pointsTrashcan = in.readInt();
		p.matchStartDelay = in.readFloat();
	}

	private void writeWitchEvent(Object o, DataOutputStream out) throws IOException {
		// This must use the same number as read(2, ...) in readWitchEvent and come before every
		// other field.
		write(2, o, out);
		WitchEventInfo p = (WitchEventInfo) o;
		writeString(out, p.introId);
		writeString(out, p.outroId);
		writeString(out, p.witchVisitorId);
		writeFloatArray(out, p.witchActionInterval);
		out.writeInt(p.witchSanctuaryRange);
		out.writeFloat(p.witchSecondAnimation);
		writeStringArray(out, p.witchActionIds);
		writeFloatArray(out, p.witchActionDurations);
		out.writeInt(p.witchActionsMax);
		writeString(out, p.witchBubbleId);
		writeString(out, p.sanctuaryBuildingId);
		writeString(out, p.sanctuaryBubbleCompleted);
		writeString(out, p.sanctuaryBubbleProgress);
		writeString(out, p.sanctuaryBubbleIdle);
		writeStringArray(out, p.catVisitorIds);
		out.writeFloat(p.firstCatGenerationDelay);
		out.writeFloat(p.firstCatGuideGenerationDelay);
		writeObject(out, p.maxCatsFormula);
		writeFloatArray(out, p.catGenerationPeriod);
		writeFloatArray(out, p.catGuideGenerationDelay);
		writeSecuredInt(out, p.catGuideXpReward);
		writeSecuredInt(out, p.catGuideMoneyReward);
		out.writeFloat(p.catSanctuaryActivationDelay);
		writeSecuredInt(out, p.catSpeedUpCost);
		writeString(out, p.catBubbleId);
		writeStringArray(out, p.chariotIds);
		writeString(out, p.chariotSpineId);
		writeString(out, p.ropeUnitId);
		out.writeFloat(p.firstRopeGenerationDelay);
		writeFloatArray(out, p.ropesInterval);
		out.writeInt(p.ropesLimit);
		writeStringArray(out, p.ropeColors);
		out.writeInt(p.giftShopMallProfitCollectionResourceNumber);
		out.writeInt(p.iceCreamKioskMallProfitCollectionResourceNumber);
		out.writeFloat(p.matchCooldown);
		out.writeFloat(p.matchEndTime);
		out.writeFloat(p.matchEndTimeLimitNotReached);
		out.writeFloat(p.matchTimer);
		writeStringArray(out, p.ingredientsList);
		writeStringArray(out, p.trashList);
		out.writeFloat(p.ingredientToTrashcanPenalty);
		out.writeFloat(p.trashToCauldronPenalty);
		out.writeFloat(p.newIngredientTimeout);
		out.writeFloat(p.ingredientProbability);
		out.writeInt(p.ingredientQuota);
		out.writeInt(p.trashQuota);
		writeSecuredInt(out, p.trashToBasketRewardMoney);
		writeSecuredInt(out, p.trashToBasketRewardXp);
		out.writeInt(p.pointsForStart);
		out.writeInt(p.pointsCauldron);
		out.writeInt(p.pointsTrashcan);
		out.writeFloat(p.matchStartDelay);
	}

    /**
     * Reads a ShellInfo back in exactly the order writeShellInfo puts it down. DataInputStream
     * carries no field names, so any change to the order or type of one field shifts every later
     * read onto the wrong bytes.
     */
    private void readShellInfo(Object obj, DataInputStream dis) throws IOException {
        // Runs before any ShellInfo field is read, just as write(2, ...) runs before any is
        // written. The id passed here must match the one in writeShellInfo, or the stream is
        // misaligned from the first field.
        read(2, obj, dis);
        ShellInfo object = (ShellInfo) obj;
        // A value written with writeSecuredInt must be read back with readSecuredInt, never with
        // dis.readInt, even though the field is an int.
        object.shellWateringTokenPrice = readSecuredInt(dis);
        object.shellProductionDuration = dis.readFloat();
        object.shellProductionCapacity = readSecuredInt(dis);
        object.shellVisitedZooWateringProbability = dis.readFloat();
        object.shellVisitedZooProductionProbability = dis.readFloat();
        object.wateringTicketCheckDelay = dis.readFloat();
        object.helpNeededCheckDelay = dis.readFloat();
        // The cast throws ClassCastException if the object at this position in the stream is not a
        // PointInt.
        object.helpRequestVisitorSpot = (PointInt) readObject(dis);
        // The string array and the strings after it are read through the base class helpers. Each
        // one must pair with the writer call of the same kind at the same position.
        object.shellVisitorIds = readStringArray(dis);
        object.shellWateringHelpRequestBubbleId = readString(dis);
        object.cameraCenterOffsetCollapsed = dis.readFloat();
        object.cameraCenterOffsetExpanded = dis.readFloat();
        object.pearlPositionOffsetX = dis.readFloat();
        object.pearlPositionOffsetY = dis.readFloat();
        object.shellWateringNpcZooId = readString(dis);
        object.shellWateringNpcQuestId = readString(dis);
        object.firstPearlsProductionDuration = dis.readFloat();
        object.shellFakeProductionTutorialStepId = readString(dis);
    }

    /**
     * Mirror of readShellInfo. A field added, removed or reordered here needs the same change
     * there, at the same position.
     */
    private void writeShellInfo(Object obj, DataOutputStream dos) throws IOException {
        // Must stay the first call and keep the same id as read(2, ...) in readShellInfo.
        write(2, obj, dos);
        ShellInfo object = (ShellInfo) obj;
        writeSecuredInt(dos, object.shellWateringTokenPrice);
        dos.writeFloat(object.shellProductionDuration);
        writeSecuredInt(dos, object.shellProductionCapacity);
        dos.writeFloat(object.shellVisitedZooWateringProbability);
        dos.writeFloat(object.shellVisitedZooProductionProbability);
        dos.writeFloat(object.wateringTicketCheckDelay);
        dos.writeFloat(object.helpNeededCheckDelay);
        writeObject(dos, object.helpRequestVisitorSpot);
        writeStringArray(dos, object.shellVisitorIds);
        writeString(dos, object.shellWateringHelpRequestBubbleId);
        dos.writeFloat(object.cameraCenterOffsetCollapsed);
        dos.writeFloat(object.cameraCenterOffsetExpanded);
        dos.writeFloat(object.pearlPositionOffsetX);
        dos.writeFloat(object.pearlPositionOffsetY);
        writeString(dos, object.shellWateringNpcZooId);
        writeString(dos, object.shellWateringNpcQuestId);
        dos.writeFloat(object.firstPearlsProductionDuration);
        writeString(dos, object.shellFakeProductionTutorialStepId);
    }

    /**
     * ClientOfferInfo uses id 62 rather than 2. The reader and the writer must agree on it.
     */
    private void readClientOfferInfo(Object obj, DataInputStream dis) throws IOException {
        read(62, obj, dis);
        ClientOfferInfo object = (ClientOfferInfo) obj;
        // Each enum read names its class, and that class must be the one the writer passed for the
        // same field.
        object.trigger = readEnumConst(dis, ClientOfferTrigger.class);
        object.rarity = readEnumConst(dis, SpeciesRarity.class);
        // Three ints close the record, 4 bytes each with DataInputStream, so 12 bytes. Turning one
        // into a float keeps the width but reads the wrong value.
        object.levelMin = dis.readInt();
        object.coinsMin = dis.readInt();
        object.coinsMax = dis.readInt();
    }

    /**
     * Mirror of readClientOfferInfo. The id 62 and the field order must match it exactly.
     */
    private void writeClientOfferInfo(Object obj, DataOutputStream dos) throws IOException {
        write(62, obj, dos);
        ClientOfferInfo object = (ClientOfferInfo) obj;
        writeEnumConst(dos, object.trigger, ClientOfferTrigger.class);
        writeEnumConst(dos, object.rarity, SpeciesRarity.class);
        dos.writeInt(object.levelMin);
        dos.writeInt(object.coinsMin);
        dos.writeInt(object.coinsMax);
    }

    /**
     * Reads a NotificationInfo in the order writeNotificationInfo wrote it.
     */
    private void readNotificationInfo(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        NotificationInfo object = (NotificationInfo) obj;
        object.type = readEnumConst(dis, NotificationType.class);
        // A boolean takes 1 byte. The non-enum fields here come to 1 + 4 + 4 + 4 + 4 = 17 bytes.
        object.scheduleOnExactTime = dis.readBoolean();
        object.group = readEnumConst(dis, NotificationGroup.class);
        object.delay = dis.readFloat();
        object.repeatingInterval = dis.readFloat();
        object.priority = dis.readInt();
        object.groupPriority = dis.readInt();
    }

    /**
     * Mirror of readNotificationInfo. The boolean must stay between the two enum writes.
     */
    private void writeNotificationInfo(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        NotificationInfo object = (NotificationInfo) obj;
        writeEnumConst(dos, object.type, NotificationType.class);
        dos.writeBoolean(object.scheduleOnExactTime);
        writeEnumConst(dos, object.group, NotificationGroup.class);
        dos.writeFloat(object.delay);
        dos.writeFloat(object.repeatingInterval);
        dos.writeInt(object.priority);
        dos.writeInt(object.groupPriority);
    }

    /**
     * Reads a ScubadiverInfo. Its many same-typed fields in a row are where a swapped pair goes
     * unnoticed, because the values still parse and simply land in the wrong fields.
     */
    private void readScubadiverInfo(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        ScubadiverInfo object = (ScubadiverInfo) obj;
        object.nextMissionGenerationDelay = dis.readInt();
        object.scubadiverVisitorId = readString(dis);
        object.scubadiverNewMissionBubbleId = readString(dis);
        object.scubadiverMissionFullfilledBubbleId = readString(dis);
        object.scubadiverTutorialStepId = readString(dis);
        object.scubadiverMissionRewardPearls = readSecuredInt(dis);
        object.missionPriceExtraOptions = dis.readInt();
        object.missionRewardsOptions = dis.readInt();
        object.missionRewardBubbleDelay = dis.readFloat();
        object.missionGeneratedBubbleDelay = dis.readFloat();
        object.scubadiverChestSpine = readString(dis);
        object.scubadiverChestClipFadeIn = readString(dis);
        object.scubadiverChestClipMainLoop = readString(dis);
        object.scubadiverChestShiningDelay = dis.readFloat();
        // Each reward animation block is two PointInt objects followed by two floats. Keep every
        // block's internal order matched with writeScubadiverInfo.
        object.pearlReward002StartPos = (PointInt) readObject(dis);
        object.pearlReward002CubicControlPos = (PointInt) readObject(dis);
        object.pearlReward002Duration = dis.readFloat();
        object.pearlReward002Delay = dis.readFloat();
        object.expReward002StartPos = (PointInt) readObject(dis);
        object.expReward002CubicControlPos = (PointInt) readObject(dis);
        object.expReward002Duration = dis.readFloat();
        object.expReward002Delay = dis.readFloat();
        object.pearlReward003StartPos = (PointInt) readObject(dis);
        object.pearlReward003CubicControlPos = (PointInt) readObject(dis);
        object.pearlReward003Duration = dis.readFloat();
        object.pearlReward003Delay = dis.readFloat();
        object.expReward003StartPos = (PointInt) readObject(dis);
        object.expReward003CubicControlPos = (PointInt) readObject(dis);
        object.expReward003Duration = dis.readFloat();
        object.expReward003Delay = dis.readFloat();
        object.tokenReward003StartPos = (PointInt) readObject(dis);
        object.tokenReward003CubicControlPos = (PointInt) readObject(dis);
        object.tokenReward003Duration = dis.readFloat();
        object.tokenReward003Delay = dis.readFloat();
    }

    /**
     * Mirror of readScubadiverInfo. Its ordering rules apply here field for field.
     */
    private void writeScubadiverInfo(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        ScubadiverInfo object = (ScubadiverInfo) obj;
        dos.writeInt(object.nextMissionGenerationDelay);
        writeString(dos, object.scubadiverVisitorId);
        writeString(dos, object.scubadiverNewMissionBubbleId);
        writeString(dos, object.scubadiverMissionFullfilledBubbleId);
        writeString(dos, object.scubadiverTutorialStepId);
        writeSecuredInt(dos, object.scubadiverMissionRewardPearls);
        dos.writeInt(object.missionPriceExtraOptions);
        dos.writeInt(object.missionRewardsOptions);
        dos.writeFloat(object.missionRewardBubbleDelay);
        dos.writeFloat(object.missionGeneratedBubbleDelay);
        writeString(dos, object.scubadiverChestSpine);
        writeString(dos, object.scubadiverChestClipFadeIn);
        writeString(dos, object.scubadiverChestClipMainLoop);
        dos.writeFloat(object.scubadiverChestShiningDelay);
        writeObject(dos, object.pearlReward002StartPos);
        writeObject(dos, object.pearlReward002CubicControlPos);
        dos.writeFloat(object.pearlReward002Duration);
        dos.writeFloat(object.pearlReward002Delay);
        writeObject(dos, object.expReward002StartPos);
        writeObject(dos, object.expReward002CubicControlPos);
        dos.writeFloat(object.expReward002Duration);
        dos.writeFloat(object.expReward002Delay);
        writeObject(dos, object.pearlReward003StartPos);
        writeObject(dos, object.pearlReward003CubicControlPos);
        dos.writeFloat(object.pearlReward003Duration);
        dos.writeFloat(object.pearlReward003Delay);
        writeObject(dos, object.expReward003StartPos);
        writeObject(dos, object.expReward003CubicControlPos);
        dos.writeFloat(object.expReward003Duration);
        dos.writeFloat(object.expReward003Delay);
        writeObject(dos, object.tokenReward003StartPos);
        writeObject(dos, object.tokenReward003CubicControlPos);
        dos.writeFloat(object.tokenReward003Duration);
        dos.writeFloat(object.tokenReward003Delay);
    }

    /**
     * Reads PirateCardGameRewards: one level int, then six int arrays in fixed order.
     */
    private void readPirateCardGameRewards(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        PirateCardGameRewards object = (PirateCardGameRewards) obj;
        object.level = dis.readInt();
        // Arrays go through readIntArray, so their length comes from the stream, not from level or
        // from the other arrays.
        object.money = readIntArray(dis);
        object.experience = readIntArray(dis);
        object.token = readIntArray(dis);
        object.pearl = readIntArray(dis);
        object.rubies = readIntArray(dis);
        object.fragments = readIntArray(dis);
    }

    /**
     * Mirror of readPirateCardGameRewards. The six arrays must keep the same sequence.
     */
    private void writePirateCardGameRewards(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        PirateCardGameRewards object = (PirateCardGameRewards) obj;
        dos.writeInt(object.level);
        writeIntArray(dos, object.money);
        writeIntArray(dos, object.experience);
        writeIntArray(dos, object.token);
        writeIntArray(dos, object.pearl);
        writeIntArray(dos, object.rubies);
        writeIntArray(dos, object.fragments);
    }

    /**
     * Reads PirateEventInfo. It mixes strings, float arrays, an enum array and secured ints, so
     * each call must keep both its kind and its position to match writePirateEventInfo.
     */
    private void readPirateEventInfo(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        PirateEventInfo object = (PirateEventInfo) obj;
        object.pirateShipBuildingId = readString(dis);
        object.pirateVisitorId = readString(dis);
        object.pirateActionInterval = readFloatArray(dis);
        object.pirateCardGameCooldown = dis.readInt();
        object.cardPrizeHightLevel = dis.readInt();
        object.pirateCoinRewardProbabilities = readFloatArray(dis);
        // The enum array must be read with the same enum class the writer used, PrizeType.
        object.prizeResources = readEnumArray(dis, PrizeType.class);
        object.pirateSanctuaryRange = dis.readInt();
        object.pirateSecondAnimation = dis.readFloat();
        object.pirateActionIds = readStringArray(dis);
        object.pirateActionDurations = readFloatArray(dis);
        object.pirateActionsMax = dis.readInt();
        object.pirateBubbleId = readString(dis);
        object.maxPirateShipLevel = dis.readInt();
        object.pirateCardSpine = readString(dis);
        object.piratesCoinBlick = readString(dis);
        object.pirateCardShineSpine = readString(dis);
        object.pirateCardShineScale = dis.readFloat();
        object.pirateCardIdleClosed = readString(dis);
        object.pirateCardIdleRevealed = readString(dis);
        object.pirateCardRevealing = readString(dis);
        object.pirateCardCloseRising = readString(dis);
        object.pirateCardCloseLanding = readString(dis);
        object.pirateCardAttantion = readString(dis);
        object.pirateCardRefusing = readString(dis);
        object.pirateCardHighlighted = readString(dis);
        object.pirateCardClosePrizeFadeoutDuration = dis.readFloat();
        object.pirateCardRevealPrizeDelay = dis.readFloat();
        object.pirateCardRevealFadeinDuration = dis.readFloat();
        object.pirateCardGameWinCollectDuration = dis.readFloat();
        object.pirateCardGameIntroStartDelay = dis.readFloat();
        object.pirateCardGameIntroPrizeExposeDuration = dis.readFloat();
        object.pirateCardGameIntroPrizeHideDuration = dis.readFloat();
        object.pirateCardGameIntroShuffleDuration = dis.readFloat();
        object.pirateCardGameIntroLandingDuration = dis.readFloat();
        object.pirateCardGameIntroDoneDelay = dis.readFloat();
        object.pirateCardGameAttentionBlastDuration = dis.readFloat();
        object.pirateCardGameAttentionRowDelay = dis.readFloat();
        object.pirateCardGameAttentionColumnDelay = dis.readFloat();
        object.attentionDelayInterval = readFloatArray(dis);
        object.shuffleTimes = dis.readInt();
        object.nextCardInDeckOffsetX = dis.readFloat();
        object.nextCardInDeckOffsetY = dis.readFloat();
        object.exposeDistanceOffset = dis.readFloat();
        // These three prices use the secured form and must stay paired with writeSecuredInt in the
        // writer.
        object.newShotPrice = readSecuredInt(dis);
        object.newGamePrice = readSecuredInt(dis);
        object.newGamePriceWithFreeShotOrPirateToken = readSecuredInt(dis);
        object.wavesParallaxMoveDurations = readFloatArray(dis);
        object.waveSegmentUpMoveDistances = readFloatArray(dis);
        object.waveSegmentUpMoveDurations = readFloatArray(dis);
        object.waveSegmentDownMoveDurations = readFloatArray(dis);
        object.isLastCoinDialogEnabled = dis.readBoolean();
        object.shipDestructionDelay = dis.readFloat();
        object.shipPrizeRevealDelay = dis.readFloat();
        object.rewardsExposeDuration = dis.readFloat();
    }

    /**
     * Mirror of readPirateEventInfo. Any field change must be made in both methods at the same
     * position.
     */
    private void writePirateEventInfo(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        PirateEventInfo object = (PirateEventInfo) obj;
        writeString(dos, object.pirateShipBuildingId);
        writeString(dos, object.pirateVisitorId);
        writeFloatArray(dos, object.pirateActionInterval);
        dos.writeInt(object.pirateCardGameCooldown);
        dos.writeInt(object.cardPrizeHightLevel);
        writeFloatArray(dos, object.pirateCoinRewardProbabilities);
        writeEnumArray(dos, object.prizeResources, PrizeType.class);
        dos.writeInt(object.pirateSanctuaryRange);
        dos.writeFloat(object.pirateSecondAnimation);
        writeStringArray(dos, object.pirateActionIds);
        writeFloatArray(dos, object.pirateActionDurations);
        dos.writeInt(object.pirateActionsMax);
        writeString(dos, object.pirateBubbleId);
        dos.writeInt(object.maxPirateShipLevel);
        writeString(dos, object.pirateCardSpine);
        writeString(dos, object.piratesCoinBlick);
        writeString(dos, object.pirateCardShineSpine);
        dos.writeFloat(object.pirateCardShineScale);
        writeString(dos, object.pirateCardIdleClosed);
        writeString(dos, object.pirateCardIdleRevealed);
        writeString(dos, object.pirateCardRevealing);
        writeString(dos, object.pirateCardCloseRising);
        writeString(dos, object.pirateCardCloseLanding);
        writeString(dos, object.pirateCardAttantion);
        writeString(dos, object.pirateCardRefusing);
        writeString(dos, object.pirateCardHighlighted);
        dos.writeFloat(object.pirateCardClosePrizeFadeoutDuration);
        dos.writeFloat(object.pirateCardRevealPrizeDelay);
        dos.writeFloat(object.pirateCardRevealFadeinDuration);
        dos.writeFloat(object.pirateCardGameWinCollectDuration);
        dos.writeFloat(object.pirateCardGameIntroStartDelay);
        dos.writeFloat(object.pirateCardGameIntroPrizeExposeDuration);
        dos.writeFloat(object.pirateCardGameIntroPrizeHideDuration);
        dos.writeFloat(object.pirateCardGameIntroShuffleDuration);
        dos.writeFloat(object.pirateCardGameIntroLandingDuration);
        dos.writeFloat(object.pirateCardGameIntroDoneDelay);
        dos.writeFloat(object.pirateCardGameAttentionBlastDuration);
        dos.writeFloat(object.pirateCardGameAttentionRowDelay);
        dos.writeFloat(object.pirateCardGameAttentionColumnDelay);
        writeFloatArray(dos, object.attentionDelayInterval);
        dos.writeInt(object.shuffleTimes);
        dos.writeFloat(object.nextCardInDeckOffsetX);
        dos.writeFloat(object.nextCardInDeckOffsetY);
        dos.writeFloat(object.exposeDistanceOffset);
        writeSecuredInt(dos, object.newShotPrice);
        writeSecuredInt(dos, object.newGamePrice);
        writeSecuredInt(dos, object.newGamePriceWithFreeShotOrPirateToken);
        writeFloatArray(dos, object.wavesParallaxMoveDurations);
        writeFloatArray(dos, object.waveSegmentUpMoveDistances);
        writeFloatArray(dos, object.waveSegmentUpMoveDurations);
        writeFloatArray(dos, object.waveSegmentDownMoveDurations);
        dos.writeBoolean(object.isLastCoinDialogEnabled);
        dos.writeFloat(object.shipDestructionDelay);
        dos.writeFloat(object.shipPrizeRevealDelay);
        dos.writeFloat(object.rewardsExposeDuration);
    }

    /**
     * Reads XmasStageInfo: enum, two booleans, an int, three strings, an enum, then ints and
     * strings.
     */
    private void readXmasStageInfo(Object obj, DataInputStream dis) throws IOException {
        read(2, obj, dis);
        XmasStageInfo object = (XmasStageInfo) obj;
        object.type = readEnumConst(dis, XmasStageType.class);
        object.winTask = dis.readBoolean();
        object.noBuy = dis.readBoolean();
        object.wishesPoints = dis.readInt();
        object.decoration = readString(dis);
        object.avatar = readString(dis);
        object.species = readString(dis);
        object.resourceType = readEnumConst(dis, ResourceType.class);
        // Secured int, paired with writeSecuredInt in writeXmasStageInfo.
        object.resourceAmount = readSecuredInt(dis);
        // A plain int, unlike the secured price that follows it. Each field keeps its own
        // encoding.
        object.purchasedWishCount = dis.readInt();
        object.purchasedWishPrice = readSecuredInt(dis);
        object.dialogLeftActor = readString(dis);
        object.dialogRightActor = readString(dis);
    }

    /**
     * Mirror of readXmasStageInfo. The order and encoding of every field must match.
     */
    private void writeXmasStageInfo(Object obj, DataOutputStream dos) throws IOException {
        write(2, obj, dos);
        XmasStageInfo object = (XmasStageInfo) obj;
        writeEnumConst(dos, object.type, XmasStageType.class);
        dos.writeBoolean(object.winTask);
        dos.writeBoolean(object.noBuy);
        dos.writeInt(object.wishesPoints);
        writeString(dos, object.decoration);
        writeString(dos, object.avatar);
        writeString(dos, object.species);
        writeEnumConst(dos, object.resourceType, ResourceType.class);
        writeSecuredInt(dos, object.resourceAmount);
        dos.writeInt(object.purchasedWishCount);
        writeSecuredInt(dos, object.purchasedWishPrice);
        writeString(dos, object.dialogLeftActor);
        writeString(dos, object.dialogRightActor);
    }

    /**
     * Reads EventInfo in the order its fields were written to the stream.
     */
    private void readEventInfo(Object obj, DataInputStream dis) throws IOException {
        // Same leading call and id as the other readers that use 2.
        read(2, obj, dis);
        EventInfo object = (EventInfo) obj;
        object.type = readEnumConst(dis, RegularEventType.class);
        object.level = dis.readInt();
        object.time = dis.readFloat();
        // Six reward values in a row are all secured ints, so they must be written with
        // writeSecuredInt in the same order.
        object.rewardMoney = readSecuredInt(dis);
        object.rewardTokens = readSecuredInt(dis);
        object.rewardXp = readSecuredInt(dis);
        object.rewardPearls = readSecuredInt(dis);
        object.rewardPirateCoins = readSecuredInt(dis);
        object.rewardZooEgg = readSecuredInt(dis);
        object.rewardBuildings = readStringArray(dis);
        object.rewardAvatars = readStringArray(dis);
        // The cast to EventConditionInfo[] holds only if readArray builds its array with the
        // component class passed here. An Object[] would fail the cast.
        object.conditions = readArray(dis, EventConditionInfo.class);
        object.eventButtonSkin = readString(dis);
    }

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

	/**
	 * Consumes exactly what writeAtlasRegionInfo produces. The five ints take 4 bytes each in
	 * DataInputStream's big-endian form, so split starts 20 bytes after whatever read(2, ...)
	 * consumed.
	 */
	private void readAtlasRegionInfo(Object bean, DataInputStream is) throws IOException {
		// Must use the same number as the write(2, ...) in the matching writer. A different number
		// on one side shifts every field after it.
		read(2, bean, is);
		{
			// bean must already be an AtlasRegionInfo. Any other type fails here with
			// ClassCastException before anything is read.
			AtlasRegionInfo t = (AtlasRegionInfo) bean;
			// If the stream ends partway through these ints, readInt throws EOFException and t is
			// left partly filled.
			t.regionHash = is.readInt();
			t.x = is.readInt();
			t.y = is.readInt();
			t.w = is.readInt();
			t.h = is.readInt();
			t.split = readIntArray(is);
		}
	}

	/**
	 * Mirror of readAtlasRegionInfo. Any change to order or value kind here needs the same change
	 * there.
	 */
	private void writeAtlasRegionInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			AtlasRegionInfo t = (AtlasRegionInfo) bean;
			os.writeInt(t.regionHash);
			os.writeInt(t.x);
			os.writeInt(t.y);
			os.writeInt(t.w);
			os.writeInt(t.h);
			writeIntArray(os, t.split);
		}
	}

	private void readAchievInfo(Object bean, DataInputStream is) throws IOException {
		// The prefix call uses 121 here and in writeAchievInfo, not the 2 used by several other
		// types. Keep the two sides equal.
		read(121, bean, is);
		{
			AchievInfo t = (AchievInfo) bean;
			t.sortWeight = is.readInt();
		}
	}

	private void writeAchievInfo(Object bean, DataOutputStream os) throws IOException {
		write(121, bean, os);
		{
			AchievInfo t = (AchievInfo) bean;
			os.writeInt(t.sortWeight);
		}
	}

	private void readScubadiverMissionTaskInfo(Object bean, DataInputStream is) throws IOException {
		read(2, bean, is);
		{
			ScubadiverMissionTaskInfo t = (ScubadiverMissionTaskInfo) bean;
			// Secured values are read only through the secured helpers, and the writer uses
			// writeSecuredInt/writeSecuredIntArray at the same positions. Reading one with plain
			// readInt would take a different number of bytes or a different encoding, and every
			// later field would be misread.
			t.durationHours = readSecuredInt(is);
			t.extraDurationHours = readSecuredIntArray(is);
			// This one value is a plain float between secured ones, matching os.writeFloat in the
			// writer.
			t.priceFromProfitsKoef = is.readFloat();
			t.extraPricePerc = readSecuredIntArray(is);
			t.rewardPearlsProfitKoef = readSecuredInt(is);
			t.extraPearlsPerc = readSecuredIntArray(is);
			t.rewardTokens = readSecuredIntArray(is);
			t.rewardXpPerc = readSecuredInt(is);
		}
	}

	private void writeScubadiverMissionTaskInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			ScubadiverMissionTaskInfo t = (ScubadiverMissionTaskInfo) bean;
			writeSecuredInt(os, t.durationHours);
			writeSecuredIntArray(os, t.extraDurationHours);
			os.writeFloat(t.priceFromProfitsKoef);
			writeSecuredIntArray(os, t.extraPricePerc);
			writeSecuredInt(os, t.rewardPearlsProfitKoef);
			writeSecuredIntArray(os, t.extraPearlsPerc);
			writeSecuredIntArray(os, t.rewardTokens);
			writeSecuredInt(os, t.rewardXpPerc);
		}
	}

	private void readClosedSectorsVisitorInfo(Object bean, DataInputStream is) throws IOException {
		read(2, bean, is);
		{
			ClosedSectorsVisitorInfo t = (ClosedSectorsVisitorInfo) bean;
			// Both spot types go through the same enum helper with MagicSpotType.class, and the
			// writer passes the same class. Swapping these two lines on one side swaps the values
			// silently, because both have the same type.
			t.magicSpotType = (MagicSpotType) readEnumConst(is, MagicSpotType.class);
			t.magicSpotType2 = (MagicSpotType) readEnumConst(is, MagicSpotType.class);
		}
	}

	private void writeClosedSectorsVisitorInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			ClosedSectorsVisitorInfo t = (ClosedSectorsVisitorInfo) bean;
			writeEnumConst(os, t.magicSpotType, MagicSpotType.class);
			writeEnumConst(os, t.magicSpotType2, MagicSpotType.class);
		}
	}

	/**
	 * Unlike most types here, there is no read(n, ...) prefix, so the first int comes straight
	 * from the stream. writeLabInfo likewise has no write(n, ...) call. Adding one to only one
	 * side breaks alignment.
	 */
	private void readLabInfo(Object bean, DataInputStream is) throws IOException {
		{
			LabInfo t = (LabInfo) bean;
			t.repairPriceAmount = is.readInt();
			// The enum is read with ResourceType.class, so the writer must pass the same class.
			t.repairPriceType = (ResourceType) readEnumConst(is, ResourceType.class);
			t.experimentDurationMultiplier = is.readFloat();
			t.bubbleExperimentFinished = readString(is);
			t.bubbleExperimentInProgress = readString(is);
			t.xpExperimentComplete = readSecuredIntArray(is);
			t.xpExperimentStart = readSecuredIntArray(is);
			t.xpNewSpeciesMultiplier = is.readFloat();
			t.speedUpResultSelectionTimeLeftThreshold = is.readFloat();
			t.laborantId = readString(is);
			// The colour list goes through readArray with Color.class, while the single colours
			// below go through readObject. Each must keep the same helper as its writer
			// counterpart.
			t.speciesBackgroudColors = readArray(is, Color.class);
			t.speciesScrollFadeDuration = is.readFloat();
			t.speciesScrollMoveDuration = is.readFloat();
			t.speciesScrollAddRemoveDuration = is.readFloat();
			t.speciesScrollMoveDistance = is.readFloat();
			// This is the only long in the type, 8 bytes rather than 4. Changing it to an int on
			// one side shifts every later field by 4 bytes.
			t.dailyMovieSpeedUpResetDelay = is.readLong();
			t.labSpeciesNoBreedBg = (Color) readObject(is);
			t.labSpeciesNoBreedFrame = (Color) readObject(is);
			t.labSpeciesNoBreedSpecie = (Color) readObject(is);
			t.labSpeciesNoBreedRarity = (Color) readObject(is);
			t.labSpeciesNoBreedRaritySpine = (Color) readObject(is);
			t.minExperimentDurationAfterMovieSpeedup = is.readFloat();
			t.minTimeToStartCooldown = is.readFloat();
			t.disabledAmazingSpeciesIds = readStringArray(is);
		}
	}

	/**
	 * Mirror of readLabInfo, field for field.
	 */
	private void writeLabInfo(Object bean, DataOutputStream os) throws IOException {
		{
			LabInfo t = (LabInfo) bean;
			os.writeInt(t.repairPriceAmount);
			writeEnumConst(os, t.repairPriceType, ResourceType.class);
			os.writeFloat(t.experimentDurationMultiplier);
			writeString(os, t.bubbleExperimentFinished);
			writeString(os, t.bubbleExperimentInProgress);
			writeSecuredIntArray(os, t.xpExperimentComplete);
			writeSecuredIntArray(os, t.xpExperimentStart);
			os.writeFloat(t.xpNewSpeciesMultiplier);
			os.writeFloat(t.speedUpResultSelectionTimeLeftThreshold);
			writeString(os, t.laborantId);
			writeArray(os, t.speciesBackgroudColors, Color.class);
			os.writeFloat(t.speciesScrollFadeDuration);
			os.writeFloat(t.speciesScrollMoveDuration);
			os.writeFloat(t.speciesScrollAddRemoveDuration);
			os.writeFloat(t.speciesScrollMoveDistance);
			os.writeLong(t.dailyMovieSpeedUpResetDelay);
			writeObject(os, t.labSpeciesNoBreedBg);
			writeObject(os, t.labSpeciesNoBreedFrame);
			writeObject(os, t.labSpeciesNoBreedSpecie);
			writeObject(os, t.labSpeciesNoBreedRarity);
			writeObject(os, t.labSpeciesNoBreedRaritySpine);
			os.writeFloat(t.minExperimentDurationAfterMovieSpeedup);
			os.writeFloat(t.minTimeToStartCooldown);
			writeStringArray(os, t.disabledAmazingSpeciesIds);
		}
	}

	private void readZooStatusInfo(Object bean, DataInputStream is) throws IOException {
		// Many fields here share the same kind (float or int), so a swap between neighbours such
		// as questTimeout and questTimeoutExactStatus1 still reads without error. It just yields
		// wrong values, so check order by name, not by type.
		read(2, bean, is);
		{
			ZooStatusInfo t = (ZooStatusInfo) bean;
			t.messageVariations = is.readInt();
			t.mallWeightMultiplier = is.readFloat();
			t.barLeftSize = is.readFloat();
			t.questGenerationValuesQ = readFloatArray(is);
			t.questTimeout = is.readFloat();
			t.questTimeoutExactStatus1 = is.readFloat();
			t.questTimeoutExactStatus2 = is.readFloat();
			t.rewardMinXp = is.readInt();
			t.rewardMinMoney = is.readInt();
			t.rewardMinToken = is.readInt();
			t.statusLetterOpenDelay = is.readFloat();
			t.questRollbackFulfilled = is.readFloat();
			t.questRollbackTimeout = is.readFloat();
			t.questHaveTimeout = is.readInt();
			t.questHaveCountPerStatus = readIntArray(is);
			t.questHaveMinAmounts = readIntArray(is);
			t.statusLetterDelay = is.readFloat();
			t.defaultQuestType = readString(is);
			t.letterMessageCount = is.readInt();
			// The Xpr value is read through readObject and cast. The writer uses writeObject at
			// the same position.
			t.statusMedalActions = (Xpr) readObject(is);
			t.statusQuestSkipUnlockStatus = is.readInt();
		}
	}

	private void writeZooStatusInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			ZooStatusInfo t = (ZooStatusInfo) bean;
			os.writeInt(t.messageVariations);
			os.writeFloat(t.mallWeightMultiplier);
			os.writeFloat(t.barLeftSize);
			writeFloatArray(os, t.questGenerationValuesQ);
			os.writeFloat(t.questTimeout);
			os.writeFloat(t.questTimeoutExactStatus1);
			os.writeFloat(t.questTimeoutExactStatus2);
			os.writeInt(t.rewardMinXp);
			os.writeInt(t.rewardMinMoney);
			os.writeInt(t.rewardMinToken);
			os.writeFloat(t.statusLetterOpenDelay);
			os.writeFloat(t.questRollbackFulfilled);
			os.writeFloat(t.questRollbackTimeout);
			os.writeInt(t.questHaveTimeout);
			writeIntArray(os, t.questHaveCountPerStatus);
			writeIntArray(os, t.questHaveMinAmounts);
			os.writeFloat(t.statusLetterDelay);
			writeString(os, t.defaultQuestType);
			os.writeInt(t.letterMessageCount);
			writeObject(os, t.statusMedalActions);
			os.writeInt(t.statusQuestSkipUnlockStatus);
		}
	}

	private void readEggsSpawnInfo(Object bean, DataInputStream is) throws IOException {
		// Enum, then int array, then float. Same sequence as writeEggsSpawnInfo.
		read(2, bean, is);
		{
			EggsSpawnInfo t = (EggsSpawnInfo) bean;
			t.zooSize = (EasterZooSize) readEnumConst(is, EasterZooSize.class);
			t.minMax = readIntArray(is);
			t.cooldown = is.readFloat();
		}
	}

	private void writeEggsSpawnInfo(Object bean, DataOutputStream os) throws IOException {
		write(2, bean, os);
		{
			EggsSpawnInfo t = (EggsSpawnInfo) bean;
			writeEnumConst(os, t.zooSize, EasterZooSize.class);
			writeIntArray(os, t.minMax);
			os.writeFloat(t.cooldown);
		}
	}

	private void readNyaCharacterInfo(Object bean, DataInputStream is) throws IOException {
		// Prefix number 48 must match writeNyaCharacterInfo.
		read(48, bean, is);
		{
			NyaCharacterInfo t = (NyaCharacterInfo) bean;
			t.boxOfficeProfit = is.readInt();
			t.maxAmount = is.readInt();
			t.actionDurations = readFloatArray(is);
			t.refund = is.readInt();
		}
	}

	private void writeNyaCharacterInfo(Object bean, DataOutputStream os) throws IOException {
		write(48, bean, os);
		{
			NyaCharacterInfo t = (NyaCharacterInfo) bean;
			os.writeInt(t.boxOfficeProfit);
			os.writeInt(t.maxAmount);
			writeFloatArray(os, t.actionDurations);
			os.writeInt(t.refund);
		}
	}

	private void readWitchEventTaskInfo(Object bean, DataInputStream is) throws IOException {
		// Prefix number 172 is shared with readPirateEventTaskInfo, but each type's own fields
		// follow it. The matching writer must use 172 as well.
		read(172, bean, is);
		{
			WitchEventTaskInfo t = (WitchEventTaskInfo) bean;
			t.type = (WitchTaskType) readEnumConst(is, WitchTaskType.class);
			t.resourceId = readString(is);
			t.resourceBuildingId = readString(is);
			t.resourceSpeciesId = readString(is);
			t.resourceTime = is.readFloat();
			t.resourceCost = is.readInt();
			t.ingredientCount = is.readInt();
			t.viewStars = is.readInt();
		}
	}

	private void writeWitchEventTaskInfo(Object bean, DataOutputStream os) throws IOException {
		write(172, bean, os);
		{
			WitchEventTaskInfo t = (WitchEventTaskInfo) bean;
			writeEnumConst(os, t.type, WitchTaskType.class);
			writeString(os, t.resourceId);
			writeString(os, t.resourceBuildingId);
			writeString(os, t.resourceSpeciesId);
			os.writeFloat(t.resourceTime);
			os.writeInt(t.resourceCost);
			os.writeInt(t.ingredientCount);
			os.writeInt(t.viewStars);
		}
	}

	/**
	 * No prefix call here or in writeAquariumInfo. The stream starts with the two float arrays.
	 */
	private void readAquariumInfo(Object bean, DataInputStream is) throws IOException {
		{
			AquariumInfo t = (AquariumInfo) bean;
			t.speciesBeforeFadeInInterval = readFloatArray(is);
			t.speciesRotateInterval = readFloatArray(is);
			t.speciesFadeInTime = is.readFloat();
			t.cellInitialCount = is.readInt();
			// Read as a generic object and cast to Xpr, matching writeObject in the writer.
			t.cellPrice = (Xpr) readObject(is);
			t.gotoShop = readString(is);
			t.gotoWarehouse = readString(is);
			t.gotoLab = readString(is);
			t.bubbleBabyGrowing = readString(is);
			t.bubbleBabyReady = readString(is);
		}
	}

	private void writeAquariumInfo(Object bean, DataOutputStream os) throws IOException {
		{
			AquariumInfo t = (AquariumInfo) bean;
			writeFloatArray(os, t.speciesBeforeFadeInInterval);
			writeFloatArray(os, t.speciesRotateInterval);
			os.writeFloat(t.speciesFadeInTime);
			os.writeInt(t.cellInitialCount);
			writeObject(os, t.cellPrice);
			writeString(os, t.gotoShop);
			writeString(os, t.gotoWarehouse);
			writeString(os, t.gotoLab);
			writeString(os, t.bubbleBabyGrowing);
			writeString(os, t.bubbleBabyReady);
		}
	}

	private void readPirateEventTaskInfo(Object bean, DataInputStream is) throws IOException {
		// After the shared prefix, the only value for this type is the task type enum.
		read(172, bean, is);
		{
			PirateEventTaskInfo t = (PirateEventTaskInfo) bean;
			t.type = (PirateTaskType) readEnumConst(is, PirateTaskType.class);
		}
	}

	private void writePirateEventTaskInfo(Object bean, DataOutputStream os) throws IOException {
		write(172, bean, os);
		{
			PirateEventTaskInfo t = (PirateEventTaskInfo) bean;
			writeEnumConst(os, t.type, PirateTaskType.class);
		}
	}

	/**
	 * No prefix call. One float followed by three int arrays, in the same order as
	 * writeInitTutorInfo.
	 */
	private void readInitTutorInfo(Object bean, DataInputStream is) throws IOException {
		{
			InitTutorInfo t = (InitTutorInfo) bean;
			t.habitatStepPointerDelay = is.readFloat();
			t.habitatPos = readIntArray(is);
			t.habitat2Pos = readIntArray(is);
			t.habitat3Pos = readIntArray(is);
		}
	}

	private void writeInitTutorInfo(Object bean, DataOutputStream os) throws IOException {
		{
			InitTutorInfo t = (InitTutorInfo) bean;
			os.writeFloat(t.habitatStepPointerDelay);
			writeIntArray(os, t.habitatPos);
			writeIntArray(os, t.habitat2Pos);
			writeIntArray(os, t.habitat3Pos);
		}
	}

	/**
	 * No prefix call. The long run of floats and ints must keep the exact order of
	 * writeGuidanceInfo. Adjacent floats such as guideSelectAnimals through
	 * guideSelectBonusForQuest can be swapped without any read error, so a mistake would only show
	 * up as wrong values.
	 */
	private void readGuidanceInfo(Object bean, DataInputStream is) throws IOException {
		{
			GuidanceInfo t = (GuidanceInfo) bean;
			t.guideEndsSoonNotification = is.readFloat();
			// The two Xpr values and the three colours below are read through readObject and cast.
			// The writer uses writeObject at these positions.
			t.guideMaxCountFormula = (Xpr) readObject(is);
			t.guideTimeout = (Xpr) readObject(is);
			t.guideSearchRadius = is.readInt();
			t.guideWishGenerationDelay = readFloatArray(is);
			t.guideWishGenerationDelayFirst = readFloatArray(is);
			t.guideWishAfterBoxOfficeDelay = readFloatArray(is);
			t.guideWishFirstCount = is.readInt();
			t.guideSuccessTipCount = is.readInt();
			t.guideTerminationDelay = is.readFloat();
			t.guideTimerColorMax = (Color) readObject(is);
			t.guideTimerColorMin = (Color) readObject(is);
			t.guideTimerColorBlink = (Color) readObject(is);
			t.guideTimerBlinkTime = is.readFloat();
			t.guideTimerBlinkRate = is.readFloat();
			t.guideVisitorGlowAttentionInterval = readFloatArray(is);
			t.guideResultIconDelay = is.readFloat();
			t.guideRewardDelay = is.readFloat();
			t.guideResultAnimationTime = is.readFloat();
			t.guideModeBubbleScale = is.readFloat();
			t.guideModeBubbleScaleChangeSpeed = is.readFloat();
			t.minRemainingTimeAfterGenerateWish = is.readFloat();
			t.fountainActivateCount = is.readInt();
			t.fountainGuideProbability = is.readFloat();
			t.fountainAfterGuides = is.readInt();
			t.guideSelectAnimals = is.readFloat();
			t.guideSelectKiosk = is.readFloat();
			t.guideSelectDecoration = is.readFloat();
			t.guideSelectBonusForQuest = is.readFloat();
			t.guideMinimalDistance = is.readFloat();
			t.lastGuideCount = is.readInt();
			t.numSuccessfulGuidesToDisableHint = is.readInt();
			t.rubiesRewardUnlockLevel = is.readInt();
			t.rubiesRewardAmount = is.readInt();
			t.defaultRubiesProbability = is.readFloat();
			t.rubiesProbabilityDecreaseStep = is.readFloat();
		}
	}

	/**
	 * Mirror of readGuidanceInfo. Any field added, removed or reordered here must change there
	 * too.
	 */
	private void writeGuidanceInfo(Object bean, DataOutputStream os) throws IOException {
		{
			GuidanceInfo t = (GuidanceInfo) bean;
			os.writeFloat(t.guideEndsSoonNotification);
			writeObject(os, t.guideMaxCountFormula);
			writeObject(os, t.guideTimeout);
			os.writeInt(t.guideSearchRadius);
			writeFloatArray(os, t.guideWishGenerationDelay);
			writeFloatArray(os, t.guideWishGenerationDelayFirst);
			writeFloatArray(os, t.guideWishAfterBoxOfficeDelay);
			os.writeInt(t.guideWishFirstCount);
			os.writeInt(t.guideSuccessTipCount);
			os.writeFloat(t.guideTerminationDelay);
			writeObject(os, t.guideTimerColorMax);
			writeObject(os, t.guideTimerColorMin);
			writeObject(os, t.guideTimerColorBlink);
			os.writeFloat(t.guideTimerBlinkTime);
			os.writeFloat(t.guideTimerBlinkRate);
			writeFloatArray(os, t.guideVisitorGlowAttentionInterval);
			os.writeFloat(t.guideResultIconDelay);
			os.writeFloat(t.guideRewardDelay);
			os.writeFloat(t.guideResultAnimationTime);
			os.writeFloat(t.guideModeBubbleScale);
			os.writeFloat(t.guideModeBubbleScaleChangeSpeed);
			os.writeFloat(t.minRemainingTimeAfterGenerateWish);
			os.writeInt(t.fountainActivateCount);
			os.writeFloat(t.fountainGuideProbability);
			os.writeInt(t.fountainAfterGuides);
			os.writeFloat(t.guideSelectAnimals);
			os.writeFloat(t.guideSelectKiosk);
			os.writeFloat(t.guideSelectDecoration);
			os.writeFloat(t.guideSelectBonusForQuest);
			os.writeFloat(t.guideMinimalDistance);
			os.writeInt(t.lastGuideCount);
			os.writeInt(t.numSuccessfulGuidesToDisableHint);
			os.writeInt(t.rubiesRewardUnlockLevel);
			os.writeInt(t.rubiesRewardAmount);
			os.writeFloat(t.defaultRubiesProbability);
			os.writeFloat(t.rubiesProbabilityDecreaseStep);
		}
	}

	/**
	 * Reads a BubbleInfo in exactly the order writeBubbleInfo writes it. The stream carries no
	 * field names, so adding, removing, reordering or retyping a field here must be mirrored
	 * there. Otherwise every later value is read from the wrong bytes.
	 */
	private void readBubbleInfo(Object bean, DataInputStream in) throws IOException {
	    // The shared read(2, ...) block comes before the BubbleInfo fields, and writeBubbleInfo
	    // writes it first too. It must stay first on both sides.
	    read(2, bean, in);
	    BubbleInfo bi = (BubbleInfo) bean;
	    bi.spine = readString(in);
	    bi.spineSkin = readString(in);
	    bi.fadeIn = readString(in);
	    bi.idle = readString(in);
	    bi.fadeOut = readString(in);
	    bi.attention = readString(in);
	    // After the six strings come 9 fixed bytes: one byte for the boolean and 4 for each float.
	    // The enum constant follows them.
	    bi.skipFadeOut = in.readBoolean();
	    bi.attentionDelay = in.readFloat();
	    bi.scale = in.readFloat();
		bi.objLayer = (ZooObjLayer) readEnumConst(in, ZooObjLayer.class);
	}
	
	/**
	 * Mirror of readBubbleInfo. The order and types of these writes define the stream layout.
	 */
	private void writeBubbleInfo(Object bean, DataOutputStream out) throws IOException {
	    write(2, bean, out);
	    BubbleInfo bi = (BubbleInfo) bean;
	    writeString(out, bi.spine);
	    writeString(out, bi.spineSkin);
	    writeString(out, bi.fadeIn);
	    writeString(out, bi.idle);
	    writeString(out, bi.fadeOut);
	    writeString(out, bi.attention);
	    out.writeBoolean(bi.skipFadeOut);
	    out.writeFloat(bi.attentionDelay);
	    out.writeFloat(bi.scale);
		writeEnumConst(out, bi.objLayer, ZooObjLayer.class);
	}
	
	/**
	 * Reads an EnergyInfo in the same order writeEnergyInfo writes it, after the shared read(2,
	 * ...) block.
	 */
	private void readEnergyInfo(Object bean, DataInputStream in) throws IOException {
	    read(2, bean, in);
	    EnergyInfo ocs = (EnergyInfo) bean;
	    // These five values are four ints and one float, 4 bytes each, so 20 bytes come before the
	    // two strings. Swapping readInt and readFloat keeps the stream aligned but reinterprets
	    // the bits, so a mismatch shows up as odd values, not as an exception.
	    ocs.energyInitial = in.readInt();
	    ocs.energyRecovery = in.readFloat();
	    ocs.maxHabitatLevel = in.readInt();
	    ocs.habitatUpgradeCost = in.readInt();
	    ocs.habitatUpgradeBonus = in.readInt();
	    ocs.bubbleHabitatNotUpgraded = readString(in);
	    ocs.bubbleHabitatUpgraded = readString(in);
	}
	
	/**
	 * Mirror of readEnergyInfo. Keep the int/float types of each write identical to the reads.
	 */
	private void writeEnergyInfo(Object bean, DataOutputStream out) throws IOException {
	    write(2, bean, out);
	    EnergyInfo ocs = (EnergyInfo) bean;
	    out.writeInt(ocs.energyInitial);
	    out.writeFloat(ocs.energyRecovery);
	    out.writeInt(ocs.maxHabitatLevel);
	    out.writeInt(ocs.habitatUpgradeCost);
	    out.writeInt(ocs.habitatUpgradeBonus);
	    writeString(out, ocs.bubbleHabitatNotUpgraded);
	    writeString(out, ocs.bubbleHabitatUpgraded);
	}

	/**
	 * This pair has no read(2, ...) or write(2, ...) call, so the stream starts directly with
	 * sessionTimeout. Adding that call on one side only would shift every field.
	 */
	private void readZooAnalytics2Info(Object bean, DataInputStream in) throws IOException {
	    ZooAnalytics2Info bi = (ZooAnalytics2Info) bean;
	    bi.sessionTimeout = in.readFloat();
	    bi.flushTimeout = in.readFloat();
	    bi.flushTimeoutUpdateInterval = in.readFloat();
	    // flushRequestTimeout is a long and takes 8 bytes, unlike the 4-byte floats before it.
	    // That makes 3 * 4 + 8 = 20 bytes before flushUrl.
	    bi.flushRequestTimeout = in.readLong();
	    bi.flushUrl = readString(in);
	}
	
	/**
	 * Mirror of readZooAnalytics2Info. writeLong must stay paired with readLong.
	 */
	private void writeZooAnalytics2Info(Object bean, DataOutputStream out) throws IOException {
	    ZooAnalytics2Info bi = (ZooAnalytics2Info) bean;
	    out.writeFloat(bi.sessionTimeout);
	    out.writeFloat(bi.flushTimeout);
	    out.writeFloat(bi.flushTimeoutUpdateInterval);
	    out.writeLong(bi.flushRequestTimeout);
	    writeString(out, bi.flushUrl);
	}
	
	
	/**
	 * Reads an IntroSlideInfo after the shared read(2, ...) block, in the order
	 * writeIntroSlideInfo uses.
	 */
	private void readIntroSlideInfo(Object bean, DataInputStream in) throws IOException {
	    read(2, bean, in);
	    IntroSlideInfo isi = (IntroSlideInfo) bean;
	    isi.animation = readString(in);
	    isi.sound = readString(in);
	    isi.soundDuration = in.readFloat();
	    // The enum constant sits between the float and the three strings. writeIntroSlideInfo
	    // writes it at the same position.
	    isi.textPos = (IntroTextPos) readEnumConst(in, IntroTextPos.class);
	    isi.okSlide = readString(in);
	    isi.cancelSlide = readString(in);
	    isi.nextSlide = readString(in);
	    isi.showTime = in.readFloat();
	}
	
	/**
	 * Mirror of readIntroSlideInfo.
	 */
	private void writeIntroSlideInfo(Object bean, DataOutputStream out) throws IOException {
	    write(2, bean, out);
	    IntroSlideInfo isi = (IntroSlideInfo) bean;
	    writeString(out, isi.animation);
	    writeString(out, isi.sound);
	    out.writeFloat(isi.soundDuration);
	    writeEnumConst(out, isi.textPos, IntroTextPos.class);
	    writeString(out, isi.okSlide);
	    writeString(out, isi.cancelSlide);
	    writeString(out, isi.nextSlide);
	    out.writeFloat(isi.showTime);
	}
	
	
	/**
	 * Like the analytics pair, this one has no read(2, ...) block. The first string in the stream
	 * is appKeyAndroid.
	 */
	private void readAdsInfo(Object bean, DataInputStream in) throws IOException {
	    AdsInfo ai = (AdsInfo) bean;
	    ai.appKeyAndroid = readString(in);
	    ai.appKeyIOs = readString(in);
	    ai.tapjoySDKkeyAndroid = readString(in);
	    ai.tapjoySDKkeyiOS = readString(in);
	    ai.tapjoyOfferwallPlacemant = readString(in);
	    ai.tapjoyPopupPlacemant = readString(in);
	    // This is the only int among the strings. It must stay readInt here and writeInt in
	    // writeAdsInfo.
	    ai.tapjoyPopupCooldown = in.readInt();
	    ai.applovinAndroidVideoUnitId = readString(in);
	    ai.applovinAndroidInterstitialUnitId = readString(in);
	    ai.applovinIOSVideoUnitId = readString(in);
	    ai.applovinIOSInterstitialUnitId = readString(in);
	}
	
	/**
	 * Mirror of readAdsInfo. All strings except the int cooldown.
	 */
	private void writeAdsInfo(Object bean, DataOutputStream out) throws IOException {
	    AdsInfo ai = (AdsInfo) bean;
	    writeString(out, ai.appKeyAndroid);
	    writeString(out, ai.appKeyIOs);
	    writeString(out, ai.tapjoySDKkeyAndroid);
	    writeString(out, ai.tapjoySDKkeyiOS);
	    writeString(out, ai.tapjoyOfferwallPlacemant);
	    writeString(out, ai.tapjoyPopupPlacemant);
	    out.writeInt(ai.tapjoyPopupCooldown);
	    writeString(out, ai.applovinAndroidVideoUnitId);
	    writeString(out, ai.applovinAndroidInterstitialUnitId);
	    writeString(out, ai.applovinIOSVideoUnitId);
	    writeString(out, ai.applovinIOSInterstitialUnitId);
	}
	
	
	/**
	 * No read(2, ...) block here. The arrays are interleaved with scalars, and each array must be
	 * read with the same element type it was written with. Reading a float array where a string
	 * array was written desynchronizes the rest.
	 */
	private void readPremiumSpeciesInfo(Object bean, DataInputStream in) throws IOException {
	    PremiumSpeciesInfo psi = (PremiumSpeciesInfo) bean;
	    psi.unlockLevel = in.readInt();
	    // The float array comes second, between the int and the five floats.
	    psi.labProbabilityByRarity = readFloatArray(in);
	    psi.strictExperimentProbabilityMultiplier = in.readFloat();
	    psi.weightUnknown = in.readFloat();
	    psi.weightKnown = in.readFloat();
	    psi.weightSingleSpecies = in.readFloat();
	    psi.weightDoubleSpecies = in.readFloat();
	    // The array types alternate from here on: string, float, string, float, float.
	    psi.geneUnlockByLevel = readStringArray(in);
	    psi.rarityWeights = readFloatArray(in);
	    psi.premiumGeneUnlockByLevel = readStringArray(in);
	    psi.probabilityToGetPremiumSpecies = readFloatArray(in);
	    psi.probabilityGrowRate = readFloatArray(in);
	}
	
	/**
	 * Mirror of readPremiumSpeciesInfo, with the same interleaving of scalars and arrays.
	 */
	private void writePremiumSpeciesInfo(Object bean, DataOutputStream out) throws IOException {
	    PremiumSpeciesInfo psi = (PremiumSpeciesInfo) bean;
	    out.writeInt(psi.unlockLevel);
	    writeFloatArray(out, psi.labProbabilityByRarity);
	    out.writeFloat(psi.strictExperimentProbabilityMultiplier);
	    out.writeFloat(psi.weightUnknown);
	    out.writeFloat(psi.weightKnown);
	    out.writeFloat(psi.weightSingleSpecies);
	    out.writeFloat(psi.weightDoubleSpecies);
	    writeStringArray(out, psi.geneUnlockByLevel);
	    writeFloatArray(out, psi.rarityWeights);
	    writeStringArray(out, psi.premiumGeneUnlockByLevel);
	    writeFloatArray(out, psi.probabilityToGetPremiumSpecies);
	    writeFloatArray(out, psi.probabilityGrowRate);
	}
	
	
	/**
	 * Reads a ZooViewInfo: the shared read(2, ...) block first, then the fields below in a fixed
	 * order. The writing side must produce them in exactly this order and with these types.
	 */
	private void readZooViewInfo(Object bean, DataInputStream in) throws IOException {
	    read(2, bean, in);
	    ZooViewInfo vvi = (ZooViewInfo) bean;
	    vvi.halfTileWidth = in.readFloat();
	    vvi.halfTileHeight = in.readFloat();
	    vvi.viewWindowScrollMarginCells = in.readInt();
	    vvi.viewWindowMarginCells = in.readInt();
	    vvi.maxViewWindowCells = in.readInt();
	    vvi.maxViewWindowCellsIOS = in.readInt();
	    vvi.minViewWindowCells = in.readInt();
	    vvi.expandedViewWindowMarginLeft = in.readFloat();
	    vvi.expandedViewWindowMarginRight = in.readFloat();
	    vvi.expandedViewWindowMarginTop = in.readFloat();
	    vvi.expandedViewWindowMarginBottom = in.readFloat();
	    // A single byte. Counting it as 4 would misalign everything that follows.
	    vvi.centerViewportOnCapturedUnit = in.readBoolean();
	    vvi.viewportCenterVelocityTutorial = in.readFloat();
	    vvi.viewportCenterVelocityGoTo = in.readFloat();
	    vvi.viewportCenterMaxDurationGoTo = in.readFloat();
	    vvi.viewportCenterVelocityContinuousAllocation = in.readFloat();
	    vvi.viewportCenterMaxDurationContinuousAllocation = in.readFloat();
	    vvi.zooFloatingTextDuration = in.readFloat();
	    vvi.zooFloatingTextSpeed = in.readFloat();
	    vvi.collectEarningTextEffectSpeed = in.readFloat();
	    vvi.spendResourcesTextEffectSpeed = in.readFloat();
	    // This int sits among floats. Both take 4 bytes, so a type mismatch with the writer gives
	    // wrong values, not a stream error.
	    vvi.spendResourcesElevationY = in.readInt();
	    vvi.spendResourcesAppearAlphaTime = in.readFloat();
	    vvi.viewportInitialScale = in.readFloat();
	    vvi.viewportInitialVisitingScale = in.readFloat();
	    vvi.viewportInitialWateringScale = in.readFloat();
	    vvi.officeZooViewportSwitchVelocity = in.readFloat();
	    vvi.viewportScalingSpeed = in.readFloat();
	    vvi.closeButtonTapAreaScale = in.readFloat();
	    vvi.newFeatureDialogDelay = in.readFloat();
	    vvi.longPressDelay = in.readFloat();
	    vvi.moveBuildingEffectClip = readString(in);
	    vvi.moveBuildingEffectDelay = in.readFloat();
	    vvi.moveBuildingEffectScale = in.readFloat();
	    vvi.moveBuildingEffectSpeed = in.readFloat();
	    vvi.lockedOfficeBuildingTextDelay = in.readFloat();
	    // The readObject result is cast to Color. Any other type in the stream throws
	    // ClassCastException here, while a null passes the cast unchanged.
	    vvi.lockedOfficeBuildingColor = (Color) readObject(in);
	    vvi.transparentObjColor = (Color) readObject(in);
	    vvi.disabledVipBubbleColor = (Color) readObject(in);
	    vvi.buildingFocusedColor = (Color) readObject(in);
	    vvi.buildingAllocationDisabledColor = (Color) readObject(in);
	    
	    vvi.buildingAllocationEnabledColor = (Color) readObject(in);
	    vvi.buildingAllocationMaskDisabledColor = (Color) readObject(in);

	    vvi.buildingAllocationMaskEnabledColor = (Color) readObject(in);
	    vvi.sectorBuyMaskColor = (Color) readObject(in);
	    vvi.buildingAllocationMaskOuterColor = (Color) readObject(in);
	    vvi.buildingAllocationMaskEnabledColorInside = (Color) readObject(in);
	    
	    vvi.buildingAllocationArrowTapAreaWidth = in.readFloat();
	    vvi.buildingAllocationArrowTapAreaHeight = in.readFloat();
	    vvi.habitatMaskSelectedColor = (Color) readObject(in);
	    vvi.habitatMaskBlinkPeriod = in.readFloat();
	    vvi.tipsAnimationCollect = readString(in);
	    vvi.collectedResourceIconScaleTo = in.readFloat();
	    vvi.collectedResourceIconFadeInTime = in.readFloat();
	    vvi.collectedResourceIconFadeOutTime = in.readFloat();
	    vvi.warehouseIconStayInMaxScaleDuration = in.readFloat();
	    vvi.warehouseIconAppearDuration = in.readFloat();
	    vvi.warehouseIconScaleDuration = in.readFloat();
	    vvi.warehouseIconDisappearDuration = in.readFloat();
	    vvi.warehouseIconScaleTo = in.readFloat();
	    vvi.resourceTypeMoneyLabelColor = (Color) readObject(in);
	    vvi.resourceTypeTokenLabelColor = (Color) readObject(in);
	    vvi.resourceTypeConsumableLabelColor = (Color) readObject(in);
	    // These are arrays with Color elements, read through readArray with Color.class rather
	    // than readObject.
	    vvi.speciesRarityTintColors = readArray(in, Color.class);
	    vvi.incubatorDisplayTintColors = readArray(in, Color.class);
	    vvi.incubatorBubbleDelayMin = in.readFloat();
	    vvi.incubatorBubbleDelayMax = in.readFloat();
	    vvi.incubatorBubbleTimeMin = in.readFloat();
	    vvi.incubatorBubbleTimeMax = in.readFloat();
	    vvi.incubatorBubbleScaleMin = in.readFloat();
	    vvi.incubatorBubbleScaleMax = in.readFloat();
	    vvi.incubatorSelectedScaleTo = in.readFloat();
	    vvi.incubatorSelectedScaleUpTime = in.readFloat();
	    vvi.incubatorSelectedScaleDownTime = in.readFloat();
	    vvi.labSelectedSpeciesTintColor = (Color) readObject(in);
	    vvi.labScrollPadTopInitial = in.readFloat();
	    vvi.labScrollPadTopTarget = in.readFloat();
	    vvi.labScrollVelocityMax = in.readFloat();
	    vvi.labScrollVelocityAuto = in.readFloat();
	    vvi.labScrollFlingTime = in.readFloat();
	    vvi.labSelectedGlowFadeInAlpha = in.readFloat();
	    vvi.labSelectedGlowFadeOutAlpha = in.readFloat();
	    vvi.labSelectedGlowFadeInTime  = in.readFloat();
	    vvi.labSelectedGlowFadeOutTime = in.readFloat();
	    vvi.labSlotWhiteNoiseSpine = readString(in);
	    vvi.labScreenNoiseSpine = readString(in);
	    vvi.labResultAnimationDelay = in.readFloat();
	    vvi.labResultSpeciesAlphaTime = in.readFloat();
	    vvi.speciesMainAnimationWeight = in.readFloat();
	    vvi.speciesSecondaryAnimationWeight = in.readFloat();
	    vvi.speciesMainAnimationName = readString(in);
	    vvi.speciesShopAnimationName = readString(in);
	    vvi.speciesActionAnimationName = readString(in);
	    vvi.speciesFadeInAnimationName = readString(in);
	    vvi.speciesFadeOutAnimationName = readString(in);
	    vvi.speciesFlipInterval = in.readFloat();
	    vvi.babySpeciesCollectSpeed = in.readFloat();
	    vvi.delayBetweenResourceAnimations = in.readFloat();
	    vvi.delayBetweenNegativeAndPositiveAnimations = in.readFloat();	    
	    vvi.labExperimentCellFillTime = in.readFloat();
	    vvi.labExperimentGeneFlyTime = in.readFloat();
	    vvi.labExperimentGeneScaleTo = in.readFloat();
	    vvi.labExperimentGeneFloatAmplitude = in.readFloat();
	    vvi.labExperimentGeneFloatPeriod = in.readFloat();
	    vvi.feuerwerkBuildingId = readString(in);
	    vvi.feuerwerkEffectId = readString(in);
	    vvi.feuerwerkRotationSpeed = in.readFloat();
	    vvi.feuerwerkTimeIdle = in.readFloat();
	    vvi.feuerwerkTimeAction = in.readFloat();
	    vvi.feuerwerkTimeTransition = in.readFloat();
	    vvi.feuerwerkEffectScaleMin = in.readFloat();
	    vvi.objViewGridColor = (Color) readObject(in);
	    vvi.objViewGridPadding = in.readFloat();
	    vvi.playerLevelUpRewardsAnimationDelay = in.readFloat();
	    vvi.playerLevelUpRewardAlphaTime = in.readFloat();
	    vvi.playerLevelUpRewardScaleInTime = in.readFloat();
	    vvi.playerLevelUpIncreasedSizeTime = in.readFloat();
	    vvi.playerLevelUpRewardScaleOutTime = in.readFloat();
	    vvi.playerLevelUpRewardMaxScale = in.readFloat();
	    vvi.achievsHudShowTime = in.readFloat();
	    vvi.achievsHudDelayTime = in.readFloat();
	    vvi.achievsHudHideTime = in.readFloat();
	    vvi.mainButtonEffectId = readString(in);
	    // These three float arrays are split by the single float mainButtonZoom only after the
	    // second one. Keep that position.
	    vvi.mainButtonEffectInterval = readFloatArray(in);
	    vvi.mainButtonZoomTimes = readFloatArray(in);
	    vvi.mainButtonZoom = in.readFloat();
	    vvi.buildingAllocationTransformActions = readFloatArray(in);
	    vvi.buildingSelectionToReallocateTransformActions = readFloatArray(in);
	    vvi.speciesAllocationTransformActions = readFloatArray(in);
	    vvi.buildingAllocationCommitBlastDelay = in.readFloat();
	    vvi.speciesAllocationCommitBlastDelay = in.readFloat();
	    // Two more ints among floats. Keep the width caveat above in mind.
	    vvi.buildingAllocationControllerCenterOffsetX = in.readInt();
	    vvi.buildingAllocationControllerCenterOffsetY = in.readInt();
	    vvi.fountainFadeOutClipSet = readString(in);
	    vvi.fountainFadeOutScale = in.readFloat();
	    vvi.fountainFadeOutElevation = in.readFloat();
	    vvi.fountainFadeOutSpeed = in.readFloat();
	    vvi.fountainFlyingCoinClipSet  = readString(in);
	    vvi.fountainFlyingCoinClip  = readString(in);
	    vvi.fountainFlyingCoinScale = in.readFloat();
	    vvi.fountainFlyingCoinSpeed = in.readFloat();
	    vvi.fountainFlyingCoinElevation = in.readFloat();
	    vvi.fountainSplashClipSet= readString(in);
	    vvi.fountainSplashClip= readString(in);
	    vvi.fountainSplashScale= in.readFloat();
	    vvi.fountainSplashOffsetX= in.readFloat();
	    vvi.fountainSplashOffsetY= in.readFloat();
	    vvi.notificationMoveDy = in.readFloat();
	    vvi.notificationFadeInTime = in.readFloat();
	    vvi.notificationFadeOutTime = in.readFloat();
	    vvi.notificationShowTime = in.readFloat();
	    // maxVisibleNotifications is read as an int and must be written as one.
	    vvi.maxVisibleNotifications = in.readInt();
	    vvi.obstacleRemoveClipSet = readString(in);
	    vvi.obstacleRemoveClip = readString(in);
	    vvi.obstacleRemoveAnimationScale = in.readFloat();
	    vvi.roadPriceAnimationDelay = in.readFloat();
	    vvi.cameraCenterOffsetY = in.readFloat();
	    vvi.shopTabAnimationTime = in.readFloat();
	    vvi.shopTabContentDelayTime = in.readFloat();
	    vvi.shopTabContentFadeInTime = in.readFloat();
	    vvi.xpGlanceDelayMin = in.readFloat();
	    vvi.xpGlanceDelayMax = in.readFloat();
	    vvi.xpGlanceSpineAnimation = readString(in);
	    vvi.xpStarSwingDelayMin = in.readFloat();
	    vvi.xpStarSwingDelayMax = in.readFloat();
	    vvi.questFulfillRibbonGlanceSpine = readString(in);
	    vvi.questFulfillRibbonGlanceDelayMin = in.readFloat();
	    vvi.questFulfillRibbonGlanceDelayMax = in.readFloat();
	    vvi.zooStatusPopupMedalBlick = readString(in);
	    vvi.zooStatusPopupMedalRays = readString(in);
	    vvi.obstalceRendererOuterFence = readString(in);
	    vvi.obstalceRendererOuterFencePillar = readString(in);
	    vvi.obstalceRendererOuterFenceSmall = readString(in);
	    vvi.hudNotificationAttentionInterval = readFloatArray(in);
	    vvi.zooOpeningSpecieSpine = readString(in);
	    vvi.tabSwitchDelay = in.readFloat();
	    // Cast to Xpr. A non-Xpr object in the stream fails here, while a null passes.
	    vvi.taskSpeedupNotificationScript = (Xpr) readObject(in);
	    vvi.hudScale16x9         = in.readFloat();
	    vvi.hudScale4x3          = in.readFloat();
	    vvi.amazingSpeciesLabResultRotationDuration         = in.readFloat();
	    vvi.amazingSpeciesLabResultRotationEllipseWidth         = in.readFloat();
	    vvi.amazingSpeciesLabResultRotationEllipseHeight         = in.readFloat();
	    vvi.amazingSpeciesLabResultRotationEllipseMaxAngle         = in.readFloat();
	    // The second Xpr, read through readObject like the first.
	    vvi.attentionActorActions = (Xpr) readObject(in);

	    vvi.fragmentsStartScale         = in.readFloat();
	    vvi.fragmentsEndScale         = in.readFloat();
	    vvi.fragmentsExposeDuration         = in.readFloat();
	    vvi.fragmentsMoveSpeed         = in.readFloat();
	    
	    vvi.zooOuterAreaObjTintColor = (Color) readObject(in);
	    vvi.zooOuterAreaGroundTintColor = (Color) readObject(in);
	    
	    vvi.disabledButtonDarkness         = in.readFloat();
	    vvi.labSelectedSpeciesDarkness         = in.readFloat();
	    
	    // This boolean is one byte, the second readBoolean in this bean after
	    // centerViewportOnCapturedUnit.
	    vvi.showTaskProgressBars = in.readBoolean();
	    vvi.taskProgressBarsScaleDefault  = in.readFloat();
	    vvi.taskProgressBarExtraScaleWhenSticked         = in.readFloat();
	    
	    vvi.buttonVisualPressedDuration = in.readFloat();
	    vvi.selectedObjectPrefHeight = in.readFloat();
	    vvi.labelTypingSpeed = in.readFloat();
	}

	////////////////////////////////////////////////////////////////////////////
	// zooViewInfo
	////////////////////////////////////////////////////////////////////////////

	private void writeZooViewInfo(Object object, DataOutputStream out) throws IOException {
		// The numbered base step runs before any own field, and readers of this layout must run
		// the same number first. Using a different number misaligns everything after it.
		write(2, object, out);
		
		// The cast throws ClassCastException if the caller passes an object of another type, and
		// nothing has been written for this bean's own fields by then.
		ZooViewInfo info = (ZooViewInfo)object;
		
		// Floats and ints take 4 big-endian bytes each and booleans take 1 byte, so this run of
		// fixed-width fields has a known size. Strings, colors and arrays in between have variable
		// length.
		out.writeFloat(info.halfTileWidth);
		out.writeFloat(info.halfTileHeight);
		out.writeInt(info.viewWindowScrollMarginCells);
		out.writeInt(info.viewWindowMarginCells);
		out.writeInt(info.maxViewWindowCells);
		out.writeInt(info.maxViewWindowCellsIOS);
		out.writeInt(info.minViewWindowCells);
		out.writeFloat(info.expandedViewWindowMarginLeft);
		out.writeFloat(info.expandedViewWindowMarginRight);
		out.writeFloat(info.expandedViewWindowMarginTop);
		out.writeFloat(info.expandedViewWindowMarginBottom);
		// This is the one boolean among the first several fields and takes 1 byte, so a reader
		// must use readBoolean here and not readInt.
		out.writeBoolean(info.centerViewportOnCapturedUnit);
		out.writeFloat(info.viewportCenterVelocityTutorial);
		out.writeFloat(info.viewportCenterVelocityGoTo);
		out.writeFloat(info.viewportCenterMaxDurationGoTo);
		out.writeFloat(info.viewportCenterVelocityContinuousAllocation);
		out.writeFloat(info.viewportCenterMaxDurationContinuousAllocation);
		out.writeFloat(info.zooFloatingTextDuration);
		out.writeFloat(info.zooFloatingTextSpeed);
		out.writeFloat(info.collectEarningTextEffectSpeed);
		out.writeFloat(info.spendResourcesTextEffectSpeed);
		out.writeInt(info.spendResourcesElevationY);
		out.writeFloat(info.spendResourcesAppearAlphaTime);
		out.writeFloat(info.viewportInitialScale);
		out.writeFloat(info.viewportInitialVisitingScale);
		out.writeFloat(info.viewportInitialWateringScale);
		out.writeFloat(info.officeZooViewportSwitchVelocity);
		out.writeFloat(info.viewportScalingSpeed);
		out.writeFloat(info.closeButtonTapAreaScale);
		out.writeFloat(info.newFeatureDialogDelay);
		out.writeFloat(info.longPressDelay);
		// A string is written through the base helper. What it writes for null is defined there,
		// and the reader must use the matching readString.
		writeString(out, info.moveBuildingEffectClip);
		out.writeFloat(info.moveBuildingEffectDelay);
		out.writeFloat(info.moveBuildingEffectScale);
		out.writeFloat(info.moveBuildingEffectSpeed);
		out.writeFloat(info.lockedOfficeBuildingTextDelay);
		// Colors go through the generic object path and not as four floats, so the reader must use
		// readObject and cast the result to Color.
		writeObject(out, info.lockedOfficeBuildingColor);
		writeObject(out, info.transparentObjColor);
		writeObject(out, info.disabledVipBubbleColor);
		writeObject(out, info.buildingFocusedColor);
		writeObject(out, info.buildingAllocationDisabledColor);
		writeObject(out, info.buildingAllocationEnabledColor);
		writeObject(out, info.buildingAllocationMaskDisabledColor);
		writeObject(out, info.buildingAllocationMaskEnabledColor);
		writeObject(out, info.sectorBuyMaskColor);
		writeObject(out, info.buildingAllocationMaskOuterColor);
		writeObject(out, info.buildingAllocationMaskEnabledColorInside);
		out.writeFloat(info.buildingAllocationArrowTapAreaWidth);
		out.writeFloat(info.buildingAllocationArrowTapAreaHeight);
		writeObject(out, info.habitatMaskSelectedColor);
		out.writeFloat(info.habitatMaskBlinkPeriod);
		writeString(out, info.tipsAnimationCollect);
		out.writeFloat(info.collectedResourceIconScaleTo);
		out.writeFloat(info.collectedResourceIconFadeInTime);
		out.writeFloat(info.collectedResourceIconFadeOutTime);
		out.writeFloat(info.warehouseIconStayInMaxScaleDuration);
		out.writeFloat(info.warehouseIconAppearDuration);
		out.writeFloat(info.warehouseIconScaleDuration);
		out.writeFloat(info.warehouseIconDisappearDuration);
		out.writeFloat(info.warehouseIconScaleTo);
		writeObject(out, info.resourceTypeMoneyLabelColor);
		writeObject(out, info.resourceTypeTokenLabelColor);
		writeObject(out, info.resourceTypeConsumableLabelColor);
		// The array is written with its element class, so a reader must consume it the same way,
		// with Color as the element type.
		writeArray(out, info.speciesRarityTintColors, Color.class);
		writeArray(out, info.incubatorDisplayTintColors, Color.class);
		out.writeFloat(info.incubatorBubbleDelayMin);
		out.writeFloat(info.incubatorBubbleDelayMax);
		out.writeFloat(info.incubatorBubbleTimeMin);
		out.writeFloat(info.incubatorBubbleTimeMax);
		out.writeFloat(info.incubatorBubbleScaleMin);
		out.writeFloat(info.incubatorBubbleScaleMax);
		out.writeFloat(info.incubatorSelectedScaleTo);
		out.writeFloat(info.incubatorSelectedScaleUpTime);
		out.writeFloat(info.incubatorSelectedScaleDownTime);
		writeObject(out, info.labSelectedSpeciesTintColor);
		out.writeFloat(info.labScrollPadTopInitial);
		out.writeFloat(info.labScrollPadTopTarget);
		out.writeFloat(info.labScrollVelocityMax);
		out.writeFloat(info.labScrollVelocityAuto);
		out.writeFloat(info.labScrollFlingTime);
		out.writeFloat(info.labSelectedGlowFadeInAlpha);
		out.writeFloat(info.labSelectedGlowFadeOutAlpha);
		out.writeFloat(info.labSelectedGlowFadeInTime);
		out.writeFloat(info.labSelectedGlowFadeOutTime);
		writeString(out, info.labSlotWhiteNoiseSpine);
		writeString(out, info.labScreenNoiseSpine);
		out.writeFloat(info.labResultAnimationDelay);
		out.writeFloat(info.labResultSpeciesAlphaTime);
		out.writeFloat(info.speciesMainAnimationWeight);
		out.writeFloat(info.speciesSecondaryAnimationWeight);
		writeString(out, info.speciesMainAnimationName);
		writeString(out, info.speciesShopAnimationName);
		writeString(out, info.speciesActionAnimationName);
		writeString(out, info.speciesFadeInAnimationName);
		writeString(out, info.speciesFadeOutAnimationName);
		out.writeFloat(info.speciesFlipInterval);
		out.writeFloat(info.babySpeciesCollectSpeed);
		out.writeFloat(info.delayBetweenResourceAnimations);
		out.writeFloat(info.delayBetweenNegativeAndPositiveAnimations);
		out.writeFloat(info.labExperimentCellFillTime);
		out.writeFloat(info.labExperimentGeneFlyTime);
		out.writeFloat(info.labExperimentGeneScaleTo);
		out.writeFloat(info.labExperimentGeneFloatAmplitude);
		out.writeFloat(info.labExperimentGeneFloatPeriod);
		writeString(out, info.feuerwerkBuildingId);
		writeString(out, info.feuerwerkEffectId);
		out.writeFloat(info.feuerwerkRotationSpeed);
		out.writeFloat(info.feuerwerkTimeIdle);
		out.writeFloat(info.feuerwerkTimeAction);
		out.writeFloat(info.feuerwerkTimeTransition);
		out.writeFloat(info.feuerwerkEffectScaleMin);
		writeObject(out, info.objViewGridColor);
		out.writeFloat(info.objViewGridPadding);
		out.writeFloat(info.playerLevelUpRewardsAnimationDelay);
		out.writeFloat(info.playerLevelUpRewardAlphaTime);
		out.writeFloat(info.playerLevelUpRewardScaleInTime);
		out.writeFloat(info.playerLevelUpIncreasedSizeTime);
		out.writeFloat(info.playerLevelUpRewardScaleOutTime);
		out.writeFloat(info.playerLevelUpRewardMaxScale);
		out.writeFloat(info.achievsHudShowTime);
		out.writeFloat(info.achievsHudDelayTime);
		out.writeFloat(info.achievsHudHideTime);
		writeString(out, info.mainButtonEffectId);
		// Float arrays have variable length, so fields after this point have no fixed byte offset.
		writeFloatArray(out, info.mainButtonEffectInterval);
		writeFloatArray(out, info.mainButtonZoomTimes);
		out.writeFloat(info.mainButtonZoom);
		writeFloatArray(out, info.buildingAllocationTransformActions);
		writeFloatArray(out, info.buildingSelectionToReallocateTransformActions);
		writeFloatArray(out, info.speciesAllocationTransformActions);
		out.writeFloat(info.buildingAllocationCommitBlastDelay);
		out.writeFloat(info.speciesAllocationCommitBlastDelay);
		out.writeInt(info.buildingAllocationControllerCenterOffsetX);
		out.writeInt(info.buildingAllocationControllerCenterOffsetY);
		writeString(out, info.fountainFadeOutClipSet);
		out.writeFloat(info.fountainFadeOutScale);
		out.writeFloat(info.fountainFadeOutElevation);
		out.writeFloat(info.fountainFadeOutSpeed);
		writeString(out, info.fountainFlyingCoinClipSet);
		writeString(out, info.fountainFlyingCoinClip);
		out.writeFloat(info.fountainFlyingCoinScale);
		out.writeFloat(info.fountainFlyingCoinSpeed);
		out.writeFloat(info.fountainFlyingCoinElevation);
		writeString(out, info.fountainSplashClipSet);
		writeString(out, info.fountainSplashClip);
		out.writeFloat(info.fountainSplashScale);
		out.writeFloat(info.fountainSplashOffsetX);
		out.writeFloat(info.fountainSplashOffsetY);
		out.writeFloat(info.notificationMoveDy);
		out.writeFloat(info.notificationFadeInTime);
		out.writeFloat(info.notificationFadeOutTime);
		out.writeFloat(info.notificationShowTime);
		out.writeInt(info.maxVisibleNotifications);
		writeString(out, info.obstacleRemoveClipSet);
		writeString(out, info.obstacleRemoveClip);
		out.writeFloat(info.obstacleRemoveAnimationScale);
		out.writeFloat(info.roadPriceAnimationDelay);
		out.writeFloat(info.cameraCenterOffsetY);
		out.writeFloat(info.shopTabAnimationTime);
		out.writeFloat(info.shopTabContentDelayTime);
		out.writeFloat(info.shopTabContentFadeInTime);
		out.writeFloat(info.xpGlanceDelayMin);
		out.writeFloat(info.xpGlanceDelayMax);
		writeString(out, info.xpGlanceSpineAnimation);
		out.writeFloat(info.xpStarSwingDelayMin);
		out.writeFloat(info.xpStarSwingDelayMax);
		writeString(out, info.questFulfillRibbonGlanceSpine);
		out.writeFloat(info.questFulfillRibbonGlanceDelayMin);
		out.writeFloat(info.questFulfillRibbonGlanceDelayMax);
		writeString(out, info.zooStatusPopupMedalBlick);
		writeString(out, info.zooStatusPopupMedalRays);
		writeString(out, info.obstalceRendererOuterFence);
		writeString(out, info.obstalceRendererOuterFencePillar);
		writeString(out, info.obstalceRendererOuterFenceSmall);
		writeFloatArray(out, info.hudNotificationAttentionInterval);
		writeString(out, info.zooOpeningSpecieSpine);
		out.writeFloat(info.tabSwitchDelay);
		// This field is written as a generic object, so its encoding depends on the runtime type
		// of the value.
		writeObject(out, info.taskSpeedupNotificationScript);
		out.writeFloat(info.hudScale16x9);
		out.writeFloat(info.hudScale4x3);
		out.writeFloat(info.amazingSpeciesLabResultRotationDuration);
		out.writeFloat(info.amazingSpeciesLabResultRotationEllipseWidth);
		out.writeFloat(info.amazingSpeciesLabResultRotationEllipseHeight);
		out.writeFloat(info.amazingSpeciesLabResultRotationEllipseMaxAngle);
		writeObject(out, info.attentionActorActions);
		out.writeFloat(info.fragmentsStartScale);
		out.writeFloat(info.fragmentsEndScale);
		out.writeFloat(info.fragmentsExposeDuration);
		out.writeFloat(info.fragmentsMoveSpeed);
		writeObject(out, info.zooOuterAreaObjTintColor);
		writeObject(out, info.zooOuterAreaGroundTintColor);
		out.writeFloat(info.disabledButtonDarkness);
		out.writeFloat(info.labSelectedSpeciesDarkness);
		out.writeBoolean(info.showTaskProgressBars);
		out.writeFloat(info.taskProgressBarsScaleDefault);
		out.writeFloat(info.taskProgressBarExtraScaleWhenSticked);
		out.writeFloat(info.buttonVisualPressedDuration);
		out.writeFloat(info.selectedObjectPrefHeight);
		out.writeFloat(info.labelTypingSpeed);
	}

	////////////////////////////////////////////////////////////////////////////
	// blackFridayInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readBlackFridayInfo(Object object, DataInputStream in) throws IOException {
		// The read uses the same number, 55, as writeBlackFridayInfo, and it must stay that way.
		read(55, object, in);
		
		BlackFridayInfo info = (BlackFridayInfo)object;
		
		// The reads below mirror writeBlackFridayInfo exactly: int, two strings, two ints, int
		// array, int, two floats, int, three strings. Any change must be made in both methods.
		info.offerTimeoutHours = in.readInt();
		info.animalSku = readString(in);
		info.rewardObjId = readString(in);
		info.mainShopUnlocksPopupCooldownHours = in.readInt();
		info.showUnlocksPopupIfLevelLessThan = in.readInt();
		// An int array has variable length, so every field after it depends on this array being
		// read back with readIntArray.
		info.sectorDiscounts = readIntArray(in);
		info.requiredMoreThenPurchasedSectors = in.readInt();
		// These two fields are floats even though the names end in Seconds and a neighbouring
		// field is a whole count of hours. Reading them with readInt would misalign the rest of
		// the stream.
		info.notificationBeforeEndSeconds = in.readFloat();
		info.notificationAfterExitSeconds = in.readFloat();
		info.scheduledDialogIntervalHours = in.readInt();
		info.dialogIntro = readString(in);
		info.dialogOutro = readString(in);
		info.dialogAnimal = readString(in);
	}

	/**
	 * This must stay field-for-field symmetric with readBlackFridayInfo.
	 */
	private void writeBlackFridayInfo(Object object, DataOutputStream out) throws IOException {
		write(55, object, out);
		
		BlackFridayInfo info = (BlackFridayInfo)object;
		
		out.writeInt(info.offerTimeoutHours);
		writeString(out, info.animalSku);
		writeString(out, info.rewardObjId);
		out.writeInt(info.mainShopUnlocksPopupCooldownHours);
		out.writeInt(info.showUnlocksPopupIfLevelLessThan);
		writeIntArray(out, info.sectorDiscounts);
		out.writeInt(info.requiredMoreThenPurchasedSectors);
		out.writeFloat(info.notificationBeforeEndSeconds);
		out.writeFloat(info.notificationAfterExitSeconds);
		out.writeInt(info.scheduledDialogIntervalHours);
		writeString(out, info.dialogIntro);
		writeString(out, info.dialogOutro);
		writeString(out, info.dialogAnimal);
	}

	////////////////////////////////////////////////////////////////////////////
	// tfxEffectInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readTfxEffectInfo(Object object, DataInputStream in) throws IOException {
		// Both read and write use number 2 for this bean. Changing only one side breaks the round
		// trip.
		read(2, object, in);
		
		TfxEffectInfo info = (TfxEffectInfo)object;
		
		// The three arrays are read in a fixed order: libs, effects, delays. Their lengths are not
		// checked against each other here.
		info.libs = readStringArray(in);
		info.effects = readStringArray(in);
		info.delays = readFloatArray(in);
	}

	/**
	 * Mirrors readTfxEffectInfo: string array, string array, float array.
	 */
	private void writeTfxEffectInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		TfxEffectInfo info = (TfxEffectInfo)object;
		
		writeStringArray(out, info.libs);
		writeStringArray(out, info.effects);
		writeFloatArray(out, info.delays);
	}

	////////////////////////////////////////////////////////////////////////////
	// subscriptions2Info
	////////////////////////////////////////////////////////////////////////////
	
	private void readSubscriptions2Info(Object object, DataInputStream in) throws IOException {
		// Unlike the other beans, there is no numbered base step here. The stream starts directly
		// with the enum, and adding one on only one side would misalign both methods.
		Subscriptions2Info info = (Subscriptions2Info)object;
		
		// The enum is read through the base helper with its class given. The result is cast back
		// to ProrationMode, so the class passed here must match the one used when writing.
		info.prorationMode = (ProrationMode)readEnumConst(in, ProrationMode.class);
		info.trialSuggestDaysInitial = in.readInt();
		info.trialSuggestDays = in.readInt();
	}

	/**
	 * Like the reader, this starts straight with the bean's own fields and writes no numbered base
	 * data.
	 */
	private void writeSubscriptions2Info(Object object, DataOutputStream out) throws IOException {
		Subscriptions2Info info = (Subscriptions2Info)object;
		
		writeEnumConst(out, info.prorationMode, ProrationMode.class);
		out.writeInt(info.trialSuggestDaysInitial);
		out.writeInt(info.trialSuggestDays);
	}

	////////////////////////////////////////////////////////////////////////////
	// easterExchangeArticleInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readEasterExchangeArticleInfo(Object object, DataInputStream in) throws IOException {
		read(2, object, in);
		
		EasterExchangeArticleInfo info = (EasterExchangeArticleInfo)object;
		
		// Both counts use the secured-int helpers, so a plain readInt here would not match what
		// writeSecuredInt produced.
		info.eggs = readSecuredInt(in);
		info.resource = readSecuredInt(in);
		info.resourceType = (ResourceType)readEnumConst(in, ResourceType.class);
	}

	private void writeEasterExchangeArticleInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		EasterExchangeArticleInfo info = (EasterExchangeArticleInfo)object;
		
		// These must stay paired with readSecuredInt in the reader, in the same order: eggs, then
		// resource.
		writeSecuredInt(out, info.eggs);
		writeSecuredInt(out, info.resource);
		writeEnumConst(out, info.resourceType, ResourceType.class);
	}

	////////////////////////////////////////////////////////////////////////////
	// busInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readBusInfo(Object object, DataInputStream in) throws IOException {
		// This bean uses number 48 on both sides, not 2.
		read(48, object, in);
		
		BusInfo info = (BusInfo)object;
		
		// After the base data, the payload is two ints, X then Y. That is 4 + 4 = 8 bytes, so
		// swapping the order would silently swap the offsets.
		info.stopOffsetX = in.readInt();
		info.stopOffsetY = in.readInt();
	}

	private void writeBusInfo(Object object, DataOutputStream out) throws IOException {
		write(48, object, out);
		
		BusInfo info = (BusInfo)object;
		
		out.writeInt(info.stopOffsetX);
		out.writeInt(info.stopOffsetY);
	}

	////////////////////////////////////////////////////////////////////////////
	// monitorMoodInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readMonitorMoodInfo(Object object, DataInputStream in) throws IOException {
		read(2, object, in);
		
		MonitorMoodInfo info = (MonitorMoodInfo)object;
		
		info.minFulfill = in.readFloat();
		// readObject returns an Object. The cast throws ClassCastException if the stream holds a
		// non-Color value here, and a null is passed through unchanged.
		info.tint = (Color)readObject(in);
		info.outline = (Color)readObject(in);
		info.ref = readString(in);
		// replaceOnStatus has variable length, so replaceRef can only be read correctly after the
		// whole array has been consumed.
		info.replaceOnStatus = readIntArray(in);
		info.replaceRef = readString(in);
	}

	/**
	 * Write order must match readMonitorMoodInfo: float, two colors, string, int array, string.
	 */
	private void writeMonitorMoodInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		MonitorMoodInfo info = (MonitorMoodInfo)object;
		
		out.writeFloat(info.minFulfill);
		writeObject(out, info.tint);
		writeObject(out, info.outline);
		writeString(out, info.ref);
		writeIntArray(out, info.replaceOnStatus);
		writeString(out, info.replaceRef);
	}

	////////////////////////////////////////////////////////////////////////////
	// obstacleWithRewardInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readObstacleWithRewardInfo(Object object, DataInputStream in) throws IOException {
		read(2, object, in);
		
		ObstacleWithRewardInfo info = (ObstacleWithRewardInfo)object;
		
		info.obstacleId = readString(in);
		// The enum is read through the base helper with MagicSpotType given as its class, matching
		// writeEnumConst in the writer.
		info.magicSpotType = (MagicSpotType)readEnumConst(in, MagicSpotType.class);
	}

	private void writeObstacleWithRewardInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		ObstacleWithRewardInfo info = (ObstacleWithRewardInfo)object;
		
		writeString(out, info.obstacleId);
		writeEnumConst(out, info.magicSpotType, MagicSpotType.class);
	}

	////////////////////////////////////////////////////////////////////////////
	// emotionInfo
	////////////////////////////////////////////////////////////////////////////
	
	private void readEmotionInfo(Object object, DataInputStream in) throws IOException {
		read(2, object, in);
		
		EmotionInfo info = (EmotionInfo)object;
		
		// The mask is a single raw int, 4 bytes after the base data. Its bits are stored as-is
		// with no checks.
		info.mask = in.readInt();
	}

	private void writeEmotionInfo(Object object, DataOutputStream out) throws IOException {
		write(2, object, out);
		
		EmotionInfo info = (EmotionInfo)object;
		
		out.writeInt(info.mask);
	}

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

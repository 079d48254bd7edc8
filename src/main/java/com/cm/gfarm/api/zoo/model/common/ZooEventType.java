/*
 * Defines the fixed set of zoo event kinds and binds each one to the class of the payload that
 * goes with it. Each constant passes a Class object to the single constructor, which stores it in
 * a final field. Code that only knows the PayloadEnum interface reads that field through
 * getPayloadType. The enum holds no other state and depends on no call order. Its only behaviour
 * is answering which payload class belongs to a given event kind.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.PlayerLevelUpReward;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.SocialProfileInfo;
import com.cm.gfarm.api.player.model.update.ZooUpdate;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.abstractoffers.AbstractOffer;
import com.cm.gfarm.api.zoo.model.achievs.Achiev;
import com.cm.gfarm.api.zoo.model.achievs.Achievs;
import com.cm.gfarm.api.zoo.model.analytics.AnalyticsEvent;
import com.cm.gfarm.api.zoo.model.animalGift.AnimalGift;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.aquarium.Aquarium;
import com.cm.gfarm.api.zoo.model.assistant.Assistant;
import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;
import com.cm.gfarm.api.zoo.model.beaver.BeaverOffer;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkin;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.BoxOfficeSelection;
import com.cm.gfarm.api.zoo.model.buildings.BuildingMove;
import com.cm.gfarm.api.zoo.model.buildings.BuildingProfitCollected;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.api.zoo.model.butterflies.Butterfly;
import com.cm.gfarm.api.zoo.model.butterflies.ButterflyInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ads.ZooOfferwall;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventEx;
import com.cm.gfarm.api.zoo.model.curiosity.Curiosity;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.dailyBonus.DailyBonusValue;
import com.cm.gfarm.api.zoo.model.dialogs.Dialog;
import com.cm.gfarm.api.zoo.model.discounts.Discount;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.EasterPurchaseController;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEgg;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEggs;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFriday;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayAnimal;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayUnlocks;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayArticle;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayShop;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEvent;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CollectCats;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventCartoon;
import com.cm.gfarm.api.zoo.model.events.common.EventDialog;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.events.competition.CompetitionEvent;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventCollectedObjs;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjs;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticle;
import com.cm.gfarm.api.zoo.model.events.island1.Island1Event;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1Shop;
import com.cm.gfarm.api.zoo.model.events.offer.OfferEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCard;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionIngredient;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachineItemPurchase;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s1.GuideCatsToSanctuary;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s3.CollectKioskResources;
import com.cm.gfarm.api.zoo.model.events.witch.units.Witch;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCat;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchRope;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchSpeciesResource;
import com.cm.gfarm.api.zoo.model.filmmaker.Filmmaker;
import com.cm.gfarm.api.zoo.model.filmmaker.Producer;
import com.cm.gfarm.api.zoo.model.filmmaker.ProducerReward;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAdd;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAlreadyExistsEvent;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesMove;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;
import com.cm.gfarm.api.zoo.model.inapps.Inapps;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;
import com.cm.gfarm.api.zoo.model.intro.Intro;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.islands.IslandsPlant;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.api.zoo.model.islands.buildings.WeaverTree;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.islands.energy.Booster;
import com.cm.gfarm.api.zoo.model.islands.energy.Energy;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.lab.LabSlot;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.lab.LaboratoryFinishExperiment;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.lootbox.Lootbox;
import com.cm.gfarm.api.zoo.model.lootbox.LootboxReward;
import com.cm.gfarm.api.zoo.model.management.Management;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationEventGenerator;
import com.cm.gfarm.api.zoo.model.notifiations.ZooNotification;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacter;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.obstacles.ObstacleSelection;
import com.cm.gfarm.api.zoo.model.obstacles.withreward.ObstaclesWithReward;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zoo.model.quiz.Question;
import com.cm.gfarm.api.zoo.model.quiz.Quiz;
import com.cm.gfarm.api.zoo.model.rate.RateUs;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.sectors.Sectors;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuests;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscription;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;
import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.api.zoo.model.valentine.hearts.ValentineCollectedHearts;
import com.cm.gfarm.api.zoo.model.valentine.hearts.ValentineHeart;
import com.cm.gfarm.api.zoo.model.valentine.hearts.ValentineHearts;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidance;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.Visitors;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseStore;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasCollectedWishes;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWish;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWishes;
import com.cm.gfarm.billing.Purchase;
import com.cm.gfarm.net.ZooTimeAdapter;
import com.cm.gfarm.net.command.AbstractZooCommand;
import com.cm.gfarm.socialization.AvatarInfo;
import com.cm.gfarm.socialization.SocialArticle;
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.socialization.SocializationError;
import com.cm.gfarm.thrift.api.Profile;

import lorvario.common.api.billing.Sku;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.event.PayloadEnum;

/**
 * As a Java enum, every constant is a single shared instance. ordinal(), compareTo, and iteration
 * over values(), EnumSet or EnumMap all follow declaration order. valueOf resolves by exact
 * constant name. Renaming a constant therefore breaks name-based lookups and any switch or
 * reference to the old name. Inserting one shifts the ordinals of every constant after it.
 */
public enum ZooEventType implements PayloadEnum {
    /**
     * This first constant has ordinal 0, achievClaimedTokens has 1 and achievFulfilled has 2. All
     * three share the Achiev payload, so one handler can treat them alike. achievsVideoAdWatched
     * carries the Achievs collection rather than a single Achiev.
     */
    achievClaimedMoney(Achiev.class),
    achievClaimedTokens(Achiev.class),
    achievFulfilled(Achiev.class),
    achievsVideoAdWatched(Achievs.class),
    /**
     * The hide and show pair both carry the same AnimalGift type. A listener can therefore pair
     * them up by payload identity.
     */
    animalGiftHide(AnimalGift.class),
    animalGiftShow(AnimalGift.class),
    announceCompetitionShow(CompetitionEvent.class),
    /**
     * The aquarium constants do not all share one payload. Cell-level ones carry AquaCell.
     * aquariumNoFreeCell, aquariumOpen and babySeaSpeciesClaimedOnAquariumExit carry the whole
     * Aquarium, so a handler must check which constant fired before choosing the type.
     */
    aquariumCellBabyStateUpdate(AquaCell.class),
    aquariumCellPurchased(AquaCell.class),
    aquariumConfirmBabyLoss(AquaCell.class),
    aquariumNoFreeCell(Aquarium.class),
    aquariumOpen(Aquarium.class),
    aquariumOpenReadyBaby(AquaCell.class),
    aquariumSpeciesAdd(AquaCell.class),
    aquariumSpeciesUnsettle(AquaCell.class),
    /**
     * All four assistant constants carry the same Assistant type, so their payload types cannot
     * tell them apart; only the constant itself does.
     */
    assistantAskOrally(Assistant.class),
    assistantAskWritten(Assistant.class),
    assistantQuestion(Assistant.class),
    assistantResponded(Assistant.class),
    /**
     * AvatarInfo is shared with easterAvatarUnclocked, eventRewardAvatarUnclocked,
     * pirateCardGamePrizeAvatarUnlocked and xmasAvatarUnclocked. Code that reacts to any avatar
     * gain can rely on one payload class across these features.
     */
    avatarAdded(AvatarInfo.class),
    babySeaSpeciesClaimedOnAquariumExit(Aquarium.class),
    /**
     * Every baby species constant in this run carries BabySpecies. The run ends at
     * babySpeciesSpeedup.
     */
    babySpeciesCreate(BabySpecies.class),
    babySpeciesRemove(BabySpecies.class),
    babySpeciesUnsettle(BabySpecies.class),
    babySpeciesStateChange(BabySpecies.class),
    babySpeciesInteraction(BabySpecies.class),
    babySpeciesSpeedup(BabySpecies.class),
    beautyPointsChanged(Beauty.class),
    beautyThresholdFulfilledUpdate(BeautyThreshold.class),
    /**
     * The whole beaver run, including the insufficient-resources case, carries the BeaverOffer
     * itself and not a Resource or Price. Details about what was missing would have to be read
     * from the offer.
     */
    beaverOfferAccept(BeaverOffer.class),
    beaverOfferAcceptInsufficientResources(BeaverOffer.class),
    beaverOfferDecline(BeaverOffer.class),
    beaverOfferPostpone(BeaverOffer.class),
    beaverOfferShow(BeaverOffer.class),
    beaverOfferTimeout(BeaverOffer.class),
    billingPurchaseAdded(Purchase.class),
    /**
     * Black Friday payloads are split across five imported types: the animal, the shop article for
     * purchase confirmation, the event, the shop, and the unlocks. Each constant names the exact
     * one it uses.
     */
    blackFridayAnimalClaimed(BlackFridayAnimal.class),
    blackFridayAnimalShow(BlackFridayAnimal.class),
    blackFridayConfirmPurchase(BlackFridayArticle.class),
    blackFridayFinalShow(BlackFriday.class),
    blackFridayHelpShow(BlackFriday.class),
    blackFridayHelpHide(BlackFriday.class),
    blackFridayShopShow(BlackFridayShop.class),
    blackFridayUnlocksShow(BlackFridayUnlocks.class),
    boosterUsePopupShown(Booster.class),
    /**
     * The two box office profit constants carry the BoxOffice component. The speedup carries a
     * BoxOfficeSelection instead.
     */
    boxOfficeBeforeProfitCollect(BoxOffice.class),
    boxOfficeProfitCollected(BoxOffice.class),
    boxOfficeProfitSpeedup(BoxOfficeSelection.class),
    /**
     * Allocation constants carry BuildingAllocation, except buildingAllocateUser, which carries
     * the Buildings container.
     */
    buildingAllocateBegin(BuildingAllocation.class),
    buildingAllocateCancel(BuildingAllocation.class),
    buildingAllocateUser(Buildings.class),
    buildingAllocationBeforeCommit(BuildingAllocation.class),
    buildingAllocationCommit(BuildingAllocation.class),
    buildingAllocationKiosk(BuildingAllocation.class),
    buildingAllocationDecor(BuildingAllocation.class),
    buildingAllocationDecorStatusPoints(BuildingAllocation.class),
    /**
     * buildingCreate is declared before buildingBeforeCreate, so comparing ordinals says nothing
     * about the order in which the two are meant to fire. Both carry Building.
     */
    buildingCreate(Building.class),
    buildingBeforeCreate(Building.class),
    buildingInstantCreate(Building.class),
    buildingFinalize(Building.class),
    buildingMove(BuildingMove.class),
    buildingOpen(Building.class),
    buildingPartActivated(CompositeBuilding.class),
    buildingPartStoredInWarehouse(BuildingPartInfo.class),
    /**
     * The before-collect step carries a Profit, while the collected step carries a
     * BuildingProfitCollected. A handler for both needs two payload types.
     */
    buildingProfitBeforeCollect(Profit.class),
    buildingProfitCollected(BuildingProfitCollected.class),
    buildingRemove(Building.class),
    buildingSell(BuildingSelection.class),
    buildingShowInfoToast(Building.class),
    buildingSpeedup(BuildingSelection.class),
    /**
     * The payload is a type nested inside Buildings, reached through the imported outer class, so
     * it needs no import of its own.
     */
    buildingStatusChange(Buildings.BuildingStatusChangePayload.class),
    /**
     * This one carries BuildingInfo rather than a placed Building, unlike the neighbouring
     * building constants.
     */
    buildingUnlock(BuildingInfo.class),
    buildingUpgrade(Upgrade.class),
    buildingInstantUpgrade(Upgrade.class),
    buildingSkinBought(BuildingSkin.class),
    buildingSkinUpdated(SkinnedBuildingInfo.class),
    /**
     * The bus constants and visitingShowHelp all carry the Visits type, as do the visitZoo
     * constants further down.
     */
    busPopUpClosed(Visits.class),
    busZooVisited(Visits.class),
    busStartMovment(Visits.class),
    busVisitNext(Visits.class),
    visitingShowHelp(Visits.class),
    /**
     * Butterfly payloads vary: the Butterflies collection for add and limit cases, ButterflyInfo
     * for the collected total, and a single Butterfly for one collection.
     */
    butterfliesAdded(Butterflies.class),
    butterfliesBeforeAdd(Butterflies.class),
    butterfliesCollected(ButterflyInfo.class),
    butterfliesLimitReached(Butterflies.class),
    butterfliesNoneCollected(Butterflies.class),
    butterflyCollected(Butterfly.class),
    /**
     * Start and finish carry the CatsEvent. The bought-cat constant carries the CollectCats task
     * type.
     */
    catsEventFinish(CatsEvent.class),
    catsEventBoughCat(CollectCats.class),
    catsEventStart(CatsEvent.class),
    clusterUpdate(Cluster.class),
    /**
     * Curiosity constants carry the Curiosity object, except the two slot ones, which carry a
     * CuriositySlot.
     */
    curiosityClickRefresh(Curiosity.class),
    curiosityClickBuy(Curiosity.class),
    curiosityOnRubies(Curiosity.class),
    curiositySlotCharge(CuriositySlot.class),
    curiositySlotShowInfo(CuriositySlot.class),
    curiosityUpdateSlotsBegin(Curiosity.class),
    curiosityUpdateSlotsEnd(Curiosity.class),
    /**
     * The daily bonus carries a DailyBonusValue. The species switch carries the
     * SystemTimeScheduler that was scheduled.
     */
    dailyBonusBeforeClaim(DailyBonusValue.class),
    dailySpeciesSwitchScheduled(SystemTimeScheduler.class),
    dialogStart(Dialog.class),
    dialogEnd(Dialog.class),
    discountAutoOpen(Discount.class),
    /**
     * Easter constants mostly carry Easter. Exceptions are the avatar (AvatarInfo), a single egg,
     * the eggs collection, the purchase controller, and easterTableCompleted, whose payload is a
     * plain String.
     */
    easterActivated(Easter.class),
    easterAvatarUnclocked(AvatarInfo.class),
    easterFinished(Easter.class),
    easterEggCollected(EasterEgg.class),
    easterEggsLimitReached(EasterEggs.class),
    easterEggFragmentsCollect(Easter.class),
    easterShow(Easter.class),
    easterShowStageReward(Easter.class),
    easterStageActivated(Easter.class),
    easterStageClaimReward(Easter.class),
    easterTableCompleted(String.class),
    easterTablePartPurchaseShow(EasterPurchaseController.class),
    energyBoosterSelected(Booster.class),
    energyBoosterUsed(Booster.class),
    /**
     * The only error constant in the core block carries a ZooError. Other failure constants
     * elsewhere carry their own types, such as SocializationError, Throwable or Sku.
     */
    error(ZooError.class),
    /**
     * Generic event constants mix five payload types: the single AbstractRegularEvent, the
     * RegularEvents container, EventTask, EventStage, and AbstractFestiveZooEvent for the timeout
     * change.
     */
    eventActivated(AbstractRegularEvent.class),
    eventAttentionChanged(RegularEvents.class),
    eventCartoonActivated(EventCartoon.class),
    eventCartoonPassivated(EventCartoon.class),
    eventCounterInc(EventTask.class),
    eventDialogActivated(EventDialog.class),
    eventDialogPassivated(EventDialog.class),
    eventOpen(AbstractRegularEvent.class),
    eventOptionalTaskRewardAvailable(RegularEvents.class),
    eventOptionalTaskRewardClaimed(EventTask.class),
    eventPassivate(AbstractRegularEvent.class),
    eventStageActivate(RegularEvents.class),
    eventStageHelpOpen(EventStage.class),
    eventStageRewardAvailable(RegularEvents.class),
    eventStageRewardClaimed(RegularEvents.class),
    eventStageStateChanged(EventStage.class),
    eventTaskFulfilled(EventTask.class),
    eventTaskStateChanged(EventTask.class),
    eventTimeout(RegularEvents.class),
    eventTimeoutChanged(AbstractFestiveZooEvent.class),
    eventRewardAvatarUnclocked(AvatarInfo.class),
    eventRewardVisitorUnlocked(VisitorInfo.class),
    /**
     * Like many link-opening and sign-in constants here, this carries the Zoo object itself. It
     * gives the listener access to the zoo but no detail specific to the event.
     */
    facebookOpen(Zoo.class),
    /**
     * Filmmaker constants carry a Producer. The reward ones carry ProducerReward, and the
     * availability ones carry the Filmmaker.
     */
    filmmakerClaimReward(ProducerReward.class),
    filmmakerDecline(Producer.class),
    filmmakerOfferViewHide(Producer.class),
    filmmakerOfferViewShow(Producer.class),
    filmmakerPostpone(Producer.class),
    filmmakerProducerStateChange(Producer.class),
    filmmakerRewardAvailable(Filmmaker.class),
    filmmakerRewardTaskSpeedup(ProducerReward.class),
    filmmakerSpawn(Producer.class),
    filmmakerTimeout(Producer.class),
    filmmakerVideoUnavailable(Filmmaker.class),
    filmmakerWatchVideo(Producer.class),
    forgetMeNoConnectionError(Zoo.class),
    fountainProfitCollected(Fountain.class),
    fragmentsAdded(Fragment.class),
    fragmentsMissing(Fragment.class),
    fragmentsSpeciesCreated(Fragment.class),
    /**
     * All seven friends management constants carry FriendsManagement.
     */
    friendsManagementCleanersAvailable(FriendsManagement.class),
    friendsManagementCleanersShow(FriendsManagement.class),
    friendsManagementLimitReached(FriendsManagement.class),
    friendsManagementLimitReset(FriendsManagement.class),
    friendsManagementTaskFulfilled(FriendsManagement.class),
    friendsManagementFinalRewardClaimed(FriendsManagement.class),
    friendsManagementReward(FriendsManagement.class),
    /**
     * All five generic dialog constants carry GenericDialog. This is a different type from the
     * Dialog carried by dialogStart and dialogEnd.
     */
    genericDialogBegin(GenericDialog.class),
    genericDialogEnd(GenericDialog.class),
    genericDialogNextBubble(GenericDialog.class),
    genericDialogShow(GenericDialog.class),
    genericDialogViewStateChanged(GenericDialog.class),
    googleSignIn(Zoo.class),
    googleSignedIn(Zoo.class),
    /**
     * The guide constants carry Guide, except the three kid, man and woman begin constants, which
     * carry the Visitors container.
     */
    guide(Guide.class),
    guideBeforeBegin(Guide.class),
    guideBegin(Guide.class),
    guideBeginKid(Visitors.class),
    guideBeginMan(Visitors.class),
    guideBeginWoman(Visitors.class),
    guideDestroy(Guide.class),
    guideEnd(Guide.class),
    guideStatusChange(Guide.class),
    guideTimeout(Guide.class),
    /**
     * Habitat constants carry the Habitat, except selection bind and show-upgrade, which carry
     * HabitatSelection.
     */
    habitatIsFull(Habitat.class),
    habitatSelectionBind(HabitatSelection.class),
    habitatShowUpgrade(HabitatSelection.class),
    habitatUpgrade(Habitat.class),
    habitatUpgradeNeedTwoSpecies(Habitat.class),
    hudNotificationBeforeAdd(HudNotification.class),
    hudNotificationClick(HudNotification.class),
    /**
     * The payload is a view class from the UI library, not a model type. purchaseViewClose uses
     * the same class.
     */
    insufficientResourcesDialogClose(ModelAwareGdxView.class),
    instagramOpen(Zoo.class),
    /**
     * The island run spans many payloads: Price, IslandBuildingAdapter, IslandBuilding, Islands,
     * IslandObj, Tom, Zoo, ZooCell, IslandQuest, Building, IslandsPlant, Obstacle, Unit and
     * WeaverTree. Each handler must match the type named by its own constant.
     */
    islandBuildingFindResource(Price.class),
    islandBuildingHideView(IslandBuildingAdapter.class),
    islandBuildingShowView(IslandBuildingAdapter.class),
    islandBuildingShowViewBefore(IslandBuildingAdapter.class),
    islandBuildingUpgrade(IslandBuilding.class),
    islandDustForAdViewShow(Islands.class),
    islandEnergyLack(IslandObj.class),
    islandEnergyLackHide(Tom.class),
    islandEnergyLackShow(Tom.class),
    islandGetWater(Islands.class),
    islandInappsHide(Islands.class),
    islandInappsShow(Islands.class),
    islandInventoryShow(Islands.class),
    islandInventoryHide(Islands.class),
    islandLoad(Zoo.class),
    islandMarinaNeedHelpShow(Islands.class),
    islandLeave(Zoo.class),
    islandMagicDustDrop(Islands.class),
    islandObjInteract(IslandObj.class),
    islandObjInteractEnd(IslandObj.class),
    islandObjSelected(IslandObj.class),
    islandObjStartBuild(Tom.class),
    islandObjUnselected(IslandObj.class),
    /**
     * The payload is Obj, the same type as objSelected and objTap.
     */
    islandPelicanTap(Obj.class),
    islandWayLocked(Tom.class),
    islandClosedAreaTap(ZooCell.class),
    islandObstaclePartialRemove(IslandObj.class),
    islandQuestActivated(IslandQuest.class),
    islandQuestFinished(IslandQuest.class),
    islandQuestFulfilled(IslandQuest.class),
    islandQuestRewardClaimed(IslandQuest.class),
    islandQuestShow(IslandQuest.class),
    islandKeyResourceHarvest(Building.class),
    islandSeedsDrop(IslandsPlant.class),
    islandSeedsReady(IslandsPlant.class),
    islandSeedPlanted(Obstacle.class),
    islandShowUnicornBox(Building.class),
    islandSubQuestCompleted(IslandQuest.class),
    islandTomInteractionAxe(Tom.class),
    islandTomInteractionHarvest(Tom.class),
    islandTomInteractionPick(Tom.class),
    islandTomPathEnd(Tom.class),
    /**
     * The two unicorn constants and island1NutcrackerCreated carry the library's Unit type rather
     * than a zoo model class.
     */
    islandUnicornAppears(Unit.class),
    islandUnicornAdd(Unit.class),
    islandVisit(Zoo.class),
    islandWeaverTreeHide(WeaverTree.class),
    islandWeaverTreeShowBefore(WeaverTree.class),
    islandWeaverTreeShow(WeaverTree.class),
    island1NutcrackerCreated(Unit.class),
    island1ShopShow(Island1Shop.class),
    introFinish(Intro.class),
    introSlideUpdated(Intro.class),
    introStart(Intro.class),
    /**
     * The begin constant carries a LabExperimentResult, not the Lab.
     */
    labExperimentBegin(LabExperimentResult.class),
    labExperimentCompleted(Lab.class),
    /**
     * This lab constant carries a boxed Float, so a primitive float duration must arrive as its
     * wrapper.
     */
    labExperimentDurationChanged(Float.class),
    labExperimentExtraResultRotated(Lab.class),
    /**
     * labExperimentNoVideo and labNoAd carry the Zoo rather than the Lab.
     */
    labExperimentNoVideo(Zoo.class),
    labExperimentOneResultDiscarded(Lab.class),
    labExperimentResultBeforeStore(LabExperimentResult.class),
    labExperimentResultDiscarded(Lab.class),
    labExperimentResultSelected(Lab.class),
    labExperimentResultSell(LabExperimentResult.class),
    labExperimentResultSettleStart(LabExperimentResult.class),
    labExperimentResultSettleComplete(LabExperimentResult.class),
    labExperimentResultStore(LabExperimentResult.class),
    labExperimentResultView(LabExperimentResult.class),
    labExperimentSpeedup(Lab.class),
    labExperimentSpeedupMovie(Lab.class),
    labExperimentTaskChanged(Lab.class),
    labLockedSpeciesClick(LabSpecies.class),
    labNoAd(Zoo.class),
    laboratoryFinishExperimentPopupShow(LaboratoryFinishExperiment.class),
    labResultOffViewShow(Lab.class),
    labResultOffViewHide(Lab.class),
    labShow(Lab.class),
    /**
     * The after-select and before-select constants both carry LabSlot. labLockedSpeciesClick and
     * labUnbreedableSpeciesSelect carry LabSpecies.
     */
    labSpeciesAfterSelect(LabSlot.class),
    labSpeciesBeforeSelect(LabSlot.class),
    labSpeciesListModified(Lab.class),
    labUnbreedableSpeciesSelect(LabSpecies.class),
    labUnlocked(Lab.class),
    labViewVisibleChange(Lab.class),
    librarySpeciesAdd(LibrarySpecies.class),
    librarySpeciesOwned(LibrarySpecies.class),
    /**
     * A boxed Boolean payload, like videoAvailabilityChanged.
     */
    networkConnectedChange(Boolean.class),
    /**
     * newOldAnimal and labTryToSelectParentsFailed both carry SpeciesInfo.
     */
    newOldAnimal(SpeciesInfo.class),
    labTryToSelectParentsFailed(SpeciesInfo.class),
    /**
     * The level lock and status lock constants each carry their own lock type.
     */
    lockLevelChange(LevelLock.class),
    lockStatusChange(StatusLock.class),
    /**
     * Lootbox constants alternate between the Lootbox and a single LootboxReward.
     */
    lootboxCooldownComplete(Lootbox.class),
    lootboxRewardGenerated(LootboxReward.class),
    lootBoxOpened(Lootbox.class),
    lootboxRewardAppearFromBox(LootboxReward.class),
    lootboxRewardBeforeClaim(LootboxReward.class),
    lootboxAllRewardsClaimed(Lootbox.class),
    /**
     * Management constants carry a ManagementTask, except created, fulfilled and show-help, which
     * carry Management.
     */
    managementBegin(ManagementTask.class),
    managementEnd(ManagementTask.class),
    managementCancel(ManagementTask.class),
    managementTaskFulfilled(ManagementTask.class),
    managementCreated(Management.class),
    managementFulfilled(Management.class),
    managementShowHelp(Management.class),
    manageBroomStart(ManagementTask.class),
    manageHoldTutorial(ManagementTask.class),
    manageLadleStart(ManagementTask.class),
    manageMultitapTutorial(ManagementTask.class),
    manageScissorsStarts(ManagementTask.class),
    manageSpongeStart(ManagementTask.class),
    manageWashStart(ManagementTask.class),
    movableBuildOnPath(Movable.class),
    movableBuildOnTop(Movable.class),
    movablePathEnd(Movable.class),
    movableTeleportStateChange(Movable.class),
    /**
     * Clearing all notifications carries the NotificationEventGenerator. Scheduling carries a
     * single ZooNotification.
     */
    notificationClearAll(NotificationEventGenerator.class),
    notificationSchedule(ZooNotification.class),
    nyaCharacterAdded(NyaCharacter.class),
    /**
     * Income is shared with resourceIncome and resourceIncomeAfter.
     */
    objIncome(Income.class),
    objSelected(Obj.class),
    objTap(Obj.class),
    /**
     * Obstacle constants carry Obstacle, except the two interact ones, which carry
     * ObstacleSelection.
     */
    obstacleAdd(Obstacle.class),
    obstacleBeforeSelect(Obstacle.class),
    obstacleBeforeInteract(ObstacleSelection.class),
    obstacleInteract(ObstacleSelection.class),
    obstacleBeforeInteractionEnd(Obstacle.class),
    obstacleRemove(Obstacle.class),
    obstacleMove(Obstacle.class),
    obstacleTest(Obstacle.class),
    offerActivated(Offer.class),
    offerHide(Offer.class),
    offerPurchased(Offer.class),
    offerRemove(Offer.class),
    offerShow(Offer.class),
    offerTimeout(Offer.class),
    /**
     * Pirate constants split between PirateEvent, PirateCardGame, a single PirateCard for reveal
     * and ship-destroyed, and AvatarInfo for the prize avatar.
     */
    pirateEventFinish(PirateEvent.class),
    pirateEventStart(PirateEvent.class),
    pirateCardGameOpen(PirateCardGame.class),
    pirateCardGameWinCollect(PirateCardGame.class),
    pirateCardGamePickCardOver(PirateCardGame.class),
    pirateCardGameCardRevealed(PirateCard.class),
    pirateCardGameShipDestroyed(PirateCard.class),
    pirateCardGameExtraPickPurchased(PirateCardGame.class),
    pirateCardGamePrizeAvatarUnlocked(AvatarInfo.class),
    pirateCardGameRewardClaimed(PirateCardGame.class),
    pirateShopOpen(PirateEvent.class),
    pirateEventFinalReward(PirateEvent.class),
    pirateEventExitDialog(PirateEvent.class),
    pirateLastCoinOnStageObtained(PirateEvent.class),
    pirateLastShipLevelObtained(PirateEvent.class),
    /**
     * Level-up and level-up-claimed carry Metrics, as do uiShowNextLevel and xpAdded. The reward
     * claim carries PlayerLevelUpReward.
     */
    playerLevelUp(Metrics.class),
    playerLevelUpRewardClaimed(PlayerLevelUpReward.class),
    playerLevelUpClaimed(Metrics.class),
    /**
     * The payload is the Profile type from the thrift API package.
     */
    playerProfileFetched(Profile.class),
    playerSocialLogin(SocialProfileInfo.class),
    playerSocialLogout(SocialProfileInfo.class),
    playerTermsPolicyShown(Player.class),
    privacyPolicyOpen(Zoo.class),
    /**
     * The close and show constants for the purchase view carry different types: the view object on
     * close and Inapps on show.
     */
    purchaseViewClose(ModelAwareGdxView.class),
    purchaseViewShow(Inapps.class),
    /**
     * Quest constants carry Quest, except questsShow, which carries the Quests container.
     */
    questCreated(Quest.class),
    questFulfilled(Quest.class),
    questGoto(Quest.class),
    questOpenedFulfilled(Quest.class),
    questRemove(Quest.class),
    questsShow(Quests.class),
    questRewardClaimed(Quest.class),
    /**
     * The payload is a scene2d Actor, a UI object.
     */
    playFireworksEffect(Actor.class),
    questViewedUpdated(Quest.class),
    /**
     * Quiz constants carry Quiz, except generated, which carries the Question.
     */
    quizQuestionFinished(Quiz.class),
    quizQuestionGenerated(Question.class),
    quizQuestionGenerateRejected(Quiz.class),
    quizQuestionSelected(Quiz.class),
    /**
     * requestSelected is declared apart from the other request constants but carries the same
     * Request type.
     */
    requestSelected(Request.class),
    resourceTooltipShow(ResourceType.class),
    rateUsOkAction(RateUs.class),
    rateUsLaterAction(RateUs.class),
    requestActivate(Request.class),
    requestCancel(Request.class),
    requestFulfill(Request.class),
    requestTimeout(Request.class),
    requestWait(Request.class),
    /**
     * Each expense or income constant is paired with an After variant of the same type: Expense
     * for expense, Income for income.
     */
    resourceExpense(Expense.class),
    resourceExpenseAfter(Expense.class),
    resourceIncome(Income.class),
    resourceIncomeAfter(Income.class),
    /**
     * This carries the Resource that was short, unlike resourceTooltipShow, which carries only a
     * ResourceType.
     */
    resourceInsufficient(Resource.class),
    rewardClaimed(GenericReward.class),
    roadCreate(ZooCell.class),
    roadRemove(ZooCell.class),
    /**
     * The payload is a type nested inside Roads, reached through the imported outer class.
     */
    roadPathFlushed(Roads.RoadsPathEvent.class),
    /**
     * Scheduled activation and passivation carry AbstractFestiveZooEventEx, a different type from
     * the AbstractFestiveZooEvent used by eventTimeoutChanged.
     */
    scheduledEventActivated(AbstractFestiveZooEventEx.class),
    scheduledEventPassivated(AbstractFestiveZooEventEx.class),
    scubadiverMissionExecutionStart(Scubadiver.class),
    scubadiverMissionExecutionAccomplish(Scubadiver.class),
    scubadiverMissionGenerated(Scubadiver.class),
    scubadiverMissionNotUsed(Scubadiver.class),
    scubadiverMissionInfo(Scubadiver.class),
    scubadiverMissionSelection(Scubadiver.class),
    scubadiverMissionReward(Scubadiver.class),
    scubadiverUnlocked(Scubadiver.class),
    sectorBuy(Sector.class),
    sectorSelect(Sector.class),
    sectorUnselect(Sector.class),
    sectorsUnlock(Sectors.class),
    /**
     * Shell constants carry Shell, except shellHelpRequested and shellWateredByPlayer, which carry
     * a String. uiShellWateredByPlayer carries a String as well.
     */
    shellHelpAsked(Shell.class),
    shellHelpFulfilled(Shell.class),
    shellHelpRequested(String.class),
    shellHelpSelected(Shell.class),
    shellProductionFinished(Shell.class),
    shellProductionStarted(Shell.class),
    shellProfitCollected(Shell.class),
    shellVisitWatered(Shell.class),
    shellVisitPearlCollected(Shell.class),
    shellWaterUp(Shell.class),
    shellWateredByPlayer(String.class),
    shopPopupShown(Shop.class),
    shopSectionChanged(Shop.class),
    showChooseIslandView(Energy.class),
    showForceExitView(Zoo.class),
    /**
     * skuPurchase shares Sku with skuPurchaseBegin, skuPurchaseEnd and
     * resourcePurchaseBillingDisabledError. resourcePurchase carries ResourceSku instead.
     */
    skuPurchase(Sku.class),
    /**
     * The social friend constants carry SocialArticle. The edit and visit constants carry Zoo, and
     * the error constant carries SocializationError.
     */
    socialAddFriend(SocialArticle.class),
    socialDeleteFriendAwaiting(SocialArticle.class),
    socialDeleteFriendMutual(SocialArticle.class),
    socialDeleteFriendRequest(SocialArticle.class),
    socialEditChanges(Zoo.class),
    socialEditPlayerMy(Zoo.class),
    socialEditPlayerTop(Zoo.class),
    socialError(SocializationError.class),
    socialFacebookFriendsFetched(Socialization.class),
    socialVisitAddMore(Zoo.class),
    socialVisitQuick(Zoo.class),
    socialVisitRandom(Zoo.class),
    /**
     * Species constants use several payloads: SpeciesAdd, SpeciesAllocation,
     * SpeciesAlreadyExistsEvent, SpeciesMove, and Species for interact, remove and sell.
     */
    speciesAdd(SpeciesAdd.class),
    speciesAllocationBegin(SpeciesAllocation.class),
    speciesAllocationCancel(SpeciesAllocation.class),
    speciesAllocationCommitAfter(SpeciesAllocation.class),
    speciesAllocationCommitBefore(SpeciesAllocation.class),
    speciesAllocationStore(SpeciesAllocation.class),
    speciesAlreadyExists(SpeciesAlreadyExistsEvent.class),
    speciesInteract(Species.class),
    speciesMove(SpeciesMove.class),
    speciesRemove(Species.class),
    speciesSell(Species.class),
    statsSpeciesModified(SpeciesStats2.class),
    statsBuildingModified(BuildingStats.class),
    /**
     * Status constants carry Status, except the monitor (StatusMonitor), quest completed and
     * generated (Quest), and quests initialized (StatusQuests).
     */
    statusClaimable(Status.class),
    statusClaimed(Status.class),
    statusLetterClaimed(Status.class),
    statusMonitorMoodChange(StatusMonitor.class),
    statusQuestCompleted(Quest.class),
    statusQuestGenerated(Quest.class),
    statusQuestsInitialized(StatusQuests.class),
    statusAnimationComplete(Status.class),
    statusShow(Status.class),
    statusShowGained(Status.class),
    statusShowHelp(Status.class),
    statusShowInfo(Status.class),
    statusUnlock(Status.class),
    /**
     * The subscription constants mix Subscriptions, a single Subscription, and Subscriptions2.
     * Each constant's type must be matched exactly.
     */
    subscriptionsViewOpened(Subscriptions.class),
    subscriptionPurchased(Subscription.class),
    subscriptionActivated(Subscription.class),
    subscriptionTrialSuggest(Subscriptions2.class),
    subscriptionAfterCompletion(Subscriptions.class),
    subscriptionBonus(Subscription.class),
    subscriptionWaiting(Subscription.class),
    subscriptionTimeout(Subscription.class),
    subscriptionFinalTimeoutReward(Subscription.class),
    subscriptionDailyRewardClaimed(Subscriptions.class),
    subscriptions2Show(Subscriptions2.class),
    subscriptions2ShowUpdView(Subscriptions2.class),
    subscriptions2ShowWarningView(Subscriptions2.class),
    subscriptions2RewardClaimed(Subscriptions2.class),
    subscriptions2Purchased(Subscriptions2.class),
    subscriptions2Upgraded(Subscriptions2.class),
    skuPurchaseBegin(Sku.class),
    skuPurchaseEnd(Sku.class),
    resourcePurchase(ResourceSku.class),
    /**
     * The payload is a boxed Long, the same type used by gdprAcceptPressed and gdprRejected.
     */
    termsAndPolicyAccepted(Long.class),
    termsOfServiceOpen(Zoo.class),
    timeSynchronizedChanged(ZooTimeAdapter.class),
    /**
     * The toast text constant carries a String. The network toast carries Zoo, and the
     * subscription toast carries Subscriptions2.
     */
    toastShow(String.class),
    toastShowNetworkDisconnected(Zoo.class),
    toastShowSubDisconnected(Subscriptions2.class),
    tooltipHide(TooltipInfo.class),
    tooltipShow(TooltipInfo.class),
    tutorStepCompleted(TutorStep.class),
    tutorStepPassivated(TutorStep.class),
    resourcePurchaseBillingDisabledError(Sku.class),
    twitterOpen(Zoo.class),
    youtubeOpen(Zoo.class),
    /**
     * UI constants mix ZooUIAction, OfficeBuilding, Sector, String, Metrics, RateUs and
     * ViewEventPayload. The hidden, showing and shown view constants share ViewEventPayload.
     */
    uiAction(ZooUIAction.class),
    uiLockedOfficeBuildingClick(OfficeBuilding.class),
    uiLockedSectorClick(Sector.class),
    uiShellWateredByPlayer(String.class),
    uiShowError(String.class),
    uiShowNextLevel(Metrics.class),
    uiShowRateUs(RateUs.class),
    uiSocialMessage(String.class),
    uiViewHidden(ViewEventPayload.class),
    uiViewShowing(ViewEventPayload.class),
    uiViewShown(ViewEventPayload.class),
    /**
     * Add and remove share ZooUnitComponent, the same type carried by viewportCenterUnit.
     */
    unitComponentAdded(ZooUnitComponent.class),
    unitComponentRemove(ZooUnitComponent.class),
    unlockPassivated(Unlock.class),
    unlockShowing(Unlock.class),
    /**
     * Festive constants mostly carry FestiveEvent. Exceptions are the collected object
     * (FlyingObject), the objects collection, remote collection (FestiveEventCollectedObjs), and
     * purchase confirmation (FestiveEventArticle).
     */
    festiveEventActivated(FestiveEvent.class),
    festiveEventFinished(FestiveEvent.class),
    festiveEventFinalShow(FestiveEvent.class),
    festiveEventObjCollected(FlyingObject.class),
    festiveEventObjLimitReached(FestiveEventObjs.class),
    festiveEventObjAdReward(FestiveEvent.class),
    festiveEventObjPurchase(FestiveEvent.class),
    festiveEventObjRemoteCollected(FestiveEventCollectedObjs.class),
    festiveEventObjSpawned(FestiveEventObjs.class),
    festiveEventHide(FestiveEvent.class),
    festiveEventShow(FestiveEvent.class),
    festiveEventShowShop(FestiveEvent.class),
    festiveEventShowPurchaseConfirmation(FestiveEventArticle.class),
    festiveEventShowFinalSuccess(FestiveEvent.class),
    festiveEventShowHelp(FestiveEvent.class),
    festiveEventShowPassCongratsView(FestiveEvent.class),
    festiveEventShowPassPromotionView(FestiveEvent.class),
    festiveEventShowPassBuyView(FestiveEvent.class),
    festiveEventShowStageReward(FestiveEvent.class),
    festiveEventStageActivated(FestiveEvent.class),
    festiveEventStageClaimReward(FestiveEvent.class),
    festiveEventShowHighlightPopup(FestiveEvent.class),
    festiveEventShowCollaboration(FestiveEvent.class),
    festiveEventShowSmallCollaboration(FestiveEvent.class),
    festiveEventTabsSound(FestiveEvent.class),
    videoAvailabilityChanged(Boolean.class),
    videoOfferReacted(ZooVideoPlacement.class),
    videoUnavailable(Zoo.class),
    viewportCenterCell(ZooCell.class),
    viewportCenterUnit(ZooUnitComponent.class),
    /**
     * vipGuidanceResult carries a Guide, and vipHelpPopupClosed carries Management. The other vip
     * constants carry VipGuidance.
     */
    vipGuidanceResult(Guide.class),
    vipGuidanceRewardHide(VipGuidance.class),
    vipHelpPopupClosed(Management.class),
    vipMonitorLocked(VipGuidance.class),
    vipNoObjects(VipGuidance.class),
    vipPopup(VipGuidance.class),
    /**
     * Visitor constants mix Visitor, Tip and Guide. visitorGuideReward carries a boxed Integer.
     */
    visitorActivateBuilding(Visitor.class),
    visitorConsumeTip(Tip.class),
    visitorGuideRequired(Guide.class),
    visitorGuideStart(Guide.class),
    visitorGuideWrong(Guide.class),
    visitorGuide(Guide.class),
    visitorGuideReward(Integer.class),
    visitorLost(Visitor.class),
    visitorRemove(Visitor.class),
    visitRewardShow(Zoo.class),
    visitZoo(Visits.class),
    visitZooBreakFriend(Visits.class),
    visitZooMakeFriend(Visits.class),
    visitZooNextFriend(Visits.class),
    visitZooNextRandom(Visits.class),
    visitZooHome(Visits.class),
    visitZooHomeLoaded(Visits.class),
    /**
     * Warehouse constants mix the Warehouse, a Building or Species for the before-store checks,
     * WarehouseStore, and LibrarySpecies for selling.
     */
    warehouseFull(Warehouse.class),
    warehouseBeforeBuildingStore(Building.class),
    warehouseBeforeSpeciesStore(Species.class),
    warehouseSectionChanged(Warehouse.class),
    warehouseStore(WarehouseStore.class),
    warehouseSpeciesSell(LibrarySpecies.class),
    warehousePlaceBuilding(Building.class),
    /**
     * Witch constants carry WitchEvent for start, finish and the sanctuary opens. Cloud machine
     * constants carry WitchCloudMachine, and conversion constants carry ConversionMachine, its
     * ingredient or purchase types. Rope, species resource, cat and witch constants each carry
     * their own unit type.
     */
    witchEventStart(WitchEvent.class),
    witchEventFinish(WitchEvent.class),
    witchEventRopeCreated(Bubble.class),
    witchCloudMachineActive(WitchCloudMachine.class),
    witchCloudMachineActiveRestore(WitchCloudMachine.class),
    witchCloudMachineCooldown(WitchCloudMachine.class),
    witchCloudMachineCounterChange(WitchCloudMachine.class),
    witchCloudMachineEnd(WitchCloudMachine.class),
    witchCloudMachineEndSuccess(WitchCloudMachine.class),
    witchCloudMachineLimitReached(WitchCloudMachine.class),
    witchCloudMachinePutIngredient(WitchCloudMachine.class),
    witchCloudMachinePutToBasket(WitchCloudMachine.class),
    witchCloudMachinePutToBasketBad(WitchCloudMachine.class),
    witchCloudMachinePutToBasketGood(WitchCloudMachine.class),
    witchCloudMachinePutToPot(WitchCloudMachine.class),
    witchCloudMachinePutToPotBad(WitchCloudMachine.class),
    witchCloudMachinePutToPotGood(WitchCloudMachine.class),
    witchCloudMachineStateChanged(WitchCloudMachine.class),
    witchCloudMachineTimePenalty(WitchCloudMachine.class),
    witchCloudMachineTimerStart(WitchCloudMachine.class),
    witchCloudMachineOpen(WitchCloudMachine.class),
    witchConversionIngredientCollected(ConversionIngredient.class),
    witchConversionMachineItemPurchase(ConversionMachineItemPurchase.class),
    witchConversionMachineTaskPurchase(WitchEventTask.class),
    witchConversionStarted(ConversionMachine.class),
    witchConversionFinished(ConversionMachine.class),
    witchConversionCollected(ConversionMachine.class),
    witchConversionMachineOpen(ConversionMachine.class),
    witchKioskResourceCollected(CollectKioskResources.class),
    witchSanctuaryBuildingOpen(GuideCatsToSanctuary.class),
    witchSanctuaryIdleOpen(WitchEvent.class),
    wotchSanctuaryOpen(WitchEvent.class),
    witchRopeCollected(WitchRope.class),
    witchSpeciesResourceCollected(WitchSpeciesResource.class),
    witchCatStateChanged(WitchCat.class),
    witchStateChanged(Witch.class),
    witchTaskSpeedUp(Zoo.class),
    /**
     * Xmas constants mostly carry Xmas, with XmasWish, XmasWishes, XmasCollectedWishes and
     * AvatarInfo for the wish and avatar cases.
     */
    xmasActivated(Xmas.class),
    xmasAvatarUnclocked(AvatarInfo.class),
    xmasFinished(Xmas.class),
    xmasWishCollected(XmasWish.class),
    xmasWishesLimitReached(XmasWishes.class),
    xmasWishesPurchase(Xmas.class),
    xmasWishRemoteCollected(XmasCollectedWishes.class),
    xmasWishSpawned(XmasWishes.class),
    xmasFinalShow(Island1Event.class),
    xmasShow(Xmas.class),
    xmasShowCartoon(Xmas.class),
    xmasShowFinalFailure(Xmas.class),
    xmasShowFinalSuccess(Xmas.class),
    xmasShowHelp(Xmas.class),
    xmasShowRewards(Xmas.class),
    xmasShowStageReward(Xmas.class),
    xmasStageActivated(Xmas.class),
    xmasStageClaimReward(Xmas.class),
    /**
     * The processed command is carried as the AbstractZooCommand base type.
     */
    zooCommandProcessed(AbstractZooCommand.class),
    zooCreate(Zoo.class),
    /**
     * Jumping to a script carries only a String, while the finish constant carries the Script
     * object.
     */
    zooGotoScript(String.class),
    scriptExecutionFinished(Script.class),
    zooLoadBegin(Zoo.class),
    zooLoadEnd(Zoo.class),
    zooModeChange(ZooMode.class),
    zooNetMaintenance(Zoo.class),
    zooNewDay(Zoo.class),
    /**
     * Because of the annotation, compiling code that references this constant gives deprecation
     * warnings. It still exists, keeps its ordinal and resolves through valueOf.
     */
    @Deprecated
    zooOfflineGameMode(Zoo.class),
    zooOpen(Zoo.class),
    zooOpened(Zoo.class),
    zooResize(Zoo.class),
    zooUpdateConfirm(ZooUpdate.class),

    /**
     * From here the constants break the prefix grouping above. Their ordinals come after
     * zooUpdateConfirm, so adding new ones at the end of the list keeps every earlier ordinal
     * unchanged.
     */
    newYear2019Gift(Zoo.class),
    weiboOpen(Zoo.class),
    CMPageOpen(Zoo.class),
    QQLogin(Zoo.class),
    HelpShiftSupportOpen(Zoo.class),
    HelpShiftFAQOpen(Zoo.class),
    disableResourceAnimation(Zoo.class),
    enableResourceAnimation(Zoo.class),
    openZooGate(Zoo.class),
    beforeCollectEasterAmazin(Easter.class),
    showBuildingPart(CompositeBuilding.class),
    hideBuildingPart(CompositeBuilding.class),
    zooObstacleWithReward(ObstaclesWithReward.class),
    seedSelected(Resource.class),
    initialLoadingDone(Zoo.class),
    festiveEventStateChanged(AbstractFestiveZooEvent.class),
    offerwallsShown(ZooOfferwall.class),
    offerEventShow(OfferEvent.class),
    offerEventThanks(OfferEvent.class),
    xpAdded(Metrics.class),
    analyticsEvent(AnalyticsEvent.class),
    /**
     * The payload type is Throwable, the common supertype of every exception and error.
     */
    analyticsError(Throwable.class),
    abstractOfferInitSku(AbstractOffer.class),
    gdprAcceptPressed(Long.class),
    gdprRejected(Long.class),
    /**
     * Valentine constants mirror the xmas set: Valentine for the event, ValentineHeart,
     * ValentineHearts and ValentineCollectedHearts for heart handling.
     */
    valentineActivated(Valentine.class),
    valentineFinished(Valentine.class),
    valentineHeartCollected(ValentineHeart.class),
    valentineHeartRemoteCollected(ValentineCollectedHearts.class),
    valentineHeartSpawned(ValentineHearts.class),
    valentineHeartsLimitReached(ValentineHearts.class),
    valentineHeartsPurchase(Valentine.class),
    valentineHide(Valentine.class),
    valentineShow(Valentine.class),
    valentineShowFinalSuccess(Valentine.class),
    valentineShowHelp(Valentine.class),
    valentineShowStageReward(Valentine.class),
    valentineStageActivated(Valentine.class),
    valentineStageClaimReward(Valentine.class),
    /**
     * The semicolon closes the constant list and is required because fields and methods follow.
     * The comma after the last constant is legal in Java, so a new constant can be appended
     * without touching the previous line.
     */
    ;

    /**
     * Set once per constant by the constructor and never reassigned. It is public, so callers can
     * read it directly or through getPayloadType and get the same Class object.
     */
    public final Class<?> payloadType;

    /**
     * Enum constructors can only be private, so this runs only while each constant above is
     * created, once per constant.
     */
    private ZooEventType(Class<?> payloadType) {
        this.payloadType = payloadType;
    }

    /**
     * The annotation makes the compiler confirm this matches a method of PayloadEnum, so a
     * signature change there surfaces here as an error.
     */
    @Override
    public Class<?> getPayloadType() {
        // Returns the same Class object stored at construction, with no lookup or copy. For
        // example, error yields ZooError.class and networkConnectedChange yields Boolean.class.
        return payloadType;
    }

}

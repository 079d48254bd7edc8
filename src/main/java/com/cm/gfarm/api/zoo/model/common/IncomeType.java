/*
 * Enumerates the sources of resource gains, such as rewards, sales, compensations, ad views and
 * purchases. Each constant binds the class of the object the gain comes from and a purchased flag.
 * An Income records one of these in incomeType, getPayloadType exposes the bound class through
 * PayloadEnum, and purchased marks the gains declared as bought. Two constructors exist so that
 * most constants can leave out the flag.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.update.ZooUpdateIndependenceDay;
import com.cm.gfarm.api.player.model.update.ZooUpdateRemoveKiosks;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.achievs.Achiev;
import com.cm.gfarm.api.zoo.model.animalGift.AnimalGift;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.api.zoo.model.common.ads.ZooOfferwall;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.dailyBonus.DailyBonusValue;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEggs;
import com.cm.gfarm.api.zoo.model.easter.exchange.EasterExchangeArticleInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayAnimal;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayArticle;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySection;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1Article;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.api.zoo.model.filmmaker.Filmmaker;
import com.cm.gfarm.api.zoo.model.fragments.Fragments;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.islands.buildings.WeaverTree;
import com.cm.gfarm.api.zoo.model.islands.energy.Booster;
import com.cm.gfarm.api.zoo.model.islands.energy.Energy;
import com.cm.gfarm.api.zoo.model.islands.island1.tutor.start.Island1_start_1_initDialogStep;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuestReward;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lootbox.LootboxReward;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.newyear.NewYearCongratulation;
import com.cm.gfarm.api.zoo.model.obstacles.withreward.ObstaclesWithReward;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quiz.Quiz;
import com.cm.gfarm.api.zoo.model.rate.RateUs;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscription2;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidance;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.missingresource.MissingFragmentsResources;
import com.cm.gfarm.missingresource.MissingPearlResources;
import com.cm.gfarm.net.command.AbstractZooCommand;

import lorvario.common.api.billing.Sku;
import lorvario.util.lang.event.PayloadEnum;

/**
 * Some names also appear in ExpenseType: debug, serverCommand, fragmentsPurchase,
 * weaverTreeConvert, easterExchange, blackFridayArticle, island1ShopArticle and pearlsPurchase.
 * The two are still distinct enums, so an IncomeType never equals the ExpenseType of the same
 * name.
 */
public enum IncomeType implements PayloadEnum {

	/**
	 * Only obstacleOffer, offerPurchase and offlineOffer (all Offer.class) and skuPurchase
	 * (Sku.class) use the two-argument constructor with true. Names such as
	 * energyBoosterPurchased, pearlsProducedPurchased and oneTimeOfferPurchase use the
	 * one-argument form, so their purchased flag is false. Payload classes are often shared: the
	 * four compensation constants all take Zoo.class, and three subscription reward constants take
	 * Subscriptions.class. debug takes Void.class, and island1TutorialMinEnergy takes a tutorial
	 * step class.
	 */
	achiev(Achiev.class)
	, animalGift(AnimalGift.class)
	, blackFridayAnimal(BlackFridayAnimal.class)
	, blackFridayArticle(BlackFridayArticle.class)
	, blackFridayOffer(BlackFridaySection.class)
	, bonusCoins(Metrics.class)
	, boxOffice(BoxOffice.class)
	, buildingSell(BuildingSelection.class)
	, butterflies(Butterflies.class)
	, chineseXp2LevelsCompensation(Zoo.class)
	, createSpeciesFromFragments(Fragments.class)
	, curiositySlot(CuriositySlot.class)
	, dailyBonus(DailyBonusValue.class)
	, debug(Void.class)
	, easterEggCollectOwnZoo(EasterEggs.class)
	, easterEggCollectVisitedZoo(EasterEggs.class)
	, easterEggFragmentsCollect(Easter.class)
	, easterExchange(EasterExchangeArticleInfo.class)
	, easterStageReward(Easter.class)
	, energyBooster(Booster.class)
	, energyBoosterPurchased(Booster.class)
	, energyForAd(Energy.class)
	, eventStageReward(EventStage.class)
	, filmmaker(Filmmaker.class)
	, fountain(Fountain.class)
	, fragmentsPurchase(MissingFragmentsResources.class)
	, friendsManagament(FriendsManagement.class)
	, globalQuest(Quest.class)
	, islandKeyResourceHarvest(Building.class)
	, islandObstacleRemove(IslandObj.class)
	, islandQuestReward(IslandQuestReward.class)
	, kiosksCompensation(Zoo.class)
	, labExperimentResultSell(Lab.class)
	, levelUp(GenericReward.class)
	, lootbox(LootboxReward.class)
	, magicDustForAd(Islands.class)
	, managementTaskReward(ManagementTask.class)
	, marina(ResourceType.class)
	, newYearPresents(NewYearCongratulation.class)
	, obstacleOffer(Offer.class, true)
	, offerPurchase(Offer.class, true)
	, offlineOffer(Offer.class, true)
	, oneTimeOfferPurchase(OneTimeOffer.class)
	, pearlsProducedPurchased(Shell.class)
	, pearlsProducedWatered(Shell.class)
	, pearlsShipCompensation(Zoo.class)
	, pearlsVisitWatering(Shell.class)
	, pirate50Compensation(Zoo.class)
	, pirateBottle(ObstaclesWithReward.class)
	, pirateCardGame(PirateCardGame.class)
	, pirateReward(PirateCardGame.class)
	, profit(Profit.class)
	, purchaseMissingFragments(MissingFragmentsResources.class)
	, quest(Quest.class)
	, quiz(Quiz.class)
	, rateUsLater(RateUs.class)
	, rateUsOk(RateUs.class)
	, request(Request.class)
	, roadSell(Roads.class)
	, scubadiverMissionReward(Scubadiver.class)
	, serverCommand(AbstractZooCommand.class)
	, skuPurchase(Sku.class, true)
	, speciesSell(Species.class)
	, status(Status.class)
	, subscription(Subscription2.class)
	, subscriptionReward(Subscriptions.class)
	, subscriptionRewardFinal(Subscriptions.class)
	, subscriptionRewardTrial(Subscriptions.class)
	, tip(Tip.class)
	, festiveEventStageReward(FestiveEvent.class)
	, vipVisitorGuide(VipGuidance.class)
	, visitorGuide(Visitor.class)
	, warehouseSell(WarehouseSlot.class)
	, weaverTreeConvert(WeaverTree.class)
	, witchCloudMachineTrashToBasket(WitchCloudMachine.class)
	, xmasStageReward(Xmas.class)
	, zooUpdateIndependenceDay(ZooUpdateIndependenceDay.class)
	, island1ShopArticle(Island1Article.class)

	, island1TutorialMinEnergy(Island1_start_1_initDialogStep.class)
	

	,offerwallReward(ZooOfferwall.class)
	, valentineStageReward(Valentine.class)
	, pearlsPurchase(MissingPearlResources.class)
	, zooUpdateRemoveKiosks(ZooUpdateRemoveKiosks.class)


	;
	
	/**
	 * Fixed for each constant at construction; it can be read directly or through getPayloadType,
	 * with the same result.
	 */
	public final Class<?> payloadType;

	/**
	 * True for exactly four constants. Because the field is final, it cannot change at runtime, so
	 * a new purchased source must be declared with the two-argument constructor.
	 */
	public final boolean purchased;

	/**
	 * Sets purchased to false explicitly because Java requires a final field to be assigned on
	 * every constructor path.
	 */
	IncomeType(Class<?> payloadType) {
		this.payloadType = payloadType;
		this.purchased = false;
	}

	/**
	 * Passing false here gives the same result as the one-argument constructor; every current
	 * caller passes true.
	 */
	IncomeType(Class<?> payloadType, boolean purchased) {
		this.payloadType = payloadType;
		// Stored as given, so the flag comes entirely from the constant's declaration.
		this.purchased = purchased;
	}
	
	/**
	 * Returns the stored class directly, the same value as the public payloadType field.
	 */
	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
	
}

/*
 * Enumerates the kinds of spending the zoo records, and each constant carries the class of the
 * object the spending concerns, such as a building, a shop article, a quest or an event. An
 * Expense stores one of these in its expenseType field, and code that handles the expense can call
 * getPayloadType to learn which object type goes with it. Several constants share a payload class,
 * so the constant, not the class, identifies the kind of expense.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.aquarium.Aquarium;
import com.cm.gfarm.api.zoo.model.beaver.BeaverOffer;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.curiosity.Curiosity;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.exchange.EasterExchangeArticleInfo;
import com.cm.gfarm.api.zoo.model.easter.lootbox.EasterLootbox;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayArticle;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CatPurchaseItem;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticle;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1Article;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s1.GuideCatsToSanctuary;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchSpeciesResource;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.api.zoo.model.islands.buildings.WeaverTree;
import com.cm.gfarm.api.zoo.model.islands.island1.Island1;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverMission;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.valentine.ValentineArticle;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zoo.model.xmas.XmasArticle;
import com.cm.gfarm.missingresource.MissingFragmentsResources;
import com.cm.gfarm.missingresource.MissingPearlResources;
import com.cm.gfarm.net.command.ChangeResourceCommand;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.event.PayloadEnum;

/**
 * Implementing PayloadEnum lets code written against that interface ask any constant for its
 * payload class through getPayloadType.
 */
public enum ExpenseType implements PayloadEnum {

	/**
	 * Every constant passes its payload class to the single constructor. For example,
	 * buildingStateSpeedup, buildingUpgrade and buildingUpgradeSpeedup all pass Building.class,
	 * and easterLootboxBuy and easterLootboxBuy2 both pass EasterLootbox.class, so the payload
	 * class alone cannot tell them apart. debug passes Void.class, a class with no instances.
	 * serverCommand here expects ChangeResourceCommand, while the IncomeType constant of the same
	 * name expects AbstractZooCommand. Inserting a constant shifts the ordinal() of every later
	 * constant.
	 */
	aquariumBabyFeed(AquaCell.class)
	, aquariumBabyGrowSpeedup(AquaCell.class)
	, aquariumCellBuy(Aquarium.class)
	, beaverOfferAccept(BeaverOffer.class)
	, blackFridayArticle(BlackFridayArticle.class)
	, boxOfficeProfitSpeedup(BoxOffice.class)
	, buildingStateSpeedup(Building.class)
	, buildingUpgrade(Building.class)
	, buildingUpgradeSpeedup(Building.class)
	, curiositySlotBuy(CuriositySlot.class)
	, curiositySlotsUpdate(Curiosity.class)
	, debug(Void.class)
	, easterExchange(EasterExchangeArticleInfo.class)
	, easterLootboxBuy(EasterLootbox.class)
	, easterLootboxBuy2(EasterLootbox.class)
	, easterPurchaseAmazing(Easter.class)
	, easterPurchaseEasterEggs(Easter.class)
	, easterPurchaseEggsHint(Easter.class)
	, easterPurchaseTablePart(BuildingPartInfo.class)
	, easterUseExistingEggsHint(Easter.class)
	, eventStageSpeedup(RegularEvents.class)
	, fragmentsPurchase(MissingFragmentsResources.class)
	, habitatUpgrade(Habitat.class)
	, island1CreateNutcracker(Island1.class)
	, islandBuildingUpgrade(IslandBuildingAdapter.class)
	, islandObstacleRemove(Obstacle.class)
	, islandPelicanHeal(Unit.class)
	, islandUnicornHeal(Building.class)
	, labExperimentSpeedup(Lab.class)
	, mallBuy(MallRequirement.class)
	, obstacleRemove(Obstacle.class)
	, pirateBuyNewGame(PirateCardGame.class)
	, pirateBuyNewShot(PirateCardGame.class)
	, piratePurchaseAvatar(PirateEvent.class)
	, piratePurchaseBuildingSkin(PirateEvent.class)
	, piratePurchaseDecoration(PirateEvent.class)
	, piratePurchaseExtraPick(PirateCardGame.class)
	, piratePurchaseShip(PirateEvent.class)
	, plantSeed(BuildingInfo.class)
	, questSkipPurchase(Quest.class)
	, roadsBuy(Roads.class)
	, scubadiverMission(ScubadiverMission.class)
	, sectorBuy(Sector.class)
	, serverCommand(ChangeResourceCommand.class)

	, shellWaterUp(Shell.class)
	, shopArticleBuy(ShopArticle.class)
	, speciesBabyAction(BabySpecies.class)
	, speciesBabySpeedup(BabySpecies.class)
	, festiveEventPurchaseObjs(FestiveEvent.class)
	, festiveEventShop(FestiveEventArticle.class)
	, weaverTreeConvert(WeaverTree.class)
	, witchCatPurchased(CatPurchaseItem.class)
	, witchCatsSpeedup(GuideCatsToSanctuary.class)
	, witchCloudMachineSpeedup(WitchCloudMachine.class)
	, witchConversionMachineBuyMissingIngredients(ConversionMachine.class)
	, witchConversionMachineSpeedup(ConversionMachine.class)
	, witchSpeciesResourceSpeedup(WitchSpeciesResource.class)
	, xmasPurchaseWishes(Xmas.class)
	, xmasShop(XmasArticle.class)
	, island1ShopArticle(Island1Article.class)
	, valentineShop(ValentineArticle.class)
	, valentinePurchaseHearts(Zoo.class)
	, pearlsPurchase(MissingPearlResources.class)

	;

	/**
	 * Fixed for each constant at construction; being public and final, it can be read directly and
	 * always equals what getPayloadType returns.
	 */
	public final Class<?> payloadType;

	/**
	 * Enum constructors are implicitly private, so only the constant declarations above call this;
	 * the argument is stored unchanged.
	 */
	ExpenseType(Class<?> payloadType) {
		this.payloadType = payloadType;
	}
	
	/**
	 * Returns the stored field with no lookup or computation, so it never differs from
	 * payloadType.
	 */
	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
	
}

package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The aquarium, pearl shell, animal gift and NPC jobs, on a returning player's game (ZooStartTest),
 * whose new zoo has the aquarium, the shell and the scuba pool from its template.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AquariumAndNpcStartTest extends ZooStartTest {

	@BeforeClass
	public static void start() throws Exception {
		startReturningPlayer();
	}

	/** the back key until no goto script runs: a script's viewport move waits on the zoo view */
	static void backFromScripts() throws Exception {
		for (int i = 0; i < 50 && !bsh("back(); return z.scriptParser.runningScriptBatch == null && z.scriptParser.pendingScriptBatches.size() == 0;").equals("true"); i++) {
			Thread.sleep(200);
		}
	}

	/** a tap on the aquarium, then the shop button of its first empty cell and the species' shop article */
	static void buySeaSpecies(String id) throws Exception {
		backFromScripts();
		bsh("o = z.aquarium.getBuilding().getObj(); o.tapHandler.call(o, false);");
		await("/screen", "AquariumView SHOWN");
		bsh("v = view(\"aquarium.AquariumView\"); cell = z.aquarium.findCell(species(\"" + id + "\"));"
				+ " v.cells.findView(cell == null ? z.aquarium.findEmptyCell(false) : cell).shopButtonClick();");
		await("/screen", "ShopView SHOWN");
		bsh("view(\"shop.ShopView\").articles.findView(z.shop.findArticle(\"" + id + "\")).articleButtonClick();");
	}

	@Test
	public void t01TheAquariumSettlesSeaSpeciesFeedsAndClaimsABabyAndBuysACell() throws Exception {
		assertEquals("1000", bsh("return amount(\"MONEY\");"));
		buySeaSpecies("clownfish");
		buySeaSpecies("clownfish");
		buySeaSpecies("sea_turtle");
		assertEquals("200", bsh("return amount(\"MONEY\");"));
		// the clownfish cell holds its pair: a third finds no cell and is not charged
		buySeaSpecies("clownfish");
		assertEquals("200", bsh("return amount(\"MONEY\");"));
		backFromScripts();
		bsh("o = z.aquarium.getBuilding().getObj(); o.tapHandler.call(o, false);");
		await("/screen", "AquariumView SHOWN");
		// its count: the kinds of sea animals in the cells, of the three sea species
		assertEquals("2/3", bsh("return view(\"aquarium.AquariumView\").speciesCount.getText().toString();"));
		String cell = "cv = view(\"aquarium.AquariumView\").cells.findView(z.aquarium.findCell(species(\"clownfish\")));";
		// feed is offered only where the baby is fed: the turtle has no female, the clownfish's baby grows after three
		assertEquals("false true", bsh("cv = view(\"aquarium.AquariumView\").cells.findView(z.aquarium.findCell(species(\"sea_turtle\")));"
				+ " s = cv.feedButton.ascendantsVisible(); " + cell + " return s + \" \" + cv.feedButton.ascendantsVisible();"));
		bsh(cell + " cv.feedButtonClick(); cv.feedButtonClick(); cv.feedButtonClick();");
		assertEquals("140 false", bsh(cell + " return amount(\"MONEY\") + \" \" + cv.feedButton.ascendantsVisible();"));
		assertTrue(page("/zoo-aquarium").contains("clownfish GROWING"));
		bsh(cell + " cv.speedup.buttonClick();");
		await("/zoo-aquarium", "clownfish READY");
		bsh(cell + " cv.getBabyButtonClick();");
		await("/screen", "SeaBabyPopup SHOWN");
		bsh("view(\"aquarium.SeaBabyPopup\").yesButtonClick();");
		assertTrue(await("/zoo-aquarium", "clownfish CLAIMED").contains("0 / 3 true true true"));
		long tokens = Long.parseLong(bsh("return amount(\"TOKEN\");"));
		bsh("view(\"aquarium.AquariumView\").cells.findView(z.aquarium.cells.getLast()).purchaseButtonClick();");
		assertEquals(String.valueOf(tokens - 5), bsh("return amount(\"TOKEN\");"));
		assertEquals("3", bsh("return z.aquarium.getPurchasedCount();"));
		// the three cells lie side by side inside their pane
		assertEquals("true", bsh("c = view(\"aquarium.AquariumView\").cells; r = true; for (cv : c.views) { a = cv.getView();"
				+ " x = a.localToAscendantCoordinates(c.scroll, new com.badlogic.gdx.math.Vector2()).x; r = r && x >= 0 && x + a.getWidth() <= c.scroll.getWidth(); } return r;"));
		bsh("view(\"aquarium.AquariumView\").closeButtonClick();");
	}

	@Test
	public void t02ThePearlShellIsWateredCollectedAndWateredByAFriend() throws Exception {
		backFromScripts();
		bsh("c.setBuildingController(z.shell.shellBuilding);");
		await("/screen", "ShellView SHOWN");
		long tokens = Long.parseLong(bsh("return amount(\"TOKEN\");"));
		bsh("view(\"shell.ShellView\").pourPopup.pourButtonClick();");
		assertEquals(String.valueOf(tokens - 2), bsh("return amount(\"TOKEN\");"));
		assertTrue(page("/zoo-shell").contains("Shell state production"));
		// no pearls before they are grown
		bsh("view(\"shell.ShellView\").resourseView.collectPearlsButtonClick();");
		assertEquals("0", bsh("return amount(\"PEARL\");"));
		page("/zoo-shell?cmd=speed+up+production");
		bsh("view(\"shell.ShellView\").resourseView.collectPearlsButtonClick();");
		assertEquals("10", bsh("return amount(\"PEARL\");"));
		assertTrue(page("/zoo-shell").contains("Shell state watering"));
		// friends' help: the request goes to the game server, a friend waters it there, the shell's check finds it
		bsh("c.setBuildingController(z.shell.shellBuilding);");
		await("/screen", "ShellView SHOWN");
		bsh("view(\"shell.ShellView\").pourPopup.helpRequestButtonClick();");
		await("/zoo-shell", "Waiting for help true");
		com.cm.gfarm.thrift.Profile friend = new com.cm.gfarm.thrift.Profile();
		friend.setUserGameId("friend");
		friend.setZooName("Friendly zoo");
		String owner = bsh("return p.netPrefs.clientId;");
		server.handler.players.put("friend", friend);
		// once the request has reached the server
		boolean watered = false;
		for (int i = 0; i < 50 && !watered; i++) {
			Thread.sleep(100);
			watered = server.handler.waterFriendSeashell("friend", owner);
		}
		assertTrue(watered);
		await("/zoo-shell", "Shell state production Waiting for help false");
	}

	@Test
	public void t03TheAnimalGiftOpensAtLevelTwoAndGivesItsAnimalOnceTheSpendIsReached() throws Exception {
		backFromScripts();
		bsh("a = c.resourceAnchorManager.obtainResourceAnchorFromActor(com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.hud.xpButton);"
				+ " z.metrics.addXp(120); c.resourceAnchorManager.releaseResourceAnchor(a);");
		await("/screen", "PlayerLevelUpView SHOWN");
		bsh("view(\"levelup.PlayerLevelUpView\").claimButtonClick();");
		await("/screen", "AnimalGiftView SHOWN");
		String claim = "return view(\"animalGift.AnimalGiftView\").claimButton.ascendantsVisible();";
		assertEquals("false", bsh(claim));
		assertTrue(bsh("view(\"animalGift.AnimalGiftView\").claimButtonClick();").contains("Validation failed"));
		bsh("view(\"animalGift.AnimalGiftView\").okButtonClick();");
		awaitBsh("return d.findDialog(com.cm.gfarm.ui.components.animalGift.AnimalGiftView.class);", "null");
		// a store purchase as the billing reports a paid one (the desktop billing stand-in answers unpaid)
		bsh("pu = new com.cm.gfarm.billing.Purchase(); pu.productId = \"add_tokens_2\"; p.billing.purchases.add(pu);"
				+ " z.fireEvent(com.cm.gfarm.api.zoo.model.common.ZooEventType.billingPurchaseAdded, pu);");
		assertEquals("4.99 true", bsh("return z.animalGift.spentAmount + \" \" + z.animalGift.isClaimable();"));
		await("/screen", "AnimalGiftView SHOWN");
		assertEquals("true", bsh(claim));
		assertEquals("ok", bsh("view(\"animalGift.AnimalGiftView\").claimButtonClick(); return \"ok\";"));
		assertEquals("true true", bsh("return z.animalGift.claimed + \" \" + z.animalGift.terminated;"));
		assertTrue(page("/zoo-warehouse").contains("dolphin"));
	}

	@Test
	public void t04TheBeaverOffersADecorationForAnObstacleAtLevelTwo() throws Exception {
		backFromScripts();
		// the level-up claim of t03 gave the pending offer; the first interaction with its obstacle shows it
		String id = bsh("return z.beaver.pendingOffers.get(0).obstacle.id;");
		bsh("r = null; for (o : z.obstacles.obstacles) if (o.info.id.equals(\"" + id + "\")"
				+ " && z.sectors.isCellInOpenedSector(o.cell.getX(), o.cell.getY())) r = o; r.select();");
		bsh("c.controller.get().buttonDeleteClick();");
		await("/screen", "BeaverOfferView SHOWN");
		String offer = page("/zoo-beaver");
		String decoration = offer.replaceAll(".*activeOffers # obstacle decoration timeout actions 1 \\S+ (\\S+) .*", "$1");
		assertTrue(offer, decoration.startsWith("beaver_"));
		long money = Long.parseLong(bsh("return amount(\"MONEY\");"));
		int price = Integer.parseInt(bsh("return z.beaver.offerSelection.getSelectedValue().price;"));
		assertEquals(100 * 2 * (decoration.equals("beaver_pond") ? 1.5 : 1), price, 0);
		// too little money: the store's dialog, and the offer stays until the beaver is tapped again
		bsh("z.getResources().resources.get(Enum.valueOf(R, \"MONEY\")).amount.setLong(" + (price - 1) + ");"
				+ " view(\"beaver.BeaverOfferView\").fulfillClick();");
		await("/screen", "InsufficientResourceDialog SHOWN");
		assertEquals("1", bsh("return z.beaver.activeOffers.size();"));
		bsh("view(\"dialogs.InsufficientResourceDialog\").closeButtonClick(); z.getResources().resources.get(Enum.valueOf(R, \"MONEY\")).amount.setLong(" + money + ");"
				+ " o = z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.beaver.BeaverComponent.class).get(0).getObj(); o.tapHandler.call(o, false);");
		await("/screen", "BeaverOfferView SHOWN");
		bsh("view(\"beaver.BeaverOfferView\").fulfillClick();");
		assertEquals(String.valueOf(money - price), bsh("return amount(\"MONEY\");"));
		assertEquals("0", bsh("return z.beaver.activeOffers.size();"));
		assertTrue(page("/zoo-buildings").contains(decoration + " "));
	}

	@Test
	public void t05TheProducerOffersAVideoAndItsRewardsAreClaimed() throws Exception {
		backFromScripts();
		// the generator's spawn, at once: the producer walks by the box office to its target and offers a video
		page("/zoo-filmmaker?cmd=spawnProducer");
		String producer = "u = z.filmmaker.findProducer(); o = u.get(com.cm.gfarm.api.zoo.model.common.Obj.class);";
		for (int i = 0; i < 300 && !bsh(producer + " return u.state.get();").equals("VIDEO_OFFER"); i++) {
			Thread.sleep(100);
		}
		bsh(producer + " o.tapHandler.call(o, false);");
		await("/screen", "ProducerOfferView SHOWN");
		// the desktop has no video ads: the offer closes and the producer waits
		bsh("view(\"filmmaker.ProducerOfferView\").watchButtonClick();");
		assertEquals("VIDEO_OFFER", bsh(producer + " return u.state.get();"));
		// the rewards a watched video gives, from the filmmaker's debug control
		page("/zoo-filmmaker?cmd=initRewards");
		await("/screen", "ProducerRewardsView SHOWN");
		String claimed = "for (r : z.filmmaker.rewards) if (r.claimed) return true; return false;";
		assertEquals("false", bsh(claimed));
		bsh("view(\"filmmaker.ProducerRewardsView\").rewards.findView(z.filmmaker.rewards.get(0)).claimButtonClick();");
		assertEquals("true", bsh(claimed));
	}

	@Test
	public void t06TheDiverGoesOnAMissionAndBringsPearls() throws Exception {
		backFromScripts();
		String tap = "o = z.scubadiver.scubaPoolBuilding.getObj(); o.tapHandler.call(o, false);";
		String bubble = "b = z.scubadiver.scubaPoolBuilding.find(com.cm.gfarm.api.zoo.model.common.Bubble.class); return b == null ? null : b.id;";
		// the first tap unlocks the diver and makes its missions, which its bubble tells a second later; the next shows them
		bsh(tap);
		assertEquals("missionSelection", bsh("return z.scubadiver.state.get();"));
		awaitBsh(bubble, "scubadiverNewMission");
		bsh(tap);
		await("/screen", "DiverView SHOWN");
		int price = Integer.parseInt(bsh("return z.scubadiver.getMissionId(0).price;"));
		long money = price + 100;
		bsh("z.getResources().resources.get(Enum.valueOf(R, \"MONEY\")).amount.setLong(" + (price - 1) + ");"
				+ " view(\"diver.DiverView\").rewardButton1Click();");
		await("/screen", "InsufficientResourceDialog SHOWN");
		assertEquals("missionSelection", bsh("return z.scubadiver.state.get();"));
		bsh("view(\"dialogs.InsufficientResourceDialog\").closeButtonClick();"
				+ " z.getResources().resources.get(Enum.valueOf(R, \"MONEY\")).amount.setLong(" + money + ");");
		await("/screen", "DiverView SHOWN");
		bsh("view(\"diver.DiverView\").rewardButton1Click();");
		assertEquals("missionExecution " + (money - price), bsh("return z.scubadiver.state.get() + \" \" + amount(\"MONEY\");"));
		// the mission's end is scheduled as the diver's own notification
		String ids = bsh("g = z.notifications; g.schedule(true); s = \"\"; for (q : g.registeredQueue) s += q.notificationInfo.id + \" \"; return s;");
		assertTrue(ids, ids.contains("scubadiverMissionAccomplish"));
		// a tap during the mission tells what the diver does and for how long
		bsh(tap);
		await("/screen", "ScubaDiverInfo SHOWN");
		assertEquals("The diver is on a mission true", bsh("v = view(\"dialogs.ScubaDiverInfo\"); return v.scubaTitle.getText() + \" \" + v.expeditionGroup.isVisible();"));
		bsh("view(\"dialogs.ScubaDiverInfo\").closeButtonClick();");
		// the mission's hours, cut to ten seconds by the diver's debug control
		page("/zoo-scubadiver?cmd=speed+up+mission+10");
		for (int i = 0; i < 300 && !bsh("return z.scubadiver.state.get();").equals("missionReward"); i++) {
			Thread.sleep(100);
		}
		awaitBsh(bubble, "scubadiverMissionFullfilled");
		long pearls = Long.parseLong(bsh("return amount(\"PEARL\");"));
		bsh(tap);
		await("/screen", "DiverRewardView SHOWN");
		bsh("view(\"diver.DiverRewardView\").fulfillButtonClick();");
		await("/zoo-scubadiver", "State missionGeneration");
		assertEquals(String.valueOf(pearls + 5), bsh("return amount(\"PEARL\");"));
	}

	@Test
	public void t07AButterflyIsCaughtForItsReward() throws Exception {
		backFromScripts();
		// butterflies fly in visited zoos; the debug control lets one out here
		page("/zoo-butterflies?cmd=createButterfly");
		String butterfly = "b = z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.butterflies.Butterfly.class).get(0);";
		// a caught one is caught once
		String caught = bsh(butterfly + " return b.info.id + \" \" + b.onTap(false) + \" \" + b.onTap(false);");
		assertTrue(caught, caught.endsWith(" true false"));
		String page = page("/zoo-butterflies");
		assertTrue(page, page.contains("Butterflies collect for 12H 1 ") && page.contains(caught.split(" ")[0] + " 1 "));
	}

	@Test
	public void t08AManagementTaskIsPlayedForItsReward() throws Exception {
		backFromScripts();
		// the generator's task (made at once if it has none yet); a tap on it starts its mini game in the maintenance view
		String unit = bsh("a = z.management.getActiveManagementTasks(); t = a.size > 0 ? a.get(0) : z.management.createManagementTask(true);"
				+ " return t.managedObjInfo.id + \" \" + t.select();");
		assertTrue(unit, unit.endsWith(" true"));
		awaitBsh("return c.controller.get().getClass().getSimpleName();", "MaintenanceView");
		long money = Long.parseLong(bsh("return amount(\"MONEY\");"));
		long pearls = Long.parseLong(bsh("return amount(\"PEARL\");"));
		assertEquals("true progress", bsh("m = c.controller.get(); r = m.onTouchStart(new lorvario.util.math.PointFloat(0, 0));"
				+ " for (i = 0; i < 5; i++) m.onTouchProgress(10, new lorvario.util.math.PointFloat(0, 0)); return r + \" \" + m.model.gameRule.getGameState().get();"));
		// the game's time runs out, the task is fulfilled and rewarded
		awaitBsh("return c.controller.get() == null;", "true");
		String fulfilled = page("/zoo-management");
		assertTrue(fulfilled, fulfilled.matches(".*num times fulfilled( \\w+ [01]){2} .*") && fulfilled.matches(".*num times fulfilled.* (sweeping|trimming) 1 .*"));
		assertTrue(amount("MONEY") + amount("PEARL") > money + pearls);
	}

	static long amount(String type) throws Exception {
		return Long.parseLong(bsh("return amount(\"" + type + "\");"));
	}
}

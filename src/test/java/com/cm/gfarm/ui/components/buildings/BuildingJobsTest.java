package com.cm.gfarm.ui.components.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lorvario.common.gdx.desktop.GdxDesktopLauncher;
import lorvario.util.io.IOHelper;

/**
 * The building jobs from the desktop start as a user runs it, in a JVM of its own (as GdxDesktopLauncherTest):
 * a new player's zoo, its terms accepted and its opening view closed, then each job's click through the debug page
 * /bsh, read on /screen and the zoo's pages. The jobs run in name order on the one zoo.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuildingJobsTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static final String ZOO = "import com.cm.gfarm.ui.components.buildings.*; import com.cm.gfarm.ui.components.shop.*;"
			+ "import com.cm.gfarm.api.player.model.ResourceType;"
			+ "z = context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo;"
			+ "c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class);"
			+ "d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager;"
			+ "money() { return z.getResources().resources.getAmount(ResourceType.MONEY); }"
			+ "building(id) { return z.buildings.findBuilding(id); }"
			+ "view(type) { return d.findDialog(type).view; }"
			// a tap: the button's click listeners, which check that it is on the stage and enabled
			+ "click(b) { e = new com.badlogic.gdx.scenes.scene2d.InputEvent(); e.setListenerActor(b); e.setTarget(b);"
			+ " for (l : b.getListeners()) if (l instanceof com.badlogic.gdx.scenes.scene2d.utils.ClickListener) l.clicked(e, 0, 0); }";

	static final String SECTION = "com.cm.gfarm.api.zoo.model.shop.ShopSectionType.";

	static Process process;

	static int port;

	static File log;

	@BeforeClass
	public static void start() throws Exception {
		File dir = Files.createTempDirectory("buildings").toFile();
		log = File.createTempFile("buildings", ".log");
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-D" + GdxDesktopLauncher.DATA_DIR_PROPERTY + "=" + dir,
				GdxDesktopLauncher.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
		for (int i = 0; i < 600 && port == 0; i++) {
			Matcher m = PORT.matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			if (m.find()) {
				port = Integer.parseInt(m.group(1));
			}
			Thread.sleep(100);
		}
		assertTrue("no debug server", port > 0);
		await("/screen", "TermsPolicyView SHOWN");
		// the terms accepted (their dialog asks the game server), then the zoo opens as its opening view closes
		bsh(ZOO + "z.metrics.setAcceptedLicense(1); context.getBean(com.cm.gfarm.api.player.model.Player.class).views"
				+ ".hide(com.cm.gfarm.api.player.model.PlayerView.TermsPolicy);");
		await("/screen", "OpeningView SHOWN");
		bsh(ZOO + "view(com.cm.gfarm.ui.components.OpeningView.class).hoorayButtonClick();");
		assertEquals("true", bsh(ZOO + "return z.metrics.open.getBoolean();"));
		await("/screen", "OpeningView", false);
	}

	@AfterClass
	public static void stop() throws Exception {
		process.destroy();
		process.waitFor();
		port = 0;
	}

	/** the page as text, its tags dropped */
	static String page(String path) throws Exception {
		InputStream in = new URL("http://localhost:" + port + path).openStream();
		return new String(IOHelper.readAsBytes(in), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	static String await(String path, String text) throws Exception {
		return await(path, text, true);
	}

	/** the page once it holds the text, or once it does not */
	static String await(String path, String text, boolean holds) throws Exception {
		String page = holds ? "" : text;
		for (int i = 0; i < 600 && page.contains(text) != holds; i++) {
			Thread.sleep(100);
			try {
				page = page(path);
			} catch (Exception e) {
				page = holds ? e.toString() : text;
			}
		}
		assertTrue(path + ": " + page, page.contains(text) == holds);
		return page;
	}

	/** runs the script on the game thread, as a tap runs its click handler; its result */
	static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("script=" + URLEncoder.encode(script, "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			String page = new String(IOHelper.readAsBytes(in), "UTF-8");
			return page.substring(page.indexOf("<pre>") + 5, page.indexOf("</pre>")).trim();
		}
	}

	/** the script's result once it is the one expected, as the game's time runs */
	static void awaitBsh(String script, String expected) throws Exception {
		String result = "";
		for (int i = 0; i < 300 && !result.equals(expected); i++) {
			Thread.sleep(100);
			result = bsh(ZOO + script);
		}
		assertEquals(expected, result);
	}

	/** the shop from the HUD's button, its section as its tab selects it, and a click on the article */
	static String buy(String section, String article) throws Exception {
		bsh(ZOO + "c.showShop();");
		await("/screen", "ShopView SHOWN");
		return bsh(ZOO + "v = view(ShopView.class); z.shop.selectSection(" + SECTION + section + "); for (a : v.articles.views) if (a.model.info.id.equals(\""
				+ article + "\")) a.articleButtonClick(); a = c.controller.get(); return a.getClass().getSimpleName() + \" \""
				+ " + a.model.buildingInfo.id + \" \" + a.model.commitable.getBoolean();");
	}

	/** taps the building as the zoo's input does, and awaits the view that opens */
	static void tap(String id, String view) throws Exception {
		bsh(ZOO + "c.setBuildingController(building(\"" + id + "\"));");
		await("/screen", view + " SHOWN");
	}

	@Test
	public void a0TheShopNamesItsArticlesAndTheirTimes() throws Exception {
		bsh(ZOO + "c.showShop();");
		await("/screen", "ShopView SHOWN");
		String names = bsh(ZOO + "v = view(ShopView.class); s = \"\"; for (t : new String[] { \"SPECIES\", \"BUILDINGS\", \"DECORATIONS_ROADS\" }) {"
				+ " z.shop.selectSection(Enum.valueOf(com.cm.gfarm.api.zoo.model.shop.ShopSectionType.class, t)); s += \"|\";"
				+ " for (a : v.articles.views) s += a.name.getText() + (a.constructionTimeGroup.isVisible() ? \" \" + a.constructionTimeLabel.getText()"
				+ " + a.profitTimeLabel.getText() : \"\") + \";\"; } view(ShopView.class).closeButtonClick(); return s;");
		assertEquals("|Habitat;Lion;Zebra;Giraffe;Clownfish;Sea turtle;Dolphin;|Ice cream stand 20s 10s ;Popcorn stand 20s 40s ;|Path;Stone path;", names);
		await("/screen", "ShopView", false);
	}

	@Test
	public void a0bAHeldBuildingsMoveClipPlaysEachTimeAndLeavesTheEffectsLayerAtItsEndOrOnRelease() throws Exception {
		String clips = "p = 0; s = 0; for (r : c.getModel().getLayerRenderer(com.cm.gfarm.api.zooview.model.ZooViewLayer.EFFECTS).renderers)"
				+ " if (r instanceof lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer) if (r.player.isPlaying()) p++; else s++; return p + \" \" + s;";
		for (int i = 0; i < 2; i++) {
			bsh(ZOO + "building(\"bench\").getObj().setFocused();");
			awaitBsh(clips, "1 0");
			awaitBsh(clips, "0 0");
			bsh(ZOO + "z.focus.clearFocus();");
		}
		// released while it plays
		bsh(ZOO + "building(\"bench\").getObj().setFocused();");
		awaitBsh(clips, "1 0");
		assertEquals("0 0", bsh(ZOO + "z.focus.clearFocus();" + clips));
	}

	@Test
	public void a1ShopPlacesTwoKindsAndChecksTheMoney() throws Exception {
		assertEquals("BuildingAllocationController icecream true", buy("BUILDINGS", "icecream"));
		bsh(ZOO + "c.controller.get().buttonAcceptClick();");
		await("/zoo-metrics", " MONEY 700 ");
		assertTrue(page("/zoo-buildings").contains(" icecream "));
		// a second allocation of the run, a decoration: its place is free
		assertEquals("BuildingAllocationController flower_bed true", buy("DECORATIONS", "flower_bed"));
		bsh(ZOO + "a = c.controller.get(); a.buttonAcceptClick(); a.buttonCancelClick();");
		await("/zoo-metrics", " MONEY 650 ");
		assertTrue(page("/zoo-buildings").contains(" flower_bed "));
	}

	@Test
	public void a2SpeedUpAndUpgrade() throws Exception {
		tap("icecream", "ConstructionInProgressView");
		assertEquals("COMPLETED 9", bsh(ZOO + "view(ConstructionInProgressView.class).speedup.buttonClick();"
				+ "return building(\"icecream\").state.get() + \" \" + z.getResources().resources.getAmount(ResourceType.TOKEN);"));
		await("/screen", "ConstructionInProgressView", false);
		// a tap on the finished building opens it, the next one its view
		bsh(ZOO + "c.setBuildingController(building(\"icecream\"));");
		tap("icecream", "AttractionView");
		assertEquals("UPGRADING 2 450", bsh(ZOO + "view(AttractionView.class).upgradePopup.ua.upgradeButtonClick();"
				+ "b = building(\"icecream\"); return b.state.get() + \" \" + b.getUpgradeLevel() + \" \" + money();"));
		// the box office's upgrade goes through its own dialog
		bsh(ZOO + "c.setBuildingController(building(\"box_office\"));");
		await("/screen", "BoxOfficeView SHOWN");
		bsh(ZOO + "view(com.cm.gfarm.ui.components.boxoffice.BoxOfficeView.class).upgrade.upgradeButtonClick();");
		await("/screen", "BuildingUpgradeView SHOWN");
		assertEquals("UPGRADING 2 300", bsh(ZOO + "view(BuildingUpgradeView.class).ua.upgradeButtonClick();"
				+ "b = building(\"box_office\"); return b.state.get() + \" \" + b.getUpgradeLevel() + \" \" + money();"));
		// its last level is being built: the open box office offers no upgrade, a tap on its button does nothing
		assertEquals("true 300", bsh(ZOO + "b = view(com.cm.gfarm.ui.components.boxoffice.BoxOfficeView.class).upgrade.upgradeButton; click(b);"
				+ "return b.isDisabled() + \" \" + money();"));
		await("/screen", "BuildingUpgradeView", false);
		bsh(ZOO + "view(com.cm.gfarm.ui.components.boxoffice.BoxOfficeView.class).closeButtonClick();");
		await("/screen", "BoxOfficeView", false);
		// 300 left, and the popcorn stand costs 400: 100 missing
		buy("BUILDINGS", "popcorn");
		await("/screen", "InsufficientResourceDialog SHOWN Resource [type=MONEY, amount=100]");
		bsh(ZOO + "view(com.cm.gfarm.ui.components.dialogs.InsufficientResourceDialog.class).closeButtonClick();"
				+ "view(ShopView.class).closeButtonClick();");
		await("/screen", "ShopView", false);
	}

	@Test
	public void a3CollectIncome() throws Exception {
		tap("icecream", "ConstructionInProgressView");
		bsh(ZOO + "view(ConstructionInProgressView.class).speedup.buttonClick();");
		await("/screen", "ConstructionInProgressView", false);
		bsh(ZOO + "c.setBuildingController(building(\"icecream\"));");
		tap("icecream", "AttractionView");
		// the stand's profit at level 2: 40 and half of it, every 10 s
		awaitBsh("return building(\"icecream\").findProfit().isCompleted();", "true");
		assertEquals("360", bsh(ZOO + "view(AttractionView.class).profit.collectButtonClick(); return money();"));
		bsh(ZOO + "view(AttractionView.class).closeButtonClick();");
		await("/screen", "AttractionView", false);
	}

	@Test
	public void a3bTheCollectCountsOneOfTheStandsCyclesOfTheDay() throws Exception {
		assertEquals("1/5 true", bsh(ZOO + "p = building(\"icecream\").findProfit(); return p.cycles + \"/\" + p.maxCycles + \" \" + p.isInProgress();"));
	}

	@Test
	public void a4MoveStoreAndSell() throws Exception {
		tap("icecream", "AttractionView");
		bsh(ZOO + "view(AttractionView.class).base.moveButtonClick();");
		await("/screen", "AttractionView", false);
		assertEquals("x=124 y=64 w=2 h=2", bsh(ZOO + "a = c.controller.get(); a.model.moveTo(124, 64); a.buttonAcceptClick();"
				+ "return building(\"icecream\").bounds;"));
		// a stand bought earlier in play goes to the warehouse
		bsh(ZOO + "z.buildings.buildInstant(z.buildingApi.getBuildingInfo(\"popcorn\"), 120, 60, false, 1, 0);");
		tap("popcorn", "AttractionView");
		bsh(ZOO + "view(AttractionView.class).base.moveButtonClick();");
		await("/screen", "AttractionView", false);
		bsh(ZOO + "c.controller.get().buttonWarehouseClick();");
		assertTrue(page("/zoo-warehouse").contains("popcorn"));
		// the warehouse's tabs: the shown section's is checked, a click on another shows that one
		bsh(ZOO + "c.showWarehouse();");
		await("/screen", "WarehouseView SHOWN");
		assertEquals("true SPECIES true", bsh(ZOO + "v = view(com.cm.gfarm.ui.components.warehouse.WarehouseView.class);"
				+ "s = v.buildingsButton.isChecked() + \" \"; click(v.speciesButton); return s + z.warehouse.selectedType.get() + \" \" + v.speciesButton.isChecked();"));
		bsh(ZOO + "d.hideDialog(com.cm.gfarm.ui.components.warehouse.WarehouseView.class);");
		await("/screen", "WarehouseView", false);
		// half of its price back
		tap("icecream", "AttractionView");
		bsh(ZOO + "view(AttractionView.class).base.moveButtonClick();");
		await("/screen", "AttractionView", false);
		bsh(ZOO + "c.controller.get().buttonSellClick();");
		await("/screen", "SellBuildingView SHOWN");
		assertEquals("Sell level 2 Ice cream stand? 150 510 null", bsh(ZOO + "v = view(SellBuildingView.class);"
				+ "s = v.prompt.getText() + \" \" + v.award.label.getText(); v.yesButtonClick();"
				+ "return s + \" \" + money() + \" \" + building(\"icecream\");"));
	}

	@Test
	public void a5MallTakesTheStandsAtTheirTopLevel() throws Exception {
		// one stand of the three: the mall's button is off, and its tap places nothing
		bsh(ZOO + "z.buildings.buildInstant(z.buildingApi.getBuildingInfo(\"icecream\"), 120, 70, false, 3, 0);");
		tap("icecream", "AttractionView");
		String mall = "m = view(AttractionView.class).upgradePopup.mallView; s = m.model.capacity.count.getInt() + \"/\" + m.model.capacity.limit.getInt()"
				+ " + \" \" + m.build.isDisabled(); click(m.build); a = c.controller.get(); return s + \" \" + (a == null ? null : a.model.origin.get());";
		assertEquals("1/3 true null", bsh(ZOO + mall));
		// the other two, while the view is open: the button comes on
		bsh(ZOO + "i = z.buildingApi.getBuildingInfo(\"icecream\"); for (x : new int[] { 124, 128 })"
				+ "z.buildings.buildInstant(i, x, 70, false, 3, 0); z.getResources().add(com.cm.gfarm.api.zoo.model.common.IncomeType.debug, null, ResourceType.MONEY, 490);");
		assertEquals("3/3 false MALL", bsh(ZOO + mall));
		await("/screen", "AttractionView", false);
		assertEquals("500 null", bsh(ZOO + "c.controller.get().buttonAcceptClick(); return money() + \" \" + building(\"icecream\");"));
		// its construction sped up and opened
		tap("icecreamMall", "ConstructionInProgressView");
		bsh(ZOO + "view(ConstructionInProgressView.class).speedup.buttonClick();");
		await("/screen", "ConstructionInProgressView", false);
		bsh(ZOO + "c.setBuildingController(building(\"icecreamMall\"));");
		assertTrue(page("/zoo-buildings").matches(".* icecreamMall [^A-Z]* MALL READY .*"));
	}

	@Test
	public void a6SectorAndItsRewardSpot() throws Exception {
		bsh(ZOO + "c.setBuildingController(building(\"sector_icon\"));");
		assertEquals("SectorBuyController 400", bsh(ZOO + "a = c.controller.get(); a.buttonBuyClick(); return a.getClass().getSimpleName()"
				+ " + \" \" + money();"));
		assertEquals("true", bsh(ZOO + "for (s : z.sectors.sectors) if (!s.bought.getBoolean()) return false; return true;"));
		// the bottle in the bought sector takes taps now
		bsh(ZOO + "b = building(\"bottle\"); b.getObj().tapHandler.call(b.getObj(), true);");
		await("/screen", "PirateBottlePopup SHOWN");
		assertEquals("5 null", bsh(ZOO + "view(com.cm.gfarm.ui.components.dialogs.PirateBottlePopup.class).okButtonClick();"
				+ "return z.getResources().resources.getAmount(ResourceType.PIRATE_COIN) + \" \" + building(\"bottle\");"));
		await("/screen", "PirateBottlePopup", false);
	}

	@Test
	public void a7ObstacleRemoval() throws Exception {
		assertEquals("ObstacleController rock", bsh(ZOO + "for (o : z.obstacles.obstacles) if (o.info.id.equals(\"rock\")) c.setObstacleController(o);"
				+ "a = c.controller.get(); return a == null ? c.zooMode.get() : a.getClass().getSimpleName() + \" \" + a.model.getModel().info.id;"));
		assertEquals("350", bsh(ZOO + "c.controller.get().buttonDeleteClick(); return money();"));
		// cleared once its removal has played
		awaitBsh("s = new ArrayList(); for (o : z.obstacles.obstacles) s.add(o.info.id); return s;", "[bush, bush]");
	}

	@Test
	public void a7bTheSnowmanBoughtWithTokensSellsForCoins() throws Exception {
		// the XP of the jobs before brings level 2 (200 coins): its view and the animal gift's that opens there, as the user
		// leaves them before the next tap
		await("/screen", "PlayerLevelUpView SHOWN");
		bsh(ZOO + "view(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class).claimButtonClick();");
		await("/screen", "AnimalGiftView SHOWN");
		bsh(ZOO + "view(com.cm.gfarm.ui.components.animalGift.AnimalGiftView.class).okButtonClick();");
		await("/screen", "AnimalGiftView", false);
		// half of its price in coins at the zoo's rate of coins to tokens
		bsh(ZOO + "c.onBuildingSell(z.buildings.buildInstant(z.buildingApi.getBuildingInfo(\"xmas_snowman\"), 120, 60, false, 1, 0));");
		await("/screen", "SellBuildingView SHOWN");
		assertEquals("Sell Snowman? 300 850", bsh(ZOO + "v = view(SellBuildingView.class);"
				+ "s = v.prompt.getText() + \" \" + v.award.label.getText(); v.yesButtonClick(); return s + \" \" + money();"));
	}

	@Test
	public void a8Roads() throws Exception {
		bsh(ZOO + "c.showShop();");
		await("/screen", "ShopView SHOWN");
		assertEquals("CreateRoadsController path", bsh(ZOO + "v = view(ShopView.class); z.shop.selectSection(" + SECTION + "DECORATIONS_ROADS); v.articles.views.get(0)"
				+ ".articleButtonClick(); return c.controller.get().getClass().getSimpleName() + \" \" + z.roads.selectedRoadType.get().id;"));
		// the panel takes no touch in its place beside its buttons: the map's
		assertEquals("null", bsh(ZOO + "return c.controller.get().getView().hit(400, 150, true);"));
		// a drag over five cells, then its price (10 a cell) is checked and the path laid, as the controller does on touch up
		long money = Long.parseLong(bsh(ZOO + "return money();"));
		assertEquals("5 " + (money - 50), bsh(ZOO + "r = z.roads; r.updateDraggedPath(z.cells.map.get(150, 70), z.cells.map.get(150, 74));"
				+ "c.checkPrice(r.totalPathPrice, new Runnable() { run() { r.flushCurrentPath(false); } });"
				+ "n = 0; for (int y = 70; y <= 74; y++) if (z.cells.map.get(150, y).getRoadType() == r.selectedRoadType.get()) n++;"
				+ "return n + \" \" + money();"));
		// the stone path's article shows its price, and each of its cells costs that
		bsh(ZOO + "c.showShop();");
		await("/screen", "ShopView SHOWN");
		assertEquals("stone_path 20 " + (money - 50 - 60), bsh(ZOO + "z.shop.selectSection(" + SECTION + "DECORATIONS_ROADS); a = view(ShopView.class).articles.views.get(1);"
				+ "p = a.model.price.getAmountValue(); a.articleButtonClick(); r = z.roads; r.updateDraggedPath(z.cells.map.get(151, 70), z.cells.map.get(151, 72));"
				+ "c.checkPrice(r.totalPathPrice, new Runnable() { run() { r.flushCurrentPath(false); } });"
				+ "return r.selectedRoadType.get().id + \" \" + p + \" \" + money();"));
	}

	@Test
	public void a9Beauty() throws Exception {
		bsh(ZOO + "c.showBeautyPopup();");
		await("/screen", "BeautyCountView SHOWN");
		// capped by the first status's 10 points: the mall's 8 and the flower bed's 2, then one more flower bed
		bsh(ZOO + "z.status.applyLevel(1, false); z.buildings.buildInstant(z.buildingApi.getBuildingInfo(\"flower_bed\"), 156, 70, false, 1, 0);");
		assertEquals("10/10 true", bsh(ZOO + "return z.beauty.points.getInt() + \"/\" + z.beauty.limit.getInt() + \" \""
				+ " + z.beauty.thresholds.get(1).fulfilled.getBoolean();"));
		assertTrue(page("/zoo-beauty").contains("flower_bed false 2 4"));
	}

	@Test
	public void b0FurnitureAndFlowersTabsSellTheirDecorationsAndARestartFromTheShopComesBack() throws Exception {
		bsh(ZOO + "z.getResources().add(com.cm.gfarm.api.zoo.model.common.IncomeType.debug, null, ResourceType.MONEY, 1000); c.showShop();");
		await("/screen", "ShopView SHOWN");
		// each tab's click shows its section's articles
		assertEquals("bench beaver_log_bench |flower_bed |", bsh(ZOO + "v = view(ShopView.class); s = \"\"; for (b : new Object[] { v.decorationsFurnitureButton,"
				+ " v.decorationsFlowersButton }) { click(b); for (a : v.articles.views) s += a.model.info.id + \" \"; s += \"|\"; } v.closeButtonClick(); return s;"));
		await("/screen", "ShopView", false);
		String count = "return z.buildings.findBuildings(\"%s\").size;";
		for (String[] article : new String[][] { { "DECORATIONS_FURNITURE", "bench" }, { "DECORATIONS_FLOWERS", "flower_bed" } }) {
			int n = Integer.parseInt(bsh(ZOO + String.format(count, article[1])));
			assertEquals("BuildingAllocationController " + article[1] + " true", buy(article[0], article[1]));
			bsh(ZOO + "a = c.controller.get(); a.buttonAcceptClick(); a.buttonCancelClick();");
			awaitBsh(String.format(count, article[1]), String.valueOf(n + 1));
		}
		// a failure while the shop shows its buildings: the restart dialog's restart brings the zoo back
		bsh(ZOO + "c.showShop();");
		await("/screen", "ShopView SHOWN");
		bsh(ZOO + "z.shop.selectSection(" + SECTION + "BUILDINGS); com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() { run() { throw new IllegalStateException(); } });");
		await("/screen", "AppRestartDialog SHOWN");
		bsh(ZOO + "view(com.cm.gfarm.ui.components.dialogs.AppRestartDialog.class).exitButtonClick();");
		String text = "";
		for (int i = 0; i < 600 && text.split("create\\(\\) finished", -1).length < 3; i++) {
			Thread.sleep(100);
			text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		}
		assertTrue(text, text.split("create\\(\\) finished", -1).length == 3 && !text.contains("buildingStats"));
	}
}

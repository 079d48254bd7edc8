package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The animal jobs (species, babies, habitat upgrade, lab, warehouse, premium species, library) from the
 * desktop start as a user runs it, in a JVM of its own (as GdxDesktopLauncherTest): a new player's zoo, its terms
 * accepted and its opening view closed, then each job's click through the debug page /bsh, read on /screen and the
 * zoo's pages. The jobs run in name order on the one zoo.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnimalJobsStartTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static final String ZOO = "import com.cm.gfarm.ui.components.buildings.*; import com.cm.gfarm.ui.components.shop.*;"
			+ "import com.cm.gfarm.api.player.model.ResourceType;"
			+ "z = context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo;"
			+ "c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class);"
			+ "d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager;"
			+ "amount(t) { return z.getResources().resources.getAmount(ResourceType.valueOf(t)); }"
			+ "species(id) { return z.speciesApi.getSpeciesInfo(id); }"
			+ "habitat(id) { return z.habitats.findHabitat(species(id)); }"
			+ "view(name) { return d.findDialog(Class.forName(\"com.cm.gfarm.ui.components.\" + name)).view; }"
			// the lab's amazing offer rolls on a generator of its own: seed 0's first roll, 0.73, is over lion and zebra's
			// chance of 0.05 + 0.05, seed 32000's, 0.011, is under it
			+ "premiumRoll(seed) { r = new lorvario.common.api.math.model.Randomizer(); r.seed(seed); z.premiumSpecies.randomizer = r; }";

	static Process process;

	static int port;

	static File log;

	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("animals").toFile();
		launch();
		await("/screen", "TermsPolicyView SHOWN");
		bsh("z.metrics.setAcceptedLicense(1); context.getBean(com.cm.gfarm.api.player.model.Player.class).views"
				+ ".hide(com.cm.gfarm.api.player.model.PlayerView.TermsPolicy);");
		await("/screen", "OpeningView SHOWN");
		bsh("view(\"OpeningView\").hoorayButtonClick();");
		assertEquals("true", bsh("return z.metrics.open.getBoolean();"));
		for (int i = 0; i < 300 && page("/screen").contains("OpeningView"); i++) {
			Thread.sleep(100);
		}
		// the zoo's own view settles after the opening closes
		Thread.sleep(2000);
	}

	/** the game's JVM on the test's data folder, with a new log */
	static void launch() throws Exception {
		log = File.createTempFile("animals", ".log");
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
		String page = "";
		for (int i = 0; i < 300 && !page.contains(text); i++) {
			Thread.sleep(100);
			try {
				page = page(path);
			} catch (Exception e) {
				page = e.toString();
			}
		}
		assertTrue(path + ": " + page, page.contains(text));
		return page;
	}

	/** runs the script on the game thread, as a tap runs its click handler; its result */
	static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("script=" + URLEncoder.encode(ZOO + script, "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			String page = new String(IOHelper.readAsBytes(in), "UTF-8");
			return page.substring(page.indexOf("<pre>") + 5, page.indexOf("</pre>")).trim().replace("&quot;", "\"");
		}
	}

	/** the script's result once it is the one expected, as the game's time runs */
	static void awaitBsh(String script, String expected) throws Exception {
		String result = "";
		for (int i = 0; i < 100 && !result.equals(expected); i++) {
			Thread.sleep(100);
			result = bsh(script);
		}
		assertEquals(expected, result);
	}

	/** the shop's species tab from the HUD, a click on the article and on the allocation's accept */
	static void buy(String article) throws Exception {
		open("c.showShop();", "ShopView");
		bsh("z.shop.selectSection(com.cm.gfarm.api.zoo.model.shop.ShopSectionType.SPECIES);"
				+ " for (a : view(\"shop.ShopView\").articles.views) if (a.model.info.id.equals(\"" + article + "\")) a.articleButtonClick();"
				+ " a = c.controller.get(); a.buttonAcceptClick(); if (c.controller.get() == a) a.buttonCancelClick();");
	}

	/** taps the building as the zoo's input does, and awaits the view that opens */
	static void tap(String building, String view) throws Exception {
		open("c.setBuildingController(" + building + ");", view);
	}

	/**
	 * The click that opens the view. A mode whose view the zoo's opening closed stays set and would swallow the click:
	 * the zoo's own view is back first, as a tap on the zoo gives it.
	 */
	static void open(String click, String view) throws Exception {
		for (int i = 0; i < 10 && !page("/screen").contains(view + " SHOWN"); i++) {
			bsh("if (c.controller.get() == null && d.findDialog(com.cm.gfarm.ui.components.shop.ShopView.class) == null)"
					+ " c.setZooMode(com.cm.gfarm.api.zoo.model.ZooMode.DEFAULT); " + click);
			Thread.sleep(500);
		}
		await("/screen", view + " SHOWN");
	}

	/** a tap on the habitat's baby button where the view lays it out: it opens the baby's panel, which each step binds again */
	static void tapBabyButton() throws Exception {
		bsh("import com.badlogic.gdx.math.Vector2; b = view(\"buildings.HabitatView\").getView().findActor(\"baby\").findActor(\"button\");"
				+ " p = b.localToScreenCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2)); s = b.getStage();"
				+ " s.touchDown((int) p.x, (int) p.y, 0, 0); s.touchUp((int) p.x, (int) p.y, 0, 0);");
	}

	static void noCrash() throws Exception {
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertFalse(text, text.contains("[CRASH]"));
	}

	@Test
	public void a1TwoSpeciesSettleFromTheShopInTwoHabitats() throws Exception {
		buy("genericHabitat");
		buy("genericHabitat");
		buy("lion");
		buy("lion");
		buy("zebra");
		assertEquals("250 2 1", bsh("return amount(\"MONEY\") + \" \" + habitat(\"lion\").getSpeciesCount() + \" \" + habitat(\"zebra\").getSpeciesCount();"));
		assertTrue(page("/Habitats").matches(".* 1 lion 0 .* 2 zebra 0 .*"));
		// a second zebra goes where the zebra lives, not into the lions' habitat
		assertEquals("false", bsh("a = z.habitats.getSpeciesAllocation(); a.allocate(0, 0, z.shop.findArticle(\"zebra\")); r = a.selectHabitat(habitat(\"lion\")); a.cancelQuiet(); return r;"));
		noCrash();
	}

	@Test
	public void a1bTheWarningThatAnimalsGoFollowsTheProposalFromOneHabitatToTheNext() throws Exception {
		assertEquals("fadeIn", bsh("a = z.habitats.getSpeciesAllocation(); a.allocate(0, 0, z.shop.findArticle(\"giraffe\")); a.selectHabitat(habitat(\"lion\"));"
				+ " a.selectHabitat(habitat(\"zebra\")); r = com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.zooView"
				+ ".speciesAllocationViewAdapter.bubbleHelper.bubble.getBubbleState(); a.cancelQuiet(); return r;"));
		noCrash();
	}

	@Test
	public void a2TheLionsBabyIsFedPlayedWithAndWashedToReady() throws Exception {
		tap("habitat(\"lion\").building", "HabitatView");
		tapBabyButton();
		for (String state : new String[] { "FEEDING", "NEEDS_PLAY", "PLAYING", "NEEDS_WASH", "WASHING", "READY" }) {
			awaitBsh("view(\"buildings.HabitatView\").habitatBabyView.feedButtonClick(); return habitat(\"lion\").getBabyState();", state);
		}
		// three care steps at 10 money, three speed-ups at 1 token
		assertEquals("220 7 true", bsh("return amount(\"MONEY\") + \" \" + amount(\"TOKEN\") + \" \" + habitat(\"lion\").isFamily();"));
		noCrash();
	}

	@Test
	public void a3TheHabitatUpgradeSpendsMagicDust() throws Exception {
		bsh("view(\"buildings.HabitatView\").upgradeButtonClick();");
		await("/screen", "HabitatUpgradeView SHOWN");
		// no dust: the purchase dialog comes, the level stays
		bsh("view(\"buildings.HabitatUpgradeView\").upgradeButtonClick();");
		await("/screen", "InsufficientResourceDialog SHOWN");
		assertEquals("0", bsh("d.findDialog(com.cm.gfarm.ui.components.dialogs.InsufficientResourceDialog.class).hide(); return habitat(\"lion\").habitatLevel.getInt();"));
		bsh("z.getResources().resources.add(ResourceType.MAGIC_DUST, 25);");
		tap("habitat(\"lion\").building", "HabitatView");
		bsh("view(\"buildings.HabitatView\").upgradeButtonClick();");
		await("/screen", "HabitatUpgradeView SHOWN");
		bsh("view(\"buildings.HabitatUpgradeView\").upgradeButtonClick();");
		assertEquals("1 15 25", bsh("return habitat(\"lion\").habitatLevel.getInt() + \" \" + amount(\"MAGIC_DUST\") + \" \" + z.energy.max;"));
		await("/screen", "EnergyIncreaseView SHOWN");
		noCrash();
	}

	@Test
	public void a4TheLabBreedsATigerFromLionAndZebra() throws Exception {
		open("c.showLab();", "LaboratoryView");
		assertEquals("bothSelected", bsh("for (s : z.lab.speciesList) if (s.getId().equals(\"lion\") || s.getId().equals(\"zebra\")) z.lab.selectSpecies(s);"
				+ " return z.lab.parentSelectState.get();"));
		// speed-up only while the experiment runs, settle and sell only with its result
		String shown = "b = view(\"laboratory.LaboratoryView\").buttons; return b.speedup.button.ascendantsVisible() + \" \""
				+ " + b.settleButton.ascendantsVisible() + \" \" + b.sellButton.ascendantsVisible();";
		awaitBsh(shown, "false false false");
		bsh("premiumRoll(0); view(\"laboratory.LaboratoryView\").buttons.startButtonClick();");
		awaitBsh(shown, "true false false");
		bsh("view(\"laboratory.LaboratoryView\").buttons.speedUpButtonClick();");
		assertEquals("ExperimentFinished tiger", bsh("return z.lab.state.get() + \" \" + z.lab.experimentResult.get().result.get().info.id;"));
		awaitBsh(shown, "false true true");
		bsh("view(\"laboratory.LaboratoryView\").buttons.settleButtonClick();");
		await("/screen", "LaboratoryHabitatPopup SHOWN");
		bsh("view(\"laboratory.LaboratoryHabitatPopup\").warehouseButtonClick(); view(\"laboratory.LaboratoryView\").closeButtonClick();");
		assertEquals("SelectParents 1 6", bsh("return z.lab.state.get() + \" \" + z.warehouse.species.size() + \" \" + amount(\"TOKEN\");"));
		assertTrue(page("/Warehouse").contains(" SPECIES tiger 1 "));
		noCrash();
	}

	@Test
	public void a4bASpeciesChosenIntoAFullSlotShowsThereOnceItsFlightEnds() throws Exception {
		open("c.showLab();", "LaboratoryView");
		// the tiger takes the second slot, whose zebra flies back to the list; then the zebra takes it again
		String slot2 = "s = view(\"laboratory.LaboratoryView\").slot2; return s.disableUpdate + \" \" + s.objView.getModel().getId();";
		bsh("for (s : z.lab.speciesList) if (s.getId().equals(\"tiger\")) z.lab.selectSpecies(s);");
		awaitBsh(slot2, "false tiger");
		bsh("for (s : z.lab.speciesList) if (s.getId().equals(\"zebra\")) z.lab.selectSpecies(s);");
		awaitBsh(slot2, "false zebra");
		bsh("view(\"laboratory.LaboratoryView\").closeButtonClick();");
		noCrash();
	}

	@Test
	public void a5TheWarehouseSettlesTheTigerInANewHabitat() throws Exception {
		buy("genericHabitat");
		open("c.showWarehouse();", "WarehouseView");
		bsh("v = view(\"warehouse.WarehouseView\"); z.warehouse.species.get(0).select(); v.speciesView.settleButtonClick();"
				+ " c.controller.get().buttonAcceptClick();");
		assertEquals("1 0 120", bsh("return habitat(\"tiger\").getSpeciesCount() + \" \" + z.warehouse.species.size() + \" \" + amount(\"MONEY\");"));
		noCrash();
	}

	@Test
	public void a6ASpeciesSwapsIntoAnotherHabitatAndOneIsSold() throws Exception {
		// the tiger moves into the zebra's habitat: the zebra goes to the warehouse
		tap("habitat(\"tiger\").building", "HabitatView");
		bsh("view(\"buildings.HabitatView\").unsettleButtonClick(); a = c.controller.get(); a.model.selectHabitat(habitat(\"zebra\")); a.buttonAcceptClick();");
		assertEquals("true zebra", bsh("return (habitat(\"zebra\") == null) + \" \" + z.warehouse.species.get(0).species.info.id;"));
		// the only tiger sells for nothing: its refund comes only while more than one is kept
		tap("habitat(\"tiger\").building", "HabitatView");
		bsh("view(\"buildings.HabitatView\").unsettleButtonClick(); c.controller.get().buttonSellClick();");
		await("/screen", "LibrarySpeciesSetFreeView SHOWN");
		bsh("view(\"species.LibrarySpeciesSetFreeView\").yesButtonClick();");
		assertEquals("null 120", bsh("return habitat(\"tiger\") + \" \" + amount(\"MONEY\");"));
		noCrash();
	}

	@Test
	public void a7PremiumSpeciesComeFromTheGenerator() throws Exception {
		assertTrue(page("/zoo").contains("premiumSpecies"));
		assertEquals("golden_lion", bsh("z.speciesGenerator.premium = true; z.speciesGenerator.daysNoPremium = 100; s = z.speciesGenerator.generate(true); z.speciesGenerator.daysNoPremium = 0; z.speciesGenerator.premium = false; return s.id;"));
		assertEquals("okapi", bsh("z.speciesGenerator.exclude = new com.badlogic.gdx.utils.Array(); z.speciesGenerator.exclude.add(species(\"tiger\"));"
				+ " s = null; for (i = 0; i < 20 && s == null; i++) s = z.speciesGenerator.generate(false); return s.id;"));
		noCrash();
	}

	@Test
	public void a8TheLibraryOpensFromItsBuildingAndKnowsWhatCanBeBred() throws Exception {
		tap("z.buildings.findBuilding(\"library\")", "LibraryView");
		assertEquals("true false", bsh("return z.library.canProduce(species(\"tiger\")) + \" \" + z.library.canProduce(species(\"okapi\"));"));
		noCrash();
	}

	@Test
	public void a9TheZooSavedWithMagicDustLoadsAgainWithItsUpgradeBubble() throws Exception {
		// the dust kept from a3 unlocks the upgrades at the load: the upgraded lions' habitat wears its bubble
		assertEquals("15", bsh("return amount(\"MAGIC_DUST\");"));
		stop();
		launch();
		// loaded: the zoo's screen shows
		await("/screen", "PlayerZooScreen");
		assertEquals("habitatUpgraded 15", bsh("return habitat(\"lion\").building.find(com.cm.gfarm.api.zoo.model.common.PermanentBubble.class).id + \" \" + amount(\"MAGIC_DUST\");"));
		noCrash();
	}

	@Test
	public void b1TheBabyGivenUpAtTheSettleOutMakesWayForTheNextWhosePanelFollowsItsFirstFeed() throws Exception {
		tap("habitat(\"lion\").building", "HabitatView");
		bsh("view(\"buildings.HabitatView\").unsettleButtonClick(); c.controller.get().buttonWarehouseClick();");
		// the upgraded habitat loses its upgrade with its pair: asked first
		await("/screen", "HabitatResetUpgradePopup SHOWN");
		bsh("view(\"buildings.HabitatResetUpgradePopup\").yesButtonClick();");
		await("/screen", "SpeciesSettleOutConfirmationView SHOWN");
		bsh("view(\"species.SpeciesSettleOutConfirmationView\").yesButtonClick();");
		open("c.showWarehouse();", "WarehouseView");
		bsh("for (s : z.warehouse.species) if (s.species.info.id.equals(\"lion\")) s.select(); view(\"warehouse.WarehouseView\").speciesView.settleButtonClick(); c.controller.get().buttonAcceptClick();");
		// the pair's next baby, made at its first feed, passes through more than one state at once
		tap("habitat(\"lion\").building", "HabitatView");
		tapBabyButton();
		bsh("view(\"buildings.HabitatView\").habitatBabyView.feedButtonClick();");
		awaitBsh("v = view(\"buildings.HabitatView\"); return habitat(\"lion\").getBabyState() + \" \" + v.baby.on + \" \" + v.habitatBabyView.isBound();", "FEEDING true true");
		noCrash();
	}

	@Test
	public void b2ALabResultWithNoFreeHabitatSettlesInTheHabitatBoughtFromItsPopup() throws Exception {
		// the zebra back from the warehouse and a giraffe take the two free habitats: none is left for a tiger
		bsh("z.getResources().resources.add(ResourceType.MONEY, 500);");
		open("c.showWarehouse();", "WarehouseView");
		bsh("for (s : z.warehouse.species) if (s.species.info.id.equals(\"zebra\")) s.select(); view(\"warehouse.WarehouseView\").speciesView.settleButtonClick(); c.controller.get().buttonAcceptClick();");
		buy("giraffe");
		open("c.showLab();", "LaboratoryView");
		// the lab keeps the parents of a4's breeding selected
		bsh("for (s : z.lab.speciesList) if ((s.getId().equals(\"lion\") || s.getId().equals(\"zebra\")) && !s.selected) z.lab.selectSpecies(s);"
				+ " premiumRoll(0); b = view(\"laboratory.LaboratoryView\").buttons; b.startButtonClick(); b.speedUpButtonClick(); b.settleButtonClick();");
		await("/screen", "LaboratoryHabitatPopup SHOWN");
		String money = bsh("return amount(\"MONEY\");");
		// "buy habitat" places the shop's habitat, paid at its price, and the tiger settles in it
		bsh("view(\"laboratory.LaboratoryHabitatPopup\").buyHabitatButtonClick(); c.controller.get().buttonAcceptClick();");
		assertEquals("1 " + (Integer.parseInt(money) - 100) + " SelectParents", bsh("return habitat(\"tiger\").getSpeciesCount() + \" \" + amount(\"MONEY\") + \" \" + z.lab.state.get();"));
		noCrash();
	}

	@Test
	public void b3NowAndThenTheLabBreedsAnAmazingSpeciesBesideTheTigerWhichGoesToTheWarehouse() throws Exception {
		open("c.showLab();", "LaboratoryView");
		bsh("for (s : z.lab.speciesList) if ((s.getId().equals(\"lion\") || s.getId().equals(\"zebra\")) && !s.selected) z.lab.selectSpecies(s);"
				+ " premiumRoll(32000); b = view(\"laboratory.LaboratoryView\").buttons; b.startButtonClick(); b.speedUpButtonClick();");
		await("/screen", "PremiumSpeciesBreedView SHOWN");
		assertEquals("tiger Golden lion: You bred two animals, one of them amazing!", bsh("v = view(\"laboratory.PremiumSpeciesBreedView\");"
				+ " return z.lab.experimentResult.get().result.get().info.id + \" \" + v.speciesSingle.speciesNameText.getText() + \": \" + v.text.getText();"));
		bsh("view(\"laboratory.PremiumSpeciesBreedView\").amazingButtonClick();");
		await("/Warehouse", " SPECIES golden_lion 1 ");
		// the tiger beside it is sold as any result: the lab is free again
		bsh("view(\"laboratory.LaboratoryView\").buttons.sellButtonClick();");
		assertEquals("SelectParents", bsh("return z.lab.state.get();"));
		noCrash();
	}
}

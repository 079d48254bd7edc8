package com.cm.gfarm.ui.components.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lorvario.common.gdx.desktop.GdxDesktopLauncher;
import lorvario.util.io.IOHelper;

/**
 * The festive events from the desktop start as a user runs it, in a JVM of its own (as GdxDesktopLauncherTest
 * starts it): a returning player's zoo, each event started from the debug page or control that the README names,
 * each job run from its click handler through /bsh, read on /screen and the zoo's pages.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventsStartTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static final String ZOO = "z = context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo; r = z.getResources().resources; "
			+ "import com.cm.gfarm.api.player.model.ResourceType; ";

	static File dir;

	static Process process;

	static int port;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("events").toFile();
		launch();
		// the terms accepted and the zoo opened, as the terms dialog and the opening view leave them
		File metrics = new File(dir, "metrics");
		long asked = System.currentTimeMillis();
		bsh(ZOO + "z.metrics.setAcceptedLicense(1); z.metrics.open();");
		for (int i = 0; i < 100 && metrics.lastModified() < asked; i++) {
			Thread.sleep(100);
		}
		stop();
		// a returning player's start: no dialog is up
		launch();
		assertTrue(page("/zoo").contains("Open = true"));
	}

	static void launch() throws Exception {
		File log = File.createTempFile("events", ".log");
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
		await("/screen", "PlayerZooScreen");
		// the zoo's load ends on the assets thread; the zoo pages are read after it
		Thread.sleep(3000);
	}

	@AfterClass
	public static void stop() throws Exception {
		process.destroy();
		process.waitFor();
		port = 0;
	}

	/** no dialog up, 10 tokens, 1000 money and no pearls before each job */
	@Before
	public void reset() throws Exception {
		bsh(ZOO + "context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.hideAllDialogs(); "
				+ "r.get(ResourceType.TOKEN).amount.setLong(10); r.get(ResourceType.MONEY).amount.setLong(1000); r.get(ResourceType.PEARL).amount.setLong(0);");
		await("/screen", " SHOWN ", false);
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
		for (int i = 0; i < 300 && page.contains(text) != holds; i++) {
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

	/** runs the script on the game thread, as a tap runs its click handler; its result as text */
	static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("script=" + URLEncoder.encode(script, "UTF-8")).getBytes("UTF-8"));
		String page = new String(IOHelper.readAsBytes(c.getInputStream()), "UTF-8");
		return page.substring(page.indexOf("<pre>") + 5, page.indexOf("</pre>")).trim();
	}

	/** the script with v, the view of the open dialog of that class */
	static String view(String viewClass, String script) throws Exception {
		await("/screen", viewClass.substring(viewClass.lastIndexOf('.') + 1) + " SHOWN");
		return bsh(ZOO + "v = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.findDialog(" + viewClass
				+ ".class).view; " + script);
	}

	/** the event's intro dialog read to its end, until the view shows */
	static void readDialog(String until) throws Exception {
		for (int i = 0; i < 10 && !page("/screen").contains(until + " SHOWN"); i++) {
			if (page("/screen").contains("GenericDialogView SHOWN")) {
				view("com.cm.gfarm.ui.components.common.dialog.GenericDialogView", "v.nextButtonClick();");
			}
			Thread.sleep(300);
		}
		await("/screen", until + " SHOWN");
	}

	/** the dialog that a step opened, read until it closes */
	static void readDialogToItsEnd() throws Exception {
		await("/screen", "GenericDialogView SHOWN");
		for (int i = 0; i < 10 && page("/screen").contains("GenericDialogView SHOWN"); i++) {
			view("com.cm.gfarm.ui.components.common.dialog.GenericDialogView", "v.nextButtonClick();");
			Thread.sleep(300);
		}
	}

	static String hud(String type) {
		return ZOO + "z.hudNotifications.findButton(com.cm.gfarm.api.zoo.model.hud.HudButtonType." + type + ").clicked();";
	}

	@Test
	public void t3FestiveSummonClaimAndPass() throws Exception {
		assertTrue(page("/zoo-festiveEvent?cmd=activate").contains("eventState running"));
		// its intro read to its end opens the event
		readDialog("FestiveEventView");
		// a summon costs 4 tokens for 5 points, 10 points fulfil the first stage
		String fest = "com.cm.gfarm.ui.components.events.festive.";
		assertEquals("6 5 2 10", view(fest + "FestiveEventView", "s = \"\"; for (i = 0; i < 2; i++) { v.summonButtonClick(); "
				+ "s += r.getAmount(ResourceType.TOKEN) + \" \" + z.festiveEvent.objs.objsRating.getInt() + \" \"; } return s.trim();"));
		assertEquals("1500 festive_stage2", view(fest + "FestiveEventPassStageRewardView",
				"v.okButtonClick(); return r.getAmount(ResourceType.MONEY) + \" \" + z.festiveEvent.stage.get().getId();"));
		// without the pass the promotion opens; the pass stays unpaid on the desktop
		assertEquals("error false", view(fest + "FestiveEventPassPromotionView",
				"v.buyButtonClick(); return z.festiveEvent.passSku.purchaseResult + \" \" + z.festiveEvent.passOn;"));
		// 2 tokens are too few for a summon
		bsh(ZOO + "z.festiveEvent.show();");
		view(fest + "FestiveEventView", "v.summonButtonClick(); v.passButtonClick();");
		await("/screen", "InsufficientResourceDialog SHOWN Resource [type=TOKEN, amount=2]");
		await("/screen", "FestiveEventPassBuyView SHOWN");
		assertTrue(page("/zoo-festiveEvent").contains("festive_stage1 completed"));
	}

	@Test
	public void t4FestiveCatsGiveTheStatueOnce() throws Exception {
		String cats = ZOO + "com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.playerButtonsView.catsButtonClick();";
		String catDay = "com.cm.gfarm.ui.components.offers.CatDayDownloadGameView";
		bsh(cats);
		// no browser on the desktop: the link becomes a toast, and the game counts as opened
		assertEquals("true", view(catDay, "v.downloadButtonClick(); return z.festiveEvent.isAppInstalled();"));
		for (int i = 0; i < 2; i++) {
			await("/screen", "CatDayDownloadGameView", false);
			bsh(cats);
			view(catDay, "v.getButtonClick();");
		}
		assertTrue(page("/zoo-warehouse").contains("BUILDING festive_cat_statue 1 "));
	}

	@Test
	public void t8EasterEggsExchangeLootboxesAndHint() throws Exception {
		page("/zoo-easter?cmd=activateOnSectorPurchaseEvent");
		String ev = "com.cm.gfarm.ui.components.easter.EasterView";
		// its first stage places the Easter table, accepted where its allocation opens; the next stage's intro opens the view
		String allocation = ZOO + "c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).controller.get(); ";
		for (int i = 0; i < 20 && !bsh(allocation + "return \"\" + (c instanceof com.cm.gfarm.ui.components.buildings.BuildingAllocationController);").equals("true"); i++) {
			if (page("/screen").contains("GenericDialogView SHOWN")) {
				view("com.cm.gfarm.ui.components.common.dialog.GenericDialogView", "v.nextButtonClick();");
			}
			Thread.sleep(300);
		}
		bsh(allocation + "c.buttonAcceptClick();");
		readDialog("EasterView");
		// every egg in the zoo tapped, 2 eggs traded for 200 money
		assertEquals("1200", view(ev, "eggs = z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.easter.eggs.EasterEgg.class); "
				+ "for (i = eggs.size - 1; i >= 0; i--) eggs.get(i).onTap(false); r.get(ResourceType.ZOO_EGG).amount.setLong(2); "
				+ "v.exchange.articles.views.get(0).buttonClick(); return \"\" + r.getAmount(ResourceType.MONEY);"));
		// the first lootbox is free: shown, it opens and gives 3 eggs; the cheap one costs 3 eggs
		String info = "com.cm.gfarm.ui.components.easter.lootbox.LootboxInfoView";
		view(ev, "v.lootboxes.items.views.get(0).buttonClick();");
		await("/zoo-metrics", " ZOO_EGG 3 ");
		assertTrue(page("/zoo-easter").contains("easterFreeFirst state=PENDING"));
		view(info, "v.closeButtonClick();");
		view(ev, "v.lootboxes.items.views.get(1).buttonClick();");
		assertEquals("0", view(info, "v.buyButtonClick(); return \"\" + r.getAmount(ResourceType.ZOO_EGG);"));
		view(info, "v.buyButtonClick();");
		await("/screen", "EasterInsufficientResourceDialog SHOWN Resource [type=ZOO_EGG, amount=3]");
		// a hint for 5 tokens, then the HUD's hint button tracks an egg (its script runs last: it holds exclusive dialogs back)
		view(info, "v.closeButtonClick();");
		assertEquals("5 true", view(ev, "v.tableMain.hintBuyButtonClick(); return r.getAmount(ResourceType.TOKEN) + \" \" + z.easter.hintActive;"));
		bsh(ZOO + "com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.playerButtonsView.easterHintView.easterHintButtonClick();");
		assertTrue(page("/zoo-easter").contains("Hint is active: true"));
	}

	@Test
	public void t9EasterTableOpensTheTeaPartyWhoseDecorationLeadsToTheTokenLootboxAndItsSkin() throws Exception {
		// Easter runs since t8, its table placed: a tap on the table (one on its finished profit collects it first)
		String tap = ZOO + "context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).setBuildingController(z.easter.getBuilding());";
		if (bsh(ZOO + "return \"\" + z.easter.getBuilding().getProfit().isCompleted();").equals("true")) {
			bsh(tap);
		}
		bsh(tap);
		String party = "com.cm.gfarm.ui.components.buildings.EasterTeapartyView";
		assertEquals("Easter table true", view(party, "return v.title.getText() + \" \" + v.infoPopup.isBound();"));
		view(party, "v.upgradeButtonClick();");
		// the third lootbox costs 5 tokens and pays its pack and the zebra habitat's skin that its slot names
		view("com.cm.gfarm.ui.components.easter.EasterView", "v.lootboxes.items.views.get(2).buttonClick();");
		view("com.cm.gfarm.ui.components.easter.lootbox.LootboxInfoView", "v.buyButtonClick();");
		await("/zoo-BuildingSkins", "Bought skins # id active toggle 1 habitat_zebra_savanna true");
		assertEquals("5", bsh(ZOO + "return \"\" + r.getAmount(ResourceType.TOKEN);"));
	}

	@Test
	public void t9TheViewOpenedOnTheWholeTableShowsTheExchangeThatItsBindReaches() throws Exception {
		// Easter runs since t8: the table's parts all bought while the event stands at its first stage
		page("/zoo-easter?cmd=PurchaseAllTableParts");
		bsh(ZOO + "z.easter.stage = z.easter.stages.getByKey(\"easter_table\"); context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class)"
				+ ".dialogs.showDialog(z.easter, com.cm.gfarm.ui.components.easter.EasterView.class);");
		assertEquals("true true", view("com.cm.gfarm.ui.components.easter.EasterView", "return z.easter.isExchangeMode() + \" \" + v.exchange.getView().hasParent();"));
	}

	@Test
	public void t5XmasWishesAndStageReward() throws Exception {
		page("/zoo-xmas?cmd=activate");
		bsh(hud("XMAS_BUTTON"));
		// the first stage's intro read, its tree placed: the wishes fly from it; its reward says what it is
		readDialogToItsEnd();
		bsh("context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).controller.get().buttonAcceptClick();");
		// its reward closed, the button places no second tree: it shows the reward again, whose claim takes it
		view("com.cm.gfarm.ui.components.christmas.ChristmasStageRewardView", "v.closeButtonClick();");
		await("/screen", "ChristmasStageRewardView SHOWN", false);
		bsh(hud("XMAS_BUTTON"));
		assertEquals("10 Experience", view("com.cm.gfarm.ui.components.christmas.ChristmasStageRewardView",
				"s = \"\" + v.reward.amount.getText(); v.claimButtonClick(); return s;"));
		readDialogToItsEnd();
		bsh(hud("XMAS_BUTTON"));
		readDialog("ChristmasScreenView");
		String wishes = "z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWish.class)";
		for (int i = 0; i < 50 && bsh(ZOO + "return " + wishes + ".size;").equals("0"); i++) {
			Thread.sleep(100);
		}
		assertTrue(view("com.cm.gfarm.ui.components.christmas.ChristmasScreenView", "return v.wishesTimer.getText();").matches("0[01]:\\d\\d:\\d\\d"));
		// a wish tapped is a point, a summon costs 4 tokens for 5 points, 10 points fulfil the wishes' first stage
		assertEquals("1.0 6 6.0 2 11.0", view("com.cm.gfarm.ui.components.christmas.ChristmasScreenView", wishes + ".get(0).onTap(false); "
				+ "s = z.xmas.wishes.progress.getProgressValue() + \" \"; for (i = 0; i < 2; i++) { v.summonButtonClick(); "
				+ "s += r.getAmount(ResourceType.TOKEN) + \" \" + z.xmas.wishes.progress.getProgressValue() + \" \"; } return s.trim();"));
		assertEquals("1500 xmas_wishes2", view("com.cm.gfarm.ui.components.christmas.ChristmasStageRewardView",
				"v.claimButtonClick(); return r.getAmount(ResourceType.MONEY) + \" \" + z.xmas.stage.getId();"));
		// its ask button opens the help, with the workshop's picture
		bsh(hud("XMAS_BUTTON"));
		readDialog("ChristmasScreenView");
		view("com.cm.gfarm.ui.components.christmas.ChristmasScreenView", "v.askButtonClick();");
		await("/screen", "ChristmasHelpView SHOWN");
	}

	@Test
	public void t5bAWishPutOnTheMapsEastEdgeFliesFromThatCell() throws Exception {
		// wishes that come back after a trip are put on random cells of the visitors' reach, whose last column is the map's edge
		assertEquals("true", bsh(ZOO + "x = z.xmas.wishes; c = z.cells.get(z.cells.getWidth() - 1, 60); "
				+ "w = x.createWish(x.getRandomWishInfo(), new lorvario.util.math.PointFloat(c.getCx(), c.getCy()), false); return \"\" + (w.cell == c);"));
	}

	@Test
	public void t6NewYearGift() throws Exception {
		// the gift's window is fixed in the code; its task is run now
		bsh(ZOO + "z.newYear.year2019GiftsTask.scheduleAfterSecWithTotalDuration(1);");
		assertEquals("60 100", view("com.cm.gfarm.ui.components.christmas.NewYearPopupView",
				"v.claimButtonClick(); return r.getAmount(ResourceType.TOKEN) + \" \" + r.getAmount(ResourceType.PEARL);"));
		assertTrue(page("/zoo-warehouse").contains("BUILDING nyDecorStoneSmall 1 "));
		assertTrue(page("/zoo-2019Presents").contains("year2019GiftsReceived true"));
	}

	@Test
	public void t7Island1Shop() throws Exception {
		page("/zoo-island1Event?cmd=activate");
		bsh(hud("ISLAND1_BUTTON"));
		// a snowman for 6 tokens, a stone for 400 money, a second snowman is 2 tokens short
		assertEquals("4 600", view("com.cm.gfarm.ui.components.events.xmas.XmasView", "a = v.articles.views; a.get(0).articleButtonClick(); "
				+ "a.get(1).articleButtonClick(); a.get(0).articleButtonClick(); return r.getAmount(ResourceType.TOKEN) + \" \" + r.getAmount(ResourceType.MONEY);"));
		await("/screen", "InsufficientResourceDialog SHOWN Resource [type=TOKEN, amount=2]");
		assertTrue(page("/zoo-warehouse").contains("BUILDING xmas_snowman 1 "));
	}

	@Test
	public void t1BlackFridayOfferAndArticle() throws Exception {
		page("/zoo-blackFriday?cmd=activate");
		readDialog("BlackFridayHelpView");
		view("com.cm.gfarm.ui.components.blackFriday.BlackFridayHelpView", "v.okButtonClick();");
		String bf = "com.cm.gfarm.ui.components.blackFriday.BlackFridayView";
		assertEquals("blackfriday_offer1 error false", view(bf, "v.sellButtonClick(); s = z.blackFriday.shop; "
				+ "return s.offerSku.id + \" \" + s.offerSku.purchaseResult + \" \" + s.currentOfferPurchased;"));
		view(bf, "v.model.selectSection(com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySectionType.decorations); "
				+ "v.articles.views.get(0).articleButtonClick();");
		assertEquals("8", view("com.cm.gfarm.ui.components.blackFriday.shop.BlackFridayPurchaseView",
				"v.buyButtonClick(); return \"\" + r.getAmount(ResourceType.TOKEN);"));
		assertTrue(page("/zoo-warehouse").contains("BUILDING bench 1 "));
		// the view closed, its animal's popup follows, and closes
		view(bf, "v.closeButtonClick();");
		view("com.cm.gfarm.ui.components.blackFriday.BlackFridayAnimalView", "v.okButtonClick();");
		await("/screen", "BlackFridayAnimalView", false);
	}

	@Test
	public void t1BlackFridayPantherClaimsOnlyWhenClaimable() throws Exception {
		// the panther offer from its HUD row, nothing spent yet: a tap at "claim"'s place misses it, "ok" takes one
		bsh(ZOO + "for (n : z.hudNotifications.notifications) if (n.type == com.cm.gfarm.api.zoo.model.hud.HudNotificationType.BLACK_FRIDAY) n.click();");
		String animal = "com.cm.gfarm.ui.components.blackFriday.BlackFridayAnimalView";
		String at = "at(b) { c = b.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(b.getWidth() / 2, b.getHeight() / 2)); "
				+ "h = b.getStage().hit(c.x, c.y, true); return h != null && b.isAscendantOf(h); } ";
		assertEquals("false true", view(animal, at + "s = at(v.claimButton) + \" \" + at(v.okButton); v.okButtonClick(); return s;"));
		// $4.99 paid by the store: the offer opens by itself, "claim" takes its tap and gives the panther
		page("/DesktopBillingApi?cmd=onPurchaseResult&id=add_tokens_2");
		assertEquals("true true", view(animal, at + "s = at(v.claimButton); v.claimButtonClick(); return s + \" \" + z.blackFriday.animal.claimed;"));
		assertTrue(page("/zoo-warehouse").contains("SPECIES black_panther 1 "));
	}

	@Test
	public void t1BlackFridayTabsBuildingsAndAvatarsSell() throws Exception {
		bsh(hud("BLACK_FRIDAY_BUTTON"));
		String bf = "com.cm.gfarm.ui.components.blackFriday.BlackFridayView", tab = "v.model.selectSection(com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySectionType.";
		String buy = "com.cm.gfarm.ui.components.blackFriday.shop.BlackFridayPurchaseView";
		// the ice cream stand for 5 of the 10 tokens
		view(bf, tab + "kiosks); v.articles.views.get(0).articleButtonClick();");
		view(buy, "v.buyButtonClick();");
		assertTrue(page("/zoo-warehouse").contains("BUILDING icecream 1 "));
		await("/screen", "BlackFridayPurchaseView", false);
		// an avatar for 3: the player's, as its own list of avatars holds it; the next, for 4, is 2 tokens short
		view(bf, tab + "avatars); v.articles.views.get(0).articleButtonClick();");
		view(buy, "v.buyButtonClick();");
		assertEquals("true 2", bsh(ZOO + "a = z.player.socialization.avatar; return a.isPurchased(a.avatars.getById(\"MAN1\")) + \" \" + r.getAmount(ResourceType.TOKEN);"));
		await("/screen", "BlackFridayPurchaseView", false);
		view(bf, "v.articles.views.get(1).articleButtonClick();");
		view(buy, "v.buyButtonClick();");
		await("/screen", "InsufficientResourceDialog SHOWN Resource [type=TOKEN, amount=2]");
	}

	@Test
	public void t2CompetitionAndCharityOffer() throws Exception {
		bsh(ZOO + "z.announceCompetition.activate();");
		String popup = "com.cm.gfarm.ui.components.dialogs.AnnounceCompetitionPopup";
		view(popup, "v.okButtonClick();");
		await("/screen", "AnnounceCompetitionPopup", false);
		bsh(hud("COMPETITION_BUTTON"));
		view(popup, "v.closeButtonClick();");
		bsh(ZOO + "z.offerEvent.activate();");
		assertEquals("charity_offer error running", view("com.cm.gfarm.ui.components.offers.OfferCharityView",
				"v.okButtonClick(); s = z.offerEvent.offer.discountSku; return s.id + \" \" + s.purchaseResult + \" \" + z.offerEvent.eventState;"));
	}
}

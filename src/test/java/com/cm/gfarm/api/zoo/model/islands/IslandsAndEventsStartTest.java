package com.cm.gfarm.api.zoo.model.islands;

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
 * The island and event jobs from the desktop start as a user runs it, in a JVM of its own (as
 * GdxDesktopLauncherTest): a returning player, whose terms are accepted and whose zoo is open. Each job is
 * run through its click handler on /bsh, and its result read on the zoo's debug pages. The jobs run in
 * name order: to island0 and back home last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IslandsAndEventsStartTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static final String ZOO = "import com.cm.gfarm.api.player.model.ResourceType; import com.cm.gfarm.api.zoo.model.common.*; "
			+ "import com.cm.gfarm.api.zoo.model.islands.*; p = context.getBean(com.cm.gfarm.api.player.model.Player.class); "
			+ "z = p.zoo; v = com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE; "
			// the HUD's event button: the quests button stands beside it
			+ "eventButton(type) { for (b : v.playerButtonsView.hudButtons.views) if (type.isInstance(b.model)) return b; return null; } ";

	static File dir;

	static File log;

	static Process process;

	static int port;

	@BeforeClass
	public static void startReturningPlayer() throws Exception {
		dir = Files.createTempDirectory("islands").toFile();
		start();
		File metrics = new File(dir, "metrics");
		long asked = System.currentTimeMillis();
		bsh(ZOO + "z.metrics.setAcceptedLicense(1); z.metrics.open();");
		for (int i = 0; i < 100 && metrics.lastModified() < asked; i++) {
			Thread.sleep(100);
		}
		stop();
		start();
	}

	static void start() throws Exception {
		log = File.createTempFile("islands", ".log");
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
		// the player is made on the assets thread: no script asks for it before its screen is up
		await("/screen", "PlayerZooScreen");
		// the zoo view is up and the zoo runs on the game thread
		await(null, "true", "return v != null && z.isWorkingThreadCurrent();");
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

	/** runs the script on the game thread, as a tap runs its click handler; its result as text */
	static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("script=" + URLEncoder.encode(script, "UTF-8")).getBytes("UTF-8"));
		out.close();
		String page = new String(IOHelper.readAsBytes(c.getInputStream()), "UTF-8");
		return page.substring(page.indexOf("<pre>") + 5, page.lastIndexOf("</pre>")).trim();
	}

	/** the page (or, with a null path, the result of the zoo script) once it holds the text */
	static String await(String path, String text, String... script) throws Exception {
		String page = "";
		for (int i = 0; i < 600 && !page.contains(text); i++) {
			Thread.sleep(100);
			try {
				page = path == null ? bsh(ZOO + script[0]) : page(path);
			} catch (Exception e) {
				page = e.toString();
			}
		}
		assertTrue(path + ": " + page, page.contains(text));
		return page;
	}

	static void awaitHidden(String view) throws Exception {
		await(null, "false", "return context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.isDialogVisible("
				+ view + ".class);");
	}

	/** the open dialog of that view class as d, then the script */
	static String dialog(String viewClass, String script) throws Exception {
		return bsh(ZOO + "d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.findDialog("
				+ viewClass + ".class).view; " + script);
	}

	/** the event's dialog read to its end, by its next button, until the view shows */
	static void readDialog(String until) throws Exception {
		for (int i = 0; i < 20 && !page("/screen").contains(until + " SHOWN"); i++) {
			if (page("/screen").contains("GenericDialogView SHOWN")) {
				dialog("com.cm.gfarm.ui.components.common.dialog.GenericDialogView", "d.nextButtonClick();");
			}
			Thread.sleep(300);
		}
		await("/screen", until + " SHOWN");
	}

	static void assertNoErrorInTheLog() throws Exception {
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		for (String line : text.split("\n")) {
			boolean error = line.contains("[CRASH]") || line.contains(" ERROR ") && !line.contains("ZooNet")
					&& !line.contains("ThriftClient") && !line.contains("Metrics - type=thrift") && !line.contains("Null playerId")
					// the currency rates come from an outside host, which a test machine may not reach
					&& !line.contains("CurrencyManager");
			assertFalse(line, error);
		}
	}

	@Test
	public void e0TheCatsWitchWalksTheZooAndATapOnHerOpensHerCatsWithHerWords() throws Exception {
		await("/zoo-event", "currentEvent cats currentStage catsStage");
		String witch = "w = z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.events.witch.units.Witch.class).get(0); ";
		String cell = bsh(ZOO + witch + "return w.get(com.cm.gfarm.api.zoo.model.movable.Movable.class).cell;");
		await(null, "true", witch + "return !w.get(com.cm.gfarm.api.zoo.model.movable.Movable.class).cell.toString().equals(\"" + cell + "\");");
		bsh(ZOO + witch + "w.get(com.cm.gfarm.api.zoo.model.common.Obj.class).onTap(false);");
		await("/screen", "CatsCashView SHOWN");
		assertTrue(dialog("com.cm.gfarm.ui.components.events.catsCash.CatsCashView", "s = d.bubbleText.getText(); d.closeButtonClick(); return s;")
				.startsWith("The witch has lost her cats!"));
		awaitHidden("com.cm.gfarm.ui.components.events.catsCash.CatsCashView");
	}

	@Test
	public void e1TheEventButtonOpensTheCatsEventWhoseCatsArePaidInPearls() throws Exception {
		// the first event of the list runs from the start
		await("/zoo-event", "currentEvent cats currentStage catsStage");
		bsh(ZOO + "eventButton(com.cm.gfarm.api.zoo.model.events.cats.HudButtonModelWitchCat.class).buttonClick();");
		await("/screen", "CatsCashView SHOWN");
		String view = "com.cm.gfarm.ui.components.events.catsCash.CatsCashView";
		// no pearls: the price check opens its dialog, and nothing is bought
		dialog(view, "d.items.views.get(0).articleButtonClick();");
		await("/screen", "InsufficientResourceDialog SHOWN Resource [type=PEARL, amount=5]");
		dialog("com.cm.gfarm.ui.components.dialogs.InsufficientResourceDialog", "d.closeButtonClick();");
		bsh(ZOO + "z.getResources().add(IncomeType.debug, null, ResourceType.PEARL, 13);");
		dialog(view, "d.items.views.get(0).articleButtonClick(); d.items.views.get(1).articleButtonClick();");
		// the stage's reward is claimed, and the event is over
		await("/zoo-metrics", " MONEY 1200 ");
		await("/zoo-event", "finishedEvents [" + "cats".hashCode() + "]");
		assertEquals("true", bsh(ZOO + "return z.visitors.isUnlockedVisitor(\"catRed\") && z.visitors.isUnlockedVisitor(\"catBlue\");"));
		assertNoErrorInTheLog();
	}

	/** the open GenericDialogView read to its end, as its next button's clicks read it */
	static void readDialog() throws Exception {
		await("/screen", "GenericDialogView SHOWN");
		for (int i = 0; i < 20 && page("/screen").contains("GenericDialogView SHOWN"); i++) {
			dialog("com.cm.gfarm.ui.components.common.dialog.GenericDialogView", "d.nextButtonClick();");
			Thread.sleep(300);
		}
		awaitHidden("com.cm.gfarm.ui.components.common.dialog.GenericDialogView");
	}

	static final String PIRATE = "eventButton(com.cm.gfarm.api.zoo.model.events.pirate.HudButtonModelPirate.class)";

	static final String PIRATES = "com.cm.gfarm.ui.components.pirates.";

	static final String CONTROLLER = "context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).controller.get()";

	@Test
	public void e1bTheWitchLeavesTheZooOnceHerCatsAreHome() throws Exception {
		await("/zoo-event", "finishedEvents [" + "cats".hashCode() + "]");
		await(null, "0", "return \"\" + z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.events.witch.units.Witch.class).size;");
		assertNoErrorInTheLog();
	}

	@Test
	public void e2ThePirateEventsIntroOpensItsCardGameWhoseFirstCoinBuildsTheShip() throws Exception {
		// the pirate chapter waits for level 2: the debug page starts it, and its button shows at once
		page("/zoo-event?cmd=start&eventId=pirate1");
		await("/zoo-event", "currentEvent pirate");
		await(null, "true", "return " + PIRATE + " != null;");
		// the button opens the intro: the chapter's first stage and its dialog
		bsh(ZOO + PIRATE + ".buttonClick();");
		readDialog();
		// the intro done, the event opens on the ship's stage, whose dialog waits for the screen to close
		await("/screen", "PiratesScreenView SHOWN");
		await("/zoo-event", "currentStage pirate1Ship");
		dialog(PIRATES + "PiratesScreenView", "d.closeButtonClick();");
		readDialog();
		bsh(ZOO + PIRATE + ".buttonClick();");
		await("/screen", "PiratesScreenView SHOWN");
		dialog(PIRATES + "PiratesScreenView", "d.playButtonClick();");
		await("/screen", "PiratesGameView SHOWN");
		// the cards are dealt and shuffled, then wait for the pick
		await(null, "waiting", "d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.findDialog("
				+ PIRATES + "PiratesGameView.class).view; return d.model.roundCards.get(5).state.get();");
		dialog(PIRATES + "PiratesGameView", "d.ship1button.buttonObjClick(); d.ship2button.buttonObjClick();");
		// one pick a round: the first card's coin only; it closes the game for the ship's dialog and the ship
		await("/zoo-metrics", " PIRATE_COIN 1 ");
		readDialog();
		await(null, "BuildingAllocationController ship21", "a = " + CONTROLLER + "; return a.getClass().getSimpleName() + \" \" + a.model.buildingInfo.id;");
		bsh(ZOO + CONTROLLER + ".buttonAcceptClick();");
		// placing the ship takes the coin
		await("/zoo-metrics", " PIRATE_COIN 0 ");
		await("/zoo-buildings", " ship21 ");
		assertNoErrorInTheLog();
	}

	@Test
	public void e2aThePirateEventsEndIsAnnouncedAsItsOwn() throws Exception {
		String ids = bsh(ZOO + "g = z.notifications; g.schedule(true); s = \"\"; for (q : g.registeredQueue) s += q.notificationInfo.id + \" \"; return s;");
		assertTrue(ids, ids.contains("pirateDuration ") && !ids.contains("witchDuration"));
	}

	@Test
	public void e2bTheShipsStagePaysForItsCardsAndTheShopAfterTheTimeEndsTheEventWithItsReward() throws Exception {
		bsh(ZOO + PIRATE + ".buttonClick();");
		await("/screen", "PiratesScreenView SHOWN");
		dialog(PIRATES + "PiratesScreenView", "d.playButtonClick();");
		await("/screen", "PiratesGameView SHOWN");
		// the round of the coin goes on with shots bought for a token: each card claimed counts for the stage
		String task = "return z.events.tasks.get(0).counter.getInt() + \" \" + z.events.getCurrentStageId();";
		long money = Long.parseLong(bsh(ZOO + "return z.getResources().resources.getAmount(ResourceType.MONEY);"));
		for (int i = 1; i <= 2; i++) {
			await(null, "waiting", "d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.findDialog("
					+ PIRATES + "PiratesGameView.class).view; d.playButtonClick(); for (cv : d.cards) if (cv.model.state.get().toString().equals(\"waiting\")) return \"waiting\"; return d.model.getSelectionState();");
			dialog(PIRATES + "PiratesGameView", "for (cv : d.cards) if (cv.model.state.get().toString().equals(\"waiting\")) { cv.buttonObjClick(); break; }");
			if (i == 1) {
				await(null, "1 pirate1Ship", task);
			}
		}
		// the stage's reward, and the last stage with its dialog once the game is closed
		await(null, "pirate1LastCoin", task);
		await(null, "true", "return z.getResources().resources.getAmount(ResourceType.MONEY) >= " + (money + 100) + ";");
		dialog(PIRATES + "PiratesGameView", "d.closeButtonClick();");
		readDialog();
		// the time is up (the debug page's control): the pirate's last words, then his shop
		page("/zoo-event?cmd=forceTimeout");
		readDialog();
		await("/screen", "PiratesScreenView SHOWN");
		assertEquals("pirate_chest MAN1", dialog(PIRATES + "PiratesScreenView", "s = \"\"; for (a : d.articles.views) s += a.model.objInfo.id + \" \"; return s.trim();"));
		String tokens = "return z.getResources().resources.getAmount(ResourceType.TOKEN);";
		long left = Long.parseLong(bsh(ZOO + tokens));
		dialog(PIRATES + "PiratesScreenView", "d.articles.views.get(1).buyButtonClick();");
		assertEquals(String.valueOf(left - 4), bsh(ZOO + tokens));
		// leaving the shop ends the event with its reward
		await("/screen", "PiratesScreenView SHOWN");
		money = Long.parseLong(bsh(ZOO + "return z.getResources().resources.getAmount(ResourceType.MONEY);"));
		dialog(PIRATES + "PiratesScreenView", "d.closeButtonClick();");
		await("/screen", "PirateExitDialog SHOWN");
		dialog(PIRATES + "PirateExitDialog", "d.okButtonClick();");
		await("/zoo-event", "pirate1".hashCode() + "");
		assertEquals(String.valueOf(money + 150), bsh(ZOO + "return z.getResources().resources.getAmount(ResourceType.MONEY);"));
		assertNoErrorInTheLog();
	}

	static final String WITCH = "com.cm.gfarm.ui.components.events.witch.";

	/** the witch event's witch (the cats event has one of its own) */
	static final String WITCH_UNIT = "w = null; for (u : z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.events.witch.units.Witch.class))"
			+ " if (u.getUnit().get(Obj.class).tapHandler.getClass().getName().startsWith(\"com.cm.gfarm.api.zoo.model.events.witch.\")) w = u; ";

	@Test
	public void e3aTheSanctuaryItsCatsAndItsOpeningPayTheFirstStagesReward() throws Exception {
		// the first task's button places the sanctuary
		dialog(WITCH + "event.WitchEventView", "d.tasks.views.get(0).gotoButtonClick();");
		await(null, "BuildingAllocationController witchSanctuary", "a = " + CONTROLLER + "; return a.getClass().getSimpleName() + \" \" + a.model.buildingInfo.id;");
		bsh(ZOO + CONTROLLER + ".buttonAcceptClick();");
		// each cat that waits for a guide is guided there, as a drag from it that ends on the sanctuary
		String guide = "s = z.buildings.findBuilding(\"witchSanctuary\"); for (cat : z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.events.witch.units.WitchCat.class))"
				+ " { g = cat.find(com.cm.gfarm.api.zoo.model.guide.Guide.class); if (g != null && cat.state.get().toString().equals(\"guide\")) { g.onTap(false); g.guide(s.bounds.x + 1, s.bounds.y + 1, null); } }"
				+ " return z.events.tasks.get(1).counter.getInt() + \" \" + z.events.tasks.get(2).state.get();";
		String guided = "";
		for (int i = 0; i < 1200 && !guided.equals("2 active"); i++) {
			Thread.sleep(100);
			guided = bsh(ZOO + guide);
		}
		assertEquals("2 active", guided);
		// the last task opens the sanctuary with a tap; the stage's reward follows
		long money = Long.parseLong(bsh(ZOO + "return z.getResources().resources.getAmount(ResourceType.MONEY);"));
		bsh(ZOO + "s = z.buildings.findBuilding(\"witchSanctuary\"); if (!s.getObj().onTap(false))"
				+ " context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).setBuildingController(s);");
		await("/screen", "WitchStageRewardView SHOWN");
		dialog(WITCH + "event.WitchStageRewardView", "d.claimBtnClick();");
		await(null, String.valueOf(money + 100), "return z.getResources().resources.getAmount(ResourceType.MONEY);");
		// the next stage's dialog, then the event opens on its tasks
		await("/zoo-event", "currentStage witchPatchesStage");
		readDialog();
		await("/screen", "WitchEventView SHOWN");
		assertEquals("witchCollectRopes active", dialog(WITCH + "event.WitchEventView", "t = d.tasks.views.get(0).model; return t.info.id + \" \" + t.state.get();"));
		dialog(WITCH + "event.WitchEventView", "d.closeButtonClick();");
		assertNoErrorInTheLog();
	}

	@Test
	public void e3bAStagesGiftAndTheLastStagesOpenShowTheirRewards() throws Exception {
		awaitHidden(WITCH + "event.WitchEventView");
		bsh(ZOO + "eventButton(com.cm.gfarm.api.zoo.model.events.witch.HudButtonModelWitch.class).buttonClick();");
		await("/screen", "WitchEventView SHOWN");
		// the second stage's gift: its own rewards, XP and money
		dialog(WITCH + "event.WitchEventView", "d.stages.views.get(1).giftButtonClick();");
		await("/screen", "WitchInBetweenRewardsView SHOWN");
		assertEquals("Stage 2 rewards 2", dialog(WITCH + "event.WitchInBetweenRewardsView", "return d.rewardTitle.getText() + \" \" + d.rewards.views.size();"));
		// its ask: the current stage's help, then the gift again
		dialog(WITCH + "event.WitchInBetweenRewardsView", "d.askButtonClick();");
		await("/screen", "WitchEventStage2HelpView SHOWN");
		dialog(WITCH + "help.WitchEventStage2HelpView", "d.closeButtonClick();");
		awaitHidden(WITCH + "help.WitchEventStage2HelpView");
		await("/screen", "WitchInBetweenRewardsView SHOWN");
		dialog(WITCH + "event.WitchInBetweenRewardsView", "d.closeButtonClick();");
		awaitHidden(WITCH + "event.WitchInBetweenRewardsView");
		// the last stage's open: XP, tokens and its task's cat
		dialog(WITCH + "event.WitchEventView", "d.stages.views.get(4).giftBigButtonClick();");
		await("/screen", "WitchRewardListView SHOWN");
		assertEquals("3", dialog(WITCH + "event.WitchRewardListView", "s = \"\" + d.rewards.views.size(); d.closeButtonClick(); return s;"));
		dialog(WITCH + "event.WitchEventView", "d.closeButtonClick();");
		assertNoErrorInTheLog();
	}

	@Test
	public void e3cAStagesRewardClosedOrPendingAtARestartIsShownAgainByTheWitchButtonAndPays() throws Exception {
		String button = "eventButton(com.cm.gfarm.api.zoo.model.events.witch.HudButtonModelWitch.class).buttonClick();";
		String money = "return z.getResources().resources.getAmount(ResourceType.MONEY);";
		awaitHidden(WITCH + "event.WitchEventView");
		// the patches stage done: its reward closed unclaimed, then the button shows it again
		long before = Long.parseLong(bsh(ZOO + money));
		page("/zoo-event?cmd=fulfillTasks");
		await("/screen", "WitchStageRewardView SHOWN");
		dialog(WITCH + "event.WitchStageRewardView", "d.closeButtonClick();");
		awaitHidden(WITCH + "event.WitchStageRewardView");
		bsh(ZOO + button);
		await("/screen", "WitchStageRewardView SHOWN");
		dialog(WITCH + "event.WitchStageRewardView", "d.claimBtnClick();");
		await(null, String.valueOf(before + 100), money);
		await("/zoo-event", "currentStage witchBatteriesStage");
		readDialog();
		await("/screen", "WitchEventView SHOWN");
		dialog(WITCH + "event.WitchEventView", "d.closeButtonClick();");
		// the batteries stage done, its reward pending when the game stops: after the start the button shows it
		File events = new File(dir, "events");
		long done = System.currentTimeMillis();
		page("/zoo-event?cmd=fulfillTasks");
		await("/screen", "WitchStageRewardView SHOWN");
		for (int i = 0; i < 100 && events.lastModified() < done; i++) {
			Thread.sleep(100);
		}
		stop();
		start();
		String tokens = bsh(ZOO + "return z.getResources().resources.getAmount(ResourceType.TOKEN);");
		bsh(ZOO + button);
		await("/screen", "WitchStageRewardView SHOWN");
		dialog(WITCH + "event.WitchStageRewardView", "d.claimBtnClick();");
		await(null, String.valueOf(Long.parseLong(tokens) + 2), "return z.getResources().resources.getAmount(ResourceType.TOKEN);");
		await("/zoo-event", "currentStage witchSpeciesStage");
		readDialog();
		await("/screen", "WitchEventView SHOWN");
		dialog(WITCH + "event.WitchEventView", "d.closeButtonClick();");
		assertNoErrorInTheLog();
	}

	@Test
	public void e3TheWitchsIntroStartsWithATapOnHerAndLeavesHerButtonOnTheHud() throws Exception {
		page("/zoo-event?cmd=start&eventId=witch");
		await("/zoo-event", "currentEvent witch");
		String button = "eventButton(com.cm.gfarm.api.zoo.model.events.witch.HudButtonModelWitch.class)";
		// no button before her intro: she walks the zoo with her bubble, and a tap on her starts it
		await(null, "true", WITCH_UNIT + "return w != null;");
		assertEquals("true", bsh(ZOO + "return " + button + " == null;"));
		bsh(ZOO + WITCH_UNIT + "w.getUnit().get(Obj.class).onTap(false);");
		await("/screen", "EventCartoonView SHOWN");
		dialog("com.cm.gfarm.ui.components.events.common.EventCartoonView", "d.nextButtonClick(); d.nextButtonClick();");
		// after her cartoon: her chariot, the first stage and its dialog, whose end leaves her button
		readDialog();
		await(null, "true", "return " + button + " != null;");
		await("/zoo-buildings", " witchChariot ");
		bsh(ZOO + button + ".buttonClick();");
		await("/screen", "WitchEventView SHOWN");
		await("/zoo-event", "currentStage witchSanctuaryStage");
		assertEquals("witchBuildSanctuary active", dialog(WITCH + "event.WitchEventView",
				"t = d.tasks.views.get(0).model; return t.info.id + \" \" + t.state.get();"));
		assertNoErrorInTheLog();
	}

	@Test
	public void e4TheFestiveEventRunsFromItsIntroThroughItsStagesAndItsPassToItsEnd() throws Exception {
		String fest = "com.cm.gfarm.ui.components.events.festive.";
		bsh(ZOO + "context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.hideAllDialogs();");
		// the README's control starts it; its intro, read to its end, opens the event and its help
		page("/zoo-festiveEvent?cmd=activate");
		readDialog(fest + "FestiveEventHelpView");
		dialog(fest + "FestiveEventHelpView", "d.okButtonClick();");
		// three hearts fly in the zoo a period: each tap is a point, and the third opens the limit's view
		assertEquals("3", bsh(ZOO + "h = z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObj.class); "
				+ "for (i = h.size - 1; i >= 0; i--) h.get(i).onTap(false); return \"\" + z.festiveEvent.objs.objsRating;"));
		await("/screen", "FestiveEventNotObjectView SHOWN");
		dialog(fest + "FestiveEventNotObjectView", "d.noButtonClick();");
		// two summons, 4 tokens each for 5 points: 13 of the first stage's 10 (the tokens, whatever the tests before spent)
		bsh(ZOO + "z.getResources().add(IncomeType.debug, null, ResourceType.TOKEN, 8);");
		dialog(fest + "FestiveEventView", "d.summonButtonClick(); d.summonButtonClick();");
		await("/screen", "FestiveEventPassStageRewardView SHOWN");
		dialog(fest + "FestiveEventPassStageRewardView", "d.okButtonClick();");
		// the second stage; without the pass its promotion opens, and the store leaves it unpaid
		await("/screen", "FestiveEventPassPromotionView SHOWN");
		assertEquals("festive_stage2 error false", dialog(fest + "FestiveEventPassPromotionView",
				"d.buyButtonClick(); e = z.festiveEvent; return e.stage.get().getId() + \" \" + e.passSku.purchaseResult + \" \" + e.passOn;"));
		// paid by the store stand-in's own control: the pass gives the pass reward of the stage done
		bsh(ZOO + "context.getBean(standin.billing.DesktopBillingApi.class).payNext(\"festive_pass\"); "
				+ "z.hudNotifications.findButton(com.cm.gfarm.api.zoo.model.hud.HudButtonType.FESTIVE_EVENT_BUTTON).clicked();");
		await("/screen", "FestiveEventView SHOWN");
		dialog(fest + "FestiveEventView", "d.passButtonClick();");
		await("/screen", "FestiveEventPassBuyView SHOWN");
		dialog(fest + "FestiveEventPassBuyView", "d.buyButtonClick();");
		await("/screen", "FestiveEventPassCongratsView SHOWN");
		assertEquals("true 1", dialog(fest + "FestiveEventPassCongratsView", "s = d.title.isVisible() + \" \" + d.reward.views.size(); d.okButtonClick(); return s;"));
		// four summons: 23 of the second stage's 20; its reward with the pass's
		bsh(ZOO + "z.getResources().add(IncomeType.debug, null, ResourceType.TOKEN, 16);");
		assertEquals("23", dialog(fest + "FestiveEventView", "for (i = 0; i < 4; i++) d.summonButtonClick(); return \"\" + z.festiveEvent.objs.objsRating;"));
		await("/screen", "FestiveEventPassStageRewardView SHOWN");
		dialog(fest + "FestiveEventPassStageRewardView", "d.okButtonClick();");
		String warehouse = await("/zoo-warehouse", "BUILDING festive_cat_statue 1 ");
		assertTrue(warehouse, warehouse.contains("BUILDING flower_bed 1 ") && warehouse.contains("BUILDING beaver_log_bench 1 "));
		// its end: its outro, its shop once more, then it is left
		page("/zoo-festiveEvent?cmd=forceTask");
		readDialog(fest + "FestiveEventView");
		dialog(fest + "FestiveEventView", "d.closeButtonClick();");
		await("/screen", "FestiveEventWarningView SHOWN");
		dialog(fest + "FestiveEventWarningView", "d.exitButtonClick();");
		await("/zoo-festiveEvent", "eventState finished");
		assertEquals("null", bsh(ZOO + "return \"\" + z.hudNotifications.findButton(com.cm.gfarm.api.zoo.model.hud.HudButtonType.FESTIVE_EVENT_BUTTON);"));
		assertNoErrorInTheLog();
	}

	@Test
	public void e5TheIslandEventStartsAfterItsLevelAndATapOnItsBoxTakesThePlayerToIsland0() throws Exception {
		// the witch's time is up (the debug page's control): her timeout's reward ends her event
		page("/zoo-event?cmd=forceTimeout");
		await("/screen", "WitchEventTimeoutView SHOWN");
		dialog(WITCH + "event.WitchEventTimeoutView", "d.claimBtnClick();");
		await(null, "null", "return \"\" + z.events.currentEvent.get();");
		// a level's reward claimed: the island event, next in the list, starts; its first step's words place the box
		bsh(ZOO + "c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class); a = c.resourceAnchorManager.obtainResourceAnchorFromActor(v.hud.xpButton);"
				+ " z.metrics.addXp(1600); c.resourceAnchorManager.releaseResourceAnchor(a);");
		String box = "";
		for (int i = 0; i < 60 && !box.equals("island true"); i++) {
			Thread.sleep(300);
			box = bsh(ZOO + "m = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager;"
					+ " l = m.findDialog(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class); if (l != null) l.view.claimButtonClick();"
					+ " g = m.findDialog(com.cm.gfarm.ui.components.animalGift.AnimalGiftView.class); if (g != null) g.view.okButtonClick();"
					+ " g = m.findDialog(com.cm.gfarm.ui.components.common.dialog.GenericDialogView.class); if (g != null) g.view.nextButtonClick();"
					+ " e = z.events.currentEvent.get(); return (e == null ? null : e.getType()) + \" \" + (z.buildings.findBuilding(\"islandBox\") != null);");
		}
		assertEquals("island true", box);
		// a tap on the box: its step's words, then the island the box came from
		bsh(ZOO + "z.buildings.findBuilding(\"islandBox\").getObj().onTap(false);");
		readDialog();
		await(null, "true", "return z.isIsland() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoading);");
		await("/zoo-islands", "island: island0, size: 30 x 30");
		bsh(ZOO + "v.islandButtonsView.homeButtonClick();");
		await(null, "true", "return z.isLocal() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoading);");
		assertNoErrorInTheLog();
	}

	@Test
	public void i1TheIslandButtonOpensTheChooserWhoseArticleTravelsToTheIsland() throws Exception {
		// island0 is open since its event's box; island1 by its own event
		bsh(ZOO + "z.energy.setIslandEnabled(IslandType.island1, true); v.playerButtonsView.islandButtonClick();");
		await("/screen", "ChooseIslandView SHOWN");
		assertEquals("Unicorn island Christmas island", dialog("com.cm.gfarm.ui.components.islands.common.ChooseIslandView",
				"s = \"\"; for (a : d.enabledIslands.views) s += a.name.getText() + \" \"; return s.trim();"));
		dialog("com.cm.gfarm.ui.components.islands.common.ChooseIslandView",
				"d.enabledIslands.getView(z.energy.enabledIslands.get(0)).okButtonClick();");
		await("/screen", "IslandLoadingView SHOWN");
		await(null, "true", "return z.isIsland() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoading);");
		await("/zoo-islands", "island: island0, size: 30 x 30");
		assertNoErrorInTheLog();
	}

	@Test
	public void i2AnInventoryBoosterAddsItsEnergy() throws Exception {
		bsh(ZOO + "z.energy.addBooster(\"booster5\", 2, false); z.energy.addBooster(\"booster20\", 1, false);"
				+ "z.getResources().sub(ExpenseType.debug, null, ResourceType.ENERGY, 15);"
				+ "v.islandButtonsView.inventoryButtonClick();");
		await("/screen", "IslandInventoryView SHOWN");
		await("/zoo-metrics", " ENERGY 5 ");
		dialog("com.cm.gfarm.ui.components.islands.inventory.IslandInventoryView",
				"d.boosters.getView(z.energy.boosters.findByKey(\"booster20\")).useButtonClick(); d.closeButtonClick();");
		await("/zoo-metrics", " ENERGY 25 ");
		assertEquals("1", bsh(ZOO + "return z.energy.boosters.size();"));
	}

	@Test
	public void i3TheWeaverTreeTurnsFoliageIntoRopeWhileThereIsEnough() throws Exception {
		bsh(ZOO + "z.getResources().add(IncomeType.debug, null, ResourceType.FOLIAGE, 7);"
				+ "z.islands.getComponents(com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding.class).get(0).onTap(false);");
		await("/screen", "WeaverTreeView SHOWN");
		String view = "com.cm.gfarm.ui.components.islands.building.WeaverTreeView";
		dialog(view, "d.restoreButtonClick(); d.restoreButtonClick();");
		await("/zoo-metrics", " FOLIAGE 1 ");
		// 1 of 3: the button is off and a convert takes nothing
		assertEquals("true", dialog(view, "d.model.convert(); return d.restoreButton.isDisabled();"));
		assertTrue(page("/zoo-metrics").contains(" ROPE 2 "));
		dialog(view, "d.closeButtonClick();");
	}

	@Test
	public void i4AQuestPaysEachFulfilledTaskAndItsOwnRewardOnceAllAre() throws Exception {
		bsh(ZOO + "z.islandQuests.activateMainQuest(\"islandGather\"); z.getResources().add(IncomeType.debug, null, ResourceType.WOOD, 3);"
				+ "v.islandButtonsView.quests.views.get(0).buttonClick();");
		await("/screen", "IslandQuestView SHOWN");
		// the wood task's 2; the energy task is not done, so nor is the quest
		await("/zoo-metrics", " MAGIC_DUST 2 ");
		String view = "com.cm.gfarm.ui.components.islands.quests.IslandQuestView";
		dialog(view, "d.closeButtonClick();");
		awaitHidden(view);
		bsh(ZOO + "z.getResources().sub(ExpenseType.debug, null, ResourceType.ENERGY, 1); z.getResources().sub(ExpenseType.debug, null, ResourceType.ENERGY, 1);"
				+ "v.islandButtonsView.quests.views.get(0).buttonClick();");
		await("/zoo-metrics", " MAGIC_DUST 7 ");
		assertEquals("3", bsh(ZOO + "return z.energy.boosters.findByKey(\"booster5\").amount.getInt();"));
		dialog(view, "d.closeButtonClick();");
	}

	/** the island's energy and its amount of that resource, as text */
	static String energyAnd(String resource) throws Exception {
		return bsh(ZOO + "return (int) z.energy.getEnergy() + \" \" + z.getResources().resources.get(ResourceType." + resource + ").getAmount();");
	}

	@Test
	public void i5AnObstacleTappedShowsItsButtonWhichSpendsEnergyOnIt() throws Exception {
		String[] before = energyAnd("SEED_TREE").split(" ");
		// a tap on the bush of island0's template: Tom goes to it, its button shows its energy and what it drops
		assertEquals("true", bsh(ZOO + "return \"\" + z.islands.tom.obstacleSelect(z.cells.get(12, 14).getObstacle());"));
		await("/screen", "IslandObstacleView SHOWN");
		String view = "com.cm.gfarm.ui.components.islands.obstacles.IslandObstacleView";
		assertEquals("1 1", dialog(view, "return d.energy.getText() + \" \" + d.drops.getChildren().size;"));
		dialog(view, "d.buttonClick();");
		// Tom clears it for its energy, and its tree seed drops
		await(null, "null", "return \"\" + z.cells.get(12, 14).getObstacle();");
		assertEquals((Integer.parseInt(before[0]) - 1) + " " + (Integer.parseInt(before[1]) + 1), energyAnd("SEED_TREE"));
	}

	@Test
	public void i5bAnObstacleWithNoDropListStillRollsForMagicDust() throws Exception {
		String dust = "return \"\" + z.getResources().resources.get(ResourceType.MAGIC_DUST).getAmount();";
		int before = Integer.parseInt(bsh(ZOO + dust));
		assertEquals("true", bsh(ZOO + "for (o : z.obstacles.obstacles) if (o.islandObj != null && o.islandObj.interaction != null"
				+ " && z.clusters.isCellOpen(o.cell) && z.islands.tom.obstacleSelect(o)) return \"true\"; return \"\";"));
		await("/screen", "IslandObstacleView SHOWN");
		// the obstacle as the island's start leaves it, with no drop list, and its dust roll won
		String cell = dialog("com.cm.gfarm.ui.components.islands.obstacles.IslandObstacleView", "c = d.model.obstacle.cell; d.model.drop = null;"
				+ " z.islands.alwaysDropMagicDust = true; d.buttonClick(); return c.x + \", \" + c.y;");
		await(null, "null", "return \"\" + z.cells.get(" + cell + ").getObstacle();");
		bsh(ZOO + "z.islands.alwaysDropMagicDust = false;");
		assertEquals(before + 1, Integer.parseInt(bsh(ZOO + dust)));
	}

	@Test
	public void i6ASeedFromTheInventoryIsPlantedByTomAndGrowsIntoATree() throws Exception {
		String[] before = energyAnd("SEED_TREE").split(" ");
		bsh(ZOO + "v.islandButtonsView.inventoryButtonClick();");
		await("/screen", "IslandInventoryView SHOWN");
		dialog("com.cm.gfarm.ui.components.islands.inventory.IslandInventoryView",
				"for (s : d.seeds.views) if (s.model.getType() == ResourceType.SEED_TREE) s.buttonClick();");
		// the placing controller of the seed: its energy, then planted where it stands
		String controller = "k = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).controller.get(); ";
		await(null, "IslandDecorationController 1", controller + "return k.getClass().getSimpleName() + \" \" + k.amount.getText();");
		String cell = bsh(ZOO + "b = z.buildings.buildingAllocation.bounds; return b.x + \", \" + b.y;");
		bsh(ZOO + controller + "k.buttonAcceptClick();");
		await(null, "island_tree 1.0", "o = z.cells.get(" + cell + ").getObstacle(); return o == null ? \"\" : o.info.id + \" \" + o.scale;");
		// grown, the tree's scaling leaves the island's time
		await(null, "none", "f = lorvario.common.api.time.impl.TimeImpl.class.getDeclaredField(\"listeners\"); f.setAccessible(true); for (l : f.get(z.time))"
				+ " if (l != null && l.getClass().getName().startsWith(\"com.cm.gfarm.api.zoo.model.islands.tom.Tom$\")) return \"left\"; return \"none\";");
		assertEquals((Integer.parseInt(before[0]) - 1) + " " + (Integer.parseInt(before[1]) - 1), energyAnd("SEED_TREE"));
	}

	@Test
	public void i7WithoutEnergyTheLackPopupShowsAndTheShopSellsEnergyOnceTheStorePays() throws Exception {
		bsh(ZOO + "z.getResources().sub(ExpenseType.debug, null, ResourceType.ENERGY, (int) z.energy.getEnergy());"
				+ "z.getResources().add(IncomeType.debug, null, ResourceType.SEED_BUSH, 1); v.islandButtonsView.inventoryButtonClick();");
		dialog("com.cm.gfarm.ui.components.islands.inventory.IslandInventoryView",
				"for (s : d.seeds.views) if (s.model.getType() == ResourceType.SEED_BUSH) s.buttonClick();");
		String controller = "k = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).controller.get(); ";
		await(null, "IslandDecorationController", controller + "return k.getClass().getSimpleName();");
		bsh(ZOO + controller + "k.buttonAcceptClick();");
		// no energy to plant: the lack popup, whose answer with boosters at hand is the inventory
		await("/screen", "IslandEnergyView SHOWN");
		dialog("com.cm.gfarm.ui.components.dialogs.IslandEnergyView", "d.okButtonClick();");
		await("/screen", "IslandInventoryView SHOWN");
		dialog("com.cm.gfarm.ui.components.islands.inventory.IslandInventoryView", "d.closeButtonClick();");
		// the energy (+) opens the island shop; the store answers a purchase unpaid, and nothing is added
		bsh(ZOO + "v.islandHud.energy.addButtonClick();");
		await("/screen", "IslandPurchaseView SHOWN");
		String shop = "com.cm.gfarm.ui.components.islands.purchase.IslandPurchaseView";
		assertEquals("add_energy_1 20 add_dust_1 5", dialog(shop, "e = d.energyView.skus.views.get(0); m = d.dustView.skus.views.get(0);"
				+ "return e.model.getId() + \" \" + e.amount.getText() + \" \" + m.model.getId() + \" \" + m.amount.getText();"));
		dialog(shop, "d.energyView.skus.views.get(0).buttonClick();");
		assertEquals("true", bsh(ZOO + "return \"\" + (z.energy.getEnergy() < 20);"));
		// a paid answer, as a store gives it (a test's own call: the stand-in never pays)
		bsh(ZOO + "b = context.getBean(lorvario.common.api.billing.BillingApi.class); t = new com.badlogic.gdx.pay.Transaction();"
				+ "t.setIdentifier(\"add_energy_1\"); t.setOrderId(\"order-1\"); t.setPurchaseTime(new java.util.Date());"
				+ "m = lorvario.common.api.billing.BillingApi.class.getDeclaredMethod(\"onPurchaseResult\", new Class[] { lorvario.common.api.billing.PurchaseResult.class,"
				+ " com.badlogic.gdx.pay.Transaction.class, Throwable.class }); m.setAccessible(true);"
				+ "m.invoke(b, new Object[] { lorvario.common.api.billing.PurchaseResult.success, t, null });");
		await(null, "true", "return \"\" + (z.energy.getEnergy() >= 20);");
		dialog(shop, "d.closeButtonClick();");
		awaitHidden(shop);
	}

	@Test
	public void i9TheHomeButtonTakesThePlayerBackToTheZooWithAQuestUnderWay() throws Exception {
		bsh(ZOO + "z.islandQuests.activateMainQuest(\"islandWeave\"); v.islandButtonsView.homeButtonClick();");
		await(null, "true", "return z.isLocal() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoading);");
		await("/zoo-buildings", " box_office ");
		assertNoErrorInTheLog();
	}

	@Test
	public void j1TheChooserTakesThePlayerToIsland1WhoseFogOpensAndBackHome() throws Exception {
		// the island1 event enables its island (the README's debug control starts it)
		page("/zoo-island1Event?cmd=activate");
		bsh(ZOO + "v.playerButtonsView.islandButtonClick();");
		await("/screen", "ChooseIslandView SHOWN");
		dialog("com.cm.gfarm.ui.components.islands.common.ChooseIslandView",
				"d.enabledIslands.getView(z.energy.enabledIslands.findByKey(IslandType.island1)).okButtonClick();");
		await("/screen", "IslandLoadingXmasView SHOWN");
		await(null, "true", "return z.isIsland() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoadingXmas);");
		// island1's template: its first cluster opens as the island starts, its obstacles stand
		await(null, "false 4", "return z.clusters.clusters.get(\"c0\").isFogVisible() + \" \" + z.obstacles.obstacles.size();");
		// the home HUD's shop takes a touch at home alone, not over the island's HUD
		String shop = "b = v.playerButtonsView.shopButton; c = b.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(b.getWidth() / 2, b.getHeight() / 2));"
				+ "h = b.getStage().hit(c.x, c.y, true); return h != null && b.isAscendantOf(h);";
		await(null, "false", shop);
		bsh(ZOO + "v.islandButtonsView.homeButtonClick();");
		await("/screen", "IslandLoadingXmasView SHOWN");
		await(null, "true", "return z.isLocal() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoadingXmas);");
		await(null, "true", shop);
		assertNoErrorInTheLog();
	}

	@Test
	public void j2ChristmasAndEasterKeepTheirStagesOverATripToAnIsland() throws Exception {
		// both started by their debug controls (README)
		page("/zoo-xmas?cmd=activate");
		page("/zoo-easter?cmd=activateOnSectorPurchaseEvent");
		String events = "return z.xmas.eventState.get() + \" \" + z.xmas.stage.getId() + \" \" + z.easter.eventState.get() + \" \" + z.easter.stage.getId();";
		String before = bsh(ZOO + events);
		assertTrue(before, before.matches("running \\S+ running \\S+"));
		bsh(ZOO + "v.playerButtonsView.islandButtonClick();");
		await("/screen", "ChooseIslandView SHOWN");
		dialog("com.cm.gfarm.ui.components.islands.common.ChooseIslandView",
				"d.enabledIslands.getView(z.energy.enabledIslands.findByKey(IslandType.island0)).okButtonClick();");
		await(null, "true", "return z.isIsland() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoading);");
		bsh(ZOO + "v.islandButtonsView.homeButtonClick();");
		await(null, "true", "return z.isLocal() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoading);");
		assertEquals(before, bsh(ZOO + events));
		assertNoErrorInTheLog();
	}

	@Test
	public void j3AnEventThatEndsOnAnIslandLeavesTheHomeHudButtonsApart() throws Exception {
		String fest = "com.cm.gfarm.ui.components.events.festive.";
		// the festive event once more (its debug control): it runs on the islands too
		page("/zoo-festiveEvent?cmd=activate");
		await(null, "true", "return eventButton(com.cm.gfarm.api.zoo.model.hud.HudButtonModelFestiveEvent.class) != null;");
		bsh(ZOO + "context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.hideAllDialogs(); v.playerButtonsView.islandButtonClick();");
		await("/screen", "ChooseIslandView SHOWN");
		dialog("com.cm.gfarm.ui.components.islands.common.ChooseIslandView",
				"d.enabledIslands.getView(z.energy.enabledIslands.findByKey(IslandType.island0)).okButtonClick();");
		await(null, "true", "return z.isIsland() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoading);");
		// its time ends on the island: its last words and its shop, which the player leaves
		page("/zoo-festiveEvent?cmd=forceTask");
		readDialog(fest + "FestiveEventView");
		dialog(fest + "FestiveEventView", "d.closeButtonClick();");
		await("/screen", "FestiveEventWarningView SHOWN");
		dialog(fest + "FestiveEventWarningView", "d.exitButtonClick();");
		// its row shrinks away, the buttons' table laid out as a frame's drawing does (the headless start draws none),
		// and its view leaves the table for the view pool
		String buttons = "a = v.playerButtonsView.hudButtons; a.scroll.validate(); ";
		await(null, "true", buttons + "return a.table.getChildren().size == a.views.size();");
		bsh(ZOO + "v.islandButtonsView.homeButtonClick();");
		await(null, "true", "return z.isLocal() && z.isStarted() && !p.views.isVisible(com.cm.gfarm.api.player.model.PlayerView.IslandLoading);");
		// home: each of its event buttons has a row of its own (a view from the pool lay at 0 px, over quests)
		String heights = "";
		for (int i = 0; i < 100 && !heights.matches("60.0( 60.0)*"); i++, Thread.sleep(100)) {
			heights = bsh(ZOO + buttons + "out = \"\"; for (b : a.views) out += \" \" + b.getView().getHeight(); return out;");
		}
		assertTrue(heights, heights.matches("60.0( 60.0)*"));
		assertNoErrorInTheLog();
	}
}

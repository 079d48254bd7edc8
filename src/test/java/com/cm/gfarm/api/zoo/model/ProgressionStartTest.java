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

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lorvario.common.gdx.desktop.GdxDesktopLauncher;
import lorvario.util.io.IOHelper;
import standin.zooserver.ZooServer;

/**
 * The progression jobs (issue 18) from the desktop start as a user runs it, in a JVM of its own (as
 * GdxDesktopLauncherTest), beside the game server stand-in: each job's click through the debug page /bsh,
 * its screen on /screen and the model on the zoo's pages. The first start accepts the terms and opens the
 * zoo through their model calls; the jobs run on the second, a returning player's.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressionStartTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static final String START = "p = context.getBean(com.cm.gfarm.api.player.model.Player.class); z = p.zoo;"
			+ " d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager;"
			+ " c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class);"
			+ " R = com.cm.gfarm.api.player.model.ResourceType.class; D = com.cm.gfarm.api.zoo.model.common.IncomeType.debug;"
			+ " amount(t) { return z.getResources().resources.getAmount(Enum.valueOf(R, t)); }"
			+ " view(cls) { return d.findDialog(Class.forName(\"com.cm.gfarm.ui.components.\" + cls)).view; }"
			// a tap: the button's click listeners, which check that it is on the stage and enabled
			+ " click(b) { e = new com.badlogic.gdx.scenes.scene2d.InputEvent(); e.setListenerActor(b); e.setTarget(b);"
			+ " for (l : b.getListeners()) if (l instanceof com.badlogic.gdx.scenes.scene2d.utils.ClickListener) l.clicked(e, 0, 0); }"
			+ " current(v, f) { x = com.cm.gfarm.ui.components.common.SelectionPopupAdapter.class.getDeclaredField(\"current\");"
			+ " x.setAccessible(true); return x.get(f); }";

	static File dir;

	static Process process;

	static int port;

	static ZooServer server;

	static File log;

	@BeforeClass
	public static void start() throws Exception {
		server = new ZooServer(11222, 11223, null);
		dir = Files.createTempDirectory("progression").toFile();
		launch();
		await("/screen", "TermsPolicyView SHOWN");
		bsh("z.metrics.setAcceptedLicense(1); z.metrics.open();");
		File prefs = new File(dir, "PlayerPreferences");
		for (int i = 0; i < 300 && !(prefs.exists() && new String(Files.readAllBytes(prefs.toPath()), "UTF-8")
				.matches("(?s).*\"versionCode\": [1-9].*") && new File(dir, "metrics").exists()); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(2000);
		process.destroy();
		process.waitFor();
		launch();
	}

	static int restarts;

	static boolean crashed() throws Exception {
		return new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("[CRASH]");
	}

	static void launch() throws Exception {
		port = 0;
		log = File.createTempFile("progression", ".log");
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
		// a load that crashes (the assets and the game thread bind the zoo's views at once, see NetJobsTest.start)
		// is started again, twice at most
		for (int i = 0; i < 300 && !page("/screen").contains("PlayerZooScreen") && !crashed(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		if (crashed() && ++restarts < 3) {
			process.destroy();
			process.waitFor();
			launch();
			return;
		}
		await("/screen", "PlayerZooScreen");
		// the zoo runs on the game thread
		for (int i = 0; i < 600 && !bsh("return com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE != null"
				+ " && z.isWorkingThreadCurrent();").equals("true"); i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		process.destroy();
		process.waitFor();
		server.stop();
	}

	/** after each job: no failure reached the game's handler */
	@After
	public void noCrash() throws Exception {
		Thread.sleep(500);
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertFalse(text, text.contains("[CRASH]"));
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

	/** runs the script on the game thread, as a tap runs its click handler; its result as text */
	static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("script=" + URLEncoder.encode(START + script, "UTF-8")).getBytes("UTF-8"));
		out.close();
		String html = new String(IOHelper.readAsBytes(c.getInputStream()), "UTF-8");
		Matcher m = Pattern.compile("(?s)<pre>(.*?)</pre>").matcher(html);
		return (m.find() ? m.group(1) : html).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").trim();
	}

	/** the script's result, awaited */
	static void awaitBsh(String script, String result) throws Exception {
		String r = "";
		for (int i = 0; i < 100 && !r.equals(result); i++) {
			Thread.sleep(100);
			r = bsh(script);
		}
		assertEquals(result, r);
	}

	@Test
	public void t01TheTutorialShowsItsDialogStepsUntilTheirNextClicks() throws Exception {
		bsh("z.tutor.addStep(z.tutor.tutorSteps.getById(\"energyOutDialog\"));");
		await("/screen", "GenericDialogView SHOWN");
		for (int i = 0; i < 20 && !bsh("return z.tutor.completed.size;").equals("2"); i++) {
			bsh("g = d.findDialog(com.cm.gfarm.ui.components.common.dialog.GenericDialogView.class); if (g != null) g.view.nextButtonClick();");
			Thread.sleep(300);
		}
		assertEquals("2 0", bsh("return z.tutor.completed.size + \" \" + z.tutor.active.size();"));
	}

	@Test
	public void t02AQuestIsClaimedOnceFulfilled() throws Exception {
		bsh("z.quests.openView();");
		await("/screen", "QuestsView SHOWN");
		// build_bench is selected and not fulfilled: its claim is refused
		bsh("z.quests.select(z.quests.findQuest(\"build_bench\"));");
		assertTrue(bsh("v = view(\"quests.QuestsView\"); current(v, v.questPopupAdapter).claimButtonClick();").contains("Validation failed"));
		assertEquals("1000", bsh("return amount(\"MONEY\");"));
		bsh("z.quests.fulfillQuest(z.quests.findQuest(\"collect_profit\")); v = view(\"quests.QuestsView\");"
				+ " current(v, v.questPopupAdapter).claimButtonClick();");
		assertEquals("1050 null", bsh("return amount(\"MONEY\") + \" \" + z.quests.findQuest(\"collect_profit\");"));
		assertTrue(page("/zoo-quests").contains(" build_bench PRESET"));
		bsh("view(\"quests.QuestsView\").closeButtonClick();");
	}

	@Test
	public void t03TheStatusViewClaimsAStatusQuestAndTheNextStatus() throws Exception {
		bsh("com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.playerButtonsView.playerStatusView.statusButtonClick();");
		await("/screen", "StatusView SHOWN");
		bsh("v = view(\"status.StatusView\"); mon = z.statusMonitors.monitors.getByKey(com.cm.gfarm.api.zoo.model.status.monitor.MonitorType.kiosks);"
				+ " z.quests.fulfillQuest(mon.quest.get()); v.monitors.findView(mon).buttonClick();"
				+ " current(v, v.monitorPopupAdapter).questDetailsView.claimButtonClick();");
		assertEquals("1060", bsh("return amount(\"MONEY\");"));
		// the status bar full: the letter comes, and its claim gives the status and its reward
		bsh("view(\"status.StatusView\").closeButtonClick(); z.status.setClaimable();");
		await("/screen", "StatusGainedView SHOWN");
		bsh("click(view(\"status.StatusGainedView\").claimButton);");
		await("/zoo-status", "level:1");
		assertEquals("1250", bsh("return amount(\"MONEY\");"));
	}

	@Test
	public void t04XpFliesInAndALevelUpIsClaimed() throws Exception {
		bsh("com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.hud.xpButtonClick();");
		await("/screen", "NextLevelView SHOWN");
		bsh("view(\"levelup.NextLevelView\").closeButtonClick();");
		// XP from a tap flies from its anchor to the bar, and counts when it lands
		bsh("a = c.resourceAnchorManager.obtainResourceAnchorFromActor(com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.hud.xpButton);"
				+ " z.metrics.addXp(120); c.resourceAnchorManager.releaseResourceAnchor(a);");
		await("/zoo", "Level=2");
		await("/screen", "PlayerLevelUpView SHOWN");
		long money = Long.parseLong(bsh("return amount(\"MONEY\");"));
		bsh("view(\"levelup.PlayerLevelUpView\").claimButtonClick();");
		awaitBsh("return amount(\"MONEY\") + \" \" + z.metrics.rewardHolder.get();", (money + 200) + " null");
		awaitBsh("return d.findDialog(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class);", "null");
	}

	@Test
	public void t05UnlocksShowTheirDialogAtTheirLevel() throws Exception {
		String xp = "a = c.resourceAnchorManager.obtainResourceAnchorFromActor(com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.hud.xpButton);"
				+ " z.metrics.addXp(%d); c.resourceAnchorManager.releaseResourceAnchor(a);";
		String unlocked = "return z.unlocks.isUnlocked(com.cm.gfarm.api.zoo.model.unlocks.UnlockType.humpty_dumpty_unlock) + \" \""
				+ " + z.unlocks.isUnlocked(com.cm.gfarm.api.zoo.model.unlocks.UnlockType.zooOpenDialog);";
		// level 3: its level-up and the two unlocks of that level, one dialog at a time
		bsh(String.format(xp, 400));
		await("/zoo", "Level=3");
		for (int i = 0; i < 40 && !bsh(unlocked).equals("true true"); i++) {
			bsh("g = d.findDialog(com.cm.gfarm.ui.components.common.dialog.GenericDialogView.class); if (g != null) g.view.nextButtonClick();"
					+ " l = d.findDialog(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class); if (l != null) l.view.claimButtonClick();"
					+ " if (z.unlocks.active.get() == null && d.findDialog(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class) == null) {"
					+ String.format(xp, 5) + " }");
			Thread.sleep(300);
		}
		assertEquals("true true", bsh(unlocked));
		await("/zoo", "dialog dialogSetInfo state HIDDEN");
	}

	@Test
	public void t06AnAchievementIsClaimedInTheOffice() throws Exception {
		bsh("c.setBuildingController(z.buildings.findBuildings(\"office\").get(0));");
		await("/screen", "AchievsView SHOWN");
		String claim = "v = view(\"achievs.AchievsView\"); v.achievs.findView(z.achievs.achievs.findByKey(\"%s\")).fulfillButtonClick();";
		long money = Long.parseLong(bsh("return amount(\"MONEY\");"));
		assertTrue(bsh(String.format(claim, "buy_benches")).contains("Validation failed"));
		bsh("z.achievs.fulfill(z.achievs.achievs.findByKey(\"collect_earnings\"));" + String.format(claim, "collect_earnings"));
		assertEquals(String.valueOf(money + 100), bsh("return amount(\"MONEY\");"));
		assertTrue(page("/zoo-achievs").contains("collect_earnings 0 true true"));
		bsh("view(\"achievs.AchievsView\").closeButtonClick();");
	}

	@Test
	public void t07TheCuriosityShopSellsForRubiesAndFragmentsMakeASpecies() throws Exception {
		bsh("c.showCuriosityShop();");
		await("/screen", "CuriosityShopView SHOWN");
		String slot = "v = view(\"curiosity.CuriosityShopView\"); v.curiosities.slots.findView(z.curiosity.slots.get(0)).slotButtonClick();";
		String buy = "view(\"curiosity.CuriosityItemInfoView\").buyButtonClick();";
		bsh(slot);
		await("/screen", "CuriosityItemInfoView SHOWN");
		bsh(buy);
		await("/screen", "InsufficientResourceDialog SHOWN Resource [type=RUBIES");
		bsh("view(\"dialogs.InsufficientResourceDialog\").closeButtonClick(); z.getResources().add(D, null, Enum.valueOf(R, \"RUBIES\"), 10);" + slot);
		await("/screen", "CuriosityItemInfoView SHOWN");
		bsh(buy);
		assertEquals("pending true", bsh("s = z.curiosity.slots.get(0); return s.state.get() + \" \" + p.socialization.avatar.isPurchased(s.avatar);"));
		assertTrue(Long.parseLong(bsh("return amount(\"RUBIES\");")) < 10);
		// the fragments tab: too few fragments ask for the rest, a full set makes the species
		// the golden lion's fragments
		String lion = "fr = null; for (x : z.fragments.fragments) if (x.speciesInfo.id.equals(\"golden_lion\")) fr = x; ";
		String create = lion + "v = view(\"curiosity.CuriosityShopView\"); v.fragmentsButtonClick(); click(v.fragments.fragments.findView(fr).createButton);";
		bsh(create);
		await("/screen", "ResourcePurchaseView SHOWN");
		bsh("view(\"purchase.ResourcePurchaseView\").closeButtonClick(); " + lion
				+ " z.fragments.addFragments(fr.speciesInfo, 12, D, null);" + create);
		await("/zoo-warehouse", "SPECIES golden_lion 1");
		assertEquals("2", bsh(lion + "return fr.amount.getInt();"));
		bsh("view(\"curiosity.CuriosityShopView\").closeButtonClick();");
	}

	@Test
	public void t08TheDailyGiftIsClaimedOncePerDay() throws Exception {
		bsh("c.showPurchase(Enum.valueOf(R, \"MONEY\"), false);");
		await("/screen", "PurchaseView SHOWN");
		assertEquals("true", bsh("return z.dailyBonus.claimable.getBoolean();"));
		String tap = "click(view(\"purchase.PurchaseView\").dailyGiftView.dailyButton);";
		bsh(tap);
		awaitBsh("return z.dailyBonus.numDailyBonusesClaimed + \" \" + z.dailyBonus.claimable.getBoolean();", "1 false");
		await("/zoo-dailyBonus", "numDailyBonusesClaimed 1");
		// not claimable: a second tap opens nothing
		bsh(tap);
		Thread.sleep(3000);
		assertEquals("1", bsh("return z.dailyBonus.numDailyBonusesClaimed;"));
		bsh("view(\"purchase.PurchaseView\").closeButtonClick();");
	}

	@Test
	public void t09ALootboxIsBoughtForEggsAndOpened() throws Exception {
		// Easter does not run here: its lootboxes are bound as its start binds them
		bsh("if (!z.easter.isBound()) z.easter.bind(z); z.easter.easterLootboxAdapter.bind(z.easter); el = null;"
				+ " for (x : z.easter.easterLootboxAdapter.easterLootboxes) if (x.getModel().lootBoxInfo.id.equals(\"easterCheap\")) el = x;"
				+ " lv = context.getBean(lorvario.common.api.view.ViewApi.class).createView(com.cm.gfarm.ui.components.easter.lootbox.LootboxView.class);"
				+ " lv.bind(el); lv.buttonClick();");
		await("/screen", "LootboxInfoView SHOWN");
		bsh("view(\"easter.lootbox.LootboxInfoView\").buyButtonClick();");
		await("/screen", "EasterInsufficientResourceDialog SHOWN Resource [type=ZOO_EGG, amount=3]");
		bsh("view(\"dialogs.EasterInsufficientResourceDialog\").closeButtonClick(); z.getResources().add(D, null, Enum.valueOf(R, \"ZOO_EGG\"), 10);"
				+ " view(\"easter.lootbox.LootboxInfoView\").buyButtonClick();");
		awaitBsh("return z.lootboxes.getOpenCount(\"easterCheap\") + \" \" + amount(\"ZOO_EGG\");", "1 7");
		bsh("view(\"easter.lootbox.LootboxInfoView\").closeButtonClick();");
	}

	@Test
	public void t10TheIntroShowsItsSlidesUntilTheLast() throws Exception {
		bsh("z.intro.startIntro(true);");
		await("/screen", "IntroView SHOWN");
		assertEquals("Welcome! This land is yours: build a zoo here.", bsh("return view(\"intro.IntroView\").left.text.getText();"));
		assertEquals("slide2 slide3 null true", bsh("v = view(\"intro.IntroView\"); click(v.introSpineEff); s = z.intro.currentSlide.get().id;"
				+ " v.okButtonClick(); s += \" \" + z.intro.currentSlide.get().id; click(v.introSpineEff);"
				+ " return s + \" \" + z.intro.currentSlide.get() + \" \" + p.prefs.introFinished;"));
	}

	@Test
	public void t11RatingTheGamePaysItsReward() throws Exception {
		bsh("z.rateUs.show(com.cm.gfarm.api.zoo.model.rate.RateUsRewardType.firstNonBasicSpeciesSettle);");
		await("/screen", "RateUsView SHOWN");
		long money = Long.parseLong(bsh("return amount(\"MONEY\");"));
		// the desktop has no store to open: the page is only named
		assertEquals("null", bsh("view(\"common.RateUsView\").reward.views.get(0).okButtonClick();"));
		assertEquals(String.valueOf(money + 100), bsh("return amount(\"MONEY\");"));
		await("/zoo-rateus", "First none basic specie claimed: true");
	}

	@Test
	public void t12TheAssistantAnswersAQuestion() throws Exception {
		bsh("c.setZooMode(com.cm.gfarm.api.zoo.model.ZooMode.assistant);");
		await("/screen", "AssistantDialog SHOWN");
		bsh("view(\"dialogs.AssistantDialog\").askButtonClick();");
		await("/screen", "AssistantWrite SHOWN");
		bsh("w = view(\"dialogs.AssistantWrite\"); f = w.getClass().getDeclaredField(\"textFieldActor\"); f.setAccessible(true);"
				+ " f.get(w).setText(\"Where are the lions?\"); w.sendButtonClick();");
		awaitBsh("return z.assistant.answerStr;", "You asked: Where are the lions?");
	}
}

package com.cm.gfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cm.gfarm.api.zoo.model.ZooStartTest;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lorvario.util.io.IOHelper;

/**
 * The system jobs from the desktop start as a user runs it, in a JVM of its own (as
 * GdxDesktopLauncherTest), beside the game server stand-in: each job's click through the debug page /bsh,
 * its screen on /screen and the model on the zoo's pages.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemJobsStartTest extends ZooStartTest {

	@BeforeClass
	public static void start() throws Exception {
		startNewPlayer();
	}

	@Test
	public void t01TheTermsAcceptedKeepTheirLicenceAndStayAway() throws Exception {
		await("/screen", "TermsPolicyView SHOWN");
		// closed without accepting: the forced exit asks, and its cancel goes back
		bsh("view(\"dialogs.TermsPolicyView\").closeButtonClick();");
		await("/screen", "ForcedExitGameDialog SHOWN");
		bsh("view(\"dialogs.ForcedExitGameDialog\").buttonCancelClick();");
		bsh("view(\"dialogs.TermsPolicyView\").acceptButtonClick();");
		awaitBsh("return z.metrics.acceptedLicense + \" \" + p.termsAndPolicyAccepted;", "1 true");
		assertEquals(1, server.handler.players.get(bsh("return p.profile.getUserGameId();")).getAgreedLicense());
		Thread.sleep(3000);
		game.stop();
		launch();
		Thread.sleep(2000);
		assertFalse(page("/screen").contains("TermsPolicyView"));
		assertEquals("1 true", bsh("return z.metrics.acceptedLicense + \" \" + p.termsAndPolicyAccepted;"));
	}

	@Test
	public void t02SettingsChangeLanguageAudioZoomAndGraphics() throws Exception {
		bsh("c.setZooMode(com.cm.gfarm.api.zoo.model.ZooMode.admin);");
		await("/screen", "AdminView SHOWN");
		bsh("view(\"admin.AdminView\").langButtonClick();");
		await("/screen", "LanguagesView SHOWN");
		assertEquals("English true", bsh("r = view(\"admin.LanguagesView\").lang.views.get(0); t = r.text.getText() + \" \" + r.frame.isVisible();"
				+ " r.buttonClick(); return t;"));
		awaitBsh("return d.findDialog(com.cm.gfarm.ui.components.admin.LanguagesView.class);", "null");
		bsh("c.setZooMode(com.cm.gfarm.api.zoo.model.ZooMode.admin);");
		await("/screen", "AdminView SHOWN");
		bsh("a = view(\"admin.AdminView\"); click(a.audio.musicMute); a.audio.soundVol.setValue(0.25f); a.helpShiftButtonClick(); a.zoomScaleButtonClick();");
		await("/screen", "ZoomScalePopup SHOWN");
		bsh("view(\"dialogs.ZoomScalePopup\").continueButtonClick();");
		assertEquals("true true", bsh("return p.prefs.zoomScale + \" \" + p.prefs.speciesHighAnimationMode;"));
		// graphics to low: the game restarts inside the program, and the audio is kept
		bsh("view(\"admin.AdminView\").graphicsButtonClick();");
		await("/screen", "LowGraphicsWarningPopup SHOWN");
		bsh("view(\"dialogs.LowGraphicsWarningPopup\").continueButtonClick();");
		// the restarted game's debug server, on the next free port where the last one's is still held
		String text = "";
		for (int i = 0; i < 600 && text.split("create\\(\\) finished", -1).length < 3; i++, Thread.sleep(100)) {
			text = new String(Files.readAllBytes(game.log.toPath()), "UTF-8");
		}
		Matcher m = Pattern.compile("Server started with port: (\\d+)").matcher(text);
		while (m.find()) {
			game.port = Integer.parseInt(m.group(1));
		}
		Thread.sleep(3000);
		awaitBsh("a = context.getBean(lorvario.common.gdx.api.audio.AudioApi.class).getPreferences();"
				+ " return p.prefs.speciesHighAnimationMode + \" \" + p.prefs.zoomScale + \" \" + a.musicMute + \" \" + a.soundVol;",
				"false true true 0.25");
		// the screen as at the window's start: the debug strip's stage has the zoo's world
		assertEquals("true", bsh("s = game.screenApi; return s.overlayStage.getViewport().getWorldWidth() == s.getScreen().getStage().getViewport().getWorldWidth();"));
		// nothing of the game before the restart runs on: the game's clock drives the new game's tasks alone
		assertEquals("1", bsh("f = lorvario.common.api.time.impl.TimeImpl.class.getDeclaredField(\"listeners\"); f.setAccessible(true); n = 0;"
				+ " for (l : f.get(game.time)) if (l instanceof lorvario.common.api.time.model.TimeTaskManager) n++; return n;"));
	}

	@Test
	public void t03NotificationsAreScheduledWithTheirTitles() throws Exception {
		bsh("z.notifications.schedule(false);");
		// the VIP's entry is queued only while its generation task waits
		awaitBsh("r = \"\"; for (q : z.notifications.registeredQueue) if (q.notificationInfo.type != com.cm.gfarm.api.zoo.model.notifiations.NotificationType.VIP_VISITOR_GENERATED)"
				+ " r += q.notificationInfo.id + \"=\" + q.notificationInfo.getTitle() + \";\"; return r;",
				"idle=Your zoo misses you;achievsReset=Achievements;");
		String page = page("/ScheduledNotifications");
		assertTrue(page, page.contains("achievsReset General: 3/1 ACHIEVS_RESET Achievements New achievements are waiting for you"));
		// the charity offer begun at 03:00 (the clock set back to it): its end's notice, an hour before its 3 days end, falls
		// in the night and is moved to the next morning, and stays scheduled
		bsh("import lorvario.common.api.time.model.SystemTime; now = SystemTime.systime(); k = java.util.Calendar.getInstance(); k.setTimeInMillis(now);"
				+ " k.set(11, 3); k.set(12, 0); if (k.getTimeInMillis() > now) k.add(5, -1); delta = SystemTime.getTimeDelta();"
				+ " SystemTime.setTimeDelta(delta + k.getTimeInMillis() - now); z.offerEvent.activate(); z.notifications.schedule(false);");
		awaitBsh("r = \"\"; for (q : z.notifications.registeredQueue) if (q.notificationInfo.id.equals(\"offerEventBeforeEnd\")) r += q.getPhoneNotificationSystemTimeString().substring(10).trim(); return r;",
				"09:05:00");
		bsh("z.offerEvent.passivate(); lorvario.common.api.time.model.SystemTime.setTimeDelta(delta);");
	}

	@Test
	public void t04AnalyticsEventsAreFlushedToTheServerOnTheTimer() throws Exception {
		int sent = server.analytics.size();
		// an income is an event, and the timer's next round sends
		bsh("z.getResources().add(D, null, Enum.valueOf(R, \"MONEY\"), 1); f = p.analytics2.flusher; f.prefs.timeSinceFlush = f.info.flushTimeout - 1;");
		for (int i = 0; i < 300 && server.analytics.size() <= sent; i++) {
			Thread.sleep(100);
		}
		assertTrue(server.analytics.size() > sent);
	}

	@Test
	public void t05TheDebugPagesAnswer() throws Exception {
		// the zoo's pages, then the pages named after its adapters: they show the player's zoo, though the server's profile
		// was read into a zoo of its own (each adapter that the context creates takes the page of its class)
		for (String path : ("/zoo-status /zoo-islands /zoo-management /zoo-management-friends /ScheduledNotifications /zoo-easter /zoo-ServerOffers"
				+ " /DesktopBillingApi /AnimalGift /Aquarium /Beaver /BlackFriday /Butterflies /ClientOffers /CompetitionEvent /Curiosity /DailyBonus"
				+ " /Easter /Energy /FestiveEvent /Filmmaker /Habitats /Intro /Island1Event /Islands /Lab /OfferEvent /PremiumSpecies /RegularEvents"
				+ " /Scubadiver /ServerOffers /Shell /StatusMonitors /StatusQuests /Subscriptions2 /Tutor /VisitorGuide /Visitors /Xmas /ZooVideoAds").split(" ")) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + game.port + path).openConnection();
			assertEquals(path, 200, c.getResponseCode());
		}
		assertTrue(page("/zoo-ServerOffers").contains("offers group: DEFAULT"));
		assertTrue(page("/zoo-management").contains("Zoo units with available zoo management tasks unit ID ref ID building ID Random Trimming Sponging Sweeping bench"));
		// /bsh takes src as well as script, and keeps what a script sets
		bsh("kept = 21;");
		String html = new String(IOHelper.readAsBytes(new URL("http://localhost:" + game.port + "/bsh?src=" + URLEncoder.encode("return kept * 2;", "UTF-8"))
				.openStream()), "UTF-8");
		assertTrue(html, html.contains("<pre>42</pre>"));
	}

	@Test
	public void t06AZooSavedByAnOlderVersionAsksAtTheStartForTheUpdateThatStartsItsTutorialAnew() throws Exception {
		Thread.sleep(3000);
		game.stop();
		// the player's zoo as the version 6.3.0 saved it, at level 1
		File prefs = new File(game.dir, "PlayerPreferences");
		String text = new String(Files.readAllBytes(prefs.toPath()), "UTF-8");
		Files.write(prefs.toPath(), text.replaceAll("\"versionCode\": \\d+", "\"versionCode\": 603000000").getBytes("UTF-8"));
		launch();
		await("/screen", "UpdateDialog2 SHOWN");
		assertEquals("Claim 50 true", bsh("v = view(\"dialogs.UpdateDialog2\"); return v.okText.getText() + \" \" + v.price.getText() + \" \" + v.compensationGroup.isVisible();"));
		bsh("z.getResources().resources.get(Enum.valueOf(R, \"MONEY\")).amount.setLong(777);");
		// its confirmation: the zoo of the template (1000 money, 10 tokens) with its tutorial's opening, and 50 tokens
		bsh("view(\"dialogs.UpdateDialog2\").closeButtonClick();");
		await("/screen", "OpeningView SHOWN");
		assertEquals("1000 60", bsh("return amount(\"MONEY\") + \" \" + amount(\"TOKEN\");"));
	}

	@Test
	public void t07ForgetMeStartsANewPlayerWhoAcceptsTheTermsAgain() throws Exception {
		String id = bsh("return p.profile.getUserGameId();");
		bsh("p.forgetMe();");
		await("/screen", "TermsPolicyView SHOWN");
		awaitBsh("return !p.profile.getUserGameId().equals(\"" + id + "\") && z.metrics.acceptedLicense == 0 && !p.termsAndPolicyAccepted;", "true");
		assertFalse(server.handler.players.containsKey(id));
	}

	@Test
	public void t08TheBackKeyAsksBeforeTheGameExits() throws Exception {
		bsh("view(\"dialogs.TermsPolicyView\").acceptButtonClick();");
		await("/screen", "OpeningView SHOWN");
		bsh("view(\"OpeningView\").hoorayButtonClick();");
		awaitBsh("return d.findDialog(com.cm.gfarm.ui.components.OpeningView.class);", "null");
		String back = "i = context.getBean(lorvario.common.gdx.api.input.InputApi.class); i.keyDown(com.badlogic.gdx.Input.Keys.BACK); i.keyUp(com.badlogic.gdx.Input.Keys.BACK);";
		bsh(back);
		await("/screen", "ExitGameDialog SHOWN");
		assertEquals("Exit the game?", bsh("return view(\"dialogs.ExitGameDialog\").confirmText.getText();"));
		// cancel: the game goes on
		bsh("view(\"dialogs.ExitGameDialog\").buttonCancelClick();");
		awaitBsh("return d.findDialog(com.cm.gfarm.ui.components.dialogs.ExitGameDialog.class);", "null");
		// the desktop's back key, which no debug shortcut takes
		bsh(back.replace("BACK", "ESCAPE"));
		await("/screen", "ExitGameDialog SHOWN");
		// exit: the screen fades out and the program ends
		bsh("view(\"dialogs.ExitGameDialog\").buttonAcceptClick();");
		String page = "";
		for (int i = 0; i < 100 && page != null; i++) {
			Thread.sleep(100);
			try {
				page = page("/screen");
			} catch (Exception e) {
				page = null;
			}
		}
		assertNull(page);
	}
}

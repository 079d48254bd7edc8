package com.cm.gfarm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cm.gfarm.thrift.ForceUpdateStatus;
import com.cm.gfarm.thrift.PlayerState;
import com.cm.gfarm.thrift.Profile;
import com.cm.gfarm.thrift.ProfileRegistration;
import com.cm.gfarm.thrift.ServerCommand;
import com.cm.gfarm.thrift.ServerCommandType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lorvario.common.gdx.desktop.GdxDesktopLauncher;
import lorvario.util.io.IOHelper;
import com.cm.gfarm.api.zoo.model.ZooStartTest;
import standin.zooserver.ZooServer;

/**
 * The network and save jobs from the desktop start beside the game server stand-in (ZooNetInfo:
 * 127.0.0.1:11222, maintenance on 11223), the game in a JVM of its own as GdxDesktopLauncherTest
 * starts it, restarted where a job begins at a start. What the server holds is the input: its
 * answers, other players and their requests. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetJobsTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static final String PLAYER = "p = context.getBean(com.cm.gfarm.api.player.model.Player.class); z = p.zoo; ";

	static final String CONTROLLER = PLAYER + "c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class); ";

	static final String DIALOGS = PLAYER + "import com.cm.gfarm.ui.components.dialogs.*; import com.cm.gfarm.ui.components.net.*; "
			+ "import com.cm.gfarm.ui.components.social.*; import com.cm.gfarm.ui.components.social.article.*; "
			+ "d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager; ";

	/** the friends window's view v, at(b, t): a tap at b's middle lands in t, tap(b): a tap there */
	static final String SOCIAL = DIALOGS + "import com.badlogic.gdx.math.Vector2; v = d.findDialog(SocialView.class).view; st = v.getView().getStage(); "
			+ "at(b, t) { c = b.localToStageCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2)); return st.hit(c.x, c.y, true).isDescendantOf(t); } "
			+ "tap(b) { c = st.stageToScreenCoordinates(b.localToStageCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2))); "
			+ "st.touchDown((int) c.x, (int) c.y, 0, 0); st.touchUp((int) c.x, (int) c.y, 0, 0); } ";

	static ZooServer server;

	static File dir;

	static File log;

	static Process process;

	static int port;

	/** the player's id, and two other players with zoos */
	static String me, friend, other;

	@BeforeClass
	public static void startAll() throws Exception {
		server = ZooStartTest.newServer(11223);
		server.handler.forceUpdateStatus = ForceUpdateStatus.NOTIFICATION;
		dir = Files.createTempDirectory("net").toFile();
		start();
	}

	@AfterClass
	public static void stopAll() throws Exception {
		stop();
		server.stop();
	}

	/** the start, its load done */
	static void start() throws Exception {
		log = File.createTempFile("net", ".log");
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-D" + GdxDesktopLauncher.DATA_DIR_PROPERTY + "=" + dir,
				GdxDesktopLauncher.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
		awaitPort(1);
		awaitLoaded();
	}

	/** the loading done (no bean is asked for while the start makes them), and the zoo runs on the game thread */
	static void awaitLoaded() throws Exception {
		for (int i = 0; i < 600 && !page("/screen", null).matches(".*(PlayerZooScreen|RecoveryScreen).*"); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		noCrash();
		await("/bsh", PLAYER + "z.validateThread(); return \"zoo\" + \"Runs\";", "zooRuns");
	}

	static boolean crashed() throws Exception {
		return new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("[CRASH]");
	}

	/** the port of the debug server once the game was created the given number of times */
	static void awaitPort(int creates) throws Exception {
		port = 0;
		for (int i = 0; i < 600 && port == 0; i++) {
			String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			Matcher m = PORT.matcher(text);
			if (text.split("create\\(\\) finished", -1).length > creates) {
				while (m.find()) {
					port = Integer.parseInt(m.group(1));
				}
			}
			Thread.sleep(100);
		}
		assertTrue("no debug server", port > 0);
	}

	static void stop() throws Exception {
		process.destroy();
		process.waitFor();
	}

	/** the page as text, its tags dropped; a script is posted to /bsh and run on the game thread */
	static String page(String path, String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		c.setReadTimeout(60000);
		if (script != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(("script=" + URLEncoder.encode(script, "UTF-8")).getBytes("UTF-8"));
		}
		InputStream in = c.getInputStream();
		return new String(IOHelper.readAsBytes(in), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	static String bsh(String script) throws Exception {
		return page("/bsh", script);
	}

	static String await(String path, String text) throws Exception {
		return await(path, null, text, true);
	}

	/** the page once it holds the text, or once it does not */
	static String await(String path, String script, String text, boolean holds) throws Exception {
		String page = holds ? "" : text;
		for (int i = 0; i < 300 && page.contains(text) != holds; i++) {
			Thread.sleep(100);
			try {
				page = page(path, script);
			} catch (Exception e) {
				page = holds ? e.toString() : text;
			}
		}
		assertTrue(path + ": " + page, page.contains(text) == holds);
		return page;
	}

	static String await(String path, String script, String text) throws Exception {
		return await(path, script, text, true);
	}

	static void noCrash() throws Exception {
		assertFalse(crashed());
	}

	static Profile profile(String id) {
		return server.handler.players.get(id);
	}

	/** another player, registered with the given zoo state under a zoo name */
	static String player(byte[] state, String zooName) throws Exception {
		ProfileRegistration registration = new ProfileRegistration();
		registration.setState(state);
		String id = server.handler.createProfile(registration).getUserGameId();
		server.handler.changeZooName(id, zooName);
		return id;
	}

	/** the player's level, as its game reports it to the server */
	static void level(String id, int level) throws Exception {
		PlayerState state = new PlayerState();
		state.setLevel((short) level);
		server.handler.offerRequest(id, state);
	}

	static void command(String id, ServerCommandType type, long value) {
		ServerCommand command = new ServerCommand();
		command.setCommandId(id);
		command.setCommandType(type);
		command.setCommandValue(value);
		profile(me).addToCommands(command);
	}

	/** the search dialog from the social view, the name typed and sent */
	static void search(String name) throws Exception {
		bsh(DIALOGS + "d.findDialog(SocialView.class).view.searchNameButtonClick();");
		await("/screen", "SearchNameWrite SHOWN");
		bsh(DIALOGS + "setAccessibility(true); v = d.findDialog(SearchNameWrite.class).view; v.textFieldActor.setText(\"" + name
				+ "\"); v.sendButtonClick();");
		await("/screen", null, "SearchNameWrite", false);
	}

	@Test
	public void a_theServersVersionAnswerOpensItsUpdateDialog() throws Exception {
		// the terms accepted and the zoo open at once, before the zoo's opening step (another area's views)
		File metrics = new File(dir, "metrics");
		long asked = System.currentTimeMillis();
		bsh(PLAYER + "z.metrics.setAcceptedLicense(1); z.metrics.open();");
		await("/screen", "UpdateAvailableDialog SHOWN");
		bsh(DIALOGS + "d.findDialog(UpdateAvailableDialog.class).view.continueButtonClick();");
		await("/screen", null, "UpdateAvailableDialog", false);
		// NOTIFICATION lets the session start
		await("/zoo-thrift-client", " startSession ");
		me = bsh(PLAYER + "return \"id=\" + p.netPrefs.clientId + \"=\";").replaceAll(".*id=(\\w+)=.*", "$1");
		byte[] state = profile(me).getState();

		// what the next start finds: the terms accepted and the zoo open, a newer save of this zoo
		// from another device, two players who cleaned the zoo and three commands
		for (int i = 0; i < 100 && metrics.lastModified() < asked; i++) {
			Thread.sleep(100);
		}
		assertTrue(bsh(PLAYER + "t = new com.cm.gfarm.thrift.api.Zoo(); t.setState(z.saveBytes(z.game.dataStore)); "
				+ "t.setStateVersion(p.netPrefs.stateVersion); t.setDeviceName(\"other phone\"); "
				+ "return \"save \" + p.zooNetAdapter.client.api.saveZooState(me = p.netPrefs.clientId, t).getCode();").contains("save OK"));
		friend = player(state, "Friendly Zoo");
		server.handler.changeAvatarId(friend, com.cm.gfarm.thrift.api.AvatarId.MAN1);
		other = player(state, "Second Zoo");
		server.handler.reportZooCleanup(friend, me);
		server.handler.reportZooCleanup(other, me);
		command("c1", ServerCommandType.CHANGE_MONEY, 500);
		command("c2", ServerCommandType.CHANGE_TOKENS, 5);
		// no building has this id: the command is left out
		command("c3", ServerCommandType.ADD_BUILDING, 12345);
		server.handler.forceUpdateStatus = ForceUpdateStatus.OK;
		stop();
		start();
		noCrash();
	}

	@Test
	public void b_aNewerSaveOnTheServerOpensTheConflictViewAndItsChoiceLoadsIt() throws Exception {
		await("/screen", "ZooStateConflictView SHOWN");
		assertTrue(bsh(DIALOGS + "v = d.findDialog(ZooStateConflictView.class).view; return v.remoteView.model.device;")
				.contains("other phone"));
		bsh(DIALOGS + "d.findDialog(ZooStateConflictView.class).view.remoteButtonClick();");
		await("/Player", " stateVersion: 1 ");
		await("/screen", null, "ZooStateConflictView", false);
		noCrash();
	}

	@Test
	public void c_theProfilesCommandsAreAppliedAndAcknowledged() throws Exception {
		// 1000 money and 10 tokens in the loaded save
		await("/zoo-metrics", " MONEY 1500 ");
		await("/zoo-metrics", " TOKEN 15 ");
		assertEquals("[c1, c2]", server.handler.acknowledged.keySet().toString());
		assertTrue(bsh(PLAYER + "return p.zooNetAdapter.commandAdapter.processedCommands;").contains("[c1, c2]"));
		noCrash();
	}

	@Test
	public void d_friendsWhoCleanedTheZooRewardThePlayer() throws Exception {
		assertTrue(page("/zoo-management-friends", null).matches(".*cleanersInfo .* zooName: Friendly Zoo .* zooName: Second Zoo .*"));
		bsh(PLAYER + "p.socialShow();");
		await("/screen", "FriendsManagementView SHOWN");
		bsh(DIALOGS + "d.findDialog(FriendsManagementView.class).view.getButtonClick();");
		// a point of xp at least from each cleaner
		await("/zoo-metrics", "valueAnimated=2");
		assertFalse(profile(me).isSetZooCleaners());
		noCrash();
	}

	@Test
	public void e_signingInReachesTheSignedOutStandIns() throws Exception {
		bsh(DIALOGS + "for (a : d.findDialog(SocialView.class).view.articles.views) "
				+ "if (a instanceof SocialArticleFacebookConnectView) a.connectButtonClick();");
		await("/Player", "FacebookAdapter signedIn false");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("no Facebook service here"));
		// what the settings view's Google button calls
		bsh(PLAYER + "p.googleAdapter.toggle();");
		assertTrue(bsh(PLAYER + "return \"google=\" + p.googleAdapter.isSignedIn() + p.googleAdapter.isSigningIn();")
				.contains("google=falsefalse"));
		assertEquals(null, profile(me).getSocialProfiles());
		noCrash();
	}

	@Test
	public void f_aSoftUpdateIgnoredLeavesTheGameOffline() throws Exception {
		stop();
		server.handler.forceUpdateStatus = ForceUpdateStatus.SOFT;
		start();
		await("/screen", "UpdateAvailableSoftDialog SHOWN");
		bsh(DIALOGS + "d.findDialog(UpdateAvailableSoftDialog.class).view.continueButtonClick();");
		await("/screen", "UpdateIgnoreDialog SHOWN");
		bsh(DIALOGS + "d.findDialog(UpdateIgnoreDialog.class).view.continueButtonClick();");
		await("/screen", null, "UpdateIgnoreDialog", false);
		// no session with a SOFT answer, and offline no visit is asked for
		assertFalse(page("/zoo-thrift-client", null).contains(" startSession "));
		bsh(PLAYER + "p.socialShow();");
		bsh(DIALOGS + "d.findDialog(SocialView.class).view.randomZooButtonClick();");
		await("/screen", "UpdateAvailableDialog SHOWN");
		assertFalse(page("/zoo-thrift-client", null).contains("pickZooForVisiting"));
		assertTrue(bsh(PLAYER + "return z.type;").contains("LOCAL"));
		noCrash();
	}

	@Test
	public void g_aBrokenSaveIsRecoveredFromTheServerAndTheGameRestarts() throws Exception {
		stop();
		server.handler.forceUpdateStatus = ForceUpdateStatus.OK;
		// the map's width becomes 0
		File cells = new File(dir, "cells");
		byte[] data = IOHelper.readAsBytes(new InflaterInputStream(Files.newInputStream(cells.toPath())));
		data[5] = data[6] = data[7] = data[8] = 0;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(bytes);
		out.write(data);
		out.close();
		Files.write(cells.toPath(), bytes.toByteArray());
		start();
		await("/screen", "RecoveryScreen");
		String view = "r = context.getBean(com.cm.gfarm.ui.screens.RecoveryScreen.class).recoveryView; ";
		await("/bsh", view + "return \"load=\" + !r.loadRemoteStateButton.isDisabled();", "load=true");
		bsh(view + "r.loadRemoteStateButtonClick();");
		awaitPort(2);
		awaitLoaded();
		await("/zoo-buildings", " box_office ");
		// the graphics warning's switch (toggle) restarts the game too, now after a whole load
		bsh(PLAYER + "p.prefs.speciesHighAnimationMode.toggle();");
		awaitPort(3);
		awaitLoaded();
		noCrash();
	}

	@Test
	public void i_aPlayerFoundBySearchBecomesAFriendWhenTheyAccept() throws Exception {
		// friends open at level 10
		bsh(PLAYER + "try { z.metrics.xpAnimationFinished(20000); } catch (Exception e) {}");
		bsh(PLAYER + "p.socialShow();");
		await("/screen", "SocialView SHOWN");
		// the player's zoo name and the next avatar, both sent to the server
		bsh(DIALOGS + "d.findDialog(SocialView.class).view.editNameButtonClick();");
		await("/screen", "ChangeNamePopUp SHOWN");
		bsh(DIALOGS + "d.findDialog(ChangeNamePopUp.class).view.writeNameGroupClick();");
		await("/screen", "ZooNameWrite SHOWN");
		bsh(DIALOGS + "setAccessibility(true); v = d.findDialog(ZooNameWrite.class).view; v.textFieldActor.setText(\"My Zoo\"); v.sendButtonClick();");
		await("/Socialization", "My Zoo PLAYER ");
		bsh(DIALOGS + "v = d.findDialog(ChangeNamePopUp.class).view; v.arrowButtonRightClick(); v.confirmButtonClick();");
		await("/screen", null, "ChangeNamePopUp", false);
		for (int i = 0; i < 100 && profile(me).getAvatarId() == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("My Zoo", profile(me).getZooName());
		assertTrue(page("/Socialization", null).contains("My Zoo PLAYER false " + profile(me).getAvatarId() + " "));
		search("nobody");
		await("/bsh", PLAYER + "return \"found=\" + p.socialization.search.searchResultSuccess;", "found=false");
		search("friendly");
		await("/Socialization", "Friendly Zoo SEARCH " + friend);
		bsh(DIALOGS + "v = d.findDialog(SocialView.class).view; p.socialization.selectSection(com.cm.gfarm.socialization.SocialSectionType.SEARCH);"
				+ "for (a : v.articles.views) if (a instanceof SocialArticleSearchView) a.confirmButtonClick();");
		// with the avatar the friend chose
		await("/Socialization", "Friendly Zoo WAITING " + friend + " true MAN1 ");
		server.handler.makeFriends(friend, me);
		await("/Socialization?cmd=syncSocial", null, "Friendly Zoo FRIEND " + friend, true);
		assertTrue(page("/Socialization", null).contains("MUTUALLY_ACCEPTED"));
		noCrash();
	}

	@Test
	public void i_anEmptyZooNameIsRefusedInTheGamesWordsAndTheNameStays() throws Exception {
		bsh(DIALOGS + "d.findDialog(SocialView.class).view.editNameButtonClick();");
		await("/screen", "ChangeNamePopUp SHOWN");
		bsh(DIALOGS + "d.findDialog(ChangeNamePopUp.class).view.writeNameGroupClick();");
		await("/screen", "ZooNameWrite SHOWN");
		// sent with nothing typed: the server refuses it, and the game says so
		bsh(DIALOGS + "d.findDialog(ZooNameWrite.class).view.sendButtonClick();");
		await("/bsh", CONTROLLER + "setAccessibility(true); s = \"toasts:\"; for (t : c.toastAdapter.queue) s += t.untitledText.getText(); return s;",
				"toasts:This zoo name cannot be used.");
		await("/Socialization", "My Zoo PLAYER ");
		assertEquals("My Zoo", profile(me).getZooName());
		bsh(DIALOGS + "d.findDialog(ChangeNamePopUp.class).view.confirmButtonClick();");
		await("/screen", null, "ChangeNamePopUp", false);
		noCrash();
	}

	@Test
	public void i_theFriendsTabsStayAndAWaitingEntryTakesTapsWhereItShows() throws Exception {
		// another player asks the player to be friends
		server.handler.makeFriends(other, me);
		await("/Socialization?cmd=syncSocial", null, "Second Zoo WAITING " + other, true);
		String view = SOCIAL + "w = null; for (a : v.articles.views) if (a instanceof SocialArticleWaitingView) w = a; ";
		bsh(view + "tap(v.friendsButton); tap(v.needHelpButton); tap(v.searchButton); tap(v.waitingButton);");
		await("/bsh", PLAYER + "return \"section=\" + p.socialization.selected.get().id;", "section=AWAITING");
		// a tap at the name's place lands in its entry (a label takes none), one at a button's in that button
		String taps = bsh(view + "return \"taps=\" + at(w.name, w.getView()) + at(w.visitButton, w.visitButton) + at(w.confirmButton, w.confirmButton) "
				+ "+ at(w.deleteButton, w.deleteButton) + at(w.rejectButton, w.rejectButton);");
		assertTrue(taps, taps.contains("taps=truetruetruetruetrue"));
		bsh(view + "tap(w.rejectButton);");
		await("/screen", "FriendRemoveConfirmView SHOWN");
		bsh(DIALOGS + "d.findDialog(com.cm.gfarm.ui.components.friends.FriendRemoveConfirmView.class).view.yesButtonClick();");
		await("/Socialization", null, "Second Zoo WAITING", false);
		noCrash();
	}

	@Test
	public void i_theSortButtonsOrderTheEntriesShown() throws Exception {
		// a second friend, the first one liked more and further on, as each one's game reports its level (its offer
		// request, at each start and level-up)
		String another = player(profile(friend).getState(), "Another Zoo");
		level(friend, 12);
		level(another, 4);
		server.handler.makeFriends(another, me);
		server.handler.makeFriends(me, another);
		server.handler.likeZoo(other, friend);
		server.handler.likeZoo(another, friend);
		await("/Socialization?cmd=syncSocial", null, "Another Zoo FRIEND " + another, true);
		bsh(SOCIAL + "tap(v.friendsButton);");
		String first = SOCIAL + "m = new HashMap(); for (a : v.articles.views) if (a instanceof SocialArticleFriendView) m.put(a.name.getText().toString(), a.getView().getX()); "
				+ "return \"first=\" + (m.get(\"Another Zoo\").floatValue() < m.get(\"Friendly Zoo\").floatValue() ? \"Another\" : \"Friendly\");";
		// each mode's button lies where the row shows it, the last one on top
		bsh(SOCIAL + "tap(v.rate.rateFilterGroupSearch);");
		assertTrue(bsh(first).contains("first=Friendly"));
		bsh(SOCIAL + "tap(v.rate.letterFilterGroupSearch);");
		assertTrue(bsh(first).contains("first=Another"));
		bsh(SOCIAL + "tap(v.rate.levelFilterGroupSearch);");
		assertTrue(bsh(first).contains("first=Friendly"));
		String levels = bsh(SOCIAL + "s = \"\"; for (a : v.articles.views) if (a instanceof SocialArticleFriendView) s += a.name.getText() + \"=\" + a.xpText.getText() + \",\"; return s;");
		assertTrue(levels, levels.contains("Friendly Zoo=12,") && levels.contains("Another Zoo=4,"));
		noCrash();
	}

	@Test
	public void i_theWindowOpensAgainAfterAVisitFromAnEntry() throws Exception {
		bsh(SOCIAL + "for (a : v.articles.views) if (a instanceof SocialArticleFriendView) w = a; tap(w.visitButton);");
		await("/bsh", PLAYER + "z.validateThread(); return z.type;", "VISIT");
		await("/screen", null, "SocialView", false);
		bsh(CONTROLLER + "c.controller.get().tohomeButtonClick();");
		await("/bsh", PLAYER + "z.validateThread(); return z.type;", "LOCAL");
		bsh(PLAYER + "p.socialShow();");
		await("/screen", "SocialView SHOWN");
		noCrash();
	}

	@Test
	public void i_thereIsNoVisitPanelAtHomeAfterBackFromALookingAfterGameInAVisitedZoo() throws Exception {
		String entry = SOCIAL + "for (a : v.articles.views) if (a instanceof SocialArticleFriendView) w = a; ";
		await("/bsh", entry + "return \"at=\" + at(w.visitButton, w.visitButton);", "at=true");
		bsh(entry + "tap(w.visitButton);");
		await("/bsh", PLAYER + "z.validateThread(); return z.type;", "VISIT");
		// a tap on a place to look after opens its mini-game, Back (Escape) leaves it for the visit panel
		bsh(PLAYER + "z.management.getActiveManagementTasks().get(0).select();");
		await("/bsh", CONTROLLER + "return c.controller.get();", "MaintenanceView");
		bsh("context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).getScreen().onBack();");
		await("/bsh", CONTROLLER + "return c.controller.get();", "VisitingZooView");
		bsh(CONTROLLER + "c.controller.get().tohomeButtonClick();");
		await("/bsh", PLAYER + "z.validateThread(); return z.type;", "LOCAL");
		await("/bsh", CONTROLLER + "n = 0; for (a : com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.controllersGroup.getChildren()) "
				+ "if (a.getUserObject() instanceof com.cm.gfarm.ui.components.visit.VisitingZooView) n++; return \"panels=\" + n + c.controller.get();", "panels=0null");
		bsh(PLAYER + "p.socialShow();");
		await("/screen", "SocialView SHOWN");
		noCrash();
	}

	@Test
	public void i_visitedZoosHavePlacesToLookAfterWithinTheDailyLimit() throws Exception {
		// the player's zoo with a place to look after of its own (home management opens at level 2) as the friend's: a
		// visit shows only the visit's places, none past the daily limit, which one more place reaches
		await("/bsh", PLAYER + "return \"tasks=\" + z.management.getActiveManagementTasks().size;", "tasks=1");
		profile(friend).setState(java.util.Base64.getDecoder().decode(bsh(PLAYER + "return \"state=\" + "
				+ "java.util.Base64.getEncoder().encodeToString(z.saveBytes(z.game.dataStore)) + \"=state\";").replaceAll(".*state=(\\S+)=state.*", "$1")));
		String visit = SOCIAL + "tap(v.friendsButton); for (a : v.articles.views) if (a instanceof SocialArticleFriendView && a.name.getText().toString().equals(\"Friendly Zoo\")) w = a; tap(w.visitButton);";
		String places = PLAYER + "z.validateThread(); return z.type + \" places=\" + z.management.getActiveManagementTasks().size + \" today=\" + z.friendsManagement.tasksFulfilledToday.getInt();";
		bsh(PLAYER + "m = z.friendsManagement; m.tasksFulfilledToday.setInt(m.friendsManagementInfo.maxManagementTasksDaily - 1);");
		bsh(visit);
		await("/bsh", places, "VISIT places=1 today=9");
		// its mini-game: a tap on the place, then taps on it as the tap handler passes them
		bsh(PLAYER + "z.management.getActiveManagementTasks().get(0).select();");
		await("/bsh", CONTROLLER + "return c.controller.get();", "MaintenanceView");
		bsh(CONTROLLER + "v = c.controller.get(); for (i = 0; i < 12; i++) { v.onTouchStart(v.inputCenterPoint); v.onTouchProgress(1, v.inputCenterPoint); }");
		await("/bsh", places, "VISIT places=0 today=10");
		bsh(CONTROLLER + "c.controller.get().tohomeButtonClick();");
		await("/screen", "VisitRewardPopup SHOWN");
		String money = PLAYER + "return \"money=\" + z.metrics.resources.resources.getMoney().getAmount() + \"=\";";
		int before = Integer.parseInt(bsh(money).replaceAll(".*money=(\\d+)=.*", "$1"));
		bsh(DIALOGS + "d.findDialog(VisitRewardPopup.class).view.collectButtonClick();");
		await("/screen", null, "VisitRewardPopup", false);
		assertTrue(Integer.parseInt(bsh(money).replaceAll(".*money=(\\d+)=.*", "$1")) > before);
		bsh(PLAYER + "p.socialShow();");
		await("/screen", "SocialView SHOWN");
		bsh(visit);
		await("/bsh", places, "VISIT places=0 today=10");
		bsh(CONTROLLER + "c.controller.get().tohomeButtonClick();");
		await("/bsh", PLAYER + "z.validateThread(); return z.type;", "LOCAL");
		noCrash();
	}

	@Test
	public void h_theBusVisitsAZooWhichThePlayerLikes() throws Exception {
		// coins of the player's own, which the zoos visited (the player's state of a_) lack
		bsh(PLAYER + "z.getResources().add(com.cm.gfarm.api.zoo.model.common.IncomeType.debug, null, com.cm.gfarm.api.player.model.ResourceType.MONEY, 1234);");
		String own = PLAYER + "return \"own=\" + z.getLevelValue() + \",\" + z.metrics.resources.resources.getMoney().getAmount() + \"=\";";
		String before = bsh(own).replaceAll(".*own=(\\S+)=.*", "$1");
		bsh(CONTROLLER + "p.socialHide(); c.showBusStop();");
		await("/screen", "BusPopUp SHOWN");
		bsh(DIALOGS + "d.findDialog(BusPopUp.class).view.busClaimButtonClick();");
		await("/bsh", PLAYER + "z.validateThread(); return z.type;", "VISIT");
		bsh(CONTROLLER + "c.controller.get().visitingFriendsMode.likeButtonClick();");
		for (int i = 0; i < 100 && server.handler.getMyZooMetaInfo(friend).getRating() + server.handler.getMyZooMetaInfo(other).getRating() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, server.handler.getMyZooMetaInfo(friend).getRating() + server.handler.getMyZooMetaInfo(other).getRating());
		bsh(CONTROLLER + "c.controller.get().helpButtonClick();");
		await("/screen", "VisitManagementHelpView SHOWN");
		bsh(DIALOGS + "d.findDialog(VisitManagementHelpView.class).view.closeButtonClick();");
		// the day's last butterfly: nine caught before (the limit is ten), then a tap on one of the visit's
		bsh(PLAYER + "b = z.butterflies; b.butterfliesCaughtToday.setInt(b.butterfliesInfo.collectButterflyLimit - 1);"
				+ " b.getComponents(com.cm.gfarm.api.zoo.model.butterflies.Butterfly.class).get(0).onTap(false);");
		await("/screen", "ButterfliesMissing SHOWN");
		bsh(DIALOGS + "d.findDialog(ButterfliesMissing.class).view.waitButtonClick();");
		bsh(CONTROLLER + "c.controller.get().tohomeButtonClick();");
		await("/bsh", PLAYER + "z.validateThread(); return z.type;", "LOCAL");
		// home again, the player's own zoo as it was, and the butterfly's reward
		await("/screen", "VisitRewardPopup SHOWN");
		assertEquals(before, bsh(own).replaceAll(".*own=(\\S+)=.*", "$1"));
		bsh(DIALOGS + "d.findDialog(VisitRewardPopup.class).view.closeButtonClick();");
		noCrash();
	}

	@Test
	public void j_aMaintenanceWindowOpensTheMaintenanceDialog() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		long now = System.currentTimeMillis();
		server.maintenance = new String[] { format.format(new Date(now - 3600000)), format.format(new Date(now + 3600000)) };
		// the check's next round, without its minute
		bsh(PLAYER + "setAccessibility(true); m = p.zooNetAdapter.maintenance; m.prefs.maintenanceCheckTime = 0; game.execAsync(m.maintenanceCheckRunnable);");
		await("/bsh", PLAYER + "return \"maintenance=\" + p.zooNetAdapter.checkMaintenance(false);", "maintenance=true");
		bsh(CONTROLLER + "c.showBusStop();");
		await("/screen", "MaintenanceDialog SHOWN");
		assertFalse(page("/screen", null).contains("BusPopUp"));
		bsh(DIALOGS + "d.findDialog(MaintenanceDialog.class).view.okButtonClick();");
		await("/screen", null, "MaintenanceDialog", false);
		noCrash();
	}

	@Test
	public void j_aCheckWithinTheIntervalStillArmsTheNextOne() throws Exception {
		// as at a start within the interval of the last check: nothing is asked, the next round is armed
		assertTrue(bsh(PLAYER + "setAccessibility(true); m = p.zooNetAdapter.maintenance; t = m.maintenanceCheckTask; "
				+ "m.prefs.maintenanceCheckTime = m.systime(); m.maintenanceCheckRunnable.run(); return \"armed=\" + (m.maintenanceCheckTask != t);")
				.contains("armed=true"));
		noCrash();
	}

	@Test
	public void k_aZooUnboundDuringATickIsNotUpdatedInIt() throws Exception {
		// a listener told before the zoo's unbinds it, as the loading of a visit does
		String result = bsh(PLAYER + "t = z.getModel(); f = new boolean[1]; setAccessibility(true); "
				+ "l = new lorvario.common.api.time.model.Time.Listener() { update(tm) { tm.removeListener(this); z.unbind(); } }; "
				+ "t.listeners.insert(0, l); z.runNextTime(new Runnable() { run() { f[0] = true; } }); "
				+ "t.update(0.01f); z.bind(t); return \"told=\" + f[0];");
		assertTrue(result, result.contains("told=false"));
		noCrash();
	}
}

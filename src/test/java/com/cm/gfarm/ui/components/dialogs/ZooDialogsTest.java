package com.cm.gfarm.ui.components.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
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
 * The dialogs that every area opens, from the desktop start as a user runs it, in a JVM of its own (as
 * GdxDesktopLauncherTest): each opened by its caller through the debug page /bsh, read on /screen and the zoo's
 * pages. The first start is a new player's, with the terms dialog up; the second a returning player's, whose terms
 * are accepted and whose zoo is open, so that exclusive dialogs show.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZooDialogsTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static final String PLAYER = "p = context.getBean(com.cm.gfarm.api.player.model.Player.class); z = p.zoo; ";

	static final String DIALOGS = "import com.cm.gfarm.ui.components.dialogs.*; d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager; ";

	static File dir;

	static Process process;

	static File log;

	static int port;

	@BeforeClass
	public static void start() throws Exception {
		if (dir == null) {
			dir = Files.createTempDirectory("dialogs").toFile();
		}
		log = File.createTempFile("dialogs", ".log");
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
		// the zoo is bound to the player
		await("/zoo", "Level=");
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

	/** runs the script on the game thread, as a tap runs its click handler; the result as text */
	static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("script=" + URLEncoder.encode(script, "UTF-8")).getBytes("UTF-8"));
		out.close();
		return new String(IOHelper.readAsBytes(c.getInputStream()), "UTF-8");
	}

	@Test
	public void step1TooLittleMoneyOpensTheInsufficientResourceDialog() throws Exception {
		// 50 left, and the shop's bench costs 100: the check that the article's click makes
		bsh(PLAYER + "z.getResources().sub(com.cm.gfarm.api.zoo.model.common.ExpenseType.debug, null, "
				+ "com.cm.gfarm.api.player.model.ResourceType.MONEY, 950); "
				+ "c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class); "
				+ "return c.checkPrice(z.shop.findArticle(\"bench\").price);");
		await("/screen", "InsufficientResourceDialog SHOWN Resource [type=MONEY, amount=50]");
		bsh(DIALOGS + "d.findDialog(InsufficientResourceDialog.class).view.closeButtonClick();");
		assertTrue(await("/screen", "InsufficientResourceDialog", false).contains("TermsPolicyView SHOWN"));
		await("/zoo-metrics", " MONEY 50 ");
	}

	@Test
	public void step2ClosingTheTermsOpensTheForcedExitDialog() throws Exception {
		bsh(DIALOGS + "d.findDialog(TermsPolicyView.class).view.closeButtonClick();");
		await("/screen", "ForcedExitGameDialog SHOWN");
		bsh(DIALOGS + "d.findDialog(ForcedExitGameDialog.class).view.buttonCancelClick();");
		assertTrue(await("/screen", "ForcedExitGameDialog", false).contains("TermsPolicyView SHOWN"));
	}

	@Test
	public void step3ReloadingTheZooShowsTheLoadingView() throws Exception {
		// the terms accepted and the zoo opened, as the terms dialog and the opening view leave them
		File metrics = new File(dir, "metrics");
		long asked = System.currentTimeMillis();
		bsh(PLAYER + "z.metrics.setAcceptedLicense(1); z.metrics.open();");
		for (int i = 0; i < 100 && metrics.lastModified() < asked; i++) {
			Thread.sleep(100);
		}
		assertTrue(metrics.lastModified() >= asked);
		bsh(PLAYER + "p.loadLocalZoo(com.cm.gfarm.api.zoo.model.ZooType.LOCAL, null);");
		await("/screen", "PlayerLoadingView SHOWN");
	}

	@Test
	public void step4AnUnlockOpensTheGenericDialog() throws Exception {
		stop();
		start();
		assertFalse(page("/screen").contains("TermsPolicyView"));
		bsh(PLAYER + "for (u : z.unlocks.locked) if (u.getId().name().equals(\"zooOpenDialog\")) z.unlocks.activate(u);");
		await("/screen", "GenericDialogView SHOWN");
		await("/zoo", "Your zoo is growing: more visitors are on their way.");
	}

	@Test
	public void step4bTheZooNameStepOpensTheZooNamePopup() throws Exception {
		// the unlock's dialog read to its end, then what InitZooNameStep and the debug key (left Alt + numpad 0) call
		bsh("g = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.findDialog("
				+ "com.cm.gfarm.ui.components.common.dialog.GenericDialogView.class).view; for (i = 0; i < 9 && g.isBound(); i++) g.nextButtonClick();");
		await("/screen", "GenericDialogView SHOWN", false);
		bsh(PLAYER + "p.zooEditNameShow();");
		await("/screen", "ZooNamePopup SHOWN");
		assertTrue(bsh(DIALOGS + "return d.findDialog(ZooNamePopup.class).view.editNameText.getText();").contains("Zoo"));
		bsh(DIALOGS + "d.findDialog(ZooNamePopup.class).view.okButtonClick();");
		await("/screen", "ZooNamePopup", false);
	}

	/** the views that live code opens (the debug strip's debug dialog among them), each laid out by the game's own loader */
	@Test
	public void step4cTheLiveViewsLayoutsLoad() throws Exception {
		String views = "dialogs.ZooNamePopup management.ManagementHelpView dialogs.VisitManagementHelpView dialogs.ButterfliesMissing"
				+ " buildings.HabitatResetUpgradePopup friends.FriendRemoveConfirmView dialogs.ShellHelpDialog dialogs.VisitRewardPopup"
				+ " common.TaskSpeedupView subscriptions.SubscriptionUpdRewardView purchase.OneTimeOfferView purchase.OneTimeOfferResourceView"
				+ " hud.EggsModifiedComponent hud.left.HudNotificationView hud.left.HudNotificationWithTextView hud.left.HudNotificationWithTimerView"
				+ " debug.PlayerDebugView debug.ShopDebugView debug.ZooAudioDebugView debug.ZooDebugUI";
		String result = bsh("a = context.getBean(lorvario.common.gdx.api.view.GdxViewApi.class); s = \"\"; for (n : \"" + views + "\".split(\" \"))"
				+ " { v = a.createView(Class.forName(\"com.cm.gfarm.ui.components.\" + n)); if (v.getView() == null) s += n + \" \"; } return \"missing=[\" + s + \"]\";");
		assertTrue(result, result.contains("missing=[]"));
		assertFalse(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("File not found: layout/"));
	}

	/** a speaker who changes twice within the 0.7 s slide that the first change starts: each outgoing copy leaves at its slide's end */
	@Test
	public void step4dASpeakerChangingTwiceWithinASlideLeavesNoCopyBehind() throws Exception {
		bsh(PLAYER + "import com.cm.gfarm.api.zoo.model.common.dialog.*; d = new GenericDialogData(); for (a : new String[] { \"pirate\", \"witch\", \"pirate\" })"
				+ " { b = new GenericDialogInfo(); b.id = \"xmas_xmas_wishes1_intro.\" + (d.bubbles.size + 1); b.bubbleType = GenericDialogBubbleType.right; b.actor = a;"
				+ " d.bubbles.add(b); } z.dialog.activate(d);");
		await("/screen", "GenericDialogView SHOWN");
		String view = "g = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.findDialog("
				+ "com.cm.gfarm.ui.components.common.dialog.GenericDialogView.class).view; ";
		// taps in one frame: one during typing completes the text, the next shows the next bubble
		bsh(view + "for (i = 0; i < 9 && g.getModel().bubbleIndex < 2; i++) g.nextButtonClick();");
		Thread.sleep(1500);
		String copies = bsh(view + "n = 0; for (a : g.right.actor.getView().getParent().getChildren()) if (String.valueOf(a.getName()).endsWith(\"Animated\")) n++;"
				+ " return \"copies=\" + n;");
		assertTrue(copies, copies.contains("copies=0"));
		bsh(view + "for (i = 0; i < 9 && g.isBound(); i++) g.nextButtonClick();");
		await("/screen", "GenericDialogView SHOWN", false);
	}

	/** the debug dialog's page of zoo events, picked on the headless desktop, where the debug views look up no zoo */
	@Test
	public void step4eTheDebugDialogsEventsPageOpensOnTheHeadlessDesktop() throws Exception {
		String result = bsh("s = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class); s.showDebugDialog(); d = s.getDebugView().dialog;"
				+ " for (b : d.getContentTable().getCells().get(0).getActor().getChildren()) if (b.getText().toString().equals(\"ZooEventsDebugView\"))"
				+ " for (l : b.getListeners()) if (l instanceof com.badlogic.gdx.scenes.scene2d.utils.ClickListener) l.clicked(null, 0, 0);"
				+ " d.hide(); return \"shown\";");
		assertTrue(result, result.contains("<pre>shown</pre>"));
	}

	@Test
	public void step5AFailureOnTheGameThreadShowsTheRestartDialogWhoseRestartBringsTheGameBack() throws Exception {
		bsh(PLAYER + "System.getProperties().put(\"oldNet\", p.zooNetAdapter.executor);"
				+ " com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() { run() { throw new IllegalStateException(); } });");
		await("/screen", "AppRestartDialog SHOWN");
		// its button restarts the game in the same program, whose debug server starts anew
		bsh(DIALOGS + "d.findDialog(AppRestartDialog.class).view.exitButtonClick();");
		String text = "";
		for (int i = 0; i < 600 && text.split("create\\(\\) finished", -1).length < 3; i++) {
			Thread.sleep(100);
			text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		}
		Matcher m = PORT.matcher(text);
		while (m.find()) {
			port = Integer.parseInt(m.group(1));
		}
		await("/screen", "PlayerZooScreen");
		await("/zoo", "Level=");
		assertFalse(process.waitFor(3, TimeUnit.SECONDS));
		// the old game's beans went, each before the beans it uses, as the new game's will: ZooControllerManager before the Player
		assertFalse(text.contains("Failed to destroy bean"));
		assertTrue(bsh("f = lorvario.context.reflect.ReflectionContext.class.getDeclaredField(\"beans\"); f.setAccessible(true); b = f.get(context);"
				+ " return b.indexOf(context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class), true)"
				+ " > b.indexOf(context.getBean(com.cm.gfarm.api.player.model.Player.class), true);").contains("<pre>true</pre>"));
		// and the old game's net thread with them (each restart left one more)
		assertTrue(bsh("return System.getProperties().get(\"oldNet\").isShutdown();").contains("<pre>true</pre>"));
	}
}

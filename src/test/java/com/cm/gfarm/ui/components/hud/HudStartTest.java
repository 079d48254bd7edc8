/*
 * Starts the desktop game in a separate JVM with a new temporary data directory, reads the debug
 * server's port from its log and waits until /screen names PlayerZooScreen. Each test then drives
 * the game by posting BeanShell scripts to /bsh and comparing the text they return. bsh is the
 * base that the other helpers build on: onStage wraps a recursive stage walk in a script, and
 * clickInDialog polls a dialog's state before it calls a handler. The process and port are static
 * state shared by every test, set up by start and ended by stop, so whatever one test changes in
 * the running game stays in place for the tests after it.
 */
package com.cm.gfarm.ui.components.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lorvario.common.gdx.desktop.GdxDesktopLauncher;
import lorvario.util.io.IOHelper;

/**
 * The HUD's right-hand buttons, the token indicator and the art that the code loads by name, in one
 * desktop start of its own JVM (as GdxDesktopLauncherTest starts it), driven through /bsh.
 */
public class HudStartTest {

	/**
	 * Script prefix that binds z to the player's zoo and T to the token resource type; scripts
	 * that use either one put this in front of their own text.
	 */
	static final String ZOO = "z = context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo;"
			+ "T = com.cm.gfarm.api.player.model.ResourceType.TOKEN;";

	static Process process;

	/**
	 * Zero until start parses it from the log; every /bsh and /screen URL is built from it.
	 */
	static int port;

	@BeforeClass
	public static void start() throws Exception {
		File log = File.createTempFile("desktop", ".log");
		// The child uses this JVM's java binary and classpath, with the data directory property
		// pointing at a new, empty temporary directory; stdout and stderr both go to the log that
		// the loops below read.
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"),
				"-D" + GdxDesktopLauncher.DATA_DIR_PROPERTY + "=" + Files.createTempDirectory("desktop"),
				GdxDesktopLauncher.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
		Pattern pattern = Pattern.compile("Server started with port: (\\d+)");
		// Waits up to 600 × 100 ms (60 s) for "create() finished"; if that never appears, the port
		// search still runs once and the assertion reports the missing server.
		for (int i = 0; i < 600 && !new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("create() finished"); i++) {
			Thread.sleep(100);
		}
		Matcher m = pattern.matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		assertTrue("no debug server", m.find());
		port = Integer.parseInt(m.group(1));
		// the zoo's screen, once the player is loaded
		String screen = "";
		// Polls for up to 60 s; a failed connection stores the exception text, so the loop keeps
		// going and the final assertion shows the last page or error.
		for (int i = 0; i < 600 && !screen.contains("PlayerZooScreen"); i++) {
			Thread.sleep(100);
			try {
				screen = new String(IOHelper.readAsBytes(new URL("http://localhost:" + port + "/screen").openStream()), "UTF-8");
			} catch (Exception e) {
				screen = e.toString();
			}
		}
		assertTrue(screen, screen.contains("PlayerZooScreen"));
	}

	@AfterClass
	public static void stop() throws Exception {
		// waitFor blocks until the child has exited after destroy, so the game is stopped when the
		// runner moves on.
		process.destroy();
		process.waitFor();
	}

	/** the result of the script run on the game thread, or its exception */
	static String bsh(String script) throws Exception {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("script=" + URLEncoder.encode(script, "UTF-8")).getBytes("UTF-8"));
			String page = new String(IOHelper.readAsBytes(c.getInputStream()), "UTF-8");
			// Takes the text between the first <pre> and </pre>, where +5 skips the tag itself,
			// and turns <br/> into newlines; a page without <pre> makes substring throw, which the
			// catch returns as text, so callers compare against an error string rather than fail
			// here.
			return page.substring(page.indexOf("<pre>") + 5, page.indexOf("</pre>")).replace("<br/>", "\n");
		} catch (Exception e) {
			return e.toString();
		}
	}

	/** the actors of the class on the stage, each as the expression says */
	static String onStage(String type, String expression) throws Exception {
		// Each distinct expression gets its own function name, so a script can define its walker
		// without reusing one from an earlier expression.
		String walk = "walk" + Math.abs(expression.hashCode());
		// The script walks depth-first from the stage root into every Group, appending the
		// expression's value and a space for each actor of the type; no match gives an empty
		// result.
		return bsh("out = new StringBuilder();" + walk + "(a) { if (a instanceof " + type + ") out.append(" + expression
				+ ").append(' '); if (a instanceof com.badlogic.gdx.scenes.scene2d.Group) { for (c : a.getChildren()) " + walk
				+ "(c); } }" + walk + "(context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).getScreen().stage.getRoot());"
				+ "return out.toString();");
	}

	@Test
	public void questOfferAndEventButtonsShowOnTheHud() throws Exception {
		String hud = "com.cm.gfarm.api.zoo.model.hud.";
		// Returns how far the button list grew, so "3" means each of the three adds made a new
		// button.
		assertEquals("3", bsh(ZOO + "h = z.hudNotifications; n = h.buttons.size();"
				+ "q = context.getBean(" + hud + "HudButtonModelQuests.class); q.bind(z.quests); h.addHudButton(q);"
				+ "o = context.getBean(" + hud + "HudButtonModelOfferwall.class); o.bind(z.offerwall); h.addHudButton(o);"
				+ "e = context.getBean(" + hud + "HudButtonModelEaster.class); e.bind(z.easter); h.addHudButton(e);"
				+ "return h.buttons.size() - n;"));
		// the word on each button, from its layout
		String words = onStage("com.badlogic.gdx.scenes.scene2d.ui.Label", "a.getText()");
		// The words get a leading space so that a label at the very start of the text still
		// matches a pattern such as " quests ".
		for (String word : new String[] { " quests ", " offer ", " Easter " }) {
			assertTrue(words, (" " + words).contains(word));
		}
	}

	/** once the dialog of the view class shows, its click handler */
	static void clickInDialog(String view, String click) throws Exception {
		String find = "d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager.findDialog(com.cm.gfarm.ui.components." + view + ".class);";
		// Polls up to 100 × 100 ms until findDialog returns a dialog whose state prints as SHOWN.
		for (int i = 0; i < 100 && !bsh(find + "return d != null && (\"\" + d.state.get()).equals(\"SHOWN\");").equals("true"); i++) {
			Thread.sleep(100);
		}
		// "ok" is printed only if the handler returned without throwing; otherwise bsh gives the
		// error text and the assertion names the view.
		assertEquals(view, "ok", bsh(find + "d.view." + click + "(); return \"ok\";"));
	}

	@Test
	public void theHudShowsItsNotificationsAndTheAnimalGiftsOpensItsView() throws Exception {
		// The start's terms dialog and then the opening view are each closed by their own button
		// before the XP is added.
		clickInDialog("dialogs.TermsPolicyView", "acceptButtonClick");
		clickInDialog("OpeningView", "hoorayButtonClick");
		// level 2 (the xp flies to the HUD's xp button) starts the animal gift, whose view shows
		bsh(ZOO + "c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class);"
				+ " a = c.resourceAnchorManager.obtainResourceAnchorFromActor(com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.hud.xpButton);"
				+ " z.metrics.addXp(120); c.resourceAnchorManager.releaseResourceAnchor(a);");
		clickInDialog("levelup.PlayerLevelUpView", "claimButtonClick");
		clickInDialog("animalGift.AnimalGiftView", "okButtonClick");
		// a row for each notification, inside the HUD's notification pane, its parts inside the row, one of them its type's word
		String rows = ZOO + "n = com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.playerButtonsView.hudNotifications;"
				+ " l = context.getBean(lorvario.common.api.local.LocalApi.class);"
				+ " types = new java.util.TreeSet(); for (t : z.hudNotifications.notifications) types.add(t.type.name());"
				+ " for (r : n.hudNotifications.views) { b = r.getView(); whole = b.getX() >= 0 && b.getY() >= 0"
				+ " && b.getRight() <= n.getView().getWidth() && b.getTop() <= n.getView().getHeight(); named = false;"
				+ " w = l.getMessage(\"HudNotification\", r.getModel().type.name(), \"text\");"
				+ " for (c : b.getChildren()) { whole = whole && c.getRight() <= b.getWidth() && c.getTop() <= b.getHeight();"
				+ " named = named || c instanceof com.badlogic.gdx.scenes.scene2d.ui.Label && w != null && w.equals(\"\" + c.getText()); }"
				+ " if (whole && named) types.remove(r.getModel().type.name()); }";
		// The rows script removes a type from the set when its row lies inside the pane, its
		// children fit inside the row, and one of its labels equals the type's localized text;
		// "[]" means every type was matched. If, say, two notifications exist and one row lacks
		// its label, the result is "2 [THAT_TYPE]".
		assertEquals("[]", bsh(rows + "return types.isEmpty() ? \"\" + types : z.hudNotifications.notifications.size() + \" \" + types;"));
		// a click on the animal gift's opens its view again
		bsh(rows + "for (r : n.hudNotifications.views) if (r.getModel().type.name().equals(\"ANIMAL_GIFT\")) r.buttonClick();");
		clickInDialog("animalGift.AnimalGiftView", "okButtonClick");
	}

	@Test
	public void aNotificationRemovedByItsIdLeavesTheHud() throws Exception {
		// The notification is added, checked, then removed by its id "CURIOS" and its type, so the
		// expected result is "true false".
		assertEquals("true false", bsh(ZOO + "h = z.hudNotifications; c = com.cm.gfarm.api.zoo.model.hud.HudNotificationType.CURIOS;"
				+ " h.addNotification(h.obtainNotification(c)); s = h.containsNotifications(c) + \" \";"
				+ " h.removeNotifications(\"CURIOS\", c); return s + h.containsNotifications(c);"));
	}

	@Test
	public void anEventButtonShownAgainLiesApartFromTheOthers() throws Exception {
		String island1 = ZOO + "h = z.hudNotifications; b = context.getBean(com.cm.gfarm.api.zoo.model.hud.HudButtonModelIsland1Event.class);"
				+ " b.bind(z.island1Event); h.addHudButton(b);";
		// the buttons' table laid out as a frame's drawing does (the headless start draws none)
		String buttons = "a = com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.playerButtonsView.hudButtons; a.scroll.validate();";
		// Prints each button row's height followed by a space; "(60.0 )+" holds only when there is
		// at least one row and every row is 60 high.
		String rows = buttons + " out = \"\"; for (v : a.views) out += v.getView().getHeight() + \" \"; return out;";
		bsh(island1);
		// (the animations run on game time, which a loaded machine's slow frames stretch: each step is awaited)
		for (int i = 0; i < 200 && !bsh(rows).matches("(60.0 )+"); i++) {
			// Polls every 50 ms for up to 10 s until the add animation has settled.
			Thread.sleep(50);
		}
		// its row shrinks away, and its view leaves the table for the view pool, from which the next add takes it
		String view = bsh(buttons + " for (v : a.views) if (v.getModel().getHudButtonType().name().equals(\"ISLAND1_BUTTON\"))"
				+ " return System.identityHashCode(v.getView());");
		bsh(ZOO + "z.hudNotifications.removeHudButton(com.cm.gfarm.api.zoo.model.hud.HudButtonType.ISLAND1_BUTTON, true);");
		// The view's identity hash was taken before removal; the loop waits until no child of the
		// table has that identity, which means the view has left the table.
		for (int i = 0; i < 200 && bsh(buttons + " for (c : a.table.getChildren()) if (System.identityHashCode(c) == " + view + ") return 1; return 0;").equals("1"); i++) {
			Thread.sleep(50);
		}
		// Added again, the button is expected to take the pooled view and grow back to full height
		// like the others.
		bsh(island1);
		String heights = "";
		// The sleep sits in the update clause, so the first read happens at once and the heights
		// checked by the assertion are the last ones read.
		for (int i = 0; i < 200 && !heights.matches("(60.0 )+"); i++, Thread.sleep(50)) {
			heights = bsh(rows);
		}
		assertTrue(heights, heights.matches("(60.0 )+"));
	}

	@Test
	public void aGainOfTokensPlaysTheCoinSalut() throws Exception {
		// With 10 tokens before the add, the amount afterwards must read "17"; add itself must
		// return true.
		long before = Long.parseLong(bsh(ZOO + "return z.getResources().resources.getAmount(T);"));
		assertEquals("true", bsh(ZOO + "return z.getResources().add(com.cm.gfarm.api.zoo.model.common.IncomeType.debug, null, T, 7L);"));
		assertEquals("" + (before + 7), bsh(ZOO + "return z.getResources().resources.getAmount(T);"));
		String states = "";
		// No sleep between reads; each bsh round trip paces the up to 100 polls of the stage's
		// particle actors.
		for (int i = 0; i < 100 && !states.contains("coinSalutParticle PLAYING"); i++) {
			states = onStage("lorvario.common.gdx.api.particle.model.ParticleEffectActor", "a.getName() + \" \" + a.player.getState()");
		}
		assertTrue(states, states.contains("coinSalutParticle PLAYING"));
	}

	@Test
	public void theArtThatTheCodeNamesLoads() throws Exception {
		// A single script touches every named clip set, particle effect, tfx effect and enum-built
		// region. A load that throws ends the script and returns its error text, while null
		// lookups and differing region hashes are appended to missing. The atlas profile is
		// switched back to "default" after "small" is read; "ok" means nothing was collected.
		assertEquals("ok", bsh("v = context.getBean(com.cm.gfarm.api.zooview.ZooViewApi.class);"
				+ "for (id : new String[] { \"rightButtons\", \"questButtons\", \"announceButton\", \"rightOfferButton\", \"questBlicks\","
				+ " \"questBlicksBg\", \"notificators\", \"contest\", \"EventSpecialButtons\", \"achieveShine\", \"animatorHead\","
				+ " \"boxOffice-money\", \"bubbles-progress\", \"coreloopHand\", \"dailyDown\", \"dailyUp\", \"dailyHint\", \"easterHint\","
				+ " \"friendsDots\", \"fulfill-tick\", \"guidanceTimer\", \"helpOpenBubble\", \"itemShine\", \"labMachine\","
				+ " \"laboratory-screen\", \"levelUpShineEffect0\", \"levelUpShineEffect1\", \"offer-visitors\", \"piratesCoinBlick\","
				+ " \"piratesHead\", \"piratesRewardCannon\", \"piratesRewardShip\", \"statusAttentionBubble\", \"visitorGlowFront\","
				+ " \"visitorGlowBack\", \"xmasDeerHead\", \"SpeciesRarity_AMAZING\", \"SpeciesRarity_MYTHIC\","
				+ " \"SpeciesSeaRarity_AMAZING\", \"SpeciesSeaRarity_MYTHIC\" })"
				+ " for (c : v.getMiscSpineClipSet(\"misc-\" + id).clips.values()) c.animation.getTimelines();"
				+ "for (id : new String[] { \"witch/witch-head\", \"visitors/animator\", \"visitors/diver\", \"visitors/humpty-dumpty\","
				+ " \"visitors/easter-egg-front\", \"visitors/easter-egg-back\", \"buildings/ship1\" })"
				+ " for (c : v.spineApi.createSpineClipSet(id).clips.values()) c.animation.getTimelines();"
				+ "v.spineApi.createSpineClipSet(\"witch/witchMinigameCountdown\", \"witch\").getClip(\"default2\").animation.getTimelines();"
				+ "for (id : new String[] { \"destroy\", \"sectorOpen\", \"upgrade\", \"plant\", \"stringSpawn\", \"habitat\", \"aquaBubbles\","
				+ " \"levelUpExplode\", \"achieveStars\", \"feuerwerk\", \"relocationUp\", \"relocationCornerBottom\", \"relocationRight\" })"
				+ " v.particleApi.obtainEffect(id, \"ui\");"
				+ "t = context.getBean(lorvario.common.gdx.api.tfx.TfxApi.class); missing = \"\";"
				// the skin that a notification row sets, by its type's name
				+ "for (h : com.cm.gfarm.api.zoo.model.hud.HudNotificationType.values())"
				+ " if (v.getMiscSpineClipSet(\"misc-\" + h.style).skeletonData.findSkin(h.name()) == null) missing += h;"
				+ "for (id : new String[] { \"ZFire.ZooFirewerksRed\", \"ZFire.ZooFirewerksBlue\", \"ZFire.ZooFirewerksGreen\","
				+ " \"upgradeBlast.blastU\", \"animalSettle.blastU\", \"islandBurst.islandBurst\", \"ZooLabEffect.LabBurstEffect\","
				+ " \"ZooShipBlast.ShipBlast1\", \"ZSplash1.Splash3\", \"ZooCannonBlast.ShipBlast2\", \"hudTransfer.hudEffect0\" })"
				+ " if (t.getEffect(id) == null) missing += id;"
				+ "if (t.getLibrary(\"ZFireHabit\").effectTemplates.size == 0) missing += \"ZFireHabit\";"
				// the regions that the code builds from enums and constants
				+ "for (r : com.cm.gfarm.api.player.model.ResourceType.values()) v.getResourceDrawable(r);"
				+ "image = new com.badlogic.gdx.scenes.scene2d.ui.Image();"
				+ "for (r : com.cm.gfarm.api.species.model.SpeciesRarity.values()) { v.setRarityDrawable(image, r, false); v.setRarityDrawable(image, r, true); }"
				+ "for (h : com.cm.gfarm.api.building.model.HabitatType.values()) v.setDrawableForEnum(image, h);"
				+ "for (i : com.cm.gfarm.api.zoo.model.islands.IslandType.values()) v.setDrawableForEnum(image, i, \"cover\");"
				+ "v.getGeneDrawable(null); v.getFragmentDrawable(null);"
				+ "for (id : new String[] { \"askIcon\", \"subscriptionEnergyIcon\", \"questCircusRewardsIcon\" }) v.graphicsApi.getDrawable(id);"
				// the low-graphics profile has the same regions
				+ "m = v.graphicsApi.generatedAtlasManager; m.setProfile(\"small\"); small = m.info; m.setProfile(\"default\");"
				+ "if (!small.regionHashes.equals(m.info.regionHashes)) missing += \"small\";"
				+ "return missing.isEmpty() ? \"ok\" : missing;"));
	}
}

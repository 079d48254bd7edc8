package lorvario.common.gdx.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cm.gfarm.thrift.ProfileRegistration;

import lorvario.util.io.IOHelper;
import com.cm.gfarm.api.zoo.model.ZooStartTest;
import standin.zooserver.ZooServer;

/**
 * The desktop start with a window, on an Xvfb of the test's own (Mesa draws): the zoo screen read back from
 * the X screen, and a click sent through the X server's XTEST extension, the way a user's click reaches the
 * window.
 */
public class GdxDesktopWindowLauncherTest {

	/** the screen, as big as the start's window, which it fills */
	static final int WIDTH = 1280, HEIGHT = 720;

	static Process xvfb;

	static X11 x11;

	static GdxDesktopLauncherTest game;

	static ZooServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = ZooStartTest.newServer(11223);
		xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", WIDTH + "x" + HEIGHT + "x24")
				.redirectError(Redirect.DISCARD).start();
		int display = Integer.parseInt(new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim());
		x11 = new X11(display);
		game = new GdxDesktopLauncherTest();
		game.launcher = GdxDesktopWindowLauncher.class;
		game.processBuilder.environment().put("DISPLAY", ":" + display);
		game.start();
		// a first start shows the terms over the zoo; accepting them is SystemJobsStartTest's job
		game.await("/screen", "TermsPolicyView SHOWN");
		bsh("context.getBean(com.cm.gfarm.api.player.model.Player.class).views.hide(com.cm.gfarm.api.player.model.PlayerView.TermsPolicy);");
		// then the zoo opens, and its opening view closes on its button
		game.await("/screen", "OpeningView SHOWN");
		bsh("context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager"
				+ ".findDialog(com.cm.gfarm.ui.components.OpeningView.class).view.hoorayButtonClick();");
		for (int i = 0; i < 100 && game.page("/screen").contains("OpeningView"); i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		try {
			game.stop();
			x11.close();
		} finally {
			xvfb.destroy();
			server.stop();
		}
	}

	/** runs the script on the game thread through the debug page /bsh; its result */
	static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + game.port + "/bsh").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("script=" + URLEncoder.encode(script, "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			String page = new String(IOHelper.readAsBytes(in), "UTF-8");
			return page.substring(page.indexOf("<pre>") + 5, page.indexOf("</pre>"));
		}
	}

	/**
	 * The button's place on the screen (a path of actor names, parent first), as the game's stage holds it: x and y of its bottom left corner, its width
	 * and height; then the colour (0xRRGGBB) of the atlas cell that draws it up (0 for an actor that is no button).
	 */
	static int[] place(String button) throws Exception {
		String place = bsh("import com.badlogic.gdx.math.Vector2; import com.badlogic.gdx.graphics.Pixmap;"
				+ "b = game.screenApi.getScreen().getStage().getRoot();"
				+ "for (n : \"" + button + "\".split(\"/\")) b = b.findActor(n);"
				+ "p = b.localToScreenCoordinates(new Vector2(0, 0)); s = b.localToScreenCoordinates(new Vector2(b.getWidth(), b.getHeight()));"
				+ "colour = 0; if (b instanceof com.badlogic.gdx.scenes.scene2d.ui.Button) { r = game.graphicsApi.getDefaultSkin().getRegion(b.getStyle().up.getName());"
				+ "cell = new Pixmap(r.getTexture().getTextureData().getFileHandle());"
				+ "colour = cell.getPixel(r.getRegionX() + 1, r.getRegionY() + 1) >>> 8; cell.dispose(); }"
				+ "return (int) p.x + \" \" + (int) p.y + \" \" + (int) (s.x - p.x) + \" \" + (int) (p.y - s.y) + \" \" + colour;");
		String[] words = place.split(" ");
		int[] result = new int[words.length];
		for (int i = 0; i < words.length; i++) {
			result[i] = Integer.parseInt(words[i]);
		}
		return result;
	}

	static void assertOnScreen(String button, int[] place) {
		assertTrue(button + " on the screen: " + java.util.Arrays.toString(place), place[0] >= 0 && place[0] + place[2] <= WIDTH && place[1] <= HEIGHT);
	}

	@Test
	public void theFrameShowsTheXpButtonInItsPlaceholderColourWithItsWord() throws Exception {
		int[] place = place("xpButton");
		assertOnScreen("xpButton", place);
		// a corner of the button, away from its word; the frame after the terms were hidden may take a moment
		int shown = -1;
		int[] screen = null;
		for (int i = 0; i < 50 && shown != place[4]; i++) {
			screen = x11.screen();
			shown = screen[(place[1] - 4) * WIDTH + place[0] + 4] & 0xffffff;
			Thread.sleep(100);
		}
		assertEquals(Integer.toHexString(place[4]), Integer.toHexString(shown));
		// its word, across its middle
		int word = 0;
		for (int x = place[0]; x < place[0] + place[2]; x++) {
			word += (screen[(place[1] - place[3] / 2) * WIDTH + x] & 0xffffff) != place[4] ? 1 : 0;
		}
		assertTrue("the word", word > 0);
	}

	@Test
	public void theFrameShowsTheZoosLabInItsPlaceholderColour() throws Exception {
		// the middle of the lab's cells, where the zoo's actor and no HUD actor takes the touch; the colour of its atlas cell
		String[] lab = bsh("import com.badlogic.gdx.math.Vector2; import com.badlogic.gdx.graphics.Pixmap;"
				+ "zv = context.getBean(com.cm.gfarm.ui.screens.PlayerZooScreen.class).playerZooView.zooView; m = zv.unitViewManager;"
				+ "b = zv.getModel().buildings.findBuilding(com.cm.gfarm.api.building.model.BuildingType.LAB).bounds;"
				+ "pt = new lorvario.util.math.PointFloat(); m.modelToWidget(b.getCenterX(), b.getCenterY(), pt);"
				+ "w = m.getActor(); p = w.localToStageCoordinates(new Vector2(pt.x, pt.y)); hit = w.getStage().hit(p.x, p.y, true);"
				+ "p = w.localToScreenCoordinates(new Vector2(pt.x, pt.y));"
				+ "r = game.graphicsApi.getAtlasRegion(\"zoo\", \"lab\"); cell = new Pixmap(r.getTexture().getTextureData().getFileHandle());"
				+ "colour = cell.getPixel(r.getRegionX() + 1, r.getRegionY() + 1) >>> 8; cell.dispose();"
				+ "return (int) p.x + \" \" + (int) p.y + \" \" + colour + \" \" + (hit == w);").split(" ");
		assertEquals("the zoo under the lab's middle", "true", lab[3]);
		int shown = -1;
		for (int i = 0; i < 50 && shown != Integer.parseInt(lab[2]); i++) {
			shown = x11.screen()[Integer.parseInt(lab[1]) * WIDTH + Integer.parseInt(lab[0])] & 0xffffff;
			Thread.sleep(100);
		}
		assertEquals(Integer.toHexString(Integer.parseInt(lab[2])), Integer.toHexString(shown));
	}

	/** the zoo is drawn as wide as high: the window of the view that it shows has its widget's shape */
	@Test
	public void theZooIsDrawnAsWideAsHigh() throws Exception {
		assertEquals("1778 1778", bsh("m = context.getBean(com.cm.gfarm.ui.screens.PlayerZooScreen.class).playerZooView.zooView.unitViewManager;"
				+ " return Math.round(1000 * m.widget.getWidth() / m.widget.getHeight()) + \" \" + Math.round(1000 * m.window.getW() / m.window.getH());"));
	}

	/**
	 * The screen place of a point of the zoo, given as the view's offset (up is +y) from the cell c (x, y) that the
	 * script sets, where the zoo's actor takes the touch.
	 */
	static int[] zooPlace(String cell, float dx, float dy) throws Exception {
		String[] place = bsh("import com.badlogic.gdx.math.Vector2; m = context.getBean(com.cm.gfarm.ui.screens.PlayerZooScreen.class)"
				+ ".playerZooView.zooView.unitViewManager; z = context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo; " + cell
				+ "pt = new lorvario.util.math.PointFloat(); m.viewToWidget(m.projector.m2vx(c.x, c.y) + " + dx + "f, m.projector.m2vy(c.x, c.y) + "
				+ dy + "f, pt); w = m.getActor(); p = w.localToStageCoordinates(new Vector2(pt.x, pt.y)); hit = w.getStage().hit(p.x, p.y, true);"
				+ "p = w.localToScreenCoordinates(new Vector2(pt.x, pt.y)); return (int) p.x + \" \" + (int) p.y + \" \" + (hit == w);").split(" ");
		assertEquals("the zoo at " + cell, "true", place[2]);
		return new int[] { Integer.parseInt(place[0]), Integer.parseInt(place[1]) };
	}

	@Test
	public void theRockShowsInItsPlaceholderColour() throws Exception {
		// the middle of its drawn cell (the placeholder's 4 px region, scaled and moved by its renderer)
		int[] rock = zooPlace("for (o : z.obstacles.obstacles) if (o.info.id.equals(\"rock\")) c = o.bounds;", 0, 32);
		int expected = Integer.parseInt(bsh("import com.badlogic.gdx.graphics.Pixmap; r = game.graphicsApi.getAtlasRegion(\"zoo\", \"rock\");"
				+ "cell = new Pixmap(r.getTexture().getTextureData().getFileHandle()); c = cell.getPixel(r.getRegionX() + 1, r.getRegionY() + 1) >>> 8;"
				+ "cell.dispose(); return c;")), shown = -1;
		for (int i = 0; i < 50 && shown != expected; i++) {
			shown = x11.screen()[rock[1] * WIDTH + rock[0]] & 0xffffff;
			Thread.sleep(100);
		}
		assertEquals(Integer.toHexString(expected), Integer.toHexString(shown));
	}

	@Test
	public void aTapNearTheOfficesDrawnCornerOpensItsAchievements() throws Exception {
		// the office's placeholder spans -44.8..44.8 across and -6.4..70.4 up from its cell's corner
		int[] office = zooPlace("c = z.buildings.findBuilding(\"office\").bounds;", -38, 62);
		// a tap of a third of a second, shorter than a long press (which moves the office)
		x11.click(office[0], office[1], 300);
		game.await("/screen", "AchievsView SHOWN");
		close("com.cm.gfarm.ui.components.achievs.AchievsView", "fullscreenDialogsGroup");
	}

	@Test
	public void aClickOnTheShopButtonOpensTheShop() throws Exception {
		// the HUD's, not the hidden island HUD's
		int[] shop = place("playerButtonsView/shopButton");
		assertOnScreen("shopButton", shop);
		x11.click(shop[0] + shop[2] / 2, shop[1] - shop[3] / 2);
		game.await("/screen", "ShopView");
		close("com.cm.gfarm.ui.components.shop.ShopView", "fullscreenDialogsGroup");
	}

	@Test
	public void aClickOnTheBeautyButtonOpensTheBeautyCount() throws Exception {
		int[] beauty = place("beautyPointsButton");
		assertOnScreen("beautyPointsButton", beauty);
		// once no dialog that a test closed still fades over it
		String hit = "";
		for (int i = 0; i < 50 && !hit.equals("true"); i++) {
			Thread.sleep(100);
			hit = bsh("import com.badlogic.gdx.math.Vector2; s = game.screenApi.getScreen().getStage();"
					+ "b = s.getRoot().findActor(\"beautyPointsButton\"); p = b.localToStageCoordinates(new Vector2(1, 1));"
					+ "return b.isAscendantOf(s.hit(p.x, p.y, true));");
		}
		assertEquals("the button under the pointer", "true", hit);
		x11.click(beauty[0] + beauty[2] / 2, beauty[1] - beauty[3] / 2);
		game.await("/screen", "BeautyCountView");
		close("com.cm.gfarm.ui.components.beauty.BeautyCountView", "dialogsGroup");
	}

	/** a full-screen dialog covers the window, HUD and all, and closes on a click at its close button */
	@Test
	public void theStatusDialogCoversTheWindowAndClosesOnAClickAtItsCloseButton() throws Exception {
		int[] status = place("statusButton");
		assertOnScreen("statusButton", status);
		x11.click(status[0] + status[2] / 2, status[1] - status[3] / 2);
		game.await("/screen", "StatusView SHOWN");
		String[] dialog = bsh("import com.badlogic.gdx.math.Vector2;"
				+ "d = game.screenApi.dialogManager.findDialog(com.cm.gfarm.ui.components.status.StatusView.class).dialog;"
				+ "p = d.localToScreenCoordinates(new Vector2(0, 0)); s = d.localToScreenCoordinates(new Vector2(d.getWidth(), d.getHeight()));"
				+ "return Math.round(p.x) + \" \" + Math.round(s.y) + \" \" + Math.round(s.x) + \" \" + Math.round(p.y);").split(" ");
		assertEquals("the dialog from the window's left to its right edge, top to bottom", "0 0 " + WIDTH + " " + HEIGHT,
				String.join(" ", dialog));
		close("com.cm.gfarm.ui.components.status.StatusView", "fullscreenDialogsGroup");
	}

	/** the shop's tab, a building's buy button and the placing's accept, each clicked at its place on the screen */
	@Test
	public void aBuildingIsBoughtAndPlacedByClicksAtItsButtons() throws Exception {
		clickAt("playerButtonsView/shopButton");
		game.await("/screen", "ShopView SHOWN");
		// the buildings tab, unless the shop opened on it (the selected tab takes no touch)
		if (bsh("return game.screenApi.getScreen().getStage().getRoot().findActor(\"buildingsButton\").isTouchable();").equals("true")) {
			clickAt("buildingsButton");
		}
		// the section's first article, the ice cream stand: 300 of the 1000 coins
		clickAt("articleButton");
		clickAt("buttonAccept");
		game.await("/zoo-metrics", " MONEY 700 ");
		assertTrue(game.page("/zoo-buildings").contains(" icecream "));
	}

	/** a building stored from the zoo is seen in its warehouse slot, which a click selects, and placed back from there */
	@Test
	public void aStoredBuildingIsPlacedBackFromTheWarehouseByClicks() throws Exception {
		String zoo = "z = context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo; ";
		// the bench's long press moves it (its input handler's call), the placing's button stores it
		bsh(zoo + "z.buildings.findBuilding(\"bench\").beginMove();");
		clickAt("buttonWarehouse");
		// the click is on its way through the X server: the warehouse opens once it has come
		for (int i = 0; i < 50 && !bsh(zoo + "return z.warehouse.buildings.size();").equals("1"); i++) {
			Thread.sleep(100);
		}
		bsh("context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).showWarehouse();");
		game.await("/screen", "WarehouseView SHOWN");
		// the first slot of the buildings tab: the bench's picture and amount
		clickAt("slots/content");
		clickAt("placeButton");
		clickAt("buttonAccept");
		String placed = "";
		for (int i = 0; i < 50 && !placed.equals("true 0"); i++) {
			Thread.sleep(100);
			placed = bsh(zoo + "return (z.buildings.findBuilding(\"bench\") != null) + \" \" + z.warehouse.buildings.size();");
		}
		assertEquals("the bench in the zoo, none in the warehouse", "true 0", placed);
	}

	/** the zoo's name and a friend's number, typed on the keyboard into the name dialogs; the friend found */
	@Test
	public void aZooNameAndAFriendsNumberAreTypedAndTheFriendFound() throws Exception {
		String friend = server.handler.createProfile(new ProfileRegistration()).getUserGameId();
		server.handler.changeZooName(friend, "Friendly Zoo");
		String player = "p = context.getBean(com.cm.gfarm.api.player.model.Player.class); ";
		// online: the player's registration has come
		for (int i = 0; i < 100 && bsh(player + "return p.netPrefs.clientId;").equals("null"); i++) {
			Thread.sleep(100);
		}
		bsh(player + "p.socialShow();");
		game.await("/screen", "SocialView SHOWN");
		clickAt("editNameButton");
		clickAt("writeNameGroup");
		game.await("/screen", "ZooNameWrite SHOWN");
		x11.type("otter park");
		clickAt("sendButton");
		game.await("/Socialization", "otter park PLAYER ");
		clickAt("confirmButton");
		// the search tab's dialog starts with the P of a player's code: its number follows
		clickAt("searchButton");
		clickAt("searchNameButton");
		game.await("/screen", "SearchNameWrite SHOWN");
		x11.type(server.handler.players.get(friend).getNick().substring(1));
		clickAt("sendButton");
		game.await("/Socialization", "Friendly Zoo SEARCH " + friend);
		bsh(player + "p.socialHide();");
		for (int i = 0; i < 100 && game.page("/screen").contains("SocialView"); i++) {
			Thread.sleep(100);
		}
	}

	/** a click at the middle of the button's place, once it is on the screen and nothing else takes the touch there */
	static void clickAt(String button) throws Exception {
		String hit = "";
		for (int i = 0; i < 50 && !hit.equals("true"); i++) {
			Thread.sleep(100);
			hit = bsh("import com.badlogic.gdx.math.Vector2; s = game.screenApi.getScreen().getStage(); b = s.getRoot();"
					+ "for (n : \"" + button + "\".split(\"/\")) b = b == null ? null : b.findActor(n);"
					+ "if (b == null) return false; p = b.localToStageCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2));"
					+ "return b.isAscendantOf(s.hit(p.x, p.y, true));");
		}
		assertEquals(button + " under the pointer", "true", hit);
		int[] place = place(button);
		assertOnScreen(button, place);
		x11.click(place[0] + place[2] / 2, place[1] - place[3] / 2);
	}

	/** the player's save (the headless start sends none): stored, and taken as the state the player has */
	@Test
	public void theSaveReachesTheServerWithoutAConflict() throws Exception {
		String player = "p = context.getBean(com.cm.gfarm.api.player.model.Player.class); ";
		String id = "null";
		for (int i = 0; i < 100 && id.equals("null"); i++) {
			Thread.sleep(100);
			id = bsh(player + "return p.netPrefs.clientId;");
		}
		bsh(player + "p.saveAdapter.saveToServer(com.cm.gfarm.net.save.ZooNetSaveReason.saveAction);");
		// the server's version and the player's, the same once the answer came
		String versions = "";
		for (int i = 0; i < 100 && !versions.matches("([1-9]\\d*) \\1"); i++) {
			Thread.sleep(100);
			versions = server.handler.players.get(id).getStateVersion() + " " + bsh(player + "return p.netPrefs.stateVersion;");
		}
		assertTrue(versions, versions.matches("([1-9]\\d*) \\1"));
		Thread.sleep(500);
		assertFalse(game.page("/screen").contains("ZooStateConflictView"));
	}

	/** text that is no number, typed into a debug field with its Enter: the resource keeps its amount and the game goes on */
	@Test
	public void aDebugFieldLeavesItsResourceWhereTheTextIsNoNumber() throws Exception {
		String pearls = "return context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo.getResources().resources"
				+ ".getAmount(com.cm.gfarm.api.player.model.ResourceType.PEARL) + \" \" + game.state.get();";
		String before = bsh(pearls);
		// the debug button's click, the player tab's, then the tap that gives the keys to the field in PEARL's row
		String each = "s = game.screenApi; q = new java.util.ArrayList(); q.add(s.getDebugView().dialog); while (!q.isEmpty()) { a = q.remove(0); ";
		String next = " if (a instanceof com.badlogic.gdx.scenes.scene2d.Group) for (c : a.getChildren()) q.add(c); }";
		bsh("game.screenApi.showDebugDialog(); " + each + "if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.TextButton && a.getText().toString().equals(\"PlayerDebugView\"))"
				+ " for (l : a.getListeners()) if (l instanceof com.badlogic.gdx.scenes.scene2d.utils.ClickListener) l.clicked(null, 0, 0);" + next);
		bsh(each + "if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.TextField"
				+ " && a.getParent().getChildren().get(a.getZIndex() - 2).getText().toString().equals(\"PEARL\")) s.overlayStage.setKeyboardFocus(a);" + next);
		x11.type("x" + (char) 0xff0d);
		Thread.sleep(500);
		assertEquals(before, bsh(pearls));
		bsh("game.screenApi.getDebugView().dialog.hide();");
	}

	/** the dialog (in PlayerZooView's group of that name) closed by a click at its close button, which lies inside the window */
	static void close(String view, String group) throws Exception {
		int[] close = place(group + "/closeButton");
		assertOnScreen(view + " closeButton", close);
		x11.click(close[0] + close[2] / 2, close[1] - close[3] / 2);
		for (int i = 0; i < 100 && game.page("/screen").contains(view); i++) {
			Thread.sleep(100);
		}
		assertFalse(view + " closed", game.page("/screen").contains(view));
	}

	/** a client of the test's X server, on its socket, with no authorization (the server has none) */
	static class X11 implements Closeable {

		final SocketChannel socket;

		final int root;

		final byte xtest;

		X11(int display) throws IOException {
			socket = SocketChannel.open(UnixDomainSocketAddress.of("/tmp/.X11-unix/X" + display));
			// little endian ('l'), protocol 11.0
			send(buffer(12).put((byte) 'l').put((byte) 0).putShort((short) 11).position(12));
			ByteBuffer setup = read(8);
			assertEquals("X connection", 1, setup.get(0));
			ByteBuffer data = read(setup.getShort(6) * 4);
			// the first screen's root window, after the vendor's name and the pixmap formats
			root = data.getInt(32 + (data.getShort(16) + 3) / 4 * 4 + 8 * data.get(21));
			// QueryExtension XTEST: its request code
			send(buffer(16).put((byte) 98).put((byte) 0).putShort((short) 4).putShort((short) 5).putShort((short) 0)
					.put("XTEST\0\0\0".getBytes("US-ASCII")));
			ByteBuffer extension = reply();
			assertEquals("XTEST", 1, extension.get(8));
			xtest = extension.get(9);
		}

		static ByteBuffer buffer(int size) {
			return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		}

		void send(ByteBuffer request) throws IOException {
			request.flip();
			while (request.hasRemaining()) {
				socket.write(request);
			}
		}

		ByteBuffer read(int size) throws IOException {
			ByteBuffer b = buffer(size);
			while (b.hasRemaining()) {
				if (socket.read(b) < 0) {
					throw new EOFException();
				}
			}
			return b.flip();
		}

		/** a reply: its 32 bytes, then the data after them */
		ByteBuffer reply() throws IOException {
			ByteBuffer head = read(32);
			// an event that came before it (a typed key's MappingNotify) is passed over
			while ((head.get(0) & 0x7f) > 1) {
				head = read(32);
			}
			assertEquals("X error " + head.get(1), 1, head.get(0));
			ByteBuffer data = read(head.getInt(4) * 4);
			return buffer(32 + data.limit()).put(head).put(data).flip();
		}

		/** the pointer moves to x, y, and button 1 goes down and up there */
		void click(int x, int y) throws IOException {
			click(x, y, 0);
		}

		/** a click whose button stays down for the given milliseconds, as a finger's tap */
		void click(int x, int y, int hold) throws IOException {
			ByteBuffer b = buffer(3 * 36 + 4);
			// XTestFakeInput of a MotionNotify (absolute), a ButtonPress and a ButtonRelease (the server delays it)
			for (int type : new int[] { 6, 4, 5 }) {
				b.put(xtest).put((byte) 2).putShort((short) 9).put((byte) type).put((byte) (type == 6 ? 0 : 1)).putShort((short) 0)
						.putInt(type == 5 ? hold : 0).putInt(root).putLong(0).putShort((short) x).putShort((short) y).putLong(0);
			}
			// GetInputFocus: its reply comes once the server has taken the events
			b.put((byte) 43).put((byte) 0).putShort((short) 1);
			send(b);
			reply();
		}

		/** each character (a lower case letter, digit or space) typed: its key pressed and let go */
		void type(String text) throws IOException {
			// GetKeyboardMapping of keycodes 8 to 255: a keycode's first keysym is its unshifted character
			send(buffer(8).put((byte) 101).put((byte) 0).putShort((short) 2).put((byte) 8).put((byte) 248).putShort((short) 0));
			ByteBuffer map = reply();
			int perCode = map.get(1);
			for (char c : text.toCharArray()) {
				int code = 8;
				while (map.getInt(32 + (code - 8) * perCode * 4) != c) {
					code++;
				}
				ByteBuffer b = buffer(2 * 36 + 4);
				// XTestFakeInput of a KeyPress and a KeyRelease
				for (int type : new int[] { 2, 3 }) {
					b.put(xtest).put((byte) 2).putShort((short) 9).put((byte) type).put((byte) code).putShort((short) 0).putInt(0).putInt(root)
							.putLong(0).putInt(0).putLong(0);
				}
				b.put((byte) 43).put((byte) 0).putShort((short) 1);
				send(b);
				reply();
			}
		}

		/** the screen's pixels, 0xRRGGBB in the low bytes, row after row from the top */
		int[] screen() throws IOException {
			// GetImage of the root window, as a ZPixmap (32 bits a pixel at depth 24), all planes
			send(buffer(20).put((byte) 73).put((byte) 2).putShort((short) 5).putInt(root).putShort((short) 0).putShort((short) 0)
					.putShort((short) WIDTH).putShort((short) HEIGHT).putInt(-1));
			int[] pixels = new int[WIDTH * HEIGHT];
			reply().position(32).slice().order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(pixels);
			return pixels;
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}
}

package lorvario.common.gdx.desktop;

import static lorvario.common.gdx.desktop.GdxDesktopWindowLauncherTest.bsh;
import static lorvario.common.gdx.desktop.GdxDesktopWindowLauncherTest.clickAt;
import static lorvario.common.gdx.desktop.GdxDesktopWindowLauncherTest.close;
import static lorvario.common.gdx.desktop.GdxDesktopWindowLauncherTest.game;
import static lorvario.common.gdx.desktop.GdxDesktopWindowLauncherTest.x11;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Habitats clicked in the window start (GdxDesktopWindowLauncherTest's Xvfb, game and X clicks), on a zoo of their own:
 * a building that another test placed beside them, whose ready profit or finished construction a tap collects first,
 * would take their clicks.
 */
public class HabitatWindowTest {

	@BeforeClass
	public static void start() throws Exception {
		GdxDesktopWindowLauncherTest.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		GdxDesktopWindowLauncherTest.stop();
	}

	/**
	 * An empty habitat (two bought, placed where the shop puts them) takes a tap, a long press and a species where it is
	 * drawn: clicks in its middle open it, move it, and take the lion's proposal to it, away and back
	 */
	@Test
	public void anEmptyHabitatTakesClicksInItsMiddle() throws Exception {
		String zoo = "z = context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo; empty(i) { n = 0;"
				+ " for (h : z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.habitats.Habitat.class)) if (h.getSpeciesInfo() == null && n++ == i) return h; } ";
		bsh(zoo + "z.getResources().resources.add(com.cm.gfarm.api.player.model.ResourceType.MONEY, 200);"
				+ " for (i = 0; i < 2; i++) z.shop.allocate(z.shop.findArticle(\"genericHabitat\")).commit();");
		int[] at = habitatPlace(zoo, 0);
		x11.click(at[0], at[1], 300);
		game.await("/screen", "HabitatView SHOWN");
		close("com.cm.gfarm.ui.components.buildings.HabitatView", "fullscreenDialogsGroup");
		// a long press (1.1 s) moves it
		Thread.sleep(500);
		at = habitatPlace(zoo, 0);
		x11.click(at[0], at[1], 1500);
		String moved = "";
		for (int i = 0; i < 50 && !moved.equals("true"); i++) {
			Thread.sleep(100);
			moved = bsh(zoo + "a = z.buildings.buildingAllocation; return a.building == empty(0).building && a.isActive();");
		}
		assertEquals("the habitat moved", "true", moved);
		clickAt("buttonCancel");
		// the lion from the shop, proposed in one, then the other, then the first again
		bsh(zoo + "z.shop.allocate(z.shop.findArticle(\"lion\"));");
		for (int i : new int[] { 1, 0, 1, 0 }) {
			Thread.sleep(500);
			at = habitatPlace(zoo, i);
			x11.click(at[0], at[1], 300);
			String proposed = "";
			for (int j = 0; j < 50 && !proposed.equals("true"); j++) {
				Thread.sleep(100);
				proposed = bsh(zoo + "return z.habitats.speciesAllocation.habitat.get() == empty(" + i + ");");
			}
			assertEquals("the lion in habitat " + i, "true", proposed);
		}
		clickAt("buttonCancel");
	}

	/**
	 * The screen place of the i-th empty habitat (the script defines empty(i)) where the zoo's own hit test finds it
	 * alone: the middle of its cells, else a point up or aside in its picture (a building that other tests placed may
	 * stand behind it there, and a tap on it collects that one's ready profit first); none lies in the 40 px box at its
	 * lower edge
	 */
	static int[] habitatPlace(String zoo, int i) throws Exception {
		String place = bsh(zoo + "import com.badlogic.gdx.math.Vector2; import lorvario.util.math.PointFloat;"
				+ " m = context.getBean(com.cm.gfarm.ui.screens.PlayerZooScreen.class).playerZooView.zooView.unitViewManager; w = m.getActor(); s = w.getStage();"
				+ " im = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).inputManager; e = im.zooGestureEvent;"
				+ " h = empty(" + i + "); b = h.building.bounds; for (d : new int[][] { { 0, 0 }, { 0, 30 }, { 0, 60 }, { -50, 30 }, { 50, 30 }, { -50, 60 }, { 50, 60 } }) { pt = new PointFloat();"
				+ " m.viewToWidget(m.projector.m2vx(b.getCenterX(), b.getCenterY()) + d[0], m.projector.m2vy(b.getCenterX(), b.getCenterY()) + d[1], pt);"
				+ " p = w.localToStageCoordinates(new Vector2(pt.x, pt.y)); if (s.hit(p.x, p.y, true) != w) continue;"
				+ " vp = new PointFloat(); m.widgetToView(pt.x, pt.y, vp); mp = new PointFloat(); m.widgetToModel(pt.x, pt.y, mp);"
				+ " im.objHitTest(new PointFloat(p.x, p.y), vp, mp); f = e.hitObjs.size == 1 && e.hitObstacles.size == 0 && e.hitObjs.get(0).getUnit() == h.building.getUnit();"
				+ " e.hitObjs.clear(); e.hitObstacles.clear(); e.hitStatiks.clear();"
				+ " if (f) { q = w.localToScreenCoordinates(new Vector2(pt.x, pt.y)); return (int) q.x + \" \" + (int) q.y; } } return \"none\";");
		assertTrue("empty habitat " + i + " takes a touch where it is drawn: " + place, place.matches("\\d+ \\d+"));
		String[] xy = place.split(" ");
		return new int[] { Integer.parseInt(xy[0]), Integer.parseInt(xy[1]) };
	}
}

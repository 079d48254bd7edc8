/*
 * Checks how ActorHelper moves rectangles between an actor's own space, its parent's space and the
 * stage, and how it runs an action expression parsed by XprParser.
 */
package lorvario.common.gdx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

import lorvario.util.math.RectFloat;
import lorvario.util.xpr.XprParser;

public class ActorHelperTest {

	@Test
	public void boundsPassBetweenCoordinateSpaces() {
		Group root = new Group();
		Group parent = new Group();
		parent.setPosition(100, 50);
		parent.setScale(2);
		root.addActor(parent);
		Actor actor = new Actor();
		actor.setBounds(10, 20, 30, 40);
		parent.addActor(actor);

		// With the parent at 100,50 and scaled by 2, the stage position is x = 100 + 2·10 = 120
		// and y = 50 + 2·20 = 90, and the size doubles to 60 by 80.
		RectFloat rc = ActorHelper.getStageBounds(actor, new RectFloat());
		assertEquals("120.0 90.0 60.0 80.0", rc.x + " " + rc.y + " " + rc.w + " " + rc.h);
		ActorHelper.translate(root, parent, rc);
		assertEquals("10.0 20.0 30.0 40.0", rc.x + " " + rc.y + " " + rc.w + " " + rc.h);
		// The stage rectangle is mapped back into the parent's space: x = (100 − 100) / 2 = 0, y =
		// (50 − 50) / 2 = 0, and the size halves to 100 by 50.
		ActorHelper.setStageBounds(actor, new RectFloat(100, 50, 200, 100));
		assertEquals("0.0 0.0 100.0 50.0", actor.getX() + " " + actor.getY() + " " + actor.getWidth() + " " + actor.getHeight());
	}

	@Test
	public void actionExpressionRunsOnTheActor() {
		Actor actor = new Actor();
		actor.setWidth(2);
		ActorHelper.addAction(actor, XprParser.create("sequence(moveBy(10, 0, 1, pow2), fadeOut(width))"));
		ActorHelper.actWhileHasActions(actor);
		assertEquals(10, actor.getX(), 0);
		assertEquals(0, actor.getColor().a, 0);
		assertFalse(actor.hasActions());
	}
}

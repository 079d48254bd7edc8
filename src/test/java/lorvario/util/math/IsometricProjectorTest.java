package lorvario.util.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IsometricProjectorTest {

	@Test
	public void cellToScreenAndBack() {
		IsometricProjector p = new IsometricProjector();
		p.halfTileWidth = 29;
		p.halfTileHeight = 15.5f;

		// cell (3, 1) lies 2 tiles right of the origin column and 4 half tiles up
		PointFloat v = p.m2v(3, 1, new PointFloat());
		assertEquals(58, v.x, 0.001f);
		assertEquals(62, v.y, 0.001f);

		PointFloat m = p.v2m(v, new PointFloat());
		assertEquals(3, m.x, 0.001f);
		assertEquals(1, m.y, 0.001f);

		// a renderer's transform becomes the translation to the screen position: what the last draw left in it
		// (its pre and post transforms, concatenated) goes, so a renderer drawn at many places keeps its size
		AffineTransform tx = new AffineTransform().setToScale(2);
		p.m2v(3, 1, tx);
		assertEquals(58, tx.getTranslateX(), 0.001f);
		assertEquals(1, tx.getScaleX(), 0);
	}
}

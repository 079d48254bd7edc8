package lorvario.util.math;

/**
 * Isometric projection of map cells: the model x axis runs right-up in the view and the model y
 * axis left-up, one cell being a diamond 2 * halfTileWidth wide and 2 * halfTileHeight high.
 */
public class IsometricProjector extends Projector {

	public float halfTileWidth, halfTileHeight;

	@Override
	public float m2vx(float mx, float my) {
		return (mx - my) * halfTileWidth;
	}

	@Override
	public float m2vy(float mx, float my) {
		return (mx + my) * halfTileHeight;
	}

	@Override
	public float v2mx(float vx, float vy) {
		return (vx / halfTileWidth + vy / halfTileHeight) / 2;
	}

	@Override
	public float v2my(float vx, float vy) {
		return (vy / halfTileHeight - vx / halfTileWidth) / 2;
	}
}

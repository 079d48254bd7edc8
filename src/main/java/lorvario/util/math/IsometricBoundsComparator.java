package lorvario.util.math;

import java.util.Comparator;

/**
 * Orders model bounds front to back for the isometric view, where larger x + y lies further back.
 * A rectangle that lies wholly below the other on one axis comes first; overlapping ones go by
 * their centers. The order is not transitive for every set of rectangles.
 */
public class IsometricBoundsComparator implements Comparator<RectFloat> {

	public static final IsometricBoundsComparator INSTANCE = new IsometricBoundsComparator();

	@Override
	public int compare(RectFloat a, RectFloat b) {
		if (a.getMaxX() <= b.x || a.getMaxY() <= b.y) {
			return -1;
		}
		if (b.getMaxX() <= a.x || b.getMaxY() <= a.y) {
			return 1;
		}
		return Float.compare(a.getCenterX() + a.getCenterY(), b.getCenterX() + b.getCenterY());
	}
}

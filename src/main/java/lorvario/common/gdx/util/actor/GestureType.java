/*
 * Gesture kinds that ActorGestureAdapter fires, each flagged by whether its event position is set.
 */
package lorvario.common.gdx.util.actor;

public enum GestureType {
	TOUCH_DOWN(true),
	TOUCH_UP(true),
	TAP(true),
	LONG_PRESS(true),
	PAN(true),
	PINCH(false),
	ZOOM(false),
	SCROLLED(false);

	/** the event's pos is set */
	public final boolean posSet;

	GestureType(boolean posSet) {
		this.posSet = posSet;
	}
}

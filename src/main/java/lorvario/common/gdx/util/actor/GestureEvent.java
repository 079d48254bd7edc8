package lorvario.common.gdx.util.actor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import lorvario.util.math.PointFloat;

/**
 * One gesture of an ActorGestureAdapter; the fields that its type does not use keep old values.
 */
public class GestureEvent {

	public GestureType type;

	/** the actor listened to */
	public Actor actor;

	/** null for a long press */
	public InputEvent inputEvent;

	/** stage coordinates */
	public final PointFloat pos = new PointFloat();

	public int pointer, button;

	public final Vector2 panDelta = new Vector2();

	public final Vector2 pinchInitialPointer1 = new Vector2(), pinchInitialPointer2 = new Vector2(),
			pinchPointer1 = new Vector2(), pinchPointer2 = new Vector2();

	public int scrollAmount;

	/** set by the listener that took the gesture */
	public boolean processed;

	public boolean isRightButton() {
		return button == Input.Buttons.RIGHT;
	}
}

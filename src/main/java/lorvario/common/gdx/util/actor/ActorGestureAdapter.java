/*
 * Relays the gestures that libGDX detects on an actor to GestureEvent callbacks. Each handler
 * writes the fields its gesture uses into one shared event. Then fire fills in type, actor, input
 * event and stage position, clears processed and calls the listeners in the order they were added.
 * Scroll events are caught in handle before the gesture detector gets them. As a holder listener
 * it cancels the detector's gesture when the held value turns true.
 */
package lorvario.common.gdx.util.actor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

/**
 * Turns the gestures on an actor into GestureEvents for its listeners. Listening to the input
 * lock, it drops the gesture under way when input gets locked.
 */
public class ActorGestureAdapter extends ActorGestureListener implements HolderListener<MBoolean> {

	/**
	 * Called in the order they were added; removal matches by identity.
	 */
	final Array<Callable.CP<GestureEvent>> listeners = new Array<Callable.CP<GestureEvent>>();

	/**
	 * Reused for every gesture, so a listener must copy what it keeps.
	 */
	final GestureEvent event = new GestureEvent();

	final Vector2 v = new Vector2();

	public void addListener(Callable.CP<GestureEvent> listener) {
		listeners.add(listener);
	}

	public void removeListener(Callable.CP<GestureEvent> listener) {
		listeners.removeValue(listener, true);
	}

	void fire(GestureType type, Actor actor, InputEvent inputEvent, float stageX, float stageY) {
		event.type = type;
		event.actor = actor;
		event.inputEvent = inputEvent;
		event.pos.x = stageX;
		event.pos.y = stageY;
		// Cleared for each gesture, so an earlier listener's flag can't leak into longPress's
		// answer.
		event.processed = false;
		for (int i = 0; i < listeners.size; i++) {
			listeners.get(i).call(event);
		}
	}

	void fire(GestureType type, InputEvent inputEvent) {
		fire(type, inputEvent.getListenerActor(), inputEvent, inputEvent.getStageX(), inputEvent.getStageY());
	}

	@Override
	public boolean handle(Event e) {
		// Scrolls go straight to the listeners and are consumed; all other events reach the
		// detector.
		if (e instanceof InputEvent && ((InputEvent) e).getType() == InputEvent.Type.scrolled) {
			InputEvent inputEvent = (InputEvent) e;
			// The float amount is cut toward zero: 1.5 gives 1, -0.5 gives 0.
			event.scrollAmount = (int) inputEvent.getScrollAmountY();
			fire(GestureType.SCROLLED, inputEvent);
			return true;
		}
		return super.handle(e);
	}

	@Override
	public void touchDown(InputEvent inputEvent, float x, float y, int pointer, int button) {
		event.pointer = pointer;
		event.button = button;
		fire(GestureType.TOUCH_DOWN, inputEvent);
	}

	@Override
	public void touchUp(InputEvent inputEvent, float x, float y, int pointer, int button) {
		event.pointer = pointer;
		event.button = button;
		fire(GestureType.TOUCH_UP, inputEvent);
	}

	@Override
	public void tap(InputEvent inputEvent, float x, float y, int count, int button) {
		// The pointer isn't updated here, so it keeps the last touch's value.
		event.button = button;
		fire(GestureType.TAP, inputEvent);
	}

	@Override
	public boolean longPress(Actor actor, float x, float y) {
		// A long press comes with local coordinates and no InputEvent, so the point is moved to
		// stage space here.
		actor.localToStageCoordinates(v.set(x, y));
		fire(GestureType.LONG_PRESS, actor, null, v.x, v.y);
		// Tells the detector whether a listener took the long press.
		return event.processed;
	}

	@Override
	public void pan(InputEvent inputEvent, float x, float y, float deltaX, float deltaY) {
		event.panDelta.set(deltaX, deltaY);
		fire(GestureType.PAN, inputEvent);
	}

	@Override
	public void zoom(InputEvent inputEvent, float initialDistance, float distance) {
		fire(GestureType.ZOOM, inputEvent);
	}

	@Override
	public void pinch(InputEvent inputEvent, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		event.pinchInitialPointer1.set(initialPointer1);
		event.pinchInitialPointer2.set(initialPointer2);
		event.pinchPointer1.set(pointer1);
		event.pinchPointer2.set(pointer2);
		fire(GestureType.PINCH, inputEvent);
	}

	@Override
	public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
	}

	@Override
	public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
		// Only a true value cancels; null or false leaves the gesture running.
		if (newValue != null && newValue.value) {
			getGestureDetector().cancel();
		}
	}
}

package lorvario.util.lang.event;

import com.badlogic.gdx.utils.SnapshotArray;

import lorvario.util.lang.Callable;

/**
 * Hands each fired event, its type and payload, to the listeners.
 */
public class PayloadEventManager {

	public String name;

	public final SnapshotArray<Callable.CP<PayloadEvent>> listeners = new SnapshotArray<Callable.CP<PayloadEvent>>(Callable.CP.class);

	public void addListener(Callable.CP<PayloadEvent> listener) {
		listeners.add(listener);
	}

	public void removeListener(Callable.CP<PayloadEvent> listener) {
		listeners.removeValue(listener, true);
	}

	/**
	 * Removes the listener if it is there.
	 */
	public void removeListenerSafe(Callable.CP<PayloadEvent> listener) {
		listeners.removeValue(listener, true);
	}

	public void fireEvent(PayloadEnum<?> type, Object payload) {
		if (listeners.size == 0) {
			return;
		}
		PayloadEvent event = new PayloadEvent();
		event.type = type;
		event.payload = payload;
		Callable.CP<PayloadEvent>[] items = listeners.begin();
		try {
			for (int i = 0, n = listeners.size; i < n; i++) {
				items[i].call(event);
			}
		} finally {
			listeners.end();
		}
	}

	@Override
	public String toString() {
		return name == null ? super.toString() : name;
	}
}

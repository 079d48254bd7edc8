package lorvario.util.lang.event;

import com.badlogic.gdx.utils.SnapshotArray;

import lorvario.util.lang.Callable;

/**
 * Hands each fired event, its type and payload, to the listeners.
 */
public class PayloadEventManager {

	public String name;

	public final SnapshotArray<Callable.CP<PayloadEvent>> listeners = new SnapshotArray<Callable.CP<PayloadEvent>>(Callable.CP.class);

	public synchronized void addListener(Callable.CP<PayloadEvent> listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(Callable.CP<PayloadEvent> listener) {
		listeners.removeValue(listener, true);
	}

	/**
	 * Removes the listener if it is there.
	 */
	public synchronized void removeListenerSafe(Callable.CP<PayloadEvent> listener) {
		listeners.removeValue(listener, true);
	}

	public void fireEvent(PayloadEnum<?> type, Object payload) {
		if (listeners.size == 0) {
			return;
		}
		PayloadEvent event = new PayloadEvent();
		event.type = type;
		event.payload = payload;
		// the context fires from the assets thread and the game thread: the snapshot is taken and
		// given back under the lock, the listeners are called outside it
		Callable.CP<PayloadEvent>[] items;
		int n;
		synchronized (this) {
			items = listeners.begin();
			n = listeners.size;
		}
		try {
			for (int i = 0; i < n; i++) {
				items[i].call(event);
			}
		} finally {
			synchronized (this) {
				listeners.end();
			}
		}
	}

	@Override
	public String toString() {
		return name == null ? super.toString() : name;
	}
}

package lorvario.util.lang.event;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.FilteredExecutor;

/**
 * Event manager for the types E. Events go through the executor when it rejects the current thread,
 * and are dropped while any lock is held.
 */
public class GenericPayloadEventManager<E extends PayloadEnum> extends PayloadEventManager {

	public FilteredExecutor executor;

	final Array<Object> locks = new Array<Object>();

	public static <E extends PayloadEnum> GenericPayloadEventManager<E> create(Object owner) {
		GenericPayloadEventManager<E> manager = new GenericPayloadEventManager<E>();
		manager.name = owner.getClass().getSimpleName() + ".events";
		return manager;
	}

	public void addLock(Object lock) {
		locks.add(lock);
	}

	/**
	 * Does nothing for a lock that is not held.
	 */
	public void removeLock(Object lock) {
		locks.removeValue(lock, true);
	}

	public boolean isLocked() {
		return locks.size > 0;
	}

	@Override
	public void fireEvent(final PayloadEnum<?> type, final Object payload) {
		if (executor != null && !executor.accept()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					fireEvent(type, payload);
				}
			});
			return;
		}
		if (!isLocked()) {
			super.fireEvent(type, payload);
		}
	}
}

package lorvario.util.lang;

import com.badlogic.gdx.utils.Array;

/**
 * Held by any number of lockers; the owner is told when the last one lets go.
 */
public class Lock {

	final Lockable owner;

	final Array<Object> lockers = new Array<Object>(false, 2);

	public Lock(Lockable owner) {
		this.owner = owner;
	}

	public static Lock create(Lockable owner) {
		return new Lock(owner);
	}

	public void lock(Object locker) {
		lockers.add(locker);
	}

	public void unlock(Object locker) {
		if (lockers.removeValue(locker, true) && lockers.size == 0) {
			owner.onUnlock();
		}
	}

	public boolean isLocked() {
		return lockers.size > 0;
	}
}

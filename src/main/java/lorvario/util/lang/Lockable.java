package lorvario.util.lang;

public interface Lockable {

	Lock getLock();

	/**
	 * Called when the last locker has released the lock.
	 */
	void onUnlock();
}

package lorvario.common.api.time.model;

/**
 * Game clock in float seconds; listeners are called on each update.
 */
public interface Time {

	interface Listener {
		void update(Time time);
	}

	float getTime();

	void setTime(float time);

	/**
	 * Seconds of the last update.
	 */
	float getDt();

	/**
	 * Advances the clock by dt and calls the listeners; returns the new time.
	 */
	float update(float dt);

	void addListener(Listener listener);

	void removeListener(Listener listener);

	boolean containsListener(Listener listener);
}

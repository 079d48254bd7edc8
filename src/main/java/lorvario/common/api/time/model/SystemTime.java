package lorvario.common.api.time.model;

/**
 * System clock in ms, shifted by the server time delta and sped up by the debug time scale.
 */
public class SystemTime {

	static long timeDelta;

	static float timeScale = 1;

	/**
	 * Real and scaled time when the scale was last set, so a new scale does not make the clock
	 * jump.
	 */
	static long scaleRealTime, scaleTime;

	public static synchronized long systime() {
		return scaleTime + (long) ((System.currentTimeMillis() - scaleRealTime) * (double) timeScale) + timeDelta;
	}

	public static long getTimeDelta() {
		return timeDelta;
	}

	public static void setTimeDelta(long timeDelta) {
		SystemTime.timeDelta = timeDelta;
	}

	public static float getTimeScale() {
		return timeScale;
	}

	public static synchronized void setTimeScale(float timeScale) {
		long now = System.currentTimeMillis();
		scaleTime = systime() - timeDelta;
		scaleRealTime = now;
		SystemTime.timeScale = timeScale;
	}
}

package lorvario.common.api.time;

import java.util.Calendar;
import java.util.TimeZone;

import lorvario.common.api.time.model.SystemTime;

public class TimeHelper {

	public static long secToMs(float sec) {
		return (long) (sec * 1000);
	}

	public static long minToMs(float min) {
		return secToMs(minToSec(min));
	}

	public static long hourToMs(float hours) {
		return minToMs(hours * 60);
	}

	public static float minToSec(float min) {
		return min * 60;
	}

	public static float dayToSec(float days) {
		return minToSec(days * 24 * 60);
	}

	/**
	 * True when more than the given ms passed since the time.
	 */
	public static boolean isTimeElapsedGreater(long time, long ms) {
		return SystemTime.systime() - time > ms;
	}

	/**
	 * A null id gives the default time zone.
	 */
	public static Calendar getCalendar(String timeZoneId) {
		return timeZoneId == null ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
	}

	/**
	 * The date is year, month (1 = January), day, then optional hour, minute and second.
	 */
	public static long getTime(int[] date, Calendar calendar) {
		calendar.clear();
		calendar.set(date[0], date[1] - 1, date[2], part(date, 3), part(date, 4), part(date, 5));
		return calendar.getTimeInMillis();
	}

	static int part(int[] date, int index) {
		return index < date.length ? date[index] : 0;
	}
}

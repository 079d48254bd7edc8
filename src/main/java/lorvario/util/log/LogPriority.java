package lorvario.util.log;

/**
 * Ordered from the most verbose; a log writes priorities at or above its own.
 */
public enum LogPriority {
	DEBUG, INFO, WARN, ERROR, FATAL
}

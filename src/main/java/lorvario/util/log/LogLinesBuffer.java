/*
 * Listens to a factory's log events and keeps the last maxLines lines, each ending in a newline,
 * in one string builder.
 */
package lorvario.util.log;

import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Keeps the last lines written by the logs of a factory.
 */
public class LogLinesBuffer extends GenericBean implements Callable.CP<PayloadEvent> {

	public int maxLines = 1000;

	final StringBuilder lines = new StringBuilder();

	int count;

	public void bind(LogFactory factory) {
		if (factory.eventManager == null) {
			factory.eventManager = new GenericPayloadEventManager<LogEventType>();
		}
		factory.eventManager.addListener(this);
	}

	@Override
	public synchronized void call(PayloadEvent event) {
		LogEvent e = event.getPayload();
		add(e.line);
		if (e.errorLine != null) {
			add(e.errorLine);
		}
	}

	/**
	 * Callers must hold the lock, as call does. At the limit the oldest line is dropped: with
	 * maxLines 2 holding a and b, adding c leaves b and c.
	 */
	void add(String line) {
		if (count == maxLines) {
			lines.delete(0, lines.indexOf("\n") + 1);
			count--;
		}
		lines.append(line).append('\n');
		count++;
	}

	public synchronized String getText() {
		return lines.toString();
	}
}

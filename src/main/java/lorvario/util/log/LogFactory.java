/*
 * Hands out one Log per class name from a process-wide factory, which is created lazily under the
 * class lock. Each new Log is built by reflection from logClass. It copies the factory's priority,
 * pattern, indent text and writer when it is created, so later changes to these fields reach only
 * logs created afterwards. setFactoryClass swaps in a new factory whose map starts empty, and logs
 * already handed out keep pointing to the old factory. The factory also lists its logs and their
 * priorities over HTTP.
 */
package lorvario.util.log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.pool.model.Pool;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.reflect.ReflectHelper;

/**
 * Creates one log per name, of the class given by setLog; the factory in use is chosen by
 * setFactoryClass. As a debug handler it lists the logs and their priorities.
 */
public class LogFactory implements HttpHandler {

	public static final String DEFAULT_PATTERN = "%date %priority [%thread] %simpleName - %indent%message";

	static LogFactory instance;

	static Class<? extends Log> logClass = Log.class;

	public LogPriority priority = LogPriority.WARN;

	public String pattern = DEFAULT_PATTERN;

	public String indentText = "  ";

	/**
	 * Auto-flush is on, so each println flushes to standard output.
	 */
	public PrintWriter writer = new PrintWriter(System.out, true);

	/**
	 * Created by the first listener; without it logs fire no events.
	 */
	public GenericPayloadEventManager<LogEventType> eventManager;

	public Pool<LogEvent> logEventPool;

	final Map<String, Log> logs = new HashMap<String, Log>();

	public static synchronized LogFactory getInstance() {
		if (instance == null) {
			instance = new LogFactory();
		}
		return instance;
	}

	public static synchronized void setFactoryClass(Class<? extends LogFactory> type) {
		instance = ReflectHelper.newInstance(type);
	}

	public static void setLog(Class<? extends Log> type) {
		logClass = type;
	}

	public static Log getLog(Class<?> type) {
		// Keyed by the full class name, so classes that share a simple name in different packages
		// get separate logs.
		return getInstance().createLog(type.getName(), type.getSimpleName());
	}

	public static Log getLog(Object bean) {
		return getLog(bean.getClass());
	}

	protected synchronized Log createLog(String name, String simpleName) {
		Log log = logs.get(name);
		if (log == null) {
			log = ReflectHelper.newInstance(logClass);
			log.factory = this;
			log.name = name;
			log.simpleName = simpleName;
			log.priority = priority;
			log.pattern = pattern;
			log.indentText = indentText;
			log.writer = writer;
			logs.put(name, log);
		}
		return log;
	}

	public synchronized List<Log> getLogs() {
		// Returns a copy, so handle can iterate without holding the factory lock.
		return new ArrayList<Log>(logs.values());
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response) throws IOException {
		Writer w = response.getWriter();
		for (Log log : getLogs()) {
			w.write(log.name + " " + log.priority + "<br/>\r\n");
		}
	}
}

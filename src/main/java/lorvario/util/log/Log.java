/*
 * Formats and prints log lines for one named logger and filters them by a priority threshold
 * compared through enum ordinals. Every message goes through write: it applies String.format
 * arguments, fills the pattern in prepareLine and prints through writer. When the factory has an
 * event manager, write also fires a LogEvent carrying the same text. factory, pattern, writer,
 * name and simpleName are used without null checks on every enabled write. The method-tracing
 * helpers read the current stack to name the calling class and method.
 */
package lorvario.util.log;

import com.badlogic.gdx.Gdx;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.TimeLog;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class Log {

	public transient LogFactory factory;
	public LogPriority priority = LogPriority.WARN;
	public String name;
	public String simpleName;
	public PrintWriter writer;

	public static final String TOKEN_NAME = "%name";
	public static final String TOKEN_SIMPLE_NAME = "%simpleName";
	public static final String TOKEN_PRIORITY = "%priority";
	public static final String TOKEN_MESSAGE = "%message";
	public static final String TOKEN_THREAD = "%thread";
	public static final String TOKEN_DATE = "%date";
	public static final String TOKEN_GDX_FRAME = "%gdxFrame";
	public static final String TOKEN_INDENT = "%indent";

	public static final String SEPARATOR = " - ";

	private long timerResetTime;

	public String pattern;
	public int indent;
	public String indentText;

	public Log() {
	}

	/**
	 * A priority passes when it is declared at or after the threshold in LogPriority.
	 */
	public boolean isEnabled(LogPriority priority) {
		return (this.priority.ordinal() <= priority.ordinal());
	}

	public boolean isDebugEnabled() {
		return isEnabled(LogPriority.DEBUG);
	}

	public boolean isInfoEnabled() {
		return isEnabled(LogPriority.INFO);
	}

	public boolean isWarnEnabled() {
		return isEnabled(LogPriority.WARN);
	}

	public void log(LogPriority priority, Object message, Object... args) {
		if (isEnabled(priority)) {
			write(priority, null, message, args);
		}
	}
	
	public void log(LogPriority priority, Throwable error, Object message, Object... args) {
		if (isEnabled(priority)) {
			write(priority, error, message, args);
		}
	}

	public void debug(Throwable error, Object message, Object... args) {
		if (isDebugEnabled()) {
			write(LogPriority.DEBUG, error, message, args);
		}
	}
	
	public void debug(Object message, Object... args) {
		debug(null, message, args);
	}

	/**
	 * ERROR and FATAL skip the pre-check here; write still applies the threshold.
	 */
	public void error(Throwable error, Object message, Object... args) {
		write(LogPriority.ERROR, error, message, args);
	}
	
	public void error(Object message, Object... args) {
		error(null, message, args);
	}
	
	/**
	 * Takes the arguments with the message first and forwards them in the Throwable-first order.
	 */
	public void error(Object message, Throwable error, Object... args) {
		error(error, message, args);
	}
	
	/**
	 * The cast picks the Throwable-first overload, and the empty array leaves the message
	 * unformatted, so the line has an empty message followed by the stack trace line.
	 */
	public void error(Throwable error) {
		error(error, (Object) null, new Object[0]);
	}

	public void fatal(Throwable error, Object message, Object... args) {
		write(LogPriority.FATAL, error, message, args);
	}
	
	public void fatal(Object message, Object... args) {
		fatal(null, message, args);
	}

	public void info(Throwable error, Object message, Object... args) {
		if (isInfoEnabled()) {
			write(LogPriority.INFO, error, message, args);
		}
	}
	
	public void info(Object message, Object... args) {
		info(null, message, args);
	}

	public void warn(Throwable error, Object message, Object... args) {
		if (isWarnEnabled()) {
			write(LogPriority.WARN, error, message, args);
		}
	}
	
	public void warn(Object message, Object... args) {
		warn(null, message, args);
	}

	/**
	 * SimpleDateFormat keeps mutable state, so this shared instance is used only inside the lock
	 * in getTimestamp.
	 */
	static protected final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
	private Date date = new Date();

	protected String getTimestamp() {
		synchronized (dateFormat) {
			date.setTime(System.currentTimeMillis());
			return dateFormat.format(date);
		}
	}

	public void write(LogPriority priority, Throwable error, Object message, Object... args){
		// The threshold is checked again here because error and fatal call this method directly.
		if (this.priority.ordinal() <= priority.ordinal()) {
			// Formatting runs only when there are arguments, so with no arguments a message
			// containing a percent sign is printed as it is.
			if (!LangHelper.isEmpty(args)) {
				message = String.format(message.toString(), args);
			} 
			String line = prepareLine(message, priority);
			writeLine(priority, line);
			String line2 = null;
			if (error != null) {
				// The stack trace goes through the same pattern, giving a second full line with
				// the same prefix.
				line2 = prepareLine(StringHelper.getStackTrace(error), priority);
				writeLine(priority, line2);
			}
			if (factory.eventManager != null) {
				Pool<LogEvent> pool = factory.logEventPool;
				// Without a pool a new event is allocated; with a pool the event is handed back in
				// finally, so listeners must not keep it after fireEvent returns.
				LogEvent e = pool == null ? new LogEvent() : pool.get();
				try {
					e.log = this;
					e.message = String.valueOf(message);
					e.line = line;
					e.error = error;
					e.errorLine = line2;
					factory.eventManager.fireEvent(LogEventType.log, e);
				}
				finally {
					if (pool != null) {
						pool.put(e);
					}
				}
			}
		}
	}

	public final void write(LogPriority priority, Object message, Object... args){
		write(priority, null, message, args);
	}

	protected void writeLine(LogPriority priority, String line) {
		writer.println(line);
	}

	protected String prepareLine(Object message, LogPriority priority) {
		String pattern = this.pattern;
		// indentText is repeated indent times; an indent of zero or less just removes the token.
		if (pattern.contains(TOKEN_INDENT)) {
			if (indent > 0) {
				StringBuilder n = new StringBuilder();
				for (int i = 0; i < indent; i++) {
					n.append(indentText);
				}
				pattern = pattern.replace(TOKEN_INDENT, n.toString());
			}
			else {
				pattern = pattern.replace(TOKEN_INDENT, "");
			}
		}
		String empty = "";
		// The frame number is blank when libGDX graphics is not initialized.
		String frameId = Gdx.graphics != null ? String.valueOf(Gdx.graphics.getFrameId()) : empty;
		// The message is replaced last, so token-like text inside it is not expanded;
		// String.replace throws if name or simpleName is null.
		return pattern		
			.replace(TOKEN_NAME, name)
			.replace(TOKEN_SIMPLE_NAME, simpleName)
			.replace(TOKEN_DATE, getTimestamp())
			.replace(TOKEN_GDX_FRAME, frameId)
			.replace(TOKEN_THREAD, LangHelper.threadName())
			.replace(TOKEN_PRIORITY, priority.name())
			
			.replace(TOKEN_MESSAGE, message != null ? message.toString() : empty)
		;
	}

	@Override
	public String toString() {
		return StringHelper.format("Log@%d, name=%s, priority=%s", hashCode(), name, priority);
	}

	public void resetTimer() {
		timerResetTime = System.currentTimeMillis();
	}

	/**
	 * Milliseconds since resetTimer; before any reset it counts from the epoch, because
	 * timerResetTime starts at 0.
	 */
	public long getTimer() {
		return System.currentTimeMillis() - timerResetTime;
	}

	/**
	 * With no arguments this overload is chosen over debug(Object...), so it lowers the threshold
	 * to DEBUG instead of logging.
	 */
	public void debug() {
		priority = LogPriority.DEBUG;
	}

	public void errorClasspath() {
		String[] classpath = LangHelper.getClasspathArray();
		error("classpath:");
		for (String s : classpath) {
			error(s);
		}
	}
	
	void writeMethodCall(LogPriority priority, String suffix) {
		if (isEnabled(priority)) {
			MethodCall methodCall = getMethodCall();
			write(priority, "%s.%s() %s", methodCall.classSimpleName, methodCall.methodName, suffix);
		}
	}

	class MethodCall {
		String className;
		String classSimpleName;
		String methodName;
	}

	/**
	 * Fills the full class name, the part after the last dot (nested classes keep their $ suffix)
	 * and the method name.
	 */
	public MethodCall getMethodCall() {
		MethodCall c = new MethodCall();
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		// the caller is the frame right after the last Log frame
		StackTraceElement element = null;
		// From debugMethodBegin the stack runs getStackTrace, getMethodCall, writeMethodCall,
		// debugMethodBegin and then the caller, so the loop keeps overwriting until the caller's
		// frame is the one picked.
		for (int i = 0; i < elements.length; i++) {
			StackTraceElement el = elements[i];
			String className = el.getClassName(); 
			if (className.equals(Log.class.getName())) {
				element = elements[i + 1];
			}
		}
		String className = element.getClassName();
		c.className = className;
		String classSimpleName; 
		int k = className.lastIndexOf('.');
		if (k == -1) {
			classSimpleName = className;
		}
		else {
			classSimpleName = className.substring(k + 1);
		}
		c.classSimpleName = classSimpleName;
		c.methodName = element.getMethodName();
		return c;
	}

	public void debugMethodBegin() {
		writeMethodCall(LogPriority.DEBUG, "begin");
	}

	public void debugMethodEnd() {
		writeMethodCall(LogPriority.DEBUG, "end");
	}

	public void debugMethod() {
		if (isDebugEnabled()) {
			MethodCall call = getMethodCall();
			// Logs only the caller's method name, such as "update()"; the overloads below add one
			// to four name=value pairs.
			write(LogPriority.DEBUG, "%s()", call.methodName);
		}
	}

	public void debugMethod(String name, Object value) {
		if (isDebugEnabled()) {
			MethodCall call = getMethodCall();
			write(LogPriority.DEBUG, "%s(%s=%s)", call.methodName, name, value);
		}
	}

	public void debugMethod(String name, Object value, String name2, Object value2) {
		if (isDebugEnabled()) {
			MethodCall call = getMethodCall();
			write(LogPriority.DEBUG, "%s(%s=%s, %s=%s)", call.methodName, name, value, name2, value2);
		}
	}

	public void debugMethod(String name, Object value, String name2, Object value2, String name3,
			Object value3) {
		if (isDebugEnabled()) {
			MethodCall call = getMethodCall();
			write(LogPriority.DEBUG, "%s(%s=%s, %s=%s, %s=%s)", call.methodName, name, value, name2, value2, name3,
				value3);
		}
	}

	public void debugMethod(String name, Object value, String name2, Object value2, String name3,
			Object value3, String name4, Object value4) {
		if (isDebugEnabled()) {
			MethodCall call = getMethodCall();
			write(LogPriority.DEBUG, "%s(%s=%s, %s=%s, %s=%s, %s=%s)", call.methodName, name, value, name2, value2,
					name3,
				value3, name4, value4);
		}
	}

	/**
	 * Reports the TimeLog event's id and data at DEBUG.
	 */
	public void debugEvent(TimeLog.Event event) {
		if (isDebugEnabled()) {
			debug("event, id=%s, data=%s", event.id, event.data);
		}
	}
}

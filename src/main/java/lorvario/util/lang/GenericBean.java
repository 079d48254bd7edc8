/*
 * Base class giving beans a log made from the instance, the injected context, lifecycle and HTTP
 * hooks with empty bodies, and helpers that log, validate or throw. Subclasses override init,
 * destroy, reset, processRequest and processResponse as needed; destroy marks the bean as
 * destroyed, so overrides should keep that step. The static helpers only delegate to SystemTime,
 * LangHelper and StringHelper.
 */
package lorvario.util.lang;

import lorvario.common.api.local.LocalApi;
import lorvario.common.api.time.model.SystemTime;
import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Base of the framework's beans: a log, the context, init/destroy and the shared error helpers.
 */
public class GenericBean implements Initializing, IContextAware, HttpProcessor {

	public transient Log log = LogFactory.getLog(this);

	/**
	 * Set by injection, or through setContext.
	 */
	@Autowired
	public transient IContext context;

	public static transient LocalApi localApi;

	/** Set by destroy, so late callbacks can tell */
	public transient boolean destroyed;

	@Override
	public void setContext(IContext context) {
		this.context = context;
	}

	public static long systime() {
		return SystemTime.systime();
	}

	public static void out(String template, Object... args) {
		LangHelper.out(template, args);
	}

	public static void out(Object obj) {
		LangHelper.out("%s", obj);
	}

	public static String fmt(String template, Object... args) {
		return StringHelper.format(template, args);
	}

	public String getSimpleName() {
		return getClass().getSimpleName();
	}

	/**
	 * Logs the error and returns, so the caller goes on with what it has.
	 */
	public void handle(Throwable e) {
		log.error(e);
	}

	public void handle(Throwable e, String template, Object... args) {
		log.error(e, template, args);
	}

	public void validate(boolean statement) {
		LangHelper.validate(statement);
	}

	public void validate(boolean statement, String template, Object... args) {
		LangHelper.validate(statement, template, args);
	}

	public void throwRuntime(String template, Object... args) {
		// With no args the template is passed on unformatted, so a literal '%' in a plain message
		// does not make String.format fail.
		LangHelper.throwRuntime(args.length == 0 ? template : String.format(template, args));
	}

	public void throwNPE(String template, Object... args) {
		// Always formats, unlike throwRuntime, so the template must be a valid format string even
		// when no args are given.
		throw new NullPointerException(String.format(template, args));
	}

	@SuppressWarnings("unchecked")
	public static <T> T cast(Object o) {
		// Unchecked: a wrong T shows up as a ClassCastException where the result is used, not in
		// this method.
		return (T) o;
	}

	@Override
	public void init() {
	}

	@Override
	public void destroy() {
		// Overrides should call super so this flag is still set.
		destroyed = true;
	}

	/**
	 * Clears the state, for reuse.
	 */
	public void reset() {
	}

	/**
	 * Writes this bean's debug messages.
	 */
	public void debug() {
		log.debug();
	}

	@Override
	public void processRequest(HttpRequest request) {
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
	}
}

/*
 * Serves as the base for annotation handlers, tying each handler's lifecycle to a
 * ContextAnnotationsManager. init registers the handler with the manager, looking it up from the
 * context if none was injected, and destroy unregisters it, so setContext must come before init
 * and each init needs exactly one matching destroy. The class also offers helpers for scheduling
 * work, invoking methods reflectively, parsing values and injecting fields, plus pass-through
 * defaults for the optional callbacks.
 */
package lorvario.context.impl.annotations;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lorvario.common.api.system.SystemApi;
import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.text.TextParser;

public abstract class AbstractAnnotationHandler extends GenericBean implements IContextAware,
		AnnotationHandler {

	protected IContext context;
	
	protected ContextAnnotationsManager manager;
	
	/**
	 * Looked up from the context on first use by execute, then reused.
	 */
	SystemApi systemApi;
	
	@Override
	public void init() {
		super.init();
		
		if (manager == null) {
			manager = context.getBean(ContextAnnotationsManager.class);
		}

		// The manager rejects duplicates, so a second init without destroy throws.
		manager.addHandler(this);
	}

	@Override
	public void destroy() {
		// Throws if the handler was never registered, for example when init failed before
		// addHandler.
		manager.removeHandler(this);
		super.destroy();
	}
	
	protected void execute(Runnable runnable) {
		if (systemApi == null) {
			systemApi = context.getBean(SystemApi.class);
		}
		systemApi.scheduler().execute(runnable);
	}
	
	protected void invokeQuiet(Method method, Object target) {
		try {
			method.invoke(target);
		}
		catch (Exception ex) {
			log.error("Failed to invoke " + method + " on target " + target, ex);
			// The failure is logged and passed to handle instead of being thrown from here.
			handle(ex);
		}
	}

	protected TextParser getValueParser(Class<?> type) {
		// A null parser is turned into a runtime error, so callers never receive null.
		TextParser result = context.getValueParser(type);
		if (result == null) {
			throwRuntime("Unable to retrieve value parser for " + type);
		}
		return result;
	}
	
	protected boolean isEmpty(String text) {
		return StringHelper.isEmpty(text);
	}
	
	protected void inject(Object target, Field field, Object value) {
		ReflectHelper.setFieldValue(field, value, target);
	}

	@Override
	public Object getAutowired(Field field, Object target, Autowired autowired) {
		// By default this handler supplies no autowired value.
		return null;
	}
	
	@Override
	public void postprocessType(Object target, Class<?> clazz) throws Exception {
	}
	
	@Override
	public Object onAutowired(Field field, Object target, Autowired autowired, Object value) {
		// By default the value is returned unchanged.
		return value;
	}

	@Override
	public void setContext(IContext context) {
		this.context = context;
	}

}

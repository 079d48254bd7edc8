/*
 * Runs the registered annotation handlers over context beans and builds field bindings. setContext
 * subscribes the manager to context events, and call reacts to afterPropertiesSet by processing
 * that bean, but only when some class in its hierarchy carries Bean. Each class level is processed
 * in turn by every handler, in registration order. processFieldBind turns a Bind field into a
 * BindContext with property accessors and an adapter taken from the handlers. It then runs
 * annotation processing on the adapter itself and initializes it.
 */
package lorvario.context.impl.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.bind.impl.AbstractBindAdapter;
import lorvario.common.api.bind.impl.BindContext;
import lorvario.common.api.bind.impl.BindPropertyAccessor;
import lorvario.common.api.debug.DebugApi;
import lorvario.context.ContextEvent;
import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.context.impl.annotations.debug.BindHtmlAdapter;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;

/**
 * Processes annotations of {@link Bean} annotated context beans on afterPropertiesSet events
 * and sets up field bindings.
 */
public class ContextAnnotationsManager extends GenericBean implements IContextAware, Callable.CP<PayloadEvent> {
	
	IContext context;
	
	List<AnnotationHandler> handlers;

    /**
     * Keys are held weakly and the values are always null, so this works as a set of bind contexts
     * that does not keep them reachable.
     */
    public final WeakHashMap<BindContext, Object> bindContexts = new WeakHashMap<BindContext, Object>();
    
    /**
     * Keeps the debug handler to one registration per manager.
     */
    boolean htmlAdapterCreated = false;

	public IContext getContext() {
		return context;
	}
	
	public List<AnnotationHandler> getHandlers() {
		return handlers;
	}
	
	@Override
	public void setContext(IContext context) {
		this.context = context;
		
		// Without this listener, call is never invoked and no bean gets processed.
		context.getEvents().addListener(this);
	}
	
	public void addHandler(AnnotationHandler handler) {
		if (handlers == null) {
			handlers = new ArrayList<AnnotationHandler>();
		}
		// Equality follows the handler's equals, so two equal handlers cannot both be registered.
		if (handlers.contains(handler)) {
			throw new RuntimeException("Handler already added: " + handler);
		}

		handlers.add(handler);
	}

	public void removeHandler(AnnotationHandler handler) {
		if (handlers == null) {
			// A removal before any add still creates the list, and the check below then throws.
			handlers = new ArrayList<AnnotationHandler>();
		}
		if (!handlers.contains(handler)) {
			throw new RuntimeException("Handler not added: " + handler);
		}

		handlers.remove(handler);
	}

	public void process(Object target) {
		if (log.isDebugEnabled()) {
			log.debug("Processing annotations of bean " + target);
		}

		// With no handlers registered, beans pass through untouched.
		if (!LangHelper.isEmpty(handlers)) {
			List<Class<?>> classHierarchy = ReflectHelper.getClassHierarchy(target);

			// One Bean annotation anywhere in the hierarchy enables processing of every level.
			if (containsBeanAnnotation(classHierarchy)) {
				// process in reverse order
				int n = classHierarchy.size();

				// Starting at n-2 skips the last list entry and walks the rest backwards; with 4
				// entries, indices 2, 1 and 0 are visited.
				for (int i = n - 2; i >= 0; i--) {
					Class<?> type = classHierarchy.get(i);

					process(target, type);
				}
			}
		}
	}

	private void process(Object target, Class<?> clazz) {
		assert (target != null);
		assert (clazz != null);

		try {
			if (log.isDebugEnabled()) {
				log.debug("Processing annotations of bean %s in context of %s", target, clazz);
			}

			Collection<Annotation> typeAnnotations = ReflectHelper.getAnnotations(clazz);

			// Type callbacks run only when the class level has at least one annotation.
			if (!typeAnnotations.isEmpty()) {
				int size = handlers.size();

				for (int j = 0; j < size; j++) {
					AnnotationHandler handler = handlers.get(j);

					handler.processType(target, clazz);
				}
			}

			Collection<Field> fields = ReflectHelper.getDeclaredFields(clazz);

			for (Field field : fields) {
				if (!ReflectHelper.getAnnotations(field).isEmpty()) {
					// Handlers read and write the field reflectively, so private fields are opened
					// first.
					if (!field.isAccessible()) {
						field.setAccessible(true);
					}
					
					int n = handlers.size();
					
					try {
						int j;
						AnnotationHandler handler;
						
						// Every handler's factory pass for this field finishes before any
						// handler's target pass begins.
						for (j = 0; j < n; j++) {
							handler = handlers.get(j);
							handler.processFieldFactoryAnnotations(field, target, clazz);
						}
						
						for (j = 0; j < n; j++) {
							handler = handlers.get(j);
							handler.processFieldTargetAnnotations(field, target, clazz);
						}
					}
					catch (Exception ex) {
						// A failing field is logged and handled, and the loop moves on to the next
						// field.
						log.error("Annotation processing failed, field=%s, target=%s", field.getName(), target.getClass().getName());
						handle(ex);
					}
				}
			}
			
			// Type post-processing runs only after all fields of this class level are done.
			if (!typeAnnotations.isEmpty()) {
				int size = handlers.size();
				
				for (int j = 0; j < size; j++) {
					AnnotationHandler handler = handlers.get(j);

					handler.postprocessType(target, clazz);
				}
			}
		}
		catch (Exception ex) {
			// Failures in the type callbacks are passed to handle instead of being thrown to the
			// loop in process(Object).
			handle(ex);
		}

	}

	private boolean containsBeanAnnotation(List<Class<?>> classHierarchy) {
		for (Class<?> type : classHierarchy) {
			if (ReflectHelper.getAnnotation(type, Bean.class) != null) {
				return true;
			}
		}
		return false;
	}

	protected final void processFieldBind(Object target, Class<?> type, Field field, Bind bind)
			throws Exception {

		try {
			// Binding requires the target to implement Bindable.
			validate(target instanceof Bindable, "Target is not a Bindable: " + target);

			final BindContext ctx = new BindContext();
			// The context is tracked before setup, so it stays in the map even if a later step
			// throws.
			bindContexts.put(ctx, null);

			ctx.bind = bind;
			ctx.field = field;
			ctx.bindable = (Bindable) target;
			// The model type is the first generic type argument of the class being processed.
			ctx.modelType = ReflectHelper.getGenericType(type, 0);
			assert ctx.modelType != null;
			ctx.fieldType = field.getType();
			ctx.fieldGenericType = ReflectHelper.getGenericType(field);
			ctx.propertyAccessor = createBindPropertyAccessor(ctx, bind.value());

			String transform = bind.transform();
			if (!StringHelper.isEmpty(transform)) {
				ctx.transformAccessor = createBindPropertyAccessor(ctx, transform);
			}

			// For a holder-valued property, a listener is prepared that rewrites the view after
			// each set.
			if (ctx.propertyAccessor.observable) {
				ctx.propertyHolderListener = new HolderListener.Adapter<Object>() {
					@Override
					public void afterSet(HolderView<Object> holder, Object newValue, Object oldValue) {
						ctx.adapter.writeView();
					}
				};
			}

			// Each run writes the view, clears updateTask and schedules the next run, which forms
			// a repeating refresh.
			if (bind.updateInterval() > 0) {
				ctx.updateRunnable = new Runnable() {
					@Override
					public void run() {
						AbstractBindAdapter<?> adapter = ctx.adapter;
						assert adapter.updateTask != null;
						assert adapter.updateTask.isRunning();

						adapter.writeView();
						adapter.updateTask = null;
						adapter.scheduleUpdate();
					}
				};
			}

			AbstractBindAdapter<?> adapter = null;
			
			int n = handlers.size();
			// If handler A returns no adapter but time manager M, and handler B returns adapter X,
			// the context gets X and M.
			for (int i = 0; i < n; i++) {
				AnnotationHandler handler = handlers.get(i);
				
				if (adapter == null) {
					adapter = handler.createBindAdapter(ctx);
				}
				if (ctx.timeTaskManager == null) {
					ctx.timeTaskManager = handler.getTimeTaskManager();
				}
			}
			assert adapter != null : String.format("No adapter for %s", ctx);

			adapter.ctx = ctx;
			ctx.adapter = adapter;
			// The adapter listens to the bindable's model holder, goes through annotation
			// processing itself, and only then is initialized.
			ctx.bindable.getModelHolder().addListener(adapter);
			process(adapter);
			adapter.init();
			
			// Add debug HTML adapter
			if (LangHelper.isAssert() && !htmlAdapterCreated) {
				DebugApi debugApi = context.getBean(DebugApi.class);
				BindHtmlAdapter handler = context.getBean(BindHtmlAdapter.class);
				
				handler.bind(this);
				
				debugApi.addDebugHttpHandler(handler, "/bindings");
				htmlAdapterCreated = true;
			}
		}
		catch (Exception ex) {
			// Logs where the bind failed, then rethrows the same exception.
			log.error("processFieldBind() failed, target=%s, type=%s, field=%s, bind=%s", target, type.getName(), field.getName(), bind);
			throw ex;
		}

	}

	BindPropertyAccessor createBindPropertyAccessor(final BindContext ctx, String path) {
		BindPropertyAccessor bpa = new BindPropertyAccessor(ctx);

		Class<?> propertyOwnerType = ctx.modelType;

		// A leading dot resolves the property on the bindable's own class instead of on the model
		// type: ".title" looks up "title" on the bindable, while "name" looks it up on the model
		// type.
		bpa.useBindableProperty = path.length() > 0 && path.charAt(0) == '.';
		if (bpa.useBindableProperty) {
			path = path.substring(1);
			propertyOwnerType = ctx.bindable.getClass();
		}

		try {
			bpa.accessor = PropertyAccessor.$(propertyOwnerType, path);

			// The property must be readable; a write-only property is rejected.
			if (!bpa.accessor.canGetProperty()) {
				throwRuntime("Property getter for " + path + " not provided by " + propertyOwnerType.getName());
			}
		}
		catch (Exception ex) {
			handle(ex, "Unable to resolve property '%s' for type '%s', bind context: %s", path, propertyOwnerType.getName(), ctx);
		}

		// The property counts as observable when its class is HolderView or a subtype of it.
		bpa.observable = HolderView.class.isAssignableFrom(bpa.accessor.getPropertyClass());

		return bpa;
	}

	@Override
	public void call(PayloadEvent event) {
		if (event.is(ContextEvent.afterPropertiesSet)) {
			Object bean = event.getPayload();
			// Events without a payload are ignored.
			if (bean != null) {
				process(bean);
			}
		}
	}
	
}

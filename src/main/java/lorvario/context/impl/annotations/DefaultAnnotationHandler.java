/*
 * Applies the framework's annotations to a bean reflectively. processFieldFactoryAnnotations
 * handles Autowired, Preset and Info on a field, and processFieldTargetAnnotations handles
 * Property, Properties and Bind, with Bind passed to the manager. processType sets class-level
 * properties on the target, and postprocessType builds a layout for types marked with Layout.
 * InfoApi, LayoutApi and PoolApi are looked up in the context on first use and cached.
 * createBindAdapter picks a bind adapter by comparing the field's type with the bound property's
 * class.
 */
package lorvario.context.impl.annotations;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.bind.impl.AbstractBindAdapter;
import lorvario.common.api.bind.impl.BindContext;
import lorvario.common.api.bind.impl.BindableBindAdapter;
import lorvario.common.api.bind.impl.HolderListenerBindAdapter;
import lorvario.common.api.bind.impl.PropertyInjectBindAdapter;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.layout.Layout;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.system.GenericSettings;
import lorvario.util.text.TextParser;

/**
 * Standard AnnotationHandler implementation
 * 
 */
public class DefaultAnnotationHandler extends AbstractAnnotationHandler
{
	/**
	 * Each of these is null until its getter below first fetches it from the context.
	 */
	InfoApi infoApi;
	LayoutApi layoutApi;
	PoolApi poolApi;

	InfoApi getInfoApi()
	{
		return infoApi == null ? (infoApi = context.getBean(InfoApi.class)) : infoApi;
	}
	
	PoolApi getPoolApi()
	{
		return poolApi == null ? (poolApi = context.getBean(PoolApi.class)) : poolApi;
	}

	LayoutApi getLayoutApi()
	{
		return layoutApi == null ? (layoutApi = context.getBean(LayoutApi.class)) : layoutApi;
	}

	@Override
	public void processFieldFactoryAnnotations(Field field,  Object target, Class<?> targetType) throws Exception
	{
		// The three checks are independent, so a field with several of these annotations is
		// handled in this order, and a later injection replaces an earlier value.
		Autowired autowired = ReflectHelper.getAnnotation(field, Autowired.class);
		if (autowired != null)
		{
			processAutowired(target, field, autowired);
		}

		Preset controller = ReflectHelper.getAnnotation(field, Preset.class);
		if (controller != null)
		{
			processPreset(target, field, controller);
		}

		Info model = field.getAnnotation(Info.class);
		if (model != null)
		{
			processFieldInfo(target, targetType, field, model);
		}
	}
	
	@Override
	public void processFieldTargetAnnotations(Field field, Object target, Class<?> targetType) throws Exception
	{
		// A field-level Property does not set the field itself; it sets a property on the object
		// the field already holds.
		Property property = ReflectHelper.getAnnotation(field, Property.class);
		if (property != null)
		{
			processProperty(target, field, property);
		}
		
		Properties properties = ReflectHelper.getAnnotation(field, Properties.class);
		if (properties != null)
		{
			processProperties(target, field, properties);
		}


		Bind bind = ReflectHelper.getAnnotation(field, Bind.class);
		if (bind != null)
		{
			manager.processFieldBind(target, targetType, field, bind);
		}
	}


	/**
	 * Class-level overloads: the named property belongs to the target's own class and is set on
	 * the target itself.
	 */
	private void processProperties(Object target, Class<?> type, Properties a)
	{
		Property[] pa = a.value();
		for (int i = 0, len = pa.length; i < len; i++)
		{
			processProperty(target, type, pa[i]);
		}
	}

	private void processProperty(Object target, Class<?> type, Property p)
	{
		PropertyAccessor accessor = PropertyAccessor.$(type, p.name());
		injectProperty(target, p, accessor);
	}
	
	private void processProperties(Object target, Field f, Properties a)
	{
		for (Property property : a.value())
		{
			processProperty(target, f, property);
		}
	}

	private void processProperty(Object target, Field f, Property annotation)
	{
		PropertyAccessor fRef = PropertyAccessor.$(f.getDeclaringClass(), f.getName());
		Object propertyOwner = fRef.getProperty(target);
		if (propertyOwner == null)
		{
			throw new NullPointerException("Value of field " + f + " is null for target " + target);
		}
		
		PropertyAccessor propRef = PropertyAccessor.$(propertyOwner.getClass(), annotation.name());
		injectProperty(propertyOwner, annotation, propRef);
	}

	private void injectProperty(Object owner, Property annotation, PropertyAccessor p)
	{
		if (!p.canSetProperty())
		{
			LangHelper.throwRuntime("Cannot set property '" + annotation + "' into " + owner);
		}
		
		Class<?> type = p.getPropertyClass();

		Object v = null;
		String val = annotation.value();

		// An empty value skips parsing, so the property is set to null. Any other string is
		// converted by the parser chosen for the property's class.
		if (val.length() > 0)
		{
			TextParser valueParser = getValueParser(type); 
			v = valueParser.getValue(val, type);
		}
		
		p.setProperty(owner, v);
	}

	/**
	 * Process @Autowired annotation
	 */
	@SuppressWarnings("unchecked")
	void processAutowired(final Object target, final Field field, final Autowired annotation) throws Exception
	{
		try
		{
			Object value = null;
		
			// create autowire value adapter
			if (LazyProxy.class.isAssignableFrom(field.getType()))
			{
				final LazyProxy<Object> adapter = new LazyProxy<Object>()
				{
					Object value;

					Callable.CP<Object> callback;

					@Override
					public Object get()
					{
						// A null lookup is not cached and the callback is not fired, so later
						// get() calls look the value up again.
						if (value == null)
						{
							value = getAutowiredValue(target, field, annotation);
							if (callback != null && value != null)
							{
								callback.call(value);
							}
						}
						return value;
					}

					@Override
					public boolean created()
					{
						return value != null;
					}

					@Override
					public void onCreate(Callable.CP<Object> callback)
					{
						this.callback = callback;
						// Registering after the value exists fires the callback at once with the
						// cached value.
						if (callback != null && value != null)
						{
							callback.call(value);
						}
					}
				};
				value = adapter;
			}
			else
			{
				value = getAutowiredValue(target, field, annotation);
			}

			inject(target, field, value);
		} 
		catch (Exception ex)
		{
			log.error("Failed to process annotation %s for a field %s on target %s", annotation, field, target);
			LangHelper.handleRuntime(ex);
		}
	}
	
	private Object getAutowiredValue(final Object target, final Field field, final Autowired annotation)
	{
		Object value = null;
		String beanName = annotation.value();
		Class<?> fieldType = field.getType();

		// A non-empty bean name takes priority over every type-based branch.
		if (beanName != null && beanName.length() > 0)
		{
			value = context.getValue(fieldType, annotation.value());
		}
		else if (LazyProxy.class.isAssignableFrom(fieldType))
		{
			// For example, LazyProxy<UserService> resolves to context.getBean(UserService.class).
			Class<?> type = ReflectHelper.getGenericType(field);
			value = context.getBean(type);
		}
		else if (Pool.class.isAssignableFrom(fieldType))
		{
			// For example, Pool<Item> resolves to the pool that PoolApi keeps for Item.
			Class<Object> type = ReflectHelper.getGenericType(field);
			value = getPoolApi().getPool(type);
		}
		else
		{
			// Handlers are asked in the manager's order, and the first non-null result ends the
			// loop.
			for (AnnotationHandler h : manager.getHandlers()) // TODO refactor it!!!
			{
				value = h.getAutowired(field, target, annotation);
				if (value != null)
				{
					assert false;
					break;
				}
			}

			// A required field goes straight to getBean. An optional one is filled only when the
			// context contains a bean of that type; otherwise it stays null.
			if (value == null)
			{
				boolean required = annotation.required(); // check required first
				if (required)
				{
					value = context.getBean(fieldType);
				}
				else
				{
					boolean containsBean = context.containsBean(fieldType);
					if (containsBean)
					{
						value = context.getBean(fieldType);
					}
				}
			}

			// notify handlers of the autowired value
			for (AnnotationHandler h : manager.getHandlers()) 
			{
				h.onAutowired(field, target, annotation, value);
			}
		}
		
		return value;
	}

	/**
	 * Process class-level annotations
	 */
	@Override
	public void processType(Object target, Class<?> type) throws Exception
	{
		try
		{
			Property property = ReflectHelper.getAnnotation(type, Property.class);
			if (property != null)
			{
				processProperty(target, type, property);
			}

			Properties properties = ReflectHelper.getAnnotation(type, Properties.class);
			if (properties != null)
			{
				processProperties(target, type, properties);
			}
		}
		catch (Exception ex)
		{
			handle(ex, "processType(beanId=%s, target=%s, type=%s) failed", target, type.getName());
		}
	}

	@Override
	public void postprocessType(Object target, Class<?> type) throws Exception
	{
		try
		{
			// @Layout
			Layout layout = ReflectHelper.getAnnotation(type, Layout.class); 
			if (layout != null)
			{
				processLayout(target, type, layout);
			}
		}
		catch (Exception ex)
		{
			handle(ex, "postprocessType(target=%s, type=%s) failed", target, type.getName());
		}
	}

	void processLayout(Object target, Class<?> type, Layout layout)
	{
		LayoutApi layoutApi = getLayoutApi();
		Class<?> layoutClass = type;
		try
		{
			// specific layout mapping
			if (!Void.class.equals(layout.type()))
			{
				layoutClass = layout.type();
			}
			layoutApi.createLayout(target, layoutClass);
		}
		catch (Exception ex)
		{
			handle(ex, "processLayout(target=%s, type=%s) failed",target, type.getName());
		}
	}



	void processPreset(final Object target, final Field field, final Preset annotation)
	{
		@SuppressWarnings("unchecked")
		Class<GenericSettings> settigsType = (Class<GenericSettings>) field.getType();
		// Settings are loaded for the field's own declared type, which the unchecked cast assumes
		// is a GenericSettings class.
		GenericSettings settigns = GenericSettings.loadSystemSettings(settigsType);
		ReflectHelper.setFieldValue(field, settigns, target);
	}

	
	/**
	 * Process @Info annotation on a field
	 */
	void processFieldInfo(final Object target, Class<?> type, final Field field, final Info annotation)
	{
		Object result = null;
		final String value = annotation.value();
		try
		{
			Class<LazyProxy> lazyProxy = LazyProxy.class;

			Class<?> fieldType = field.getType();
			// For example, LazyProxy<Config> gets an adapter that calls loadInfo(Config, value) on
			// its first get(). A failure there happens later and is not covered by the optional
			// check below.
			if (lazyProxy.isAssignableFrom(fieldType))
			{
				final Class<?> genericType = ReflectHelper.getGenericType(field);
				LazyProxy.Adapter<Object> entity = new LazyProxy.Adapter<Object>()
				{
					@Override
					protected Object create()
					{
						return loadInfo(genericType, value);
					}
				};
				result = entity;
			}
			else if (InfoSet.class.isAssignableFrom(fieldType))
			{
				// The InfoSet's name comes from the annotation value, or else from the field name.
				// For example, a field weapons with an empty value gets the name "weapons".
				InfoSet infoSet = context.getBean(InfoSet.class);
				if (!StringHelper.isEmpty(value))
				{
					infoSet.name = value;
				}
				else
				{
					infoSet.name = field.getName();
				}
				assert !StringHelper.isEmpty(infoSet.name);
				infoSet.optional = annotation.optional();
				result = infoSet;
			}
			else
			{
				result = loadInfo(fieldType, value);
			}
		}
		catch (RuntimeException re)
		{
			// Only an optional annotation swallows the failure; result stays null, so the field is
			// set to null.
			if (!annotation.optional())
			{
				throw re;
			}
		}

		inject(target, field, result);
	}
	

	Object loadInfo(Class<?> fieldType, final String value)
	{
		InfoApi infoApi = getInfoApi();

		Object entity = null;
		
		// An empty value loads the type's default info through getInfo, and any other value loads
		// info by that name.
		if (isEmpty(value))
		{
			entity = infoApi.getInfo(fieldType);
		}
		else
		{
			entity = infoApi.loadInfo(fieldType, value);
		}
		
		// collect info pool(s)
		if (fieldType.isAssignableFrom(Map.class))
		{
			if (entity instanceof Iterable)
			{
				@SuppressWarnings("rawtypes")
				Iterable iterable = (Iterable)entity;
				Map<Object, IdAware> m = new HashMap<Object, IdAware>();
				for (Object e : iterable)
				{
					assert e instanceof IdAware;
					IdAware idAware = (IdAware)e;
					m.put(idAware.getId(), idAware);
				}
				entity = m;
			}
		}

		return entity;
	}
	
	@Override
	public AbstractBindAdapter<?> createBindAdapter(BindContext bc)
	{
		AbstractBindAdapter<?> adapter = null;

		Class<?> fieldType = bc.field.getType();
		if (adapter == null)
		{
			// The checks run in order and the first match wins: a field that can hold the
			// property's class, then one that accepts a HolderListener, then a Bindable field. If
			// none matches, null is returned.
			if (fieldType.isAssignableFrom(bc.propertyAccessor.accessor.getPropertyClass()))
			{
				adapter = new PropertyInjectBindAdapter();
			}
		}

		if (adapter == null)
		{
			if (fieldType.isAssignableFrom(HolderListener.class))
			{
				adapter = new HolderListenerBindAdapter();
			}
		}

		if (adapter == null)
		{
			if (Bindable.class.isAssignableFrom(fieldType))
			{
				adapter = new BindableBindAdapter();
			}
		}

		return adapter;
	}

	@Override
	public TimeTaskManager getTimeTaskManager()
	{
		return null;
	}
}

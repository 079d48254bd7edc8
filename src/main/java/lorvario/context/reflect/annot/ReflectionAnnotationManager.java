package lorvario.context.reflect.annot;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindChecked;
import lorvario.context.annotations.BindEnabled;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;
import lorvario.context.reflect.annot.bind.BindContext;
import lorvario.context.reflect.annot.program.field.ReflectionFieldAnnotationProgram;
import lorvario.context.reflect.annot.program.method.ReflectionMethodAnnotationProgram;
import lorvario.context.reflect.annot.program.type.ReflectionTypeAnnotationProgram;
import lorvario.util.lang.Bindable;

/**
 * Builds, once per class, the program list of the annotations found by reflection on the class and
 * its superclasses, and runs it on every bean created by the context.
 */
public class ReflectionAnnotationManager extends AbstractAnnotationManager<ReflectionAnnotationHandler>
{
	final Map<Class<?>, ReflectionProgramList> programLists = new HashMap<Class<?>, ReflectionProgramList>();

	/** per thread: the assets thread processes beans while the game thread does too */
	final ThreadLocal<Object> bindTarget = new ThreadLocal<Object>();

	final ThreadLocal<BindContext> bindContext = new ThreadLocal<BindContext>();

	@Override
	public synchronized ReflectionProgramList getProgram(Class<?> type)
	{
		ReflectionProgramList list = programLists.get(type);
		if (list == null)
		{
			list = new ReflectionProgramList();
			list.type = type;
			collect(list);
			list.programs.sort(ReflectionProgramList.LAYER_ORDER);
			programLists.put(type, list);
		}
		return list;
	}

	/**
	 * Lists built before a handler joined lack its programs.
	 */
	@Override
	public synchronized void addHandler(ReflectionAnnotationHandler handler)
	{
		super.addHandler(handler);
		programLists.clear();
	}

	/**
	 * The bind programs of one bean share one context; nested processing keeps the outer one.
	 */
	@Override
	public void process(Object o)
	{
		Object target = bindTarget.get();
		BindContext bc = bindContext.get();
		bindTarget.set(o);
		bindContext.set(null);
		try
		{
			super.process(o);
		}
		finally
		{
			bindTarget.set(target);
			bindContext.set(bc);
		}
	}

	public BindContext getBindContext(Object target)
	{
		if (bindContext.get() == null || bindTarget.get() != target)
		{
			bindTarget.set(target);
			bindContext.set(new BindContext((Bindable) target));
		}
		return bindContext.get();
	}

	void collect(ReflectionProgramList list)
	{
		// type annotations: the nearest declaration of each annotation type
		Set<Class<?>> found = new HashSet<Class<?>>();
		List<Class<?>> hierarchy = new ArrayList<Class<?>>();
		for (Class<?> c = list.type; c != null && c != Object.class; c = c.getSuperclass())
		{
			hierarchy.add(0, c);
			for (Annotation annot : c.getDeclaredAnnotations())
			{
				if (found.add(annot.annotationType()))
				{
					addPrograms(list, annot, c, null, null);
				}
			}
		}
		Set<String> methods = new HashSet<String>();
		for (int i = hierarchy.size() - 1; i >= 0; i--)
		{
			for (Method method : hierarchy.get(i).getDeclaredMethods())
			{
				// an annotated override replaces the annotations of the overridden method
				Annotation[] annots = method.getDeclaredAnnotations();
				if (annots.length > 0 && methods.add(method.getName() + Arrays.toString(method.getParameterTypes())))
				{
					for (Annotation annot : annots)
					{
						addPrograms(list, annot, list.type, null, method);
					}
				}
			}
		}
		for (Class<?> c : hierarchy)
		{
			for (Field field : c.getDeclaredFields())
			{
				for (Annotation annot : field.getDeclaredAnnotations())
				{
					addPrograms(list, annot, list.type, field, null);
				}
			}
		}
	}

	void addPrograms(ReflectionProgramList list, Annotation annot, Class<?> type, Field field, Method method)
	{
		Bind[] binds = getBinds(annot);
		if (binds == null)
		{
			addPrograms(list, annot, null, type, field, method);
		}
		else
		{
			for (Bind bind : binds)
			{
				if (annot instanceof BindVisible)
				{
					bind = override(bind, "bindVisible", true);
				}
				else if (annot instanceof BindEnabled)
				{
					bind = override(bind, "bindEnabled", true);
				}
				else if (annot instanceof BindChecked)
				{
					bind = override(bind, "bindChecked", true);
				}
				else if (annot instanceof BindMethodHolder)
				{
					bind = override(bind, "invokeOnBind", ((BindMethodHolder) annot).invokeOnBind());
				}
				addPrograms(list, bind, annot.annotationType(), type, field, method);
			}
		}
	}

	/**
	 * A Bind taken from a container is told apart from a plain Bind of the same field by the
	 * container's type in its context key.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void addPrograms(ReflectionProgramList list, Annotation annot, Class container, Class<?> type, Field field, Method method)
	{
		if (field != null && field.isSynthetic() || method != null && method.isSynthetic())
		{
			return;
		}
		// indexed: a program's accept may create a bean whose programs are collected meanwhile
		for (int h = 0; h < handlers.size; h++)
		{
			ReflectionAnnotationHandler handler = handlers.get(h);
			for (int p = 0; p < handler.programs.size; p++)
			{
				ReflectionAnnotationProgram prototype = handler.programs.get(p);
				if (prototype.getAnnotType() != annot.annotationType() || !isSubject(prototype, field, method))
				{
					continue;
				}
				if (field != null && !field.isAccessible())
				{
					field.setAccessible(true);
				}
				if (method != null && !method.isAccessible())
				{
					method.setAccessible(true);
				}
				AnnotationContext ac = new AnnotationContext();
				ac.create(annot, type, field, method);
				if (container != null)
				{
					ac.annotType = container;
				}
				if (prototype.accept(ac, list))
				{
					list.programs.add(prototype.create(ac, context));
				}
			}
		}
	}

	static boolean isSubject(ReflectionAnnotationProgram program, Field field, Method method)
	{
		if (field != null)
		{
			return program instanceof ReflectionFieldAnnotationProgram;
		}
		if (method != null)
		{
			return program instanceof ReflectionMethodAnnotationProgram;
		}
		return program instanceof ReflectionTypeAnnotationProgram;
	}

	/**
	 * The Binds of a container annotation such as BindVisible, or null for any other annotation.
	 */
	static Bind[] getBinds(Annotation annot)
	{
		try
		{
			Method value = annot.annotationType().getMethod("value");
			return value.getReturnType() == Bind[].class ? (Bind[]) value.invoke(annot) : null;
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	static Bind override(final Bind bind, final String element, final Object value)
	{
		return (Bind) Proxy.newProxyInstance(Bind.class.getClassLoader(), new Class[] { Bind.class }, new InvocationHandler()
		{
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				return element.equals(method.getName()) ? value : method.invoke(bind, args);
			}
		});
	}
}

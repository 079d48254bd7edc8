/*
 * Wraps Java reflection for classes, fields, methods, generic type arguments and annotations. Name
 * lookups make the members they find accessible. Field helpers also turn objects into text
 * properties and back again, parsing the text through TextParserRegistry. The two findMethod
 * overloads that take a target, plus getMethod and invokeMethod, all resolve through the
 * class-based findMethod. invokeQuiet is the single place where methods are actually called.
 */
package lorvario.util.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Comparator;
import java.util.Properties;

import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.text.TextParserRegistry;

/**
 * Reflection helpers. Lookups by name search the class and its superclasses, private members
 * included, and return null when nothing matches; failures of access and invocation are rethrown
 * unchecked.
 */
public class ReflectHelper {

	/**
	 * Class.getFields returns fields in no particular order, so sorting with this comparator gives
	 * a repeatable one.
	 */
	public static final Comparator<Field> FIELD_COMPARATOR_BY_NAME = new Comparator<Field>() {
		@Override
		public int compare(Field a, Field b) {
			return a.getName().compareTo(b.getName());
		}
	};

	@SuppressWarnings("unchecked")
	public static <T> Class<T> getClass(String name) {
		try {
			// Passing true runs the class's static initializers. The class is resolved through
			// LangHelper.classLoader rather than the caller's loader.
			return (Class<T>) Class.forName(name, true, LangHelper.classLoader);
		} catch (ClassNotFoundException e) {
			LangHelper.handleRuntime(e);
			return null;
		}
	}

	public static <T> T newInstance(Class<T> type) {
		try {
			// Only a no-argument constructor is looked up; setAccessible lets a private one be
			// used. A class without one fails with NoSuchMethodException and lands in the general
			// catch.
			Constructor<T> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (InvocationTargetException e) {
			// The wrapper is unwrapped so that the constructor's own exception is what gets
			// handled.
			LangHelper.handleRuntime(e.getCause());
		} catch (Exception e) {
			LangHelper.throwRuntime(e, "Failed to create instance of %s", type);
		}
		return null;
	}

	public static <T> T newInstance(String className) {
		Class<T> type = getClass(className);
		return newInstance(type);
	}

	public static <T> Callable.CRP<T, Class<? extends T>> getReflectBeanFactory() {
		// Factory that builds an instance of whatever class it is given by calling newInstance.
		return new Callable.CRP<T, Class<? extends T>>() {
			@Override
			public T call(Class<? extends T> type) {
				return newInstance(type);
			}
		};
	}

	/*
	 * Fields
	 */

	/**
	 * Public fields, inherited ones included.
	 */
	public static Field[] getFields(Class<?> type) {
		// Only public fields are returned, unlike getField, which also finds private and protected
		// ones.
		return type.getFields();
	}

	public static boolean isPropertyField(Field field) {
		int m = field.getModifiers();
		// Static, transient and synthetic fields are excluded; a synthetic field is, for example,
		// an inner class's hidden reference to its outer instance.
		return !Modifier.isStatic(m) && !Modifier.isTransient(m) && !field.isSynthetic();
	}

	public static Field getField(Class<?> type, String name) {
		// The walk goes from the subclass upward, so a field in a subclass hides a superclass
		// field of the same name.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getFieldValue(Field field, Object target) {
		try {
			field.setAccessible(true);
			return (T) field.get(target);
		} catch (IllegalAccessException e) {
			LangHelper.handleRuntime(e);
			return null;
		}
	}

	/**
	 * Null when the target has no such field.
	 */
	public static <T> T getFieldValue(String name, Object target) {
		return getFieldValue(name, target, null);
	}

	/**
	 * def when the target is null, has no such field or the field holds null.
	 */
	public static <T> T getFieldValue(String name, Object target, T def) {
		Field field = target == null ? null : getField(target.getClass(), name);
		T value = field == null ? null : ReflectHelper.<T> getFieldValue(field, target);
		// A field that holds null also yields def, so a caller cannot tell an absent field from a
		// null one.
		return value == null ? def : value;
	}

	public static void setFieldValue(Field field, Object value, Object target) {
		try {
			field.setAccessible(true);
			field.set(target, value);
		} catch (IllegalAccessException e) {
			LangHelper.handleRuntime(e);
		}
	}

	public static void setFieldValue(String name, Object value, Object target) {
		Field field = getField(target.getClass(), name);
		LangHelper.validate(field != null, "Field not found: %s.%s", target.getClass().getName(), name);
		setFieldValue(field, value, target);
	}

	/**
	 * Copies the value of the field named so from source to the same-named field of target.
	 */
	public static void copyField(String name, Object source, Object target) {
		// If source lacks the field, getFieldValue returns null and null is what gets written to
		// target.
		setFieldValue(name, getFieldValue(name, source), target);
	}

	/**
	 * The non-null property fields, as text.
	 */
	public static Properties asProperties(Object o) {
		Properties p = new Properties();
		// Only public fields are read here, whereas injectProperties below also reaches private
		// fields through getField.
		for (Field f : getFields(o.getClass())) {
			Object value = isPropertyField(f) ? getFieldValue(f, o) : null;
			if (value != null) {
				p.setProperty(f.getName(), String.valueOf(value));
			}
		}
		return p;
	}

	/**
	 * Sets the property fields that the properties name, parsed from their text; other names are
	 * skipped.
	 */
	public static void injectProperties(Object target, Properties props) {
		// stringPropertyNames also includes keys from the Properties object's defaults.
		for (String name : props.stringPropertyNames()) {
			Field f = getField(target.getClass(), name);
			if (f != null && isPropertyField(f)) {
				setFieldValue(f, TextParserRegistry.getValue(props.getProperty(name), f.getType()), target);
			}
		}
	}

	/*
	 * Generic types: the class of a type argument; null when it is not known at run time
	 */

	/**
	 * The first type argument of the field's type.
	 */
	public static <T> Class<T> getGenericType(Field field) {
		return getGenericType(field, 0);
	}

	public static <T> Class<T> getGenericType(Field field, int index) {
		return getGenericType(field.getGenericType(), index);
	}

	/**
	 * The first type argument that the class or its nearest parameterized superclass gives.
	 */
	public static <T> Class<T> getGenericType(Class<?> type) {
		return getGenericType(type, 0);
	}

	@SuppressWarnings("unchecked")
	public static <T> Class<T> getGenericType(Type type, int index) {
		// A field typed List<String> with index 0 gives String.class. An index past the type's
		// argument count throws ArrayIndexOutOfBoundsException.
		if (type instanceof ParameterizedType) {
			return (Class<T>) toClass(((ParameterizedType) type).getActualTypeArguments()[index]);
		}
		// For a plain class, superclasses are climbed. For example, class A extends Base<Foo>
		// gives Foo. A superclass whose argument is an unresolved type variable yields null and
		// the climb continues.
		for (Class<?> c = type instanceof Class ? (Class<?>) type : null; c != null; c = c.getSuperclass()) {
			Type s = c.getGenericSuperclass();
			if (s instanceof ParameterizedType) {
				Class<?> result = toClass(((ParameterizedType) s).getActualTypeArguments()[index]);
				if (result != null) {
					return (Class<T>) result;
				}
			}
		}
		return null;
	}

	static Class<?> toClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			// A parameterized argument gives its raw class, so Map<String, Integer> becomes
			// Map.class.
			return (Class<?>) ((ParameterizedType) type).getRawType();
		} else if (type instanceof WildcardType) {
			// For "? extends Number" the result is Number; for "? super X" the upper bound is
			// Object.
			return toClass(((WildcardType) type).getUpperBounds()[0]);
		}
		// Type variables and generic array types resolve to no class.
		return null;
	}

	/*
	 * Annotations
	 */

	public static <A extends Annotation> A getAnnotation(Field field, Class<A> annotationType) {
		return field.getAnnotation(annotationType);
	}

	@SuppressWarnings("unchecked")
	public static <A extends Annotation> A findAnnotation(Class<A> annotationType, Annotation[] annotations) {
		for (Annotation a : annotations) {
			// The first annotation that is an instance of the requested type wins, in array order.
			if (annotationType.isInstance(a)) {
				return (A) a;
			}
		}
		return null;
	}

	public static <A extends Annotation> A findAnnotationInHierarchy(Class<A> annotationType, Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			// Each class is asked directly, so annotations not marked @Inherited are still found
			// on a superclass.
			A a = c.getAnnotation(annotationType);
			if (a != null) {
				return a;
			}
		}
		return null;
	}

	/*
	 * Methods
	 */

	/**
	 * A method of that name taking paramCount parameters, any count for -1.
	 */
	public static Method findMethod(Class<?> type, String name, int paramCount) {
		// Declared methods are searched first, from the subclass up, private ones included. Among
		// overloads with the same parameter count, whichever getDeclaredMethods lists first is
		// taken.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && (paramCount == -1 || m.getParameterTypes().length == paramCount)) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		// The second pass over public methods reaches members the superclass walk misses, such as
		// methods of super-interfaces when type is an interface, because an interface's
		// getSuperclass is null.
		for (Method m : type.getMethods()) {
			if (m.getName().equals(name) && (paramCount == -1 || m.getParameterTypes().length == paramCount)) {
				return m;
			}
		}
		return null;
	}

	public static Method findMethod(Object target, String name, int paramCount) {
		return findMethod(target.getClass(), name, paramCount);
	}

	public static Method findMethod(Object target, String name) {
		return findMethod(target.getClass(), name, -1);
	}

	public static Method getMethod(Object target, String name) {
		Method m = findMethod(target, name);
		LangHelper.validate(m != null, "Method not found: %s.%s", target.getClass().getName(), name);
		return m;
	}

	public static Object invokeQuiet(Method method, Object target, Object... args) {
		try {
			// Methods found by type.getMethod or the public pass were not made accessible earlier,
			// so it is done here.
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			LangHelper.handleRuntime(e.getCause());
		} catch (IllegalAccessException e) {
			LangHelper.handleRuntime(e);
		}
		// Null is returned both for void methods and after a handled failure.
		return null;
	}

	public static Object invokeMethod(Object target, String name) {
		Method m = findMethod(target, name, 0);
		LangHelper.validate(m != null, "Method not found: %s.%s()", target.getClass().getName(), name);
		return invokeQuiet(m, target);
	}

	public static Object invokeMethod(Class<?> type, Object target, String name, Class<?>[] paramTypes, Object[] args) {
		try {
			// Unlike findMethod, getMethod needs a public method with exactly these parameter
			// types.
			return invokeQuiet(type.getMethod(name, paramTypes), target, args);
		} catch (NoSuchMethodException e) {
			LangHelper.handleRuntime(e);
			return null;
		}
	}
}

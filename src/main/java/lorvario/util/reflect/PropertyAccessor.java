package lorvario.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;

/**
 * Reads and writes a property of a type: through its getter (getX, isX or x()) and setter when
 * there are, else through the field. A holder field is the property itself (a binding observes it),
 * whatever a getter of its name returns; a path steps over it through that getter. A path "a.b"
 * walks each step, which intermediates hold in order; an empty name is the target itself.
 */
public class PropertyAccessor {

	public static final Map<String, PropertyAccessor> cache = new HashMap<String, PropertyAccessor>();

	public Class<?> type;

	public String name;

	public Field field;

	public Method getter;

	public Method setter;

	/** the getter that a path steps through where the field is a holder, or null */
	public Method stepGetter;

	public Class<?> propertyClass;

	public PropertyAccessor[] intermediates;

	public static synchronized PropertyAccessor $(Class<?> type, String name) {
		String key = type.getName() + '#' + name;
		PropertyAccessor result = cache.get(key);
		if (result == null) {
			result = new PropertyAccessor(type, name);
			cache.put(key, result);
		}
		return result;
	}

	PropertyAccessor(Class<?> type, String name) {
		this.type = type;
		this.name = name;
		int dot = name.indexOf('.');
		if (name.length() == 0) {
			propertyClass = type;
		} else if (dot == -1) {
			String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			getter = findGetter(type, "get" + cap);
			if (getter == null) {
				getter = findGetter(type, "is" + cap);
			}
			field = ReflectHelper.getField(type, name);
			if (getter == null && field == null) {
				getter = findGetter(type, name);
			}
			if (getter != null && field != null && HolderView.class.isAssignableFrom(field.getType())) {
				stepGetter = getter;
				getter = null;
			}
			propertyClass = getter != null ? getter.getReturnType() : field != null ? field.getType() : null;
			if (propertyClass != null) {
				setter = findSetter(type, "set" + cap, propertyClass);
			}
		} else {
			String[] names = name.split("\\.");
			intermediates = new PropertyAccessor[names.length];
			Class<?> c = type;
			for (int i = 0; i < names.length; i++) {
				PropertyAccessor pa = $(c, names[i]);
				LangHelper.validate(pa.canGetProperty(), "Property %s not found in %s", names[i], c.getName());
				intermediates[i] = pa;
				c = pa.stepGetter != null ? pa.stepGetter.getReturnType() : pa.propertyClass;
			}
			PropertyAccessor last = intermediates[names.length - 1];
			field = last.field;
			getter = last.getter;
			setter = last.setter;
			propertyClass = last.propertyClass;
		}
	}

	static Method findGetter(Class<?> type, String methodName) {
		Method m = ReflectHelper.findMethod(type, methodName, 0);
		return m != null && m.getReturnType() != void.class ? m : null;
	}

	static Method findSetter(Class<?> type, String methodName, Class<?> paramType) {
		Method m = ReflectHelper.findMethod(type, methodName, 1);
		return m != null && m.getParameterTypes()[0].isAssignableFrom(paramType) ? m : null;
	}

	public boolean canGetProperty() {
		return name.length() == 0 || getter != null || field != null;
	}

	public boolean canSetProperty() {
		return setter != null || field != null && !Modifier.isFinal(field.getModifiers());
	}

	public <T> T getProperty(Object target) {
		return getProperty(target, false);
	}

	/**
	 * Null safe: a null target, or a null on the path, gives null instead of failing.
	 */
	public <T> T getPropertyNullSafe(Object target) {
		return getProperty(target, true);
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(Object target, boolean nullSafe) {
		if (target == null && nullSafe) {
			return null;
		}
		if (intermediates != null) {
			Object o = target;
			for (int i = 0, n = intermediates.length - 1; i <= n; i++) {
				o = intermediates[i].getProperty(o, nullSafe, i < n);
			}
			return (T) o;
		}
		if (getter != null) {
			return (T) ReflectHelper.invokeQuiet(getter, target);
		}
		return field != null ? ReflectHelper.<T> getFieldValue(field, target) : (T) target;
	}

	/**
	 * A step inside a path reads through the step getter where there is one.
	 */
	<T> T getProperty(Object target, boolean nullSafe, boolean step) {
		if (step && stepGetter != null) {
			return target == null && nullSafe ? null : (T) ReflectHelper.invokeQuiet(stepGetter, target);
		}
		return getProperty(target, nullSafe);
	}

	public void setProperty(Object target, Object value) {
		if (intermediates != null) {
			int n = intermediates.length - 1;
			for (int i = 0; i < n; i++) {
				target = intermediates[i].getProperty(target, false, true);
			}
			intermediates[n].setProperty(target, value);
		} else if (setter != null) {
			ReflectHelper.invokeQuiet(setter, target, value);
		} else {
			LangHelper.validate(canSetProperty(), "Property %s of %s is read only", name, type.getName());
			ReflectHelper.setFieldValue(field, value, target);
		}
	}
}

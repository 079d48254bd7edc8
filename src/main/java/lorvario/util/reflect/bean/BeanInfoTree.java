/*
 * Builds a tree of BeanInfo nodes describing objects and their fields by reflection. Each node is
 * kept both in a flat list indexed by id and in a Tree that records parent links. Roots come from
 * addRootObject or addRootField. A node's children are created only when call is invoked on it,
 * and call lists either array elements or every non-static field, inherited ones included. refresh
 * rebuilds the children of each root, and clear resets ids so they match list positions again.
 */
package lorvario.util.reflect.bean;

import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.tree.Tree;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.reflect.ReflectHelper;

/**
 * Provides info about objects and their properties as a nested tree
 */
public class BeanInfoTree extends GenericBean implements Callable.CP<BeanInfo> {

	/**
	 * Types treated as simple leaves; enums are also recognised separately in add through isEnum.
	 */
	public static final Class[] PRIMITIVE_TYPES = { boolean.class,
			Boolean.class, MBooleanHolder.class, byte.class, Byte.class,
			char.class, Character.class, double.class, Double.class,
			float.class, Float.class, int.class, Integer.class, long.class,
			Long.class, short.class, Short.class, String.class, Class.class,
			Enum.class, };

	public final GenericPayloadEventManager<BeanInfoTreeEvent> events = GenericPayloadEventManager
			.create(this);

	/**
	 * Next id to assign; since ids start at 0 and every node is appended to list, a node's id
	 * equals its index in list, which get relies on.
	 */
	transient int idSeq = 0;
	public final transient Array<BeanInfo> list = LangHelper.array();
	public final transient Tree<BeanInfo> tree = LangHelper.tree();

	public BeanInfo addRootObject(Object object, String name) {
		return add(null, object, name, null);
	}

	public BeanInfo add(BeanInfo parent, Object object, String name, Class<?> type) {
		Class<?> ot = object == null ? null : object.getClass();
		// The declared type wins over the runtime class, so an Object field holding a String gets
		// type Object and is not simple, while resolveType still gives String.
		Class<?> rt = type == null ? ot : type;
		BeanInfo beanInfo = new BeanInfo();
		beanInfo.tree = this;
		beanInfo.id = idSeq++;
		beanInfo.object = object;
		beanInfo.name = name;
		beanInfo.type = rt;
		// A null object short-circuits to simple, so rt.isEnum() is only reached when rt is
		// non-null.
		beanInfo.simple = object == null || rt.isEnum()
				|| LangHelper.contains(PRIMITIVE_TYPES, rt);
		beanInfo.value = object;
		list.add(beanInfo);
		tree.add(beanInfo, parent);
		return beanInfo;
	}

	Array<Field> getFields(Class<?> clazz, Array<Field> result) {
		if (result == null) {
			result = new Array<Field>();
		}
		// Stops at Object so its fields are never listed; the same check guards the recursion
		// below.
		if (clazz == Object.class) {
			return result;
		}
		for (Field f : clazz.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod)) {
				continue;
			}
			if ("$assertionsDisabled".equals(f.getName())) {
				continue;
			}
			// Fields of the subclass come first, then those of each superclass in turn.
			result.add(f);
		}
		Class<?> superClazz = clazz.getSuperclass();
		if (superClazz != null && superClazz != Object.class) {
			getFields(superClazz, result);
		}
		return result;
	}

	/**
	 * Valid only for ids handed out since the last clear.
	 */
	public BeanInfo get(int id) {
		return list.get(id);
	}

	public BeanInfo getParent(BeanInfo beanInfo) {
		return tree.getParent(beanInfo);
	}

	public void clear() {
		tree.clear();
		list.clear();
		idSeq = 0;
	}

	public Array<BeanInfo> getChildren(BeanInfo parent) {
		return tree.getChildren(parent);
	}

	@Override
	public void call(BeanInfo p) {
		// Null and simple nodes have no children to add.
		if (p == null || p.object == null) {
			return;
		}
		if (p.simple) {
			return;
		}
		Class<?> t = p.resolveType();
		Object value = p.object;
		Array<Field> fields;

		if (p.type.isArray()) {
			// at most 1000 array elements are listed
			int size = Math.min(1000, java.lang.reflect.Array.getLength(value));
			for (int i = 0; i < size; i++) {
				Object el = java.lang.reflect.Array.get(value, i);
				// Elements are named by index and typed by their runtime class; element 2 of an
				// int[] {5, 6, 7} becomes a simple node named "2" with value 7.
				BeanInfo beanInfo = add(p, el, String.valueOf(i), null);
				beanInfo.elementIndex = i;
			}
		} else {
			// Fields come from the runtime class of the value, so subclass fields appear even when
			// the declared type is a supertype.
			fields = getFields(t, null);
			for (Field field : fields) {
				addField(p, field, p.object);
			}
		}
	}

	public BeanInfo addField(BeanInfo parent, Field field, Object fieldTarget) {
		// fieldTarget is stored so updateValue can later write back to the same object.
		Object value = ReflectHelper.getFieldValue(field, fieldTarget);
		Class<?> type = field.getType();
		BeanInfo beanInfo = add(parent, value, field.getName(), type);
		beanInfo.field = field;
		beanInfo.fieldTarget = fieldTarget;
		return beanInfo;
	}

	public BeanInfo addRootField(Object object, String fieldName) {
		Class<?> c = object.getClass();
		Field field = ReflectHelper.getField(c, fieldName);
		// A missing field is reported through validate with the class and field name.
		validate(field != null, "Property not found: %s.%s", c, fieldName);
		return addField(null, field, object);
	}

	public void addRootFields(Object object, String... fields) {
		for (String f : fields) {
			addRootField(object, f);
		}
	}

	/**
	 * Builds the children of each top level node anew.
	 */
	public void refresh() {
		// Roots are the children of the null parent.
		Array<BeanInfo> roots = tree.getChildren(null);
		for (int i = 0; roots != null && i < roots.size; i++) {
			// Removing first keeps call from adding duplicate children; list is not pruned here,
			// so ids keep growing across refreshes.
			tree.removeChildren(roots.get(i));
			call(roots.get(i));
		}
	}

}

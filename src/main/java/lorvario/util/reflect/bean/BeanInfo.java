/*
 * One node of a BeanInfoTree, describing an object or a field value with its declared type, a name
 * and an id from the tree. Field nodes also keep the reflective Field and the object holding it.
 * Children are looked up through the owning tree. updateValue parses text into the value, writes
 * it back and fires before and after events on the tree. getValueStr shows a simple value
 * directly, or a composite one as its class name, identity hash and size.
 */
package lorvario.util.reflect.bean;

import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.AbstractMutableHolder;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.text.DefaultTextParser;
import lorvario.util.text.TextParserRegistry;

public class BeanInfo extends AbstractEntity {

	/**
	 * True when the value is null, an enum or one of the tree's primitive-like types; such nodes
	 * are shown as text and never expanded.
	 */
	public boolean simple;
	public String name;
	public Class<?> type;
	public int id;

	public transient Field field;
	public transient Object object;
	public transient Object value;
	public transient Object fieldTarget;
	public transient BeanInfoTree tree;
	public transient int elementIndex = -1;

	public Array<BeanInfo> getChildren() {
		return tree.getChildren(this);
	}
	
	public Class<?> resolveType() {
		// Prefers the runtime class of the current value, so a field declared as Object that holds
		// an Integer resolves to Integer; falls back to the declared type when the value is null.
		return value == null ? type : value.getClass();
	}

	public void updateValue(String strValue) {
		tree.events.fireEvent(BeanInfoTreeEvent.beanInfoUpdateBefore, this);
		Class<?> valueType = resolveType();
		// Mutable holders are updated in place, so the field keeps pointing at the same holder
		// object.
		if (value instanceof AbstractMutableHolder) {
			AbstractMutableHolder<?> h = (AbstractMutableHolder) value;
			DefaultTextParser.setHolderValue(h, strValue);
		} else if (field != null) {
			Object newValue = TextParserRegistry.getValue(strValue, valueType);
			ReflectHelper.setFieldValue(field, newValue, fieldTarget);
			value = newValue;
			// The tree expands object for composite nodes, so object must follow the new value.
			if (!simple) {
				object = newValue;
			}
		}
		tree.events.fireEvent(BeanInfoTreeEvent.beanInfoUpdateAfter, this);
	}

	public String getValueStr() {
		String str;
		if (simple) {
			str = StringHelper.toShortString(value);
		} else {
			String idStr = Integer.toHexString(System
					.identityHashCode(value));
			str = value == null ? null : value.getClass()
					.getSimpleName() + ":" + idStr;
			Class<?> t = resolveType();
			Integer size = null;
			// An ArrayList of three elements gives "ArrayList:<hex>, size=3"; a null value returns
			// null.
			if (value != null && t != null && t.isArray()) {
				size = java.lang.reflect.Array.getLength(value);
			}
			if (value instanceof Collection) {
				size = ((Collection<?>) value).size();
			}
			if (value instanceof Array) {
				size = ((Array<?>) value).size;
			}
			if (value instanceof Map) {
				size = ((Map<?, ?>) value).size();
			}
			if (size != null) {
				str += ", size=" + size;
			}
		}
		return str;
	}

	@Override
	public String toShortString() {
		return name + "=" + StringHelper.toShortString(value);
	}

}

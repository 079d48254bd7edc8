/*
 * Debug page over an IContext that lists each registered type, sorted by class name, next to the
 * class of the bean behind it. Each type links back to this page with the "type" parameter. When
 * that parameter is present, renderBean first shows that bean's properties, read through a fresh
 * BeanInfoTree, above the list.
 */
package lorvario.common.gdx.util.debug.bean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import lorvario.context.IContext;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.reflect.bean.BeanInfo;
import lorvario.util.reflect.bean.BeanInfoTree;

/**
 * The beans of the context by type, and the properties of the one named by the parameter "type".
 */
public class BeanTreeHtmlAdapter extends ModelAwareHtmlAdapter<IContext> {

	public static final String PARAM_TYPE = "type";

	/**
	 * Sorting by fully qualified class name keeps the listing order independent of the map's
	 * iteration order.
	 */
	static final Comparator<Class<?>> TYPE_COMPARATOR = new Comparator<Class<?>>() {

		@Override
		public int compare(Class<?> o1, Class<?> o2) {
			return o1.getName().compareTo(o2.getName());
		}
	};

	@Override
	public void render() throws IOException {
		String typeName = get(PARAM_TYPE);
		if (typeName != null) {
			// When findBean returns null, renderBean shows "not created"; the list of beans is
			// still rendered below it.
			renderBean(model.findBean(ReflectHelper.getClass(typeName)), typeName);
		}
		// the reflection context keeps its beans under every type they stand for
		Map<Class<?>, Object> beans = ReflectHelper.getFieldValue("beanMap", model);
		List<Class<?>> types = new ArrayList<Class<?>>(beans.keySet());
		Collections.sort(types, TYPE_COMPARATOR);
		html.h3("Context beans");
		html.tableHeader("type", "bean");
		for (Class<?> type : types) {
			Object bean = beans.get(type);
			html.tr().td().a("?" + PARAM_TYPE + "=" + type.getName(), type.getName()).endTd();
			html.td(bean.getClass().getName()).endTr();
		}
		html.endTable();
	}

	void renderBean(Object bean, String name) {
		html.h3(name);
		if (bean == null) {
			html.p("not created");
			return;
		}
		BeanInfoTree tree = new BeanInfoTree();
		BeanInfo root = tree.addRootObject(bean, name);
		tree.call(root);
		html.tableHeader("property", "type", "value");
		for (BeanInfo property : root.getChildren()) {
			// A property with no type gets null passed for its cell instead of being dereferenced.
			html.tr().td(property.name).td(property.type == null ? null : property.type.getName());
			html.td(property.getValueStr()).endTr();
		}
		html.endTable();
	}
}

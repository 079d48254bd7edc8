package lorvario.common.api.layout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import lorvario.common.api.view.View;
import lorvario.util.lang.GenericBean;

/**
 * Builds components of type C from layout definitions D. A definition whose id names a public field
 * of the bean reuses the component in that field, or stores the new one there.
 */
public abstract class AbstractLayoutFactory<C, D extends LayoutDef> extends GenericBean {

	/**
	 * Set by the LayoutApi that calls this factory.
	 */
	public LayoutApi layoutApi;

	public abstract Class<C> getComponentType();

	public abstract C createComponent(D def, Object bean, C component);

	/**
	 * Returns false when the root was not placed, so a View bean gets it as its view.
	 */
	public abstract boolean assignComponent(C component, Object bean);

	/**
	 * Null when no definition stands at the location.
	 */
	@SuppressWarnings("unchecked")
	public C createLayout(Object bean, String location) {
		D def = (D) layoutApi.getLayoutDef(location);
		if (def == null) {
			return null;
		}
		C component = createComponent(def, bean);
		if (!assignComponent(component, bean) && bean instanceof View) {
			((View<C>) bean).setView(component);
		}
		return component;
	}

	/**
	 * The beans whose plain beans' parts are being laid out (a popup button's), nearest last.
	 */
	final ArrayList<Object> owners = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public C createComponent(D def, Object bean) {
		Field field = def.id == null ? null : findField(bean, def.id);
		// a part that the bean lacks is its owner's
		for (int i = owners.size() - 1; field == null && def.id != null && i >= 0; i--) {
			field = findField(owners.get(i), def.id);
			bean = field == null ? bean : owners.get(i);
		}
		Object value = field == null ? null : getFieldValue(bean, field);
		if (value instanceof View && (((View<C>) value).getView() == null || !value.getClass().isAnnotationPresent(Layout.class))) {
			// a view with no layout of its own takes this part of its owner's, with its own fields
			// and the actor its code made, if any
			C result = createComponent(def, value, ((View<C>) value).getView());
			((View<C>) value).setView(result);
			return result;
		}
		if (value instanceof GenericBean && !(value instanceof View)) {
			// a bean that holds parts of its owner's view (a popup button): its fields take the def's children
			owners.add(bean);
			try {
				return createComponent(def, value, null);
			} finally {
				owners.remove(owners.size() - 1);
			}
		}
		C component = field == null ? null : this.<C>getComponent(bean, field);
		C result = createComponent(def, bean, component);
		if (field != null && component == null) {
			try {
				field.set(bean, result);
			} catch (Exception e) {
				handle(e, "createComponent(def=%s) failed", def.id);
			}
		}
		return result;
	}

	/**
	 * The component in the bean's field of that name, or the view of the View in it.
	 */
	public <T extends C> T getComponentByRef(Object bean, String ref) {
		Field field = findField(bean, ref);
		validate(field != null, "No component %s in %s", ref, bean);
		return getComponent(bean, field);
	}

	Object getFieldValue(Object bean, Field field) {
		try {
			return field.get(bean);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	<T> T getComponent(Object bean, Field field) {
		Object value = getFieldValue(bean, field);
		if (value instanceof View) {
			value = ((View<?>) value).getView();
		}
		return (T) value;
	}

	/**
	 * A public field of that name holding a component, a View or a bean, else null.
	 */
	Field findField(Object bean, String name) {
		Field field;
		try {
			field = bean.getClass().getField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
		Class<?> type = field.getType();
		return type.isAssignableFrom(getComponentType()) || getComponentType().isAssignableFrom(type)
				|| View.class.isAssignableFrom(type) || GenericBean.class.isAssignableFrom(type) ? field : null;
	}
}

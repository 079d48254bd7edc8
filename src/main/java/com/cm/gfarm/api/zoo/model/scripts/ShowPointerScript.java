/*
 * Shows a pointer at a view component named through String fields set by reflection or through one
 * combined "view" value. Optional comma-separated shop and warehouse id lists can be added.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import java.lang.reflect.Field;

import lorvario.util.reflect.ReflectHelper;

/**
 * Show pointer on specific scene region, a node in a stage hierarchy.
 */
public class ShowPointerScript extends PositionableScript {

	public final static String PARAM_VIEW_NAME = "viewName";
	public final static String PARAM_VIEW_NAME2 = "view";
	public final static String PARAM_COMPONENT_NAME = "componentName";
	public final static String PARAM_WAREHOUSE_ITEMS_IDS = "warehouse";
	public final static String PARAM_SHOP_ITEMS_IDS = "shop";
	public static final String PARAM_MODEL_NAME = "model";

	public String viewName;
	public String componentName;
	public String[] shop;
	public String[] warehouse;
	/**
	 * No branch of applyParameter sets this default, because reflection only fills String fields.
	 */
	public float angle = 270;
	public String model;
	public boolean persistent = false;
	

	@Override
	public boolean applyParameter(String paramName, String paramValue) {
		if (!super.applyParameter(paramName, paramValue)) {
			return false;
		}

		// A parameter named after a String field of this object, such as viewName, componentName
		// or model, is written directly and handling ends here.
		if (reflectionSetup(paramName, paramValue)) {
			return true;
		}
		if (PARAM_VIEW_NAME2.equals(paramName)) {
			// The value is split at its first dot, so "shopPopup.buyButton" gives viewName
			// "shopPopup" and componentName "buyButton". The value must contain a dot, or
			// substring throws.
			int componentNameIndex = paramValue.indexOf('.');
			viewName = paramValue.substring(0, componentNameIndex);
			componentName = paramValue.substring(componentNameIndex + 1);
		}

		// shop and warehouse are String arrays, which reflection skips, so they are filled here;
		// "a,b" gives two ids.
		if (PARAM_SHOP_ITEMS_IDS.equals(paramName)) {
			shop = paramValue.split(",");
		}
		if (PARAM_WAREHOUSE_ITEMS_IDS.equals(paramName)) {
			warehouse = paramValue.split(",");
		}
		// Names that no branch handles are still accepted, with no effect.
		return true;
	}

	private boolean reflectionSetup(String fieldName, String value) {
		Field field = ReflectHelper.getField(getClass(), fieldName);
		if (field != null && field.getType() == String.class) {
			ReflectHelper.setFieldValue(field, value, this);
			return true;
		}
		return false;
	}

}

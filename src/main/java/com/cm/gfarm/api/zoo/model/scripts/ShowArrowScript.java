/*
 * A positionable script that gathers arrow settings from parameters. Each parameter the parent
 * accepts is first set into a same-named String field by reflection. Failing that, "view" is split
 * into view and component names, and "shop" or "warehouse" become comma-separated id lists.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import java.lang.reflect.Field;

import lorvario.util.reflect.ReflectHelper;

public class ShowArrowScript extends PositionableScript {

	public boolean persistent = false;

	public String componentName;

	public String viewName;

	public String[] shop;

	public String[] warehouse;

	public boolean invertVertival;
	
	public String model; 

	public static final String PARAM_COMPONENT_NAME = "componentName";

	public static final String PARAM_VIEW_NAME = "viewName";

	public static final String PARAM_VIEW_NAME2 = "view";

	public static final String PARAM_SHOP_ITEMS_IDS = "shop";

	public static final String PARAM_WAREHOUSE_ITEMS_IDS = "warehouse";
	
	public static final String PARAM_MODEL_NAME = "model";


    @Override
    public boolean applyParameter(String paramName, String paramValue) {
		boolean result = false;
		// A parameter the parent rejects is rejected here too, before any field is touched.
		if (super.applyParameter(paramName, paramValue)) {
            
			if (reflectionSetup(paramName, paramValue)) {
				result = true;
			} else {
				if (PARAM_VIEW_NAME2.equals(paramName)) {
					// Splits at the first dot, so "hud.button" gives viewName "hud" and
					// componentName "button".
					int id = paramValue.indexOf('.');
					assert id >=0:paramName+" does not contains . to split viewName/componentName";
					viewName = paramValue.substring(0, id);
					componentName = paramValue.substring(id + 1);
				}
				if (PARAM_SHOP_ITEMS_IDS.equals(paramName)) {
					// "a,b" becomes {"a", "b"}; the reflection step skips these array fields.
					shop = paramValue.split(",");
				}
				if (PARAM_WAREHOUSE_ITEMS_IDS.equals(paramName)) {
					warehouse = paramValue.split(",");
				}
				// Any other name the parent accepted still counts as accepted, even if nothing was
				// set.
				result = true;
			}
		}
		return result;
	}
    
    /** Sets a String field with the parameter's name via reflection, if such a field exists. */
    private boolean reflectionSetup(String fieldName, String value) {
        boolean result;
        
        Field field = ReflectHelper.getField(getClass(), fieldName);
        // Only String fields qualify, so boolean and array fields fall through to manual parsing.
        if (field != null && field.getType() == String.class) {
            ReflectHelper.setFieldValue(field, value, this);
            result = true;
        } else {
            result = false;
            
        }
        
        return result;
    }
}

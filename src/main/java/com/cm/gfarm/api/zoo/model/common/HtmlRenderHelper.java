/*
 * Builds EasyUI data grids from object fields found by reflection: getBooleanHolderFieldNames
 * picks the MBooleanHolder and enum-typed fields, the render methods turn those names into columns
 * and hash-code action columns, and changeBooleanHolder flips or cycles the field an action names.
 * The two render methods differ only in whether the actions share the titled grid or sit in a
 * second, untitled grid.
 */
package com.cm.gfarm.api.zoo.model.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.reflect.ReflectHelper;

public class HtmlRenderHelper {

	public static void addClassFieldColumns(EasyUIDataGrid grid, Class<?> clazz) {
		// getFields returns only public fields, inherited ones included, so non-public fields
		// never get a column; static ones are skipped here.
		for (Field f : clazz.getFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			grid.addColumns(f.getName());
		}
	}

	/**
	 * Inverts the boolean holder field with the given name (text after '!' is ignored),
	 * or moves a field with an enum generic type to its next value.
	 */
	public static void changeBooleanHolder(String name, Object data) {
		if (name != null && name.contains("!")) {
			name = StringHelper.getPrefix(name, '!');
		}
		// A failed lookup, or a field that is not an MBooleanHolder, throws inside the try and is
		// swallowed, letting enum fields fall through to the loop below.
		try {
			MBooleanHolder value = ReflectHelper.getFieldValue(name, data, null);
			if (value != null) {
				value.inverse();
			}
		} catch (Exception e) {
			// Do nothing
		}
		Field[] declaredFields = ReflectHelper.getFields(data.getClass());
		for (Field field : declaredFields) {
			if (field.getName().equals(name)) {
				Class genericType = ReflectHelper.getGenericType(field);
				// Fields without a generic type, or whose generic type is not an enum, get null
				// constants and are left unchanged.
				Enum[] enumConstants = genericType == null ? null : (Enum[]) genericType.getEnumConstants();
				if (enumConstants != null) {
					ArrayUtils.setNextCyclic(ReflectHelper.getFieldValue(name, data, null), enumConstants);
				}
			}
		}
	}

	public static String[] enumNames(Enum<?>... values) {
		String[] result = new String[values.length];
		// Keeps the input order; an empty argument list yields an empty array.
		for (int i = 0, n = result.length; i < n; i++) {
			result[i] = values[i].name();
		}
		return result;
	}

	public static String[] getBooleanHolderFieldNames(Object data) {
		Field[] declaredFields = ReflectHelper.getFields(data.getClass());
		ArrayList<String> result = new ArrayList<String>();
		for (Field field : declaredFields) {
			// Only the exact MBooleanHolder type matches here; any other field qualifies only when
			// its generic type is an enum.
			if (field.getType() == MBooleanHolder.class) {
				ReflectHelper.getFieldValue(field, data);
				result.add(field.getName());
			} else {
				Class genericType = ReflectHelper.getGenericType(field);
				if (genericType != null && genericType.isEnum()) {
					ReflectHelper.getFieldValue(field, data);
					result.add(field.getName());
				}
			}
		}
		return result.toArray(new String[result.size()]);
	}

	public static void renderHandlers(HtmlWriter w, EasyUI easyui, String title, Object data) {
		String[] booleanHolderFieldNames = HtmlRenderHelper.getBooleanHolderFieldNames(data);
		EasyUIDataGrid grid = easyui.dataGrid().title(title).fitColumns();
		grid.addColumns(booleanHolderFieldNames);
		grid.addColumn().hashCodeActions(HtmlRenderHelper.getBooleanHolderFieldNames(data));
		grid.render(w);
		grid.renderDataScript(w, data);

	}

	public static void renderHandlers2Lines(HtmlWriter w, EasyUI easyui, String title, Object data) {
		String[] booleanHolderFieldNames = HtmlRenderHelper.getBooleanHolderFieldNames(data);
		EasyUIDataGrid grid = easyui.dataGrid().title(title).fitColumns();
		grid.addColumns(booleanHolderFieldNames);
		grid.render(w);
		grid.renderDataScript(w, data);
		grid = easyui.dataGrid().fitColumns();
		grid.addColumn().hashCodeActions(HtmlRenderHelper.getBooleanHolderFieldNames(data));
		grid.render(w);
		grid.renderDataScript(w, data);
	}

}

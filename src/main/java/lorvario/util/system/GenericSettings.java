package lorvario.util.system;

import java.lang.reflect.Field;

import lorvario.util.reflect.ReflectHelper;
import lorvario.util.text.DefaultTextParser;

/**
 * Settings whose fields can be given as system properties named SimpleName.field.
 */
public class GenericSettings {

	public static <T extends GenericSettings> T loadSystemSettings(Class<T> type) {
		T result = ReflectHelper.newInstance(type);
		for (Field f : ReflectHelper.getFields(type)) {
			String text = System.getProperty(type.getSimpleName() + "." + f.getName());
			if (text != null && ReflectHelper.isPropertyField(f)) {
				ReflectHelper.setFieldValue(f, DefaultTextParser.getInstance().getValue(text, f.getType()), result);
			}
		}
		return result;
	}
}

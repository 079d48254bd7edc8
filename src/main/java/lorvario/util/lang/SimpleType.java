package lorvario.util.lang;

/**
 * Types shown as plain values: primitives and their wrappers, strings and enums.
 */
public class SimpleType {

	public static boolean isSimpleType(Class<?> type) {
		return type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
				|| type == Character.class || type == String.class || type.isEnum();
	}

	public static boolean isSimpleType(Object value) {
		return value != null && isSimpleType(value.getClass());
	}
}

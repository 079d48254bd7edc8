package lorvario.util.text;

/**
 * Makes values of the supported classes from text.
 */
public interface TextParser {

	<T> T getValue(String text, Class<T> type);

	Class<?>[] getSupportedClasses();
}

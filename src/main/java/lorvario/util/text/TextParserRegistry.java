package lorvario.util.text;

/**
 * Values from text where no context is at hand.
 */
public class TextParserRegistry {

	public static <T> T getValue(String text, Class<T> type) {
		return DefaultTextParser.getInstance().getValue(text, type);
	}
}

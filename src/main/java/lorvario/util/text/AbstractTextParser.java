package lorvario.util.text;

import lorvario.util.lang.GenericBean;

public abstract class AbstractTextParser extends GenericBean implements TextParser {

	final Class<?>[] supportedClasses;

	public AbstractTextParser(Class<?>[] supportedClasses) {
		this.supportedClasses = supportedClasses;
	}

	@Override
	public Class<?>[] getSupportedClasses() {
		return supportedClasses;
	}

	/**
	 * True when a value of one of the classes can be given where type is asked for.
	 */
	protected boolean isAssignableFrom(Class<?> type, Class<?>... classes) {
		for (Class<?> c : classes) {
			if (type.isAssignableFrom(c)) {
				return true;
			}
		}
		return false;
	}

	protected void parseFailure(String text, Class<?> type) {
		throw new IllegalArgumentException("Unable to parse " + type.getName() + " from text: " + text);
	}

	protected void handle(String message, Throwable e) {
		handle(e, "%s", message);
	}
}

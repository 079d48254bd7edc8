package lorvario.util.lang;

public interface OutOfMemoryErrorHandler {

	void cleanMemory();

	/**
	 * True when the error is handled.
	 */
	boolean handleOutOfMemoryError(OutOfMemoryError e);
}

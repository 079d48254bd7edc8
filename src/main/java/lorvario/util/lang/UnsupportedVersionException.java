package lorvario.util.lang;

/**
 * Data written by a newer version than the reader supports.
 */
public class UnsupportedVersionException extends RuntimeException {

	public UnsupportedVersionException(String message) {
		super(message);
	}
}

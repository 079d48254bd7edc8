/*
 * Thrown by PlatformApi.openFile when Gdx.net.openURI returns false.
 */
package lorvario.common.api.platform;

public class BrowserNotFoundException extends RuntimeException {

	public BrowserNotFoundException() {
	}

	public BrowserNotFoundException(Throwable cause) {
		super(cause);
	}
}

package lorvario.common.gdx;

/**
 * Signing certificate digests and package names the Android start accepts.
 */
public class SecurityInfo {

	public String[] signatures;

	public String[] appPackages;
}

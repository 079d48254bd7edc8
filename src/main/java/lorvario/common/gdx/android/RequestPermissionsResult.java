package lorvario.common.gdx.android;

/**
 * Payload of GdxActivityEvent.onRequestPermissionsResult: the arguments of the activity's callback.
 */
public class RequestPermissionsResult {
	public GdxActivity activity;
	public int requestCode;
	public String[] permissions;
	public int[] grantResults;
}

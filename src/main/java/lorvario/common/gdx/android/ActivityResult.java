package lorvario.common.gdx.android;

import android.content.Intent;

/**
 * Payload of GdxActivityEvent.onActivityResult: the arguments of the activity's callback.
 */
public class ActivityResult {
	public GdxActivity activity;
	public int requestCode;
	public int resultCode;
	public Intent data;
}

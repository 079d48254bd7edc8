/*
 * Lists the activity lifecycle events fired by GdxActivity, each tied to the class of payload its
 * listeners receive.
 */
package lorvario.common.gdx.android;

import lorvario.util.lang.event.PayloadEnum;

public enum GdxActivityEvent implements PayloadEnum {
    /**
     * The two result events carry holder objects, and every other event carries the activity
     * itself.
     */
    onActivityResult(ActivityResult.class),
    onBackPressed(GdxActivity.class),
    onContextSet(GdxActivity.class),
    onCreate(GdxActivity.class),
    onDestroy(GdxActivity.class),
    onStart(GdxActivity.class),
    onStop(GdxActivity.class),
    onPause(GdxActivity.class),
    onRequestPermissionsResult(RequestPermissionsResult.class),
    onResume(GdxActivity.class),
    onSaveInstanceState(GdxActivity.class);

    public final Class<?> payloadType;

    GdxActivityEvent(Class<?> payloadType) {
        this.payloadType = payloadType;
    }

    @Override
    public Class<?> getPayloadType() {
        return payloadType;
    }
}

/*
 * Flush causes, matched from method names in the stack trace.
 */
package lorvario.common.gdx.util.debug;

public enum BatchFlushReason {

    SwitchTexture,

    Unexpected,

    UpdateTransform

}

/*
 * States of the client: signIn sets CONNECTING, then updateConnected sets CONNECTED or
 * DISCONNECTED.
 */
package lorvario.common.gdx.api.google;

public enum GoogleClientState {
	DISCONNECTED, CONNECTING, CONNECTED
}

/*
 * Seven state constants, from LOADING to DESTROYING, with no transition rules here.
 */
package lorvario.common.gdx;

public enum GdxGameState {
	LOADING, STARTING, RUNNING, PAUSED, FAILED, EXITING, DESTROYING
}

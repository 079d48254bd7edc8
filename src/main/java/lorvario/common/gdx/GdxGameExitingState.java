/*
 * Quit states held in the exit dialog's model holder used by GdxGameConfigurator.
 */
package lorvario.common.gdx;

public enum GdxGameExitingState {
	EXITING, EXIT, CANCEL
}

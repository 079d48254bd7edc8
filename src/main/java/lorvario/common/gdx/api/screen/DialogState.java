/*
 * Dialog lifecycle states; a DialogView starts HIDDEN and hide() acts only from SHOWING or SHOWN.
 */
package lorvario.common.gdx.api.screen;

public enum DialogState {
	HIDDEN, SHOWING, SHOWN, HIDING
}

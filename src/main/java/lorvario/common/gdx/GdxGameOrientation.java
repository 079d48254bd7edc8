/*
 * Two orientation values, landscape and portrait, with no behaviour of their own.
 */
package lorvario.common.gdx;

public enum GdxGameOrientation {
	LANDSCAPE, PORTRAIT
}

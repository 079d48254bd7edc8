/*
 * Image formats that an ImageInfo can name as its type.
 */
package lorvario.common.gdx.util;

public enum ImageType {
	jpeg, png
}

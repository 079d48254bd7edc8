package lorvario.common.gdx.util;

/**
 * Type and size of an image, read from its header.
 */
public class ImageInfo {

	public ImageType type;

	public int width;

	public int height;
}

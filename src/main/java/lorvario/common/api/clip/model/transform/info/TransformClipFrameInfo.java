package lorvario.common.api.clip.model.transform.info;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Frame values: duration in seconds, translate, scale, shear, alpha and color factors.
 */
public class TransformClipFrameInfo extends AbstractIdEntity {

	public float duration, trX, trY, scX = 1, scY = 1, shX, shY, alpha = 1, red = 1, green = 1, blue = 1;

	public String region;

	public boolean hidden, stat;
}

/*
 * Loadable description of one layer: its atlas, region and frame infos.
 */
package lorvario.common.api.clip.model.transform.info;

import lorvario.util.lang.AbstractIdEntity;

public class TransformClipLayerInfo extends AbstractIdEntity {

	public String atlas, region;

	public TransformClipFrameInfo[] frames;
}

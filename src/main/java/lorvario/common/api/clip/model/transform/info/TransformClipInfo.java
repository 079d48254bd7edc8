/*
 * Loadable description of a transform clip: its layer infos.
 */
package lorvario.common.api.clip.model.transform.info;

import lorvario.util.lang.AbstractIdEntity;

public class TransformClipInfo extends AbstractIdEntity {

	public TransformClipLayerInfo[] layers;
}

/*
 * Clip made of layers, each with its own frames.
 */
package lorvario.common.api.clip.model.transform;

import lorvario.common.api.clip.model.AbstractClip;

public class TransformClip extends AbstractClip {

	public TransformClipLayer[] layers;
}

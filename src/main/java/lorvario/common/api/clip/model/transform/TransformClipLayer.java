/*
 * Layer of a clip: its atlas and region, index, and frames.
 */
package lorvario.common.api.clip.model.transform;

public class TransformClipLayer {

	public String id, atlas, region;

	public int index;

	public TransformClipFrame[] frames;
}

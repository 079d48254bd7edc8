package lorvario.common.api.clip.model.transform;

/**
 * A frame of a layer; frames are linked in time order through prevFrame and nextFrame.
 */
public class TransformClipFrame {

	public int index;

	public float duration, beginTime, endTime;

	public String region;

	/**
	 * hidden shows nothing; stat holds the transform instead of moving it to the next frame's.
	 */
	public boolean hidden, stat;

	public Transform transform;

	public TransformClipFrame prevFrame, nextFrame;

	/**
	 * Per transform value, the change up to the next frame.
	 */
	public final float[] nextFrameTransformDelta = new float[10];
}

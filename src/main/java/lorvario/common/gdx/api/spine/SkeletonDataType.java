package lorvario.common.gdx.api.spine;

/**
 * Format of the skeleton data: json text or binary skel.
 */
public enum SkeletonDataType {
	json, skel;
}

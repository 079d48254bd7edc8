package lorvario.common.gdx.api.spine.model;

/**
 * Format of the skeleton data: json text or binary skel.
 */
public enum SkeletonDataType {
	json, skel;
}

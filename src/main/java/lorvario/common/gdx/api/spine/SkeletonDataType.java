package lorvario.common.gdx.api.spine;

/**
 * Format of the skeleton data: json text, binary skel, or skelSplit (binary skeleton whose
 * animations load from their own .anim files when first played).
 */
public enum SkeletonDataType {
	json, skel, skelSplit;
}

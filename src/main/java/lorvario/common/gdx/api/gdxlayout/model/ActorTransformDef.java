/*
 * Scale, rotation and origin for an actor; scale starts at 1, the rest at 0.
 */
package lorvario.common.gdx.api.gdxlayout.model;

public class ActorTransformDef {
	public float scaleX = 1, scaleY = 1, rotation, originX, originY;
}

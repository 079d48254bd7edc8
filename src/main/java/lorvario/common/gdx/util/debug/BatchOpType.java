/*
 * Kinds of recorded operation; replaceWithRegions expands Spine into TextureRegion ops.
 */
package lorvario.common.gdx.util.debug;

public enum BatchOpType {
    Box2D, Label, Particle, Spine,TextureRegion, Transform, TransformClip
}

/*
 * Holds one Spine skeleton's shared data: its animations, which map to clips by name, its texture
 * atlas, mixing data and a pool of reusable skeleton states. Bounds are measured once from the
 * setup pose, using a state borrowed from that pool.
 */
package lorvario.common.gdx.api.spine;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;

import lorvario.common.api.clip.model.AbstractClipSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;

public class SpineClipSet extends AbstractClipSet<SpineClip> {

    public SkeletonData skeletonData;

    public TextureAtlas atlas;

    public AnimationStateData animationStateData;
    public Pool<SpineClipState> statePool;

    Polygon boundingPolygon;

    RectFloat boundingBox;

    @Override
    public void destroy() {
        atlas.dispose();
        super.destroy();
    }

    public Array<Animation> getAnimations() {
        return skeletonData.getAnimations();
    }

    public int getClipCount() {
        Array<Animation> animations = getAnimations();
        return animations.size;
    }

    public SpineClip getClip(int index) {

        Array<Animation> animations = getAnimations();

        // Animations follow the skeleton data's order and the clip is then found by the
        // animation's name, so index 0 on a skeleton with no animations throws.
        Animation animation = animations.get(index);

        String clipId = animation.getName();
        return getClip(clipId);
    }

    public SpineClip getFirstClip() {
        return getClip(0);
    }

    /**
     * Outline of the setup pose, made once.
     */
    public Polygon getBoundingPolygon() {
        if (boundingPolygon == null) {
            SpineClipState state = statePool.get();
            state.skeleton.setToSetupPose();
            // Resetting to the setup pose and then computing world transforms makes the outline
            // reflect the setup pose, not whatever pose the pooled skeleton last had.
            state.skeleton.updateWorldTransform();
            boundingPolygon = SpineApi.buildBoundingPolygon(state.skeleton, new Polygon());
            statePool.put(state);
        }
        return boundingPolygon;
    }

    public RectFloat getBoundingBox() {
        if (boundingBox == null) {
            // Box enclosing the cached polygon, itself cached after the first call.
            boundingBox = getBoundingPolygon().getBounds(new RectFloat());
        }
        return boundingBox;
    }

}

/*
 * Pairs a skeleton with the animation state that poses it, as one pooled unit; returning it to a
 * pool clears the animation tracks. It also answers, once, whether any slot shows a mesh, and
 * switches skins.
 */
package lorvario.common.gdx.api.spine;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;

import lorvario.common.api.pool.model.Poolable;

public class SpineClipState implements Poolable {

    /**
     * Null until isUsingMeshes first runs; the answer is then kept even if attachments change.
     */
    Boolean usingMeshes = null;

    public final Skeleton skeleton;
    public final AnimationState animationState;

    public SpineClipState(Skeleton skeleton, AnimationState animationState) {
        this.skeleton = skeleton;
        this.animationState = animationState;
    }

    @Override
    public void reset() {
        animationState.clearTracks();
    }

    public boolean isUsingMeshes() {
        if (usingMeshes == null) {

            Array<Slot> slots = skeleton.getSlots();

            // Only each slot's current attachment is checked, and the first mesh found ends the
            // scan.
            for (int i = slots.size - 1; i >= 0; i--) {

                Slot slot = slots.get(i);

                Attachment attachment = slot.getAttachment();
                if (attachment instanceof MeshAttachment) {
                    usingMeshes = true;
                    break;
                }

            }

            if (usingMeshes == null) {
                usingMeshes = false;
            }

        }
        return usingMeshes;
    }

    /**
     * null, or a name the skeleton lacks, leaves the skeleton without a skin.
     */
    public void setSkin(String name) {
        Skin skin = name == null ? null : skeleton.getData().findSkin(name);
        // Setting the same skin again is skipped, so the slots are not reset to their setup
        // attachments on every render that asks for the skin.
        if (skin != skeleton.getSkin()) {
            setSkin(skin);
        }
    }

    public void setSkin(Skin skin) {
        skeleton.setSkin(skin);
        skeleton.setSlotsToSetupPose();
    }
}

package lorvario.common.gdx.api.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.context.annotations.Autowired;

public class SpineClipRenderer extends
        AbstractClipRenderer<SpineClip, SpineClipPlayer> {

    /**
     * Shared by every instance, so these hold values only within a single _render call.
     */
    transient static final Matrix4 matrix = new Matrix4();

    transient static final Matrix4 savedMatrix = new Matrix4();

    public static transient final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();

    @Autowired
    public SpineClipPlayer spinePlayer;

    /**
     * Clips are looked up here by name.
     */
    public SpineClipSet clipSet;

    /**
     * Skin the skeleton wears while drawn; null keeps the skeleton's own.
     */
    public String spineSkin;

    @Override
    public void init() {
        // Set first so that player is non-null while super.init() runs.
        player = spinePlayer;
        super.init();
    }

    @Override
    protected void onClipChange(SpineClip clip) {

    }

    /**
     * The set given to this renderer, else the set of the clip it plays (a renderer handed a clip).
     */
    public SpineClipSet getClipSet() {
        return clipSet != null || player.getClip() == null ? clipSet : player.getClip().set;
    }

    public void play(String clipId) {
        play(getClipSet().getClip(clipId));
    }

    public void loop(String clipId) {
        loop(getClipSet().getClip(clipId));
    }

    public void playAndLoop(String firstClipId, String nextClipId) {
        playAndLoop(getClipSet().getClip(firstClipId), getClipSet().getClip(nextClipId));
    }

    /**
     * Plays the clip after the current one in the skeleton's animation order; null, and nothing
     * played, after the last.
     */
    public SpineClip playNext() {
        SpineClipSet clipSet = getClipSet();
        int index = clipSet.getAnimations().indexOf(player.getClip().animation, true) + 1;
        if (index >= clipSet.getClipCount()) {
            return null;
        }
        SpineClip clip = clipSet.getClip(index);
        play(clip);
        return clip;
    }

    @Override
    public void reset() {
        super.reset();
        spineSkin = null;
    }

    /**
     * renders only one model: model
     *
     * @param ctx
     */
    @Override
    public void _render(GdxRenderContext ctx) {

        if (!player.playing.getBoolean() || debugSettings.skipRenderSpine) {
            return;
        }

        // will render animation only for model: not for children
        SpineClipState state = player.state;
        if (state == null) {
            return;
        }

        Skeleton skeleton = state.skeleton;
        if (spineSkin != null) {
            state.setSkin(spineSkin);
        }

        // Meshes need a PolygonSpriteBatch; a plain Batch (MockBatch when headless) draws regions.
        Batch batch = ctx.batch;
        SpineApi.numDraws++;

        Matrix4 tx = batch.getTransformMatrix();

        // tx.mul below changes the batch matrix in place; this copy puts it back after drawing.
        savedMatrix.set(tx);

        //FIXME own scale or not ?
        matrix.setToTranslation(transform.getTranslateX(), transform.getTranslateY(), 0);
        // Translation is applied first, so the skeleton scales around the translated origin.
        matrix.scale(transform.getScaleX(), transform.getScaleY(), 1f);

        //FIXME shearX, shearY
        //FIXME rotation
        matrix.val[Matrix4.M01] = transform.getShearX();
        // Shear goes straight into the off-diagonal entries, which the translate and scale above
        // leave at zero.
        matrix.val[Matrix4.M10] = transform.getShearY();

        Matrix4 mx = tx.mul(matrix);

        batch.setTransformMatrix(mx);

        Color spineColor = skeleton.getColor();
        // The skeleton is tinted with the batch color while drawing; its own color is kept as
        // packed bits and restored at the end.
        int savedRgba = Color.rgba8888(spineColor);
        spineColor.set(batch.getColor());

        if (shader != null) {
            ShaderProgram currentShader = batch.getShader();

            batch.setShader(shader);

            skeletonRenderer.draw(batch, skeleton);

            // Restore the batch's previous shader so later draws are unaffected.
            batch.setShader(currentShader);
        } else {
            skeletonRenderer.draw(batch, skeleton);
        }

        batch.setTransformMatrix(savedMatrix);
        spineColor.set(savedRgba);
    }

}

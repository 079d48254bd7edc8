/*
 * Draws a texture region as one quad of a given width and height, mapped through the renderer's
 * transform so its full affine mapping applies, not only translation and scale. render transforms
 * the four local corners, packs them with the colour and region UVs into a 20-float vertex array,
 * and passes that array to Batch.draw. region, width and height come from a TextureRendererInfo
 * through graphicsApi or are copied from another TextureRenderer2, and reset clears them.
 */
package lorvario.common.gdx.api.render.v2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextureRendererInfo;
import lorvario.common.gdx.util.GdxAffineTransform;

public class TextureRenderer2 extends TransformRenderer {

    static final int NUM_POINTS = 4;
    /**
     * Five floats per corner: x, y, packed colour, u and v. Four corners make 20.
     */
    static final int NUM_VERTICES = 5 * NUM_POINTS;
    /**
     * Scratch corner buffers shared by all instances and overwritten on each render. Entries 0, 1,
     * 2 and 7 of POINTS_SRC are never written and stay 0.
     */
    static float[] POINTS_SRC = new float[8];
    static float[] POINTS_DST = new float[8];

    static final float[] VERTICES = new float[NUM_VERTICES];

    public float height;

    public TextureRegion region;

    public float width;

    public TextureRenderer2() {
    }

    @Override
    protected void render(Batch batch, GdxAffineTransform actualTransform, Color color) {
        // Corners in order are left-bottom (0,0), left-top (0,h), right-top (w,h) and right-bottom
        // (w,0). Width 32, height 16 and a pure translate by (100, 50) give (100,50), (100,66),
        // (132,66) and (132,50).
        POINTS_SRC[4] = POINTS_SRC[6] = width;
        POINTS_SRC[3] = POINTS_SRC[5] = height;

        actualTransform.transform(POINTS_SRC, 0, POINTS_DST, 0, NUM_POINTS);

        float colorInCVertex = color.toFloatBits();
        // Bottom corners take getV2 and top corners take getV, because region V grows downward.
        // This draws the image upright in y-up space.
        float lbU = region.getU(), lbV = region.getV2(), ltU = region.getU(), ltV = region.getV(), rtU =
            region.getU2(), rtV = region.getV(), rbU = region.getU2(), rbV = region.getV2();

        VERTICES[0] = POINTS_DST[0];
        VERTICES[1] = POINTS_DST[1];
        VERTICES[2] = colorInCVertex;
        VERTICES[3] = lbU;
        VERTICES[4] = lbV;

        VERTICES[5] = POINTS_DST[2];
        VERTICES[6] = POINTS_DST[3];
        VERTICES[7] = colorInCVertex;
        VERTICES[8] = ltU;
        VERTICES[9] = ltV;

        VERTICES[10] = POINTS_DST[4];
        VERTICES[11] = POINTS_DST[5];
        VERTICES[12] = colorInCVertex;
        VERTICES[13] = rtU;
        VERTICES[14] = rtV;

        VERTICES[15] = POINTS_DST[6];
        VERTICES[16] = POINTS_DST[7];
        VERTICES[17] = colorInCVertex;
        VERTICES[18] = rbU;
        VERTICES[19] = rbV;

        // The count is 20 floats, which is one quad.
        batch.draw(region.getTexture(), VERTICES, 0, NUM_VERTICES);
    }

    public void set(TextureRenderer2 other) {
        super.set(other);
        // The region is shared by reference.
        this.region = other.region;
        this.width = other.width;
        this.height = other.height;
    }

    @Override
    public void set(AbstractRendererInfo info) {
        if (info instanceof TextureRendererInfo) {
            set((TextureRendererInfo) info);
        }
        else {
            super.set(info);
        }
    }

    public void set(TextureRendererInfo info) {
        super.set(info);
        // Looks the region up by atlas and region name through graphicsApi.
        region = graphicsApi.getAtlasRegion(info.atlas, info.region);
        this.width = info.width;
        this.height = info.height;
    }

    @Override
    public void reset() {
        super.reset();
        // render needs a non-null region, so set must run again before the next draw.
        region = null;
        height = 0;
        width = 0;
    }

}

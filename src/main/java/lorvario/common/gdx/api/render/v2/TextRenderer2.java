/*
 * Draws a text label through a scene2d LabelEx, placing and sizing it from layout bounds scaled by
 * the current transform. set copies alignment, style, text and bounds from a TextRendererInfo's
 * LabelDef, resolves the style through gdxLayoutApi, and keeps the unscaled bounds in labelBounds.
 * render applies those bounds again on every draw.
 */
package lorvario.common.gdx.api.render.v2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextRendererInfo;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.RectFloat;

public class TextRenderer2 extends TransformRenderer {

    @Autowired
    public GdxLayoutApi gdxLayoutApi;

    @GdxLabel(fit = false)
    public LabelEx label;

    /**
     * Unscaled label rectangle taken from the LabelDef, in renderer-local units.
     */
    final RectFloat labelBounds = new RectFloat();

    public TextRenderer2() {
    }

    @Override
    public void init() {
        super.init();
        // Lets the glyph cache keep fractional positions instead of snapping them to whole pixels,
        // which matters once positions are scaled.
        label.getCache().setUseIntegerPositions(false);
    }

    public void setText(CharSequence cs) {
        label.setText(cs);
    }

    @Override
    public void reset() {
        // Empties the text before the base reset, so a reused renderer shows no old text.
        label.setText("");
        super.reset();
    }

    @Override
    protected void render(Batch batch, GdxAffineTransform actualTransform, Color actualColor) {
        // Only translation and scale are read from the transform. With tx 100, labelBounds.x 10
        // and scaleX 2, the label is placed at x 120 and its width is doubled.
        float tx = actualTransform.getTranslateX();
        float ty = actualTransform.getTranslateY();
        float scaleX = actualTransform.getScaleX();
        float scaleY = actualTransform.getScaleY();

        label.setPosition(tx + labelBounds.x * scaleX, ty + labelBounds.y * scaleY);
        label.setSize(labelBounds.w * scaleX, labelBounds.h * scaleY);
        // The origin is centred again after every resize.
        ActorHelper.centerOrigin(label);

        label.setFontScale(scaleX, scaleY);
        label.setColor(actualColor);

        // Parent alpha is 1, so opacity comes from actualColor alone.
        label.draw(batch, 1f);
    }

    @Override
    public void set(AbstractRendererInfo info) {
        // Goes to the typed overload when the info is a TextRendererInfo. Any other info gets only
        // the base settings.
        if (info instanceof TextRendererInfo) {
            set((TextRendererInfo) info);
        }
        else {
            super.set(info);
        }
    }

    public void set(TextRendererInfo info) {
        super.set(info);

        LabelDef labelDef = info.label;
        label.setAlignment(labelDef.labelAlign, labelDef.lineAlign);

        Label.LabelStyle style = gdxLayoutApi.getLabelStyle(labelDef);
        label.setStyle(style);
        label.setText(labelDef.text);

        label.setBounds(labelDef.x, labelDef.y, labelDef.width, labelDef.height);
        label.getCache().setUseIntegerPositions(false);
        
        labelBounds.set(labelDef.x, labelDef.y, labelDef.width, labelDef.height);
    }

}

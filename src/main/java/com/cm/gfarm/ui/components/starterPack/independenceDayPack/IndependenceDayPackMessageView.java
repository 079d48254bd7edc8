/*
 * Shows a text bubble describing one reward, with a background image stretched to wrap the text.
 * init measures the gaps between the background and the text as laid out. onBind picks a localized
 * message depending on which reward field is set, and setText lays the text out and resizes the
 * background around it using those gaps. Clicking the background clears the reward's selection.
 */
package com.cm.gfarm.ui.components.starterPack.independenceDayPack;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.math.RectFloat;

@Layout
public class IndependenceDayPackMessageView extends ModelAwareGdxView<RewardResource> {
    /**
     * Width given to the label before its text is laid out; the label is then resized to the
     * measured glyph extent.
     */
    public static final float PREFERRED_TEXT_WIDTH = 350;

    @Click
    public final Image bg = new Image();

    @GdxLabel(fit = false)
    public LabelEx text;

    /**
     * Gaps between bg and text: x is left, y is bottom, w is right, h is top. Filled once in init
     * and reused by every setText.
     */
    RectFloat bgMargins = new RectFloat();

    private void setText(String message) {
        text.setWidth(PREFERRED_TEXT_WIDTH);
        text.setText(message);
        // Forces the glyph layout to be rebuilt for the new text and width before its size is read
        // below.
        text.validate();
        GlyphLayout glyphLayout = text.getGlyphLayout();
        text.setSize(glyphLayout.width, glyphLayout.height);
        // Example: text at (100, 50), margins (10, 5, 10, 5) and glyphs 200x40 give bg at (90, 45)
        // sized 220x50.
        bg.setBounds(text.getX() - bgMargins.x, text.getY() - bgMargins.y,
                bgMargins.x + glyphLayout.width + bgMargins.w, bgMargins.y + glyphLayout.height + bgMargins.h);
    }

    public void bgClick() {
        // The guard skips the deselect when a click arrives while no reward is bound.
        if (isBound())
            model.select(false);
    }

    @Override
    public void init() {
        super.init();
        text.setTouchable(Touchable.disabled);
        RectFloat rf = new RectFloat();
        ActorHelper.getBounds(text, rf);
        ActorHelper.getBounds(bg, bgMargins);
        // Turns bg's absolute bounds into margins. Example: text (20,10)-(120,40) and bg
        // (10,5)-(130,50) give (10, 5, 10, 10).
        bgMargins.set(rf.x - bgMargins.x, rf.y - bgMargins.y,
                bgMargins.getMaxX() - rf.getMaxX(), bgMargins.getMaxY() - rf.getMaxY());
    }

    @Override
    public void onBind(RewardResource resource) {
        super.onBind(resource);

        // Fields are checked in order and the first non-null one wins; if none is set, the text
        // stays empty and the bubble shrinks to its margins.
        String message = "";
        if (resource.resourceType != null) {
            message = localApi.getMessage("OfferRewardDescription", resource.resourceType.name());
        } else if (resource.buildingInfo != null) {
            // Every "%s" in the message is replaced by the building's name; the species branch
            // does the same.
            message = localApi.getMessage("OfferRewardDescription", "building").replaceAll("%s", resource.buildingInfo.getName());
        } else if (resource.speciesInfo != null) {
            message = localApi.getMessage("OfferRewardDescription", "species").replaceAll("%s", resource.speciesInfo.getName());
        } else if (resource.buildingSkin != null) {
            message = localApi.getMessage("OfferRewardDescription", "buildingSkin");
        }
        setText(message);
    }
}

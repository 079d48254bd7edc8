/*
 * Shared layout for one line of an offer: background, cover, main icon, count, and a resource icon
 * with its amount label. Subclasses fill these in from the offer and share createStyle for their
 * amount outline.
 */
package com.cm.gfarm.ui.components.islands.purchase.offer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelExStyle;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class IslandOfferItemView extends ModelAwareGdxView<OneTimeOffer> {

    public Actor bg;

    public Image icon = new Image();

    @GdxLabel
    public Label count;

    @Autowired
    public GraphicsApi graphicsApi;

    @Autowired
    public ZooViewApi zooViewApi;

    public Actor cover;

    public Image resourceIcon = new Image();

    @GdxLabel
    public Label resourceAmount;


    /**
     * When style is null, clones dest's current style with the outline color changed. Any other
     * style is reused as given. The caller keeps the returned value as its cache. dest's style
     * must be a LabelExStyle for the cast to succeed.
     */
    LabelExStyle createStyle(LabelExStyle style, Label dest, int borderColor) {
        if (style == null) {
            LabelExStyle buyButtonStyle = (LabelExStyle) dest.getStyle();
            style = new LabelExStyle();
            style.applyFrom(buyButtonStyle);
            style.outlineColor.set(borderColor);
        }

        dest.setStyle(style);

        return style;
    }
}

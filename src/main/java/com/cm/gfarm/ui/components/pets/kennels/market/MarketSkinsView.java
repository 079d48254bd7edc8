/*
 * Lays out the market skins header for a Kennels model; its only declared member is the tab title
 * label.
 */
package com.cm.gfarm.ui.components.pets.kennels.market;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennels;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class MarketSkinsView extends ModelAwareGdxView<Kennels> {
    
    /**
     * Injected as a layout label with no binding, so its text is not taken from the model here.
     */
    @GdxLabel
    public Label tabTitleName;

}

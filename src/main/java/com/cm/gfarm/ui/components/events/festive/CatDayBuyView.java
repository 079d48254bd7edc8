/*
 * Shows a dialog body with one OK button that asks the bound festive event model to download an
 * app. It keeps no state beyond the model.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class CatDayBuyView extends ModelAwareGdxView<FestiveEvent> {

    @GdxButton
    @Click
    public Button okButton;

    public void okButtonClick() {
        model.downloadApp();
    }

}

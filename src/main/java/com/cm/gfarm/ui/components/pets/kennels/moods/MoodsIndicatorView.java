/*
 * Shows a pet's happiness as a localized hint: the label binding on happiness is transformed
 * through getModHintName, which looks up a message keyed by the pet's current happiness value.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;

@Layout
public class MoodsIndicatorView extends ModelAwareGdxView<Pet> {

    @GdxLabel
    @Bind(transform = ".modHintName", value = "happiness")
    public Label topCaptureText;
    
    /**
     * Passes the current happiness value to localApi.getMessage and returns the resulting text.
     */
    public CharSequence getModHintName() {
        return localApi.getMessage(getModel().happiness.get());
    }
}

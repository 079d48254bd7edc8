/*
 * Shows the bound integer, such as an evolution level index, as decimal text in its title label
 * each time a model is bound.
 */
package com.cm.gfarm.ui.components.pets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class EvolutionLevelView extends ModelAwareGdxView<Integer> {
    @GdxLabel
    public Label labelTitle;

    @Override
    protected void onBind(Integer index) {
        super.onBind(index);
        labelTitle.setText(String.valueOf(index));
    }
}

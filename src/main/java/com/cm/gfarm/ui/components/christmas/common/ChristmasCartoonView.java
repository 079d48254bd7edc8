/*
 * A closable view over the Christmas event model with a single button, marked as the dialog
 * default, that closes the enclosing dialog.
 */
package com.cm.gfarm.ui.components.christmas.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class ChristmasCartoonView extends ClosableView<Xmas> {
    @GdxButton(dialogDefault = true)
    @Click
    public Button nextButton;

    /**
     * The button advances nothing; it only hides the parent dialog.
     */
    public void nextButtonClick() {

        hideParentDialog();
    }
}

/*
 * Provides a help dialog body for a festive event whose OK button does nothing but close the
 * parent dialog.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class FestiveEventHelpView extends ClosableView<FestiveEvent> {

    @GdxButton
    @Click
    public Button okButton;

    public void okButtonClick() {
        hideParentDialog();
    }
    
}

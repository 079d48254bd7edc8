/*
 * Base for festive reward dialogs. It holds an OK button marked as the dialog default, an injected
 * reward view and a text label, and defines no click handler or binding of its own.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;

public class FestiveEventRewardBaseView extends ClosableView<FestiveEvent> {

    @GdxButton(dialogDefault = true)
    @Click
    public Button okButton;

    @Autowired
    public FestiveEventRewardView reward;

    @GdxLabel
    public Label text;

}
